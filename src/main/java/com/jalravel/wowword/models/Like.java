/*
 * Gson holder for a reply's single response string, which is null when absent.
 */
package com.jalravel.wowword.models;

import com.google.gson.annotations.SerializedName;

public class Like {

    @SerializedName("response")
    private String mResponse;

    public String getResponse() {
        return mResponse;
    }
}
