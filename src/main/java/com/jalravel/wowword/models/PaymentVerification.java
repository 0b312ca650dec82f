/*
 * Request body that Gson writes with the keys actiontype, device_id, email and pin. Callers set
 * only the fields an action needs. CrudeTest, for example, sets actiontype validate plus
 * device_id, and leaves the other fields null.
 */
package com.jalravel.wowword.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for the device, pin and email checks; the server reads the action from actiontype.
 */
public class PaymentVerification {

    @SerializedName("actiontype")
    private String mActionType;
    @SerializedName("device_id")
    private String mDeviceId;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("pin")
    private String mPin;

    public void setActionType(String mActionType) {
        this.mActionType = mActionType;
    }

    /**
     * Writes the device_id key despite the setter's underscore name.
     */
    public void setDevice_id(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public void setPin(String mPin) {
        this.mPin = mPin;
    }
}
