package com.lantavel.android;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Host set-up: the device's geocoding service. Every Geocoder answers with the addresses a test
 * puts in {@link #answers} (the app and the place search each make their own Geocoder).
 */
@Implements(Geocoder.class)
public class GeocoderShadow {

    public static final List<Address> answers = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(answers);
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        return new ArrayList<>(answers);
    }

    @Implementation
    protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(new ArrayList<>(answers));
    }
}
