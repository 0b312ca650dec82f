/*
 * Covers app start: the splash screen's timed hand-off to the main screen, and the application
 * applying the saved sound state in onCreate. It also covers the main screen choosing the intro
 * video on first launch and the promo video on later launches. Tests write SavedData before
 * building activities or rerunning onCreate, so the new values are what gets read.
 */
package com.jalravel.wowword;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.jalravel.wowword.activity.InfoOrPromoVideoActivity;
import com.jalravel.wowword.activity.MainActivity;
import com.jalravel.wowword.activity.SplashScreenActivity;
import com.jalravel.wowword.utilities.SavedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 app start and J2 the intro and promo videos of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The Robolectric application, cast to WowWord so its onCreate can be run again. Its shadow
     * also collects activities started from any context.
     */
    private final WowWord app = (WowWord) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.newDevice();
    }

    @Test
    public void splashAnimatesItsLogoThenOpensTheMainScreenAfterTwoAndAHalfSeconds() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        // Only create is run, and the logo must already be animating.
        assertNotNull(splash.findViewById(R.id.image_logo).getAnimation());

        // The main screen must not start by 2.4 s and must start by 2.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSplashScreenRecreatedWithinTheDelayOpensTheMainScreenOnce() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).create();
        // Recreating at 1 s, inside the 2.5 s delay, must still start the main screen exactly once
        // by 4 s. The null second read proves there is no duplicate start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        splash.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void savedSoundStateIsAppliedToTheMusicStreamAtStart() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        new SavedData(app).saveAppSoundState(true);
        // onCreate is run again by hand so the application reads the state just saved.
        app.onCreate();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        new SavedData(app).saveAppSoundState(false);
        app.onCreate();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void firstLaunchPlaysTheIntroVideoThenClosesIt() {
        // No first-login flag is saved, so this is a first launch and must open the intro video.
        Robolectric.buildActivity(MainActivity.class).setup();
        InfoOrPromoVideoActivity intro = Host.next(InfoOrPromoVideoActivity.class);
        VideoView video = intro.findViewById(R.id.video_view);
        ShadowVideoView player = shadowOf(video);
        assertEquals(Host.BACKEND + "media/intro.mp4", player.getVideoURIString());

        // The prepared callback starts playback and hides the loading bar and overlay.
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(View.GONE, intro.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.overlayColor).getVisibility());

        player.getOnCompletionListener().onCompletion(null);
        // Completion finishes the intro after a delay, so 500 ms of looper time is run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void laterLaunchesShowThePromoVideoOncePerDate() {
        // Marking the first login done switches the main screen to the promo path.
        new SavedData(app).saveFirstTimeLoggingOfUser(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        InfoOrPromoVideoActivity promo = Host.next(InfoOrPromoVideoActivity.class);
        assertEquals(Host.BACKEND + "media/promo.mp4", shadowOf((VideoView) promo.findViewById(R.id.video_view)).getVideoURIString());
        // The promo's date is saved once it is shown, and is non-empty.
        String date = new SavedData(app).getInfoContendLastUpdated();
        assertFalse(date.isEmpty());

        // The same date again: the answer arrives (it closes the splash screen) and nothing opens.
        SplashScreenActivity.mSplashScreenActivity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Clearing the queue leaves only starts made by the second launch.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The static field turning null shows the answer arrived and closed the splash screen;
        // only after that does an empty queue prove nothing opened.
        Host.waitFor(() -> SplashScreenActivity.mSplashScreenActivity == null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anErrorStatusForTheIntroOrThePromoVideoOpensNoVideo() throws Exception {
        // Two launches, each with one failing request, must open neither video.
        Host.whileBackendFails(1, () -> Robolectric.buildActivity(MainActivity.class).setup());
        Host.whileBackendFails(1, () -> Robolectric.buildActivity(MainActivity.class).setup());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
