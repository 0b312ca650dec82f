/*
 * Full-screen landscape player for a video whose URL the launching intent supplies under the
 * VIDEO_URL extra. It opens with a circular reveal, sets the URI at once with no network call, and
 * hides the spinner and overlay when the player is prepared. Both the end of the video and the
 * close button stop playback and close the screen through the shrinking reveal.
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
import com.jalravel.wowword.utilities.WowWordActionSounds;

public class InfoOrPromoVideoActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, View.OnClickListener {

    private VideoView mVideoView;
    private ImageView mVideoOverlayColor;
    private ProgressBar mProgressBar;
    private ImageView mImageViewWindowClose;
    private WowWordActionSounds mWowWordActionSounds;
    private ConstraintLayout constraintLayout;
    private String mVideoUrl;
    private Uri video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // The launching intent must carry extras with a VIDEO_URL string: a missing bundle fails
        // here, and Uri.parse below rejects a null URL.
        mVideoUrl = getIntent().getExtras().getString("VIDEO_URL");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);

        setContentView(R.layout.activity_info_or_promo_video);

        constraintLayout = findViewById(R.id.root_view);
        mVideoOverlayColor = findViewById(R.id.overlayColor);
        mWowWordActionSounds = new WowWordActionSounds(this);
        // Runs after constraintLayout is found, since it hides that layout and waits for its first
        // layout pass.
        setActivityTransitionAnimation(savedInstanceState);
        mProgressBar = findViewById(R.id.progress_bar);
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        mImageViewWindowClose = findViewById(R.id.button_close);
        mVideoView = findViewById(R.id.video_view);

        video = Uri.parse(mVideoUrl);
        // The video is prepared only after the view's surface exists, later than onCreate, so the
        // listeners set below are in place when preparing ends.
        mVideoView.setVideoURI(video);

        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mImageViewWindowClose.setOnClickListener(this);
    }

    private void setActivityTransitionAnimation(Bundle savedInstanceState) {
        // Only on a fresh start on API 21 and later; after recreation, or where there is no
        // circular reveal, no reveal runs.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Hidden first so the screen does not show fully drawn before the reveal starts.
            constraintLayout.setVisibility(View.INVISIBLE);
            ViewTreeObserver viewTreeObserver = constraintLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // Width and height are zero before layout, so the reveal waits for the first
                // global layout.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        circularRevealActivity();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            constraintLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            // Removed after the first call; global layout fires on every pass and
                            // would restart the reveal each time.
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
        // Unlike the help screen, the end of the video closes this screen through the shrinking
        // reveal.
        unRevealActivity();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Looping is off, so completion fires once at the end and closes the screen.
        mediaPlayer.setLooping(false);
        mProgressBar.setVisibility(View.GONE);
        mVideoView.start();
        mVideoOverlayColor.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_close:
                mWowWordActionSounds.mPlayAudioButtonClick();
                // Playback stops before the 400 ms shrink so sound does not go on while the screen
                // closes.
                mVideoView.stopPlayback();
                unRevealActivity();
                break;
        }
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

    /**
     * from Activity A to Activity B
     */
    private void circularRevealActivity() {

        // Example: a 1920x1080 layout gives centre 960,540 and radius 1920, beyond the roughly
        // 1101 pixels to a corner, so the circle ends covering the view.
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

        // Below API 21 there is no circular reveal, so the screen finishes at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finish();
        } else {

            // Starting 10% past the larger side, 2112 for 1920x1080, keeps the view fully covered
            // at the first frame before the circle shrinks to zero.
            float finalRadius = (float) (Math.max(constraintLayout.getWidth(), constraintLayout.getHeight()) * 1.1);

            // create the animation (the final radius is zero)
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(constraintLayout, cx, cy, finalRadius, 0);
            circularReveal.setDuration(400);

            // make the view invisible when the animation is done
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding the layout before finish stops the full view from showing again once
                    // the clip is removed.
                    constraintLayout.setVisibility(View.INVISIBLE);
                    finish();
                }
            });

            // start the animation
            circularReveal.start();
        }
    }
}
