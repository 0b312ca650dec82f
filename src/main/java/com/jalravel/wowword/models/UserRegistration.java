/*
 * Gson holder for a registration reply: a flag that is false when its key is missing, and a reason
 * string that is null when missing.
 */
package com.jalravel.wowword.models;

import com.google.gson.annotations.SerializedName;

public class UserRegistration {

    @SerializedName("registration")
    private boolean mRegistration;
    @SerializedName("reason")
    private String mReason;

    public boolean isRegistration() {
        return mRegistration;
    }

    public String getReason() {
        return mReason;
    }
}
