/*
 * Lets the user pick a search location, and when shown a radius, on a Google map, then hands the
 * edited SearchCriteria back. Intent extras supply the criteria and a caller code; loadIntentData
 * builds the SelectLocationPresenter and requests the map, so every presenter-dependent step in
 * onCreate comes after it. A location can come from tapping the map, from a Places autocomplete
 * result or from a fused location update. Each goes through presenter.setLocation, which calls
 * back into the view methods here to move the circle and marker and update the hint and count.
 * Confirming stores the camera zoom and returns the model with RESULT_OK; back returns
 * RESULT_CANCELED.
 */
package com.lantavel.android.selectlocation;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.lantavel.android.BaseActivity;
import com.lantavel.android.R;
import com.lantavel.android.main.SearchCriteria;
import com.lantavel.android.util.AppHelper;
import com.lantavel.android.ui.StyledToast;

public class SelectLocationActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, GoogleMap.OnMapClickListener, OnMapReadyCallback,
        SelectLocationContract.SelectLocationView {

    private SupportMapFragment mapFragment;
    private ProgressBar loadingBar,currentLocationBar;
    private TextView radiusText;
    private SeekBar radiusSeekBar;
    private SelectLocationPresenter presenter;
    private AppHelper locationHelper;
    private LinearLayout radiusHolder, buttonHolder;
    private Button confirmButton;
    private FloatingActionButton currentLocationButton;
    private GoogleMap map;
    private Circle circle;
    private Marker marker;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient locationClient;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        initViews();
        locationHelper = new AppHelper();
        // The same request object is reused for every current-location lookup started from the
        // button.
        locationRequest = locationHelper.createLocationRequest();
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        currentLocationButton = findViewById(R.id.ib_select_location_current_location);
        currentLocationButton.setOnClickListener(this);
        currentLocationBar = findViewById(R.id.pb_select_location_current_location);
        // The progress bar shares the click handler, but onClick only reacts to the confirm button
        // and location button ids, so taps on it do nothing.
        currentLocationBar.setOnClickListener(this);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_select_location_map);
        loadingBar = findViewById(R.id.pb_select_location_loading);
        searchView = findViewById(R.id.sw_select_location_search);
        // Focusing the search field opens the Places autocomplete overlay instead of typing in
        // place; clearing focus right after lets a later tap focus it again and reopen the
        // overlay.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    locationHelper.startPlaceAutocomplete(SelectLocationActivity.this, AutocompleteActivityMode.OVERLAY);
                    searchView.clearFocus();
                }
            }
        });
        radiusHolder = findViewById(R.id.ll_select_location_radius_holder);
        radiusSeekBar = findViewById(R.id.sb_select_location_radius);
        radiusText = findViewById(R.id.tv_select_location_radius);
        buttonHolder = findViewById(R.id.ll_select_location_set_button_holder);
        // The confirm button lives inside the holder layout, so it is looked up from that holder;
        // its id is what onClick matches.
        confirmButton = buttonHolder.findViewById(R.id.btn_sticky_button);
        confirmButton.setText(getResources().getString(R.string.set_location));
        confirmButton.setOnClickListener(this);
        // The radius slider ranges from 0 to 2500, the same numbers passed to the map circle,
        // which the Maps API reads as meters.
        radiusSeekBar.setMax(2500);
        // loadIntentData must run before updateRadiusUi because it creates the presenter that
        // updateRadiusUi reads.
        loadIntentData();
        updateRadiusUi();
        // The listener is attached after the initial setProgress, so filling in the saved radius
        // does not run onProgressChanged.
        radiusSeekBar.setOnSeekBarChangeListener(this);
        new StyledToast(this, getString(R.string.click_on_map_to_select_location), Toast.LENGTH_LONG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is handled as a Places autocomplete result; a cancelled or failed search
        // leaves the location unchanged.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                // The place name serves as the Location provider string and again as the address
                // shown in the hint.
                Location location = new Location(place.getName());
                location.setLatitude(place.getLatLng().latitude);
                location.setLongitude(place.getLatLng().longitude);
                presenter.setLocation(location, place.getName());
            }
        }
    }

    @Override
    public void setSearchHint(String hint) {
        searchView.setQueryHint(hint);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sticky_button:
                finishWithResult();
                break;
            case R.id.ib_select_location_current_location:
                // Updates arrive in locationCallback and are passed to the presenter, which also
                // hides the loading state.
                locationHelper.requestLocationUpdates(this,locationRequest,locationCallback,locationClient);
                break;
        }
    }

    private void updateRadiusUi() {
        radiusSeekBar.setProgress(presenter.getModel().getRadius());
        radiusText.setText(String.valueOf(presenter.getModel().getRadius()));
    }

    /**
     * Does nothing until onMapReady has created the circle, so slider moves before the map loads
     * only change the text.
     */
    public void setCircleRadius(double radius) {
        if (circle != null) {
            circle.setRadius(radius);
        }
    }

    @Override
    public void showLocation(LatLng location) {
        // The circle and marker are created together in onMapReady, so a non-null circle means the
        // marker and map exist too; before that, location changes are kept only in the model.
        if (circle != null) {
            circle.setCenter(location);
            marker.setPosition(location);
            map.animateCamera(CameraUpdateFactory.newLatLng(location));
        }

    }

    @Override
    public void showLoading() {
        currentLocationButton.setVisibility(View.INVISIBLE);
        currentLocationBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        currentLocationButton.setVisibility(View.VISIBLE);
        currentLocationBar.setVisibility(View.GONE);
    }

    @Override
    public void setButtonCount(int count) {
        // For example, a count of 12 turns the label into the set-location text followed by "
        // (12)".
        confirmButton.setText(getResources().getString(R.string.set_location)
                + " (" + count + ")");
    }

    private void loadIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            SearchCriteria searchCriteria = bundle.getParcelable("mainModel");
            // Caller code 1 hides the radius controls and 2 shows them; any other value keeps the
            // layout's own visibility.
            setRadiusHolderVisibility(bundle.getInt("fromWhichActivity"));
            presenter = new SelectLocationPresenter(searchCriteria, this);
            // The map loads asynchronously; onMapReady then draws the circle and marker from the
            // presenter's model.
            mapFragment.getMapAsync(this);
        }
    }

    private void setRadiusHolderVisibility(int fromWhichActivity) {
        switch (fromWhichActivity) {
            case 1:
                radiusHolder.setVisibility(View.GONE);
                break;
            case 2:
                radiusHolder.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setLocationFromLatLng(LatLng latLng) {
        // Map taps carry no real provider, so a fixed provider name is used and the address
        // becomes the generic place-from-map string.
        Location location = new Location("Provider mock");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        presenter.setLocation(location, getResources().getString(R.string.place_from_map));
    }

    private void finishWithResult() {
        // The current camera zoom is saved into the model so the caller gets it back with the
        // location and radius; this reads map, which only onMapReady sets.
        presenter.setZoom(map.getCameraPosition().zoom);
        Bundle result = new Bundle();
        result.putParcelable("mainModel", presenter.getModel());
        setResult(RESULT_OK, new Intent().putExtras(result));
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * SEEKBAR
     */

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While dragging, only the label and circle follow the slider; the model and the count
        // request change once, in onStopTrackingTouch.
        radiusText.setText(String.valueOf(progress));
        setCircleRadius(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Committing on release means one count request per drag rather than one per step.
        presenter.setRadius(radiusSeekBar.getProgress());
    }

    /**
     * MAP
     */

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setMapToolbarEnabled(false);
        map.setOnMapClickListener(this);
        // getCenter also fills in a default location when the model has none and starts a count
        // request.
        LatLng center = presenter.getCenter();
        circle = googleMap.addCircle(locationHelper.createCircleOptionsWithRadius(center,
                presenter.getModel().getRadius()));
        marker = googleMap.addMarker(locationHelper.createMarkerOptions(this, center));
        // The camera jumps without animation to the center, at the zoom stored in the model.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, presenter.getModel().getZoomLevel()));
        if (presenter.getModel().getLocation() != null) {
            // The stored address becomes the search hint, so the user sees the place already
            // chosen.
            setSearchHint(presenter.getModel().getLocation().getAddress());
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The model is updated first, then the circle, marker and camera follow the tapped point.
        setLocationFromLatLng(latLng);
        showLocation(latLng);
    }

    /**
     * CALLBACK
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // The activity is passed as Context so the presenter can turn the coordinates into an
            // address.
            presenter.onLocationResult(SelectLocationActivity.this, locationResult);
        }
    };
}
