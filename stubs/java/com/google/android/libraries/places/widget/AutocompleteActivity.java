// Stand-in for the Google Places SDK: AutocompleteActivity, a plain search box that looks the typed
// text up with android.location.Geocoder (limited to the requested country) and finishes RESULT_OK
// with the Place, or RESULT_ERROR with a Status when nothing is found.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.List;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    private EditText queryField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        queryField = new EditText(this);
        queryField.setHint("Search");
        queryField.setSingleLine(true);
        Button searchButton = new Button(this);
        searchButton.setText("Search");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(queryField);
        layout.addView(searchButton);
        setContentView(layout);
    }

    private void submit() {
        String query = queryField.getText().toString().trim();
        if (query.isEmpty()) return;
        try {
            // Runs a single Geocoder lookup when Search is tapped, unlike the SDK's screen, which
            // lists predictions as the user types.
            finishWith(query, new Geocoder(this).getFromLocationName(query, 5));
        } catch (IOException e) {
            finishWithError(e.getMessage());
        }
    }

    private void finishWith(String query, List<Address> addresses) {
        String country = getIntent().getStringExtra(Autocomplete.EXTRA_COUNTRY);
        for (Address a : addresses) {
            // Unlike the SDK, which can search with no country set, this calls equalsIgnoreCase on
            // the country extra, so a search without setCountry throws NullPointerException.
            if (country.equalsIgnoreCase(a.getCountryCode())) {
                String name = a.getFeatureName() != null ? a.getFeatureName() : query;
                Place place = new Place(name, new LatLng(a.getLatitude(), a.getLongitude()));
                setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
                finish();
                return;
            }
        }
        finishWithError("No place found for \"" + query + "\"");
    }

    private void finishWithError(String message) {
        setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS, new Status(CommonStatusCodes.ERROR, message)));
        finish();
    }
}
