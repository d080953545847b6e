/*
 * Holds a user's profile as fields mapped to JSON keys, and can be sent between Android components
 * as a Parcel. Each constructor fills only a small subset of fields and leaves the rest null.
 * writeToParcel writes every field in a fixed order; the Parcel constructor, reached through
 * CREATOR, reads them back in that order. Nested roommates go through the same two methods again.
 * equals and hashCode look only at objectId, so the other fields have no effect on set or map
 * lookups.
 */
package com.lantavel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * Gson model and Parcelable. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, so a new field goes at the same position in both.
 */
public class User implements Parcelable {

    /**
     * Leaves every field null. Gson can use this no-argument constructor to create the object
     * before it sets fields from JSON.
     */
    public User(){

    }
    /**
     * Sets only the phone number and a fixed password string. Every other field stays null.
     */
    public User(String mobileNumber){
        this.phoneNumber = mobileNumber;
        this.password = "pswisnotused";
    }

    /**
     * The two doubles are boxed into commuteLatitude and commuteLongitude, so both are non-null
     * after this constructor. Every other field is null, including objectId, so equals treats this
     * object like any other user without an objectId.
     */
    public User(String commutePlaceName, double latitude, double longitude){
        this.commutePlaceName = commutePlaceName;
        this.commuteLatitude = latitude;
        this.commuteLongitude = longitude;
    }

    /**
     * Sets only todayCreatedPosts. All other fields stay null.
     */
    public User(int todayCreatedPosts){
        this.todayCreatedPosts = todayCreatedPosts;
    }


    @Expose
    @SerializedName("userStatus")
    private String userStatus;

    @Expose
    @SerializedName("description")
    private String description;

    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;

    /**
     * The numeric and Boolean fields are boxed types, so a key missing from the JSON leaves null
     * rather than 0 or false. This is why the Parcel code writes a presence flag before each of
     * them.
     */
    @Expose
    @SerializedName("created")
    private Long createdTime;

    @Expose
    @SerializedName("ownerId")
    private String ownerId;

    @Expose
    @SerializedName("socialAccount")
    private String socialAccount;

    @Expose
    @SerializedName("today_created_posts")
    private Integer todayCreatedPosts;

    @Expose
    @SerializedName("budget")
    private Integer budget;

    @Expose
    @SerializedName("push_notification_id")
    private String pushNotificationId;

    @Expose
    @SerializedName("preferred_location")
    private String preferredLocation;

    @Expose
    @SerializedName("admin_level")
    private Integer adminLevel;

    @Expose
    @SerializedName("objectId")
    private String objectId;

    @Expose
    @SerializedName("___class")
    private String className;

    /**
     * Written with writeParcelable and read with readParcelable, so Photo has to be Parcelable. A
     * null profileImage is written as null and read back as null.
     */
    @Expose
    @SerializedName("profile_image")
    private Photo profileImage;

    @Expose
    @SerializedName("id")
    private String userId;

    @Expose
    @SerializedName("password")
    private String password;

    /**
     * writeTypedList and createTypedArrayList(Listing.CREATOR) require Listing to be Parcelable.
     * Each element is written by its own writeToParcel.
     */
    @Expose
    @SerializedName("my_posted_flats")
    private List<Listing> postedFlats;

    @Expose
    @SerializedName("favourite_flats")
    private List<Listing> favouriteFlats;

    /**
     * Each roommate is a full User, so writing this list calls writeToParcel on every roommate,
     * and on their roommates in turn.
     */
    @Expose
    @SerializedName("potential_roommates")
    private List<User> potentialRoommates;

    @Expose
    @SerializedName("roommate_profile")
    private Boolean roommateProfile;

    @Expose
    @SerializedName("commute_place_name")
    private String commutePlaceName;

    @Expose
    @SerializedName("commute_latitude")
    private Double commuteLatitude;

    @Expose
    @SerializedName("commute_longitude")
    private Double commuteLongitude;

