/*
 * Full-screen landscape goodbye screen that fetches the latest farewell video over Retrofit, plays
 * it once, then closes the main screen and itself. The network callback only sets the video URI.
 * The player's prepared callback hides the spinner and overlay and starts playback, and the
 * completion callback does the shutdown. Back is disabled, so the video's end or an empty response
 * is the only way out.
 */
package com.jalravel.wowword.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.jalravel.wowword.R;
import com.jalravel.wowword.models.Video;
import com.jalravel.wowword.network.WowWordApi;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApplicationClosingActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, Callback<Video> {

    private VideoView mVideoView;
    private ImageView mVideoOverlayColor;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace stops at the end of onCreate, so it times only the synchronous setup, not the
        // network fetch or video loading, which finish later.
        Trace myTrace = FirebasePerformance.startTrace("Thanks screen");

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        setContentView(R.layout.activity_closing_application_video);

        mVideoView = findViewById(R.id.video_view);
        mVideoOverlayColor = findViewById(R.id.overlayColor);
        mProgressBar = findViewById(R.id.progress_bar);

        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        // Retrofit call
        WowWordApi.getBaseClient().getGoodByeVideo("latest").enqueue(this);

        // Retrofit delivers the response later on the main thread, so these listeners are in place
        // before any URI is set.
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);


        myTrace.stop();
    }

    @Override
    public void onBackPressed() {
        // Block Closing the application video screen. Keep user on this screen until the watch the full video!
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mVideoView.stopPlayback();

        // MainActivity.mInstance is a static reference; the main screen is finished first and the
        // reference then cleared so it is not kept.
        if (MainActivity.mInstance != null) {
            MainActivity.mInstance.finish();
        }
        if (MainActivity.mInstance != null) {
            MainActivity.mInstance = null;
        }
        finish();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(false);
        mProgressBar.setVisibility(View.GONE);
        mVideoView.start();
        mVideoOverlayColor.setVisibility(View.GONE);
    }


    @Override
    public void onResponse(Call<Video> call, Response<Video> response) {
        // An error status has no video to wait for, and back is blocked: close as at its end.
        if (response.body() == null) {
            // Passing null works because onCompletion never reads its MediaPlayer argument.
            onCompletion(null);
            return;
        }
        String videoUrl = response.body().getVideo();
        Uri videoURI = Uri.parse(videoUrl);
        mVideoView.setVideoURI(videoURI);
    }

    @Override
    public void onFailure(Call<Video> call, Throwable t) {
        // Each failure enqueues a fresh identical request at once, so the screen keeps retrying
        // until some response arrives.
        WowWordApi.getBaseClient().getGoodByeVideo("latest").enqueue(this);
    }
}
