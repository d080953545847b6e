// Stand-in for CardStackView's rewind animation setting (library not served); this stand-in has no rewind,
// so the setting holds nothing.
package com.yuyakaido.android.cardstackview;

public class RewindAnimationSetting {

    public static class Builder {
        public RewindAnimationSetting build() {
            return new RewindAnimationSetting();
        }
    }
}
