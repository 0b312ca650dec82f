/*
 * Plays an intro video fetched from the server, then hands over to the promo video dialog.
 * onCreate asks WowWordApi for the "latest" intro video asynchronously while a red spinner shows.
 * When the response arrives, onResponse swaps the spinner for the VideoView and sets its URI,
 * which leads to onPrepared starting playback. onCompletion stops playback, builds and shows a
 * PromoVideoDialog, and dismisses this one. A failed request is re-enqueued each time, so the
 * spinner stays until a call gets an answer.
 */
package com.jalravel.wowword.customDialog;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.jalravel.wowword.R;
import com.jalravel.wowword.models.Video;
import com.jalravel.wowword.network.WowWordApi;
import com.jalravel.wowword.utilities.WowWordActionSounds;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntroVideoDialog extends AppCompatDialog implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, Callback<Video> {

    public Activity activity;
    private VideoView mVideoView;
    private PromoVideoDialog mPromoVideoDialog;
    private WowWordActionSounds mWowWordActionSounds;
    private ProgressBar mProgressBar;

    public IntroVideoDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This class never sets a layout, so whoever creates the dialog must set its content view
        // before show(), as onCompletion does for PromoVideoDialog; otherwise these lookups find
        // nothing.
        mVideoView = findViewById(R.id.video_view);
        mWowWordActionSounds = new WowWordActionSounds(activity);
        mProgressBar = findViewById(R.id.progress_bar);
        // MULTIPLY with red tints the spinner's drawable red.
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.MULTIPLY);
        WowWordApi.getBaseClient().getIntroVideo("latest").enqueue(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // With looping off, onCompletion fires once when the video ends and moves on to the promo.
        mp.setLooping(false);
        mVideoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // After the intro finishes, show the promo video
        mVideoView.stopPlayback();
        mPromoVideoDialog = new PromoVideoDialog(activity);
        // The feature request and layout are applied before show(), because PromoVideoDialog's
        // onCreate looks up its views without setting a layout itself.
        mPromoVideoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPromoVideoDialog.setContentView(R.layout.layout_promo_video);
        // This dialog is dismissed before the promo is shown, so only one video dialog is on
        // screen at a time.
        dismiss();
        mPromoVideoDialog.show();
    }

    @Override
    public void onResponse(Call<Video> call, Response<Video> response) {
        // An error status has no body: the progress bar stays.
        if (response.body() == null) {
            return;
        }
        // The body's getVideo() string becomes the playback URI; setting it below starts
        // preparation, which ends in onPrepared.
        Uri uri = Uri.parse(response.body().getVideo());
        mProgressBar.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        // Places the video surface above its window so it is not drawn behind the dialog.
        mVideoView.setZOrderOnTop(true);
        mVideoView.setVideoURI(uri);
    }

    @Override
    public void onFailure(Call<Video> call, Throwable t) {
        // Retry fetching the video
        WowWordApi.getBaseClient().getIntroVideo("latest").enqueue(this);
    }
}
