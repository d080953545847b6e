package com.lantavel.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A feedback message sent from the profile screen. */
public class Message {

    @Expose
    @SerializedName("objectId")
    private String objectId;

    @Expose
    @SerializedName("message")
    private String message;

    public Message(String message) {
        this.message = message;
    }

    public String getObjectId() {
        return objectId;
    }
}
