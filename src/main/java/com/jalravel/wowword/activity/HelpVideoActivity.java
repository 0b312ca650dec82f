/*
 * Full-screen landscape help screen that opens with a circular reveal, fetches the latest help
 * video over Retrofit and plays it. The response stores the URI in the video field so the refresh
 * button can replay it, and tapping the overlay or reaching the end shows that button. The close
 * button and the end of the video both finish the statically held splash screen. The close button
 * also shrinks the layout with a reverse reveal before this screen finishes.
 */
package com.jalravel.wowword.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.jalravel.wowword.R;
import com.jalravel.wowword.customDialog.CustomDialogForSettings;
import com.jalravel.wowword.models.Video;
import com.jalravel.wowword.network.WowWordApi;
import com.jalravel.wowword.utilities.WowWordActionSounds;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpVideoActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, View.OnClickListener, Callback<Video> {

    private VideoView mVideoView;
    private ImageView mVideoOverlayColor;
    private ProgressBar mProgressBar;
    private ImageView mImageViewWindowClose, mImageViewRefresh;
    private ImageView mOverlay;
    private CustomDialogForSettings mCustomDialogForSettings;
    private WowWordActionSounds mWowWordActionSounds;
    private ConstraintLayout constraintLayout;
    /**
     * Null until a response with a body arrives; the refresh button reloads playback from it.
     */
    private Uri video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        setContentView(R.layout.activity_help_video);

        // Must be found before setActivityTransitionAnimation, which hides this layout and
        // registers the reveal on it.
        constraintLayout = findViewById(R.id.root_view);
        mWowWordActionSounds = new WowWordActionSounds(this);
        setActivityTransitionAnimation(savedInstanceState);
        mCustomDialogForSettings = new CustomDialogForSettings(this);
        mVideoOverlayColor = findViewById(R.id.overlayColor);
        mImageViewWindowClose = findViewById(R.id.button_close);
        mImageViewRefresh = findViewById(R.id.refresh_button);
        mOverlay = findViewById(R.id.overlay);
        mVideoView = findViewById(R.id.video_view);
        mProgressBar = findViewById(R.id.progress_bar);

        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        // Retrofit call
        WowWordApi.getBaseClient().getHelpVideo("latest").enqueue(this);

        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mOverlay.setOnClickListener(this);
        mImageViewWindowClose.setOnClickListener(this);
        mImageViewRefresh.setOnClickListener(this);
    }

    private void setActivityTransitionAnimation(Bundle savedInstanceState) {
        // Only on a fresh start on API 21 and later. After recreation, or where there is no
        // circular reveal, the layout keeps its normal visibility and no reveal runs.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Hidden first so the screen does not show fully drawn before the reveal starts.
            constraintLayout.setVisibility(View.INVISIBLE);
            ViewTreeObserver viewTreeObserver = constraintLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // Width and height are zero before layout, so the reveal waits for the first
                // global layout, when its centre and radius can be computed.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        circularRevealActivity();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            // Removed after the first call because global layout fires on every
                            // layout pass, and each pass would restart the reveal.
                            constraintLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            constraintLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mVideoView.stopPlayback();
        // The static splash reference is cleared after finishing so later completions or a close
        // do not finish it again.
        if (SplashScreenActivity.mSplashScreenActivity != null) {
            SplashScreenActivity.mSplashScreenActivity.finish();
            SplashScreenActivity.mSplashScreenActivity = null;
        }
        // At the end the last frame stays and only the refresh button appears; the screen does not
        // close.
        mImageViewRefresh.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(false);
        mProgressBar.setVisibility(View.GONE);
        mVideoOverlayColor.setVisibility(View.GONE);
        mVideoView.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_close:
                // Playback stops and the splash screen is finished before the 400 ms shrink, so
                // neither outlives the closing animation.
                mWowWordActionSounds.mPlayAudioButtonClick();
                mVideoView.stopPlayback();
                if (SplashScreenActivity.mSplashScreenActivity != null) {
                    SplashScreenActivity.mSplashScreenActivity.finish();
                    SplashScreenActivity.mSplashScreenActivity = null;
                }
                unRevealActivity();
                break;
            case R.id.refresh_button:
                mWowWordActionSounds.mPlayAudioButtonClick();
                // Setting the URI again reloads the video from the start, and start plays it.
                mVideoView.setVideoURI(video);
                mVideoView.start();
                break;
            case R.id.overlay:
                // A tap on the video only shows the refresh button; playback keeps running.
                mImageViewRefresh.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * from Activity A to Activity B
     */
    private void circularRevealActivity() {

        // Example: a 1920x1080 layout gives centre 960,540 and radius 1920, more than the roughly
        // 1101 pixels to a corner, so the circle ends covering the whole view.
        int cx = constraintLayout.getWidth() / 2;
        int cy = constraintLayout.getHeight() / 2;

        float finalRadius = Math.max(constraintLayout.getWidth(), constraintLayout.getHeight());

        // create the animator for this view (the start radius is zero)
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(constraintLayout, cx, cy, 0, finalRadius);
        circularReveal.setDuration(400);

        // make the view visible and start the animation
        circularReveal.setInterpolator(new AccelerateInterpolator());
        constraintLayout.setVisibility(View.VISIBLE);
        circularReveal.start();
    }

    /**
     * from Activity B to Activity A
     */
    protected void unRevealActivity() {
        int cx = constraintLayout.getWidth() / 2;
        int cy = constraintLayout.getHeight() / 2;

        // Below API 21 there is no circular reveal, so the screen finishes at once with no
        // animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finish();
        } else {

            // Starting 10% past the larger side, 2112 for a 1920x1080 layout, keeps the whole view
            // covered at the first frame before it shrinks to zero at the centre.
            float finalRadius = (float) (Math.max(constraintLayout.getWidth(), constraintLayout.getHeight()) * 1.1);

            // create the animation (the final radius is zero)
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(constraintLayout, cx, cy, finalRadius, 0);
            circularReveal.setDuration(400);

            // make the view invisible when the animation is done
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding the layout before finish stops the full view from showing again once
                    // the clip is removed at the end.
                    constraintLayout.setVisibility(View.INVISIBLE);
                    finish();
                }
            });

            // start the animation
            circularReveal.start();
        }
    }

    @Override
    public void onResponse(Call<Video> call, Response<Video> response) {
        // An error status has no body: the screen stays on its spinner.
        if (response.body() == null) {
            return;
        }
        String videoUrl = response.body().getVideo();
        video = Uri.parse(videoUrl);
        mVideoView.setVideoURI(video);
    }

    @Override
    public void onFailure(Call<Video> call, Throwable t) {
        // Each failure enqueues a fresh identical request at once, with no limit or delay.
        WowWordApi.getBaseClient().getHelpVideo("latest").enqueue(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // killContext is called both on pause and on destroy, so it runs whenever the screen
        // leaves the foreground.
        mWowWordActionSounds.killContext();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWowWordActionSounds.killContext();
    }
}
