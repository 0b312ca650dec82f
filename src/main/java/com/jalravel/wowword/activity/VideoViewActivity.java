/*
 * Plays wowword.mp4 from the app's private "wowword" directory once, full screen and in landscape.
 * It finishes when the video ends or when the close button is tapped. Both exits record
 * saveIsFromIllustration(true) and use a fade and zoom-out transition. Tapping the overlay reveals
 * the close and refresh buttons, and refresh replays the same file from the start. The click-sound
 * helper is released on every pause and rebuilt on every resume.
 */
package com.jalravel.wowword.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.jalravel.wowword.R;
import com.jalravel.wowword.utilities.SavedData;
import com.jalravel.wowword.utilities.WowWordActionSounds;

import java.io.File;

public class VideoViewActivity extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnClickListener {

    private VideoView mVideoView;
    private ContextWrapper contextWrapper;
    private File directory;
    private Uri uri;
    private ImageView mImageViewWindowClose, mImageViewRefresh, mOverlay;
    private WowWordActionSounds mWowWordActionSounds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //hide status bar
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION        // hide nav bar
                );
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_video_view);

        mWowWordActionSounds = new WowWordActionSounds(VideoViewActivity.this);

        mVideoView = findViewById(R.id.video_view);
        mImageViewWindowClose = findViewById(R.id.button_close);
        mImageViewRefresh = findViewById(R.id.refresh_button);
        mOverlay = findViewById(R.id.overlay);

        contextWrapper = new ContextWrapper(getApplicationContext());
        // getDir returns a private app directory, which Android names with an "app_" prefix, and
        // creates it if it is absent; the exists check then finds it present.
        directory = contextWrapper.getDir("wowword", Context.MODE_PRIVATE);
        if (!directory.exists()) {
            directory.mkdir();
        }
        // The video path is fixed: the directory path plus "/wowword.mp4". The same path is
        // rebuilt on refresh.
        uri = Uri.parse(directory.getPath() + "/wowword" + ".mp4");
        mVideoView.setVideoURI(uri);
        mVideoView.setOnPreparedListener(VideoViewActivity.this);
        mVideoView.setOnCompletionListener(VideoViewActivity.this);

        mOverlay.setOnClickListener(VideoViewActivity.this);
        mImageViewWindowClose.setOnClickListener(VideoViewActivity.this);
        mImageViewRefresh.setOnClickListener(VideoViewActivity.this);

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Looping is off, so the player reaches onCompletion after one play-through, and that
        // closes the activity.
        mp.setLooping(false);
        mVideoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new sound helper is made on each resume because onPause releases the previous one with
        // killContext.
        mWowWordActionSounds = new WowWordActionSounds(VideoViewActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWowWordActionSounds.killContext();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWowWordActionSounds.killContext();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback is stopped before finishing, and the illustration flag is saved after finish()
        // is requested; overridePendingTransition then applies to this exit.
        mVideoView.stopPlayback();
        finish();
        SavedData mSavedData = new SavedData(VideoViewActivity.this);
        mSavedData.saveIsFromIllustration(true);
        overridePendingTransition(R.anim.fadein, R.anim.zoom_out_animation);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.button_close:
                mWowWordActionSounds.mPlayAudioButtonClick();
                finish();
                // Mirrors onCompletion, so closing early and watching to the end leave the same
                // saved flag and exit animation.
                SavedData mSavedData = new SavedData(VideoViewActivity.this);
                mSavedData.saveIsFromIllustration(true);
                overridePendingTransition(R.anim.fadein, R.anim.zoom_out_animation);
                break;
            case R.id.overlay:
                // The overlay only makes the two buttons visible; no path here hides them again.
                mImageViewWindowClose.setVisibility(View.VISIBLE);
                mImageViewRefresh.setVisibility(View.VISIBLE);
                break;
            case R.id.refresh_button:
                mWowWordActionSounds.mPlayAudioButtonClick();
                uri = Uri.parse(directory.getPath() + "/wowword" + ".mp4");
                // Setting the URI again resets the player to the file's start, and start() marks
                // playback to begin. onPrepared also calls start once the reload is ready.
                mVideoView.setVideoURI(uri);
                mVideoView.start();
                break;
        }
    }
}
