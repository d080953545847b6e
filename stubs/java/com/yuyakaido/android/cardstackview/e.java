// Stand-in for CardStackView's rewind animation setting (library not served); this stand-in has no rewind,
// so the setting holds nothing.
package com.yuyakaido.android.cardstackview;

public class e {

    public static class a_2 {
        public e a() {
            return new e();
        }
    }
}
