/*
 * Wraps one private SharedPreferences file with typed getters and setters for app-wide flags:
 * payment, sound mute, app like, first run and first login, navigation origin, download completion
 * and the last content update stamp. Every field below is opened with the same file name and mode,
 * and Android returns one shared instance per name, so all of them read and write the same store.
 * Saves use apply, which updates memory at once and writes to disk in the background, so a read
 * right after a save already sees the new value.
 */
package com.jalravel.wowword.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class SavedData {

    /**
     * Public so other code can open the same file by name; renaming it leaves every saved value
     * behind in the old file.
     */
    public static final String WOWWORD_PREFERENCES = "WOWWORD_PREFERENCES";
    /**
     * These key strings are what is stored on disk, so changing one loses its saved value even if
     * the constant keeps its name.
     */
    private static final String IS_APPLICATION_LIKED = "IS_APPLICATION_LIKED";
    private static final String IS_APPLICATION_SOUND_MUTE = "IS_APPLICATION_SOUND_MUTE";
    private static final String IS_FIRST_TIME = "IS_FIRST_TIME";
    private static final String IS_FROM_ILLUSTRATION = "IS_FROM_ILLUSTRATION";
    private static final String IS_FROM_MENU = "IS_FROM_MENU";
    private static final String IS_PAYMENT = "IS_FROM_PAYMENT";
    private static final String IS_USER_FIRST_TIME_IN_APPLICATION = "IS_USER_FIRST_TIME_IN_APPLICATION";
    private static final String IS_DOWNLOAD_COMPLETED = "IS_DOWNLOAD_COMPLETED";
    private static final String IS_PAID = "IS_PAID";
    private static final String INFO_CONTEND_LAST_UPDATED = "INFO_CONTEND_LAST_UPDATED";


    //Creating SharedPrefferenc Instance
    private SharedPreferences sharedpreferences;
    /**
     * Though each is named after a flag, these fields all point at the same store as
     * sharedpreferences, so the choice of field in a method has no effect on the data.
     */
    private SharedPreferences sharedPreferencesApplicationLike;
    private SharedPreferences sharedPreferencesIsFirstTime;
    private SharedPreferences sharedPreferencesIsFromIllustration;
    private SharedPreferences sharedPreferencesIsFromPayment;
    private SharedPreferences sharedPreferencesIsFromMenu;
    private SharedPreferences sharedPreferencesIsDownloadCompleted;
    private SharedPreferences sharedPreferencesIsPaid;
    private SharedPreferences sharedPreferencesIsUserFirstTimeInApplication;
    private SharedPreferences sharedPreferencesInfoContendLastUpdated;

    //Reference to the calling context
    private Context context;

    //Constructor method
    public SavedData(Context context) {
        //Initialize reference to current application activity.
        this.context = context;

        //Build the shared preferences with specific name
        sharedpreferences = context.getSharedPreferences(WOWWORD_PREFERENCES, Context.MODE_PRIVATE);
        sharedPreferencesApplicationLike = context.getSharedPreferences(WOWWORD_PREFERENCES, Context.MODE_PRIVATE);
        sharedPreferencesIsFirstTime = context.getSharedPreferences(WOWWORD_PREFERENCES, Context.MODE_PRIVATE);
        sharedPreferencesIsFromIllustration = context.getSharedPreferences(WOWWORD_PREFERENCES, Context.MODE_PRIVATE);
        sharedPreferencesIsFromPayment = context.getSharedPreferences(WOWWORD_PREFERENCES, Context.MODE_PRIVATE);
        sharedPreferencesIsFromMenu = context.getSharedPreferences(WOWWORD_PREFERENCES, Context.MODE_PRIVATE);
        sharedPreferencesIsDownloadCompleted = context.getSharedPreferences(WOWWORD_PREFERENCES, Context.MODE_PRIVATE);
        sharedPreferencesIsPaid = context.getSharedPreferences(WOWWORD_PREFERENCES, Context.MODE_PRIVATE);
        sharedPreferencesIsUserFirstTimeInApplication = context.getSharedPreferences(WOWWORD_PREFERENCES, Context.MODE_PRIVATE);
        sharedPreferencesInfoContendLastUpdated = context.getSharedPreferences(WOWWORD_PREFERENCES, Context.MODE_PRIVATE);
    }

    //Get saved application payment state
    public boolean getSavePaymentState(){
        // Reads through sharedpreferences while savePaymentState writes through
        // sharedPreferencesIsPaid, which agree only because both are the same store. Unpaid is the
        // default.
        return sharedpreferences.getBoolean(IS_PAID, false);
    }


    //Save application payment state
    public boolean savePaymentState(boolean state){
        //Creating an editor instance
        SharedPreferences.Editor editor = sharedPreferencesIsPaid.edit();

        //Save the passed data to the appropriate field
        editor.putBoolean(IS_PAID, state);

        //Save the change
        editor.apply();

        // Always returns true, because apply reports no disk result; callers cannot use this value
        // to detect a failed write.
        return true;
    }


    //Get Last Time Contend Was Downloaded
    public String getInfoContendLastUpdated(){
        // Returns an empty string until saveInfoContendLastUpdated has stored a value.
        return sharedPreferencesInfoContendLastUpdated.getString(INFO_CONTEND_LAST_UPDATED, "");
    }

    //Update Last Time Contend Was Downloaded
    public boolean saveInfoContendLastUpdated(String timeStamp){
        //Creating an editor instance
        SharedPreferences.Editor editor = sharedPreferencesInfoContendLastUpdated.edit();

        //Save the passed data to the appropriate field
        editor.putString(INFO_CONTEND_LAST_UPDATED, timeStamp);

        //Save the change
        editor.apply();

        return true;
    }



    //Get Saved Application Sound Mute Or UnMute state
    public boolean getSaveAppSoundState(){
        // False by default, so sound is on for a fresh install.
        return sharedpreferences.getBoolean(IS_APPLICATION_SOUND_MUTE, false);
    }

    //Save Application Sound Mute Or UnMute state
    public boolean saveAppSoundState(boolean isMute){
        SharedPreferences.Editor editor = sharedpreferences.edit();

        //Save the passed data to the appropriate field
        editor.putBoolean(IS_APPLICATION_SOUND_MUTE, isMute);

        //Save the change
        editor.apply();

        return true;
    }


    //Get Saved Application Like Or Dislike state
    public boolean getSaveAppLikeOrDislikeState(){
        // False by default, meaning not liked until a save says otherwise.
        return sharedPreferencesApplicationLike.getBoolean(IS_APPLICATION_LIKED, false);
    }

    //Save Application Like Or Dislike method
    public boolean saveAppLikeOrDislikeData(boolean isUserLikeTheApplication){
         SharedPreferences.Editor editor = sharedPreferencesApplicationLike.edit();

        //Save the passed data to the appropriate field
        editor.putBoolean(IS_APPLICATION_LIKED, isUserLikeTheApplication);

        //Save the change
        editor.apply();

        return true;
    }


    //Save Boolean as to IsFirstTime Is True Or False
    public boolean saveIsFirstTimeData (boolean isFirstTime){
        SharedPreferences.Editor editor = sharedPreferencesIsFirstTime.edit();

        //Save the passed data to the appropriate field
        editor.putBoolean(IS_FIRST_TIME, isFirstTime);

        //Save the change
        editor.apply();

        return true;
    }

    //Get Saved isFirstTime Boolean value
    public boolean getsaveIsFirstTimeData (){
        // Defaults to true, so a fresh install reads as a first run until false is saved.
        return sharedPreferencesIsFirstTime.getBoolean(IS_FIRST_TIME, true);
    }


    //Save Boolean as to IsFromIllustration Is true or false
    public boolean saveIsFromIllustration(boolean ShowLater){
        SharedPreferences.Editor editor = sharedPreferencesIsFromIllustration.edit();

        //Save the passed data to the appropriate field
        editor.putBoolean(IS_FROM_ILLUSTRATION, ShowLater);

        //Save the change
        editor.apply();

        return true;
    }


    //Get Saved ISFromIllustration Boolean value
    public boolean getSaveIsFromIllustration (){
        // Defaults to false, so only saveIsFromIllustration(true) makes this true, and it stays
        // set across launches until false is saved or the file is cleared.
        return sharedPreferencesIsFromIllustration.getBoolean(IS_FROM_ILLUSTRATION, false);
    }



    //Save Boolean as to IsFromMenu Is true or false
    public boolean saveIsFromMenu(boolean IsFromMenu){
        SharedPreferences.Editor editor = sharedPreferencesIsFromMenu.edit();

        //Save the passed data to the appropriate field
        editor.putBoolean(IS_FROM_MENU, IsFromMenu);

        //Save the change
        editor.apply();

        return true;
    }


    //Get Saved ISFromMenu Boolean value
    public boolean getSaveIsFromMenu (){
        // Follows the same rule as the illustration flag: it persists until reset.
        return sharedPreferencesIsFromMenu.getBoolean(IS_FROM_MENU, false);
    }



    //Save true or false as to whether the user is logging in for the first time
    public boolean saveFirstTimeLoggingOfUser(boolean _isFirstTimeLoggin){
        SharedPreferences.Editor editor = sharedPreferencesIsUserFirstTimeInApplication.edit();

        //Save the passed data to the appropriate field
        editor.putBoolean(IS_USER_FIRST_TIME_IN_APPLICATION, _isFirstTimeLoggin);

        //Save the change
        editor.apply();

        return true;
    }

    //Get this saved data To Know if the user is logging in for the first time or not
    public boolean getIsFirstTimeLoggingOfUser (){
        // Also defaults to true, but is stored apart from IS_FIRST_TIME, so the two first-time
        // flags can differ.
        return sharedPreferencesIsUserFirstTimeInApplication.getBoolean(IS_USER_FIRST_TIME_IN_APPLICATION, true);

    }




    //Save true or false as to data download status
    public boolean saveIsDownloadCompleted(boolean _isCompleted){
        SharedPreferences.Editor editor = sharedPreferencesIsDownloadCompleted.edit();

        //Save the passed data to the appropriate field
        editor.putBoolean(IS_DOWNLOAD_COMPLETED, _isCompleted);

        //Save the change
        editor.apply();

        return true;
    }

    //Get this saved data To Know if the data download has completed
    public boolean getIsDownloadCompleted (){
        // Stays false until saveIsDownloadCompleted(true) has run.
        return sharedPreferencesIsDownloadCompleted.getBoolean(IS_DOWNLOAD_COMPLETED, false);

    }


    //Clean up the sharedPreference
    public void clearUser() {
        // Clears every key in the file, not only user data. Payment, like, mute, download and the
        // update stamp are all reset, and both first-time reads return true again.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.apply();
    }


}
