// Stand-in for the Google Places SDK: Place (one search result: the name and position the app reads).
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class Place implements Parcelable {
    private final String name;
    private final LatLng latLng;

    /**
     * The constructor is public here, while the SDK's Place is abstract and is made through
     * Place.builder().
     */
    public Place(String name, LatLng latLng) {
        this.name = name;
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(latLng.latitude);
        dest.writeDouble(latLng.longitude);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in.readString(), new LatLng(in.readDouble(), in.readDouble()));
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    public enum Field {
        ID, NAME, ADDRESS, LAT_LNG
    }
}
