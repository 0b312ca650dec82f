/*
 * Holds shared string values: a device registration status and the archive category names, which
 * differ in capitalisation and are used exactly as written.
 */
package com.jalravel.wowword.utilities;

public class Constants {

    private static Constants mInstance= null;
    public static final String DEVICE_REGISTERED = "registered";

    public static final String CATEGORY_HOT = "Hot";
    public static final String CATEGORY_CRUDE = "Crude";
    public static final String CATEGORY_POWER = "power";
    public static final String CATEGORY_STREET = "Street";
    public static final String CATEGORY_BUSINESS = "business";

    public static Constants getInstance(){
        if(mInstance == null){
            mInstance = new Constants();
        }
        return mInstance;
    }

}
