// Stand-in for CardStackView's Direction (library not served): the ways a card can leave the stack.
package com.yuyakaido.android.cardstackview;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum Direction {
    Left, Right, Top, Bottom;

    /** The horizontal directions (the settings' default list of allowed swipes). */
    public static final List<Direction> HORIZONTAL = Collections.unmodifiableList(Arrays.asList(Left, Right));
}
