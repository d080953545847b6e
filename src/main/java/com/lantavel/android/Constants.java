package com.lantavel.android;

import com.google.android.gms.maps.model.LatLng;

public class Constants {
    /** The backend every relative REST path is resolved against (a server on loopback). */
    public static final String BASE_URL = "http://127.0.0.1:8090/";

    /** Map centre used when no place is chosen: Central, Hong Kong. */
    public static final LatLng DEFAULT_LOCATION = new LatLng(22.2819, 114.1582);
}