    /**
     * Each boxed number is preceded by a flag byte: 0 means null and no value follows, 1 means the
     * value follows.
     */
    protected User(Parcel in) {
        userStatus = in.readString();
        description = in.readString();
        phoneNumber = in.readString();
        if (in.readByte() == 0) {
            createdTime = null;
        } else {
            createdTime = in.readLong();
        }
        ownerId = in.readString();
        socialAccount = in.readString();
        if (in.readByte() == 0) {
            todayCreatedPosts = null;
        } else {
            todayCreatedPosts = in.readInt();
        }
        if (in.readByte() == 0) {
            budget = null;
        } else {
            budget = in.readInt();
        }
        pushNotificationId = in.readString();
        preferredLocation = in.readString();
        if (in.readByte() == 0) {
            adminLevel = null;
        } else {
            adminLevel = in.readInt();
        }
        objectId = in.readString();
        className = in.readString();
        // Photo's class loader lets readParcelable find the Photo class when it rebuilds the
        // object.
        profileImage = in.readParcelable(Photo.class.getClassLoader());
        userId = in.readString();
        password = in.readString();
        // createTypedArrayList returns null when a null list was written, so these lists can come
        // back null rather than empty.
        postedFlats = in.createTypedArrayList(Listing.CREATOR);
        favouriteFlats = in.createTypedArrayList(Listing.CREATOR);
        // Roommates are Users themselves, so reading nests through this same CREATOR.
        potentialRoommates = in.createTypedArrayList(CREATOR);
        // 0 = null, 1 = true, 2 = false
        byte tmpRoommateProfile = in.readByte();
        // Worked case: a byte of 2 is not 0, and 2 == 1 is false, so roommateProfile becomes
        // Boolean.FALSE. Any byte other than 0 or 1 also becomes false.
        roommateProfile = tmpRoommateProfile == 0 ? null : tmpRoommateProfile == 1;
        commutePlaceName = in.readString();
        // readValue returns an Object, which is cast back to Double. It gives null when writeValue
        // wrote null.
        commuteLatitude = (Double) in.readValue(Double.class.getClassLoader());
        commuteLongitude = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * The Parcel machinery calls createFromParcel to rebuild a User. The Parcel constructor also
     * passes this same CREATOR to read potentialRoommates.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public Integer getBudget() {
        return budget;
    }

    public void setBudget(Integer budget) {
        this.budget = budget;
    }

    public String getPreferredLocation() {
        return preferredLocation;
    }

    public void setPreferredLocation(String preferredLocation) {
        this.preferredLocation = preferredLocation;
    }

    /**
     * May return null. Unboxing it straight into a boolean test throws NullPointerException.
     */
    public Boolean getRoommateProfile() {
        return roommateProfile;
    }

    public Photo getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(Photo profileImage) {
        this.profileImage = profileImage;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller change this User.
     * It can be null after Gson parsing or after reading from a Parcel.
     */
    public List<User> getPotentialRoommates() {
        return potentialRoommates;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Null unless the User(int) constructor, the setter, JSON or a Parcel set it.
     */
    public Integer getTodayCreatedPosts() {
        return todayCreatedPosts;
    }

    public void setTodayCreatedPosts(Integer todayCreatedPosts) {
        this.todayCreatedPosts = todayCreatedPosts;
    }

    /**
     * Returns the stored list reference, so the same rules as getPotentialRoommates apply.
     * favouriteFlats behaves the same way.
     */
    public List<Listing> getPostedFlats() {
        return postedFlats;
    }

    public List<Listing> getFavouriteFlats() {
        return favouriteFlats;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getObjectId() {
        return objectId;
    }

    public Integer getAdminLevel() {
        return adminLevel;
    }

    public Double getCommuteLatitude() {
        return commuteLatitude;
    }

    public void setCommuteLatitude(Double commuteLatitude) {
        this.commuteLatitude = commuteLatitude;
    }

    public Double getCommuteLongitude() {
        return commuteLongitude;
    }

    public void setCommuteLongitude(Double commuteLongitude) {
        this.commuteLongitude = commuteLongitude;
    }

    public String getCommutePlaceName() {
        return commutePlaceName;
    }

    public void setCommutePlaceName(String commutePlaceName) {
        this.commutePlaceName = commutePlaceName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals a plain User.
        if (o == null || getClass() != o.getClass()) return false;
        User user = (User) o;
        // Equality uses objectId only. Two users with a null objectId are equal, e.g. two objects
        // made with the User(int) constructor.
        return Objects.equals(objectId, user.objectId);
    }

    @Override
    public int hashCode() {
        // Matches equals. Objects.hash(null) is 31, so every user without an objectId gets that
        // same hash.
        return Objects.hash(objectId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    /**
     * Each write here has a matching read in the Parcel constructor at the same position. The
     * flags are passed on to profileImage only.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userStatus);
        dest.writeString(description);
        dest.writeString(phoneNumber);
        // Worked case: when createdTime is null, only the byte 0 is written and no long follows.
        // The reader sees 0 and skips readLong, so the following string still lines up.
        if (createdTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createdTime);
        }
        dest.writeString(ownerId);
        dest.writeString(socialAccount);
        // Worked case: a todayCreatedPosts of 3 is written as the byte 1 followed by the int 3. A
        // null value writes only the byte 0.
        if (todayCreatedPosts == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(todayCreatedPosts);
        }
        if (budget == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(budget);
        }
        dest.writeString(pushNotificationId);
        dest.writeString(preferredLocation);
        // adminLevel uses the same flag-then-int layout. objectId comes right after it in both the
        // writer and the reader.
        if (adminLevel == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(adminLevel);
        }
        dest.writeString(objectId);
        dest.writeString(className);
        dest.writeParcelable(profileImage, flags);
        dest.writeString(userId);
        dest.writeString(password);
        // A null list is written in a form that createTypedArrayList reads back as null, so a null
        // list stays null rather than becoming empty.
        dest.writeTypedList(postedFlats);
        dest.writeTypedList(favouriteFlats);
        dest.writeTypedList(potentialRoommates);
        // The same three-state byte the reader expects: 0 null, 1 true, 2 false.
        dest.writeByte((byte) (roommateProfile == null ? 0 : roommateProfile ? 1 : 2));
        dest.writeString(commutePlaceName);
        // writeValue keeps a null commuteLatitude or commuteLongitude; the Parcel constructor
        // reads them back with readValue.
        dest.writeValue(commuteLatitude);
        dest.writeValue(commuteLongitude);
    }
}
