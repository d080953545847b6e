package com.lantavel.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A flat enquiry. Fields left null are not sent, so Enquiry(boolean) updates only the flag.
 */
public class Enquiry {

    @Expose
    @SerializedName("objectId")
    private String objectId;

    @Expose
    @SerializedName("created")
    private Long created;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("bedrooms")
    private String bedrooms;

    @Expose
    @SerializedName("size")
    private String size;

    @Expose
    @SerializedName("location")
    private String location;

    @Expose
    @SerializedName("move_in_date")
    private String moveInDate;

    @Expose
    @SerializedName("budget")
    private String budget;

    @Expose
    @SerializedName("remarks")
    private String remarks;

    @Expose
    @SerializedName("contact")
    private String contact;

    @Expose
    @SerializedName("reported")
    private Boolean reported;

    public Enquiry(boolean reported) {
        this.reported = reported;
    }

    /** A new enquiry starts not reported. */
    public Enquiry(String type, String bedrooms, String size, String location, String moveInDate,
                   String budget, String remarks, String contact) {
        this.type = type;
        this.bedrooms = bedrooms;
        this.size = size;
        this.location = location;
        this.moveInDate = moveInDate;
        this.budget = budget;
        this.remarks = remarks;
        this.contact = contact;
        this.reported = false;
    }

    public String getObjectId() {
        return objectId;
    }

    public Long getCreated() {
        return created;
    }

    public String getType() {
        return type;
    }

    public String getBedrooms() {
        return bedrooms;
    }

    public String getSize() {
        return size;
    }

    public String getMoveInDate() {
        return moveInDate;
    }

    public String getBudget() {
        return budget;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getContact() {
        return contact;
    }

    public boolean getReported() {
        return reported;
    }
}
