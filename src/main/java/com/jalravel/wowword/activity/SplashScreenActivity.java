/*
 * Shows the animated logo, starts Crashlytics, and opens MainActivity 2.5 seconds later through a
 * delayed main-thread post. A Firebase Performance trace wraps onCreate. A static field exposes
 * the live splash activity to other code and is cleared when it is destroyed.
 */
package com.jalravel.wowword.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.jalravel.wowword.R;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import io.fabric.sdk.android.Fabric;

/*
Display the logo of wowword.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Set in onCreate and reset to null in onDestroy, so it is non-null only while this splash
     * instance exists.
     */
    public static Activity mSplashScreenActivity;
    /**
     * Delay in milliseconds before MainActivity is started: 2500 ms, that is 2.5 seconds.
     */
    private static final int SPLASH_TIME_OUT = 2500;

    private ImageView mImageLogo;
    /**
     * Created with the main thread's looper at construction, so the delayed launch runs on the UI
     * thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace is stopped at the end of onCreate. It measures only the synchronous setup, not
        // the 2500 ms wait.
        Trace myTrace = FirebasePerformance.startTrace("Splash Screen");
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
        setContentView(R.layout.activity_splash_screen);

        mSplashScreenActivity = this;

        mImageLogo = findViewById(R.id.image_logo);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_animation_text);
        // Resetting the animation and clearing any running one on the view makes the zoom start
        // from its first frame.
        anim.reset();
        mImageLogo.clearAnimation();
        mImageLogo.startAnimation(anim);

        // Crashlytics is set up before the delayed launch is scheduled, so crash reporting is
        // active by the time MainActivity opens.
        Fabric.with(this, new Crashlytics());
        startApplication();

        myTrace.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSplashScreenActivity = null;
        // A splash screen that is left or recreated within the delay opens no main screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    //wait for SPLASH_TIME_OUT amount of time for next ACTIVITY
    private void startApplication() {
        mHandler.postDelayed(() -> {
            //set intent for next ACTIVITY
            Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
            startActivity(i);
            // Both enter and exit use the do_not_move animation, replacing the default activity
            // transition.
            overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        }, SPLASH_TIME_OUT);
    }
}
