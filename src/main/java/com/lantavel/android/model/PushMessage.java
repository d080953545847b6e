/*
 * Gson-mapped push message: recipient serializes under the key "to", and payload as a nested
 * "data" object built from MessageBody. Both fields are set through setters after construction.
 */
package com.lantavel.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushMessage {
    @Expose
    @SerializedName("to")
    private String recipient;

    @Expose
    @SerializedName("data")
    private MessageBody payload;

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setPayload(MessageBody payload) {
        this.payload = payload;
    }

    /**
     * Payload fields for the "data" object. The two-argument constructor leaves flatId null, and
     * Gson omits null fields by default unless serializeNulls is enabled.
     */
    public static class MessageBody {
        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("content")
        private String content;

        @Expose
        @SerializedName("flatId")
        private String flatId;

        public MessageBody(String title, String content){
            this.title = title;
            this.content = content;
        }

        public MessageBody(String title, String content, String flatId){
            this.title = title;
            this.content = content;
            this.flatId = flatId;
        }
    }

}
