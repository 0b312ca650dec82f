/*
 * Plays a promo video fetched from the server in a dialog the user can close. onCreate requests
 * the "latest" promo video asynchronously; onResponse hides the spinner and sets the VideoView
 * URI, which leads to onPrepared starting playback. The dialog dismisses itself when the video
 * ends or when the close button is tapped, and a failed fetch is re-enqueued. It never sets its
 * own layout, so its creator must call setContentView before show(), as IntroVideoDialog does.
 */
package com.jalravel.wowword.customDialog;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.jalravel.wowword.R;
import com.jalravel.wowword.models.Video;
import com.jalravel.wowword.network.WowWordApi;
import com.jalravel.wowword.utilities.WowWordActionSounds;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromoVideoDialog extends AppCompatDialog implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, Callback<Video> {


    public Activity activity;
    private VideoView mVideoView;
    private WowWordActionSounds mWowWordActionSounds;
    private ImageView mCloseWindow;
    private ProgressBar mProgressBar;

    public PromoVideoDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoView = findViewById(R.id.video_view);
        mCloseWindow = findViewById(R.id.button_close);
        mWowWordActionSounds = new WowWordActionSounds(activity);
        mProgressBar = findViewById(R.id.progress_bar);
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.MULTIPLY);
        // The request starts before the listeners are attached; its callback comes back later on
        // the main thread, after onCreate has finished.
        WowWordApi.getBaseClient().getPromoVideo("latest").enqueue(this);
        mCloseWindow.setOnClickListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // With looping off, onCompletion runs once at the end and closes the dialog.
        mp.setLooping(false);
        mVideoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stopping playback releases the player before the dialog goes away.
        mVideoView.stopPlayback();
        dismiss();
    }

    @Override
    public void onResponse(Call<Video> call, Response<Video> response) {
        // An error status has no body: the progress bar stays.
        if (response.body() == null) {
            return;
        }
        Uri uri = Uri.parse(response.body().getVideo());
        mProgressBar.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        // Unlike the intro dialog, the video surface is not moved on top of its window here.
        mVideoView.setVideoURI(uri);
    }

    @Override
    public void onFailure(Call<Video> call, Throwable t) {
        // Retry fetching the video
        WowWordApi.getBaseClient().getPromoVideo("latest").enqueue(this);
    }
}
