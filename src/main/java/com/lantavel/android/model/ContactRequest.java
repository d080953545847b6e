/*
 * Gson-mapped request body carrying a message and the other party's contact. The constructor sets
 * those two fields, while objectId has no setter and is filled only when Gson deserializes JSON.
 */
package com.lantavel.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactRequest {
    @Expose
    @SerializedName("objectId")
    private String objectId;

    @Expose
    @SerializedName("contact_other")
    private String contactOther;

    @Expose
    @SerializedName("content")
    private String content;

    public ContactRequest(String contactOther, String content){
        this.contactOther = contactOther;
        this.content = content;
    }

    public String getObjectId(){
        return objectId;
    }

    public String getContent(){
        return content;
    }
}
