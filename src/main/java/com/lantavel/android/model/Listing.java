package com.lantavel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A flat or room listing (table flats). Gson model and Parcelable: the Parcel constructor reads the
 * fields in the order writeToParcel writes them. pictureIndex (the picture page shown) is local only.
 */
public class Listing implements Parcelable {

    @Expose
    @SerializedName("objectId")
    private String objectId;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("place_name")
    private String placeName;

    @Expose
    @SerializedName("latitude")
    private Double latitude;

    @Expose
    @SerializedName("longitude")
    private Double longitude;

    @Expose
    @SerializedName("price")
    private int price;

    @Expose
    @SerializedName("property_type")
    private int propertyType;

    @Expose
    @SerializedName("furnishing")
    private int furnishing;

    @Expose
    @SerializedName("no_agency_fee")
    private boolean noAgencyFee;

    @Expose
    @SerializedName("pet_friendly")
    private boolean petFriendly;

    @Expose
    @SerializedName("availability")
    private Long availability;

    @Expose
    @SerializedName("facebook_user_url")
    private String facebookUserUrl;

    @Expose
    @SerializedName("owner_phone_number")
    private String ownerPhoneNumber;

    /** A new listing is sent unapproved and waits for an admin. */
    @Expose
    @SerializedName("approved")
    private boolean approved;

    @Expose
    @SerializedName("images")
    private List<Photo> images;

    private transient int pictureIndex;

    public Listing() {
    }

    protected Listing(Parcel in) {
        objectId = in.readString();
        title = in.readString();
        description = in.readString();
        placeName = in.readString();
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        price = in.readInt();
        propertyType = in.readInt();
        furnishing = in.readInt();
        noAgencyFee = in.readByte() != 0;
        petFriendly = in.readByte() != 0;
        availability = (Long) in.readValue(Long.class.getClassLoader());
        facebookUserUrl = in.readString();
        ownerPhoneNumber = in.readString();
        approved = in.readByte() != 0;
        images = in.createTypedArrayList(Photo.CREATOR);
        pictureIndex = in.readInt();
    }

    public static final Creator<Listing> CREATOR = new Creator<Listing>() {
        @Override
        public Listing createFromParcel(Parcel in) {
            return new Listing(in);
        }

        @Override
        public Listing[] newArray(int size) {
            return new Listing[size];
        }
    };

    public String getObjectId() {
        return objectId;
    }

    /** The id used in deep links, which load a listing by objectId. */
    public String getId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(int propertyType) {
        this.propertyType = propertyType;
    }

    public int getFurnishing() {
        return furnishing;
    }

    public void setFurnishing(int furnishing) {
        this.furnishing = furnishing;
    }

    public boolean getNoAgencyFee() {
        return noAgencyFee;
    }

    public void setNoAgencyFee(boolean noAgencyFee) {
        this.noAgencyFee = noAgencyFee;
    }

    public boolean getPetFriendly() {
        return petFriendly;
    }

    public void setPetFriendly(boolean petFriendly) {
        this.petFriendly = petFriendly;
    }

    public Long getAvailability() {
        return availability;
    }

    public void setAvailability(long availability) {
        this.availability = availability;
    }

    public String getFacebookUserUrl() {
        return facebookUserUrl;
    }

    public void setFacebookUserUrl(String facebookUserUrl) {
        this.facebookUserUrl = facebookUserUrl;
    }

    public String getOwnerPhoneNumber() {
        return ownerPhoneNumber;
    }

    public void setOwnerPhoneNumber(String ownerPhoneNumber) {
        this.ownerPhoneNumber = ownerPhoneNumber;
    }

    public boolean getApproved() {
        return approved;
    }

    public List<Photo> getImages() {
        return images;
    }

    public void setImages(List<Photo> images) {
        this.images = images;
    }

    public int getPictureIndex() {
        return pictureIndex;
    }

    public void setPictureIndex(int pictureIndex) {
        this.pictureIndex = pictureIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(placeName);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeInt(price);
        dest.writeInt(propertyType);
        dest.writeInt(furnishing);
        dest.writeByte((byte) (noAgencyFee ? 1 : 0));
        dest.writeByte((byte) (petFriendly ? 1 : 0));
        dest.writeValue(availability);
        dest.writeString(facebookUserUrl);
        dest.writeString(ownerPhoneNumber);
        dest.writeByte((byte) (approved ? 1 : 0));
        dest.writeTypedList(images);
        dest.writeInt(pictureIndex);
    }
}
