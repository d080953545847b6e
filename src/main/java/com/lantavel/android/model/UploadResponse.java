/*
 * Gson target for an upload reply, reading fileUrl from the JSON key fileURL.
 */
package com.lantavel.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadResponse {

    @SerializedName("fileURL")
    @Expose
    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }

}
