// Stand-in for the country of a country picker library (com.b.a; not served): dial code and flag.
package com.b.a;

public class c {

    private final String dialCode;
    private final int flag;

    public c(String dialCode, int flag) {
        this.dialCode = dialCode;
        this.flag = flag;
    }

    /** Dial code with its plus, e.g. "+852". */
    public String c() {
        return dialCode;
    }

    /** Flag drawable id. */
    public int d() {
        return flag;
    }
}
