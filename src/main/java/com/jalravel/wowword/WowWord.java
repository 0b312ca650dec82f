/*
 * Application subclass that exposes itself as a process-wide singleton, sets up crash reporting at
 * start and applies the saved sound preference by muting or unmuting the music stream. Two static
 * helpers let any screen change that mute later.
 */
package com.jalravel.wowword;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.jalravel.wowword.utilities.SavedData;

import io.fabric.sdk.android.Fabric;

public class WowWord extends Application {
    /**
     * Assigned in onCreate and null before then, which is why the sound helpers check for null.
     */
    private static WowWord sInstance;

    // PUBLIC
    public static WowWord getApp() {
        return sInstance;
    }

    public static void onApplicationSound() {
        Context context = WowWord.getApp();
        if (context != null) {
            AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    public static void offApplicationSound() {
        Context context = WowWord.getApp();
        if (context != null) {
            AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before getApp is read below for the SavedData lookup and the audio service.
        sInstance = this;
        configureCrashReporting();

        // A true saved state mutes the music stream; false unmutes it.
        if (new SavedData(getApp()).getSaveAppSoundState()) {
            AudioManager amanager = (AudioManager) getApp().getSystemService(Context.AUDIO_SERVICE);
            amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        } else {
            AudioManager amanager = (AudioManager) getApp().getSystemService(Context.AUDIO_SERVICE);
            amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    private void configureCrashReporting() {
        CrashlyticsCore core = new CrashlyticsCore.Builder()
                .build();
        Fabric.with(this, new Crashlytics.Builder()
                .core(core)
                .build());
    }

}
