/*
 * Holds, for the whole process, the Term being shown and a video-downloaded flag, plus static
 * playback for term audio URLs. Playback uses one static MediaPlayer and one static
 * PlayBackgroundSound task. Callers stop the player, cancel and clear the task, then fetch a new
 * task and execute it with the URL.
 */
package com.jalravel.wowword.utilities;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.jalravel.wowword.models.Term;

public class TemporaryModelCache {

    private static TemporaryModelCache ourInstance;
    //Tells whether the video has been downloaded
    private boolean mIsVideoDownloaded;

    //store term info that as temporarily to display to user
    private Term term;

    private static PlayBackgroundSound mAsyncInstance;
    private static MediaPlayer player;

    public Term getTerm() {
        return term;
    }

    public void setTerm(Term term) {
        this.term = term;
    }

    public boolean ismIsVideoDownloaded() {
        return mIsVideoDownloaded;
    }

    public void setmIsVideoDownloaded(boolean mIsVideoDownloaded) {
        this.mIsVideoDownloaded = mIsVideoDownloaded;
    }

    //Preventing direct instantiation of the class
    private TemporaryModelCache() {
    }


    //Method that initialize the current instance of this class as singleton
    public static TemporaryModelCache getInstance() {
        if (ourInstance == null) {
            ourInstance = new TemporaryModelCache();
        }
        return ourInstance;
    }



    /**
     * Created lazily. An AsyncTask can run only once, so after execute the caller must call
     * clearAsyncInstance before executing again.
     */
    public static PlayBackgroundSound getAsyncInstance() {
        if (mAsyncInstance == null){
            mAsyncInstance = new PlayBackgroundSound();
        }
        return mAsyncInstance;
    }

    public static void clearAsyncInstance() {
        mAsyncInstance = null;
    }

    private static void mPlayBackgroundSound(String url) {
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(url);
            // prepareAsync returns at once; start is called from the prepared callback when the
            // stream is ready.
            player.prepareAsync();
            player.setOnPreparedListener(MediaPlayer::start);

        } catch (Exception ignored) {
        }

    }

    public static void stopMediaPlayer(){
        if (player != null){
            player.stop();
            // release frees the native player, and setting the field to null turns a repeat call
            // into a no-op.
            player.release();
            player = null;
        }

    }

    public static class PlayBackgroundSound extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... id) {

            // Only the first argument is played; any extra URLs are ignored.
            mPlayBackgroundSound(id[0]);

            return "Executed";
        }
    }

}
