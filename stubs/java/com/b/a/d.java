// Stand-in for a country picker library (com.b.a; not served): countries by ISO code with dial codes from
// libphonenumber and names from java.util.Locale (in the context's language), shown in a list dialog; the
// choice goes to the listener.
// Every country has the same plain placeholder flag.
package com.b.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.b.a.a.b_2;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.lantavel.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class d {

    private final Context context;
    private final b_2 listener;

    private d(a_2 builder) {
        this.context = builder.context;
        this.listener = builder.listener;
    }

    /** The country for an ISO 3166 code such as "HK". */
    public c a(String iso) {
        return new c("+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso), R.drawable.country_flag);
    }

    /** Shows the countries, sorted by name, over the activity. */
    public void a(Activity activity) {
        final List<String> regions = new ArrayList<>(PhoneNumberUtil.getInstance().getSupportedRegions());
        Collections.sort(regions, (x, y) -> name(x).compareToIgnoreCase(name(y)));
        String[] labels = new String[regions.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = name(regions.get(i)) + " (" + a(regions.get(i)).c() + ")";
        }
        new AlertDialog.Builder(activity)
                .setTitle("Select country")
                .setItems(labels, (dialog, which) -> listener.a(a(regions.get(which))))
                .show();
    }

    private String name(String iso) {
        return new Locale("", iso).getDisplayCountry(context.getResources().getConfiguration().locale);
    }

    public static class a_2 {
        private Context context;
        private b_2 listener;

        public a_2 a(Context context) {
            this.context = context;
            return this;
        }

        public a_2 a(b_2 listener) {
            this.listener = listener;
            return this;
        }

        public d a() {
            return new d(this);
        }
    }
}
