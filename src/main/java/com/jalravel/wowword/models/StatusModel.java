/*
 * Gson holder for a reply's status string, which CrudeTest compares with registered.
 */
package com.jalravel.wowword.models;

import com.google.gson.annotations.SerializedName;

public class StatusModel {

    @SerializedName("status")
    private String mStatus;

    public String getStatus() {
        return mStatus;
    }
}
