package com.lantavel.android.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A picture record (flat picture or profile picture). A picture picked on the device only has its
 * local uri, which is never sent to the backend; an uploaded one has its url and file name.
 */
public class Photo implements Parcelable, Comparable<Photo> {

    @Expose
    @SerializedName("objectId")
    private String objectId;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("name")
    private String name;

    private transient Uri uri;

    public Photo(Uri uri) {
        this.uri = uri;
    }

    /**
     * The name is the last part of the url, e.g. "0-a.jpg".
     */
    public Photo(String url) {
        this.url = url;
        this.name = url == null ? null : url.substring(url.lastIndexOf('/') + 1);
    }

    protected Photo(Parcel in) {
        objectId = in.readString();
        url = in.readString();
        name = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public String getObjectId() {
        return objectId;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    /** Orders by url, which ends in the "index-" prefixed upload name. */
    @Override
    public int compareTo(Photo other) {
        return String.valueOf(url).compareTo(String.valueOf(other.url));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeParcelable(uri, flags);
    }
}
