/*
 * Plays short UI sounds from bundled raw resources on background tasks, choosing the sound by an
 * integer id. Each play method starts a new PlayActionSound with one id. The task creates a
 * MediaPlayer from the activity held here, starts it and releases it when the sound ends.
 */
package com.jalravel.wowword.utilities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.jalravel.wowword.R;

public class WowWordActionSounds {

    /**
     * These ids are only switch keys inside this class, and each maps to one raw resource below.
     */
    private static final int PLAY_AUDIO_BUTTON_CLICK = 0;
    private static final int PLAY_AUDIO_DIALOG_OPEN = 1;
    private static final int PLAY_AUDIO_DIALOG_CLOSE = 2;
    private static final int PLAY_AUDIO_SCREEN_SWIPE = 3;

    private Activity context;

    public WowWordActionSounds(Activity context) {
        this.context = context;
    }



    /**
     * Drops the activity reference so this helper no longer holds it; the owner builds a new
     * helper before playing again.
     */
    public void killContext(){
        if (context != null){
            context = null;
        }
    }

    public void mPlayAudioButtonClick() {
        new PlayActionSound().execute(PLAY_AUDIO_BUTTON_CLICK);
    }

    public void mPlayAudioDialogOpen(){
        new PlayActionSound().execute(PLAY_AUDIO_DIALOG_OPEN);
    }

    public void mPlayAudioDialogClose(){
        new PlayActionSound().execute(PLAY_AUDIO_DIALOG_CLOSE);
    }

    public void mPlayAudioSwipe(){
        new PlayActionSound().execute(PLAY_AUDIO_SCREEN_SWIPE);
    }

    // Each sound gets its own player, released when the sound ends.
    private static void play(MediaPlayer player) {
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

    public class PlayActionSound extends AsyncTask<Integer, Void, String> {

        @Override
        protected String doInBackground(Integer... id) {


            // Any exception while creating or starting a player is caught and ignored, so a sound
            // that cannot play is skipped without affecting the caller.
            try {

                switch (id[0]){

                    case PLAY_AUDIO_BUTTON_CLICK:

                        play(MediaPlayer.create(context, R.raw.click));

                        break;

                    case PLAY_AUDIO_DIALOG_OPEN:
                        play(MediaPlayer.create(context, R.raw.modal_open));

                        break;

                    case PLAY_AUDIO_DIALOG_CLOSE:
                        play(MediaPlayer.create(context, R.raw.modal_close));

                        break;

                    case PLAY_AUDIO_SCREEN_SWIPE:
                        play(MediaPlayer.create(context, R.raw.swipe));

                        break;

                }

            }catch (Exception e){
            }

            return "Executed";
        }
    }

}
