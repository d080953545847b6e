// Stand-in for the country of a country picker library (com.mukesh.countrypicker; not served): dial code and flag.
package com.mukesh.countrypicker;

public class Country {

    private final String dialCode;
    private final int flag;

    public Country(String dialCode, int flag) {
        this.dialCode = dialCode;
        this.flag = flag;
    }

    /** Dial code with its plus, e.g. "+852". */
    public String getDialCode() {
        return dialCode;
    }

    /** Flag drawable id. */
    public int getFlag() {
        return flag;
    }
}
