/*
 * Shows a listing's location on a map and offers a Street View shortcut. onCreate requests the map
 * asynchronously and binds the options holder and the Street View button. It then reads the
 * listing from the "flat" intent extra and shows or hides the extra options based on its place
 * name. onMapReady draws a circle around the listing's coordinates and zooms to a level AppHelper
 * picks for that listing. Both onMapReady and the Street View click use the listing stored by
 * readFlatFromIntent.
 */
package com.lantavel.android.viewlocation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lantavel.android.BaseActivity;
import com.lantavel.android.R;
import com.lantavel.android.model.Listing;
import com.lantavel.android.util.AppHelper;
import com.lantavel.android.util.UiHelper;
import com.lantavel.android.ui.StyledToast;

public class ViewLocationActivity extends BaseActivity
        implements View.OnClickListener, OnMapReadyCallback {

    private Listing flat;
    private AppHelper helper;
    private FloatingActionButton streetViewButton;
    private RelativeLayout additionalOptionsHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_location);

        setUpBaseViews();

        helper = new AppHelper();

        SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_view_location_map);
        // onMapReady reads flat, which is set later in this method by readFlatFromIntent.
        mapFragment.getMapAsync(this);

        additionalOptionsHolder =
                findViewById(R.id.rl_view_location_additional_options_holder);
        streetViewButton =
                findViewById(R.id.fab_view_location_street_view);

        streetViewButton.setOnClickListener(this);
        UiHelper.expandTouchArea(streetViewButton);

        readFlatFromIntent();
    }

    private void prepareView() {

    }

    private void readFlatFromIntent() {
        Bundle params = getIntent().getExtras();
        // Without extras, flat stays null and the options holder keeps the visibility set by the
        // layout.
        if (params != null) {
            flat = params.getParcelable("flat");
            updateAdditionalOptions(flat);

            prepareView();
        }
    }

    /**
     * Extra options appear only for a non-empty place name that differs from the place_from_map
     * string. An empty or null name, or a name equal to that string, gives GONE.
     */
    private void updateAdditionalOptions(Listing flat) {
        if (!TextUtils.isEmpty(flat.getPlaceName())) {
            if (flat.getPlaceName().equals(getResources().getString(R.string.place_from_map))) {
                additionalOptionsHolder.setVisibility(View.GONE);
            } else {
                additionalOptionsHolder.setVisibility(View.VISIBLE);
            }
        } else {
            additionalOptionsHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_view_location_street_view:
                openStreetView(flat.getLatitude().doubleValue(), flat.getLongitude().doubleValue());
                break;
        }
    }

    private void openStreetView(double latitude, double longitude) {
        // Example: latitude 22.3 and longitude 114.1 give google.streetview:cbll=22.3,114.1.
        Uri gmmIntentUri = Uri.parse("google.streetview:cbll=" + latitude + "," + longitude);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Because the intent is tied to the Maps app package, resolveActivity returns null when
        // that app is absent, which shows the install hint instead of calling startActivity.
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        } else {
            new StyledToast(this, R.string.install_google_maps_to_see_street_view, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        LatLng coordinate = new LatLng(flat.getLatitude(), flat.getLongitude());

        map.addCircle(helper.createCircleOptionsForHome(flat, coordinate));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                coordinate, helper.getZoomLevel(flat)));
    }

}
