// Stand-in for the listener of a country picker library (com.mukesh.countrypicker; not served): hears the chosen country.
package com.mukesh.countrypicker.listeners;

import com.mukesh.countrypicker.Country;

public interface OnCountryPickerListener {
    void onSelectCountry(Country country);
}
