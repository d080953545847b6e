// Stand-in for a country picker library (com.mukesh.countrypicker; not served): countries by ISO code with dial codes from
// libphonenumber and names from java.util.Locale (in the context's language), shown in a list dialog; the
// choice goes to the listener.
// Every country has the same plain placeholder flag.
package com.mukesh.countrypicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.mukesh.countrypicker.listeners.OnCountryPickerListener;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.lantavel.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryPicker {

    private final Context context;
    private final OnCountryPickerListener listener;

    private CountryPicker(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
    }

    /** The country for an ISO 3166 code such as "HK". */
    public Country getCountryByISO(String iso) {
        return new Country("+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso), R.drawable.country_flag);
    }

    /** Shows the countries, sorted by name, over the activity. */
    public void showDialog(Activity activity) {
        final List<String> regions = new ArrayList<>(PhoneNumberUtil.getInstance().getSupportedRegions());
        Collections.sort(regions, (x, y) -> name(x).compareToIgnoreCase(name(y)));
        String[] labels = new String[regions.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = name(regions.get(i)) + " (" + getCountryByISO(regions.get(i)).getDialCode() + ")";
        }
        new AlertDialog.Builder(activity)
                .setTitle("Select country")
                .setItems(labels, (dialog, which) -> listener.onSelectCountry(getCountryByISO(regions.get(which))))
                .show();
    }

    private String name(String iso) {
        return new Locale("", iso).getDisplayCountry(context.getResources().getConfiguration().locale);
    }

    public static class Builder {
        private Context context;
        private OnCountryPickerListener listener;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder listener(OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}
