/*
 * Tests the settings dialog opened from the main screen, which setUp opens fresh for each test.
 * openSettings taps the settings button and returns the dialog it showed. nextUrl reads the
 * address of the last started activity, unwrapping a chooser first, so each link check must follow
 * its own click. The link test installs only a browser, so links whose own apps are missing must
 * fall back to the web. The sound test checks that the mute choice carries over into a dialog
 * opened later from the play screen.
 */
package com.jalravel.wowword;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.jalravel.wowword.activity.HelpVideoActivity;
import com.jalravel.wowword.activity.MainActivity;
import com.jalravel.wowword.activity.PlayScreenActivity;
import com.jalravel.wowword.customDialog.CustomDialogForSettings;
import com.jalravel.wowword.customDialog.CustomDialogForSocialMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8 the settings dialog, its social links and the help video. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Main screen for the current test; openSettings clicks on it and nextUrl reads its started
     * activities.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Host.newDevice();
        main = Host.openMain();
    }

    private CustomDialogForSettings openSettings() {
        main.findViewById(R.id.button_settings).performClick();
        // The latest dialog is the one this click showed, because nothing else opens a dialog in
        // between.
        CustomDialogForSettings settings = (CustomDialogForSettings) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        return settings;
    }

    private String nextUrl() {
        Intent started = shadowOf(main).getNextStartedActivity();
        // Some links are started through a chooser, whose wrapped intent holds the data URI.
        if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
            started = started.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        return started.getDataString();
    }

    @Test
    public void helpPlaysTheHelpVideoWithRefreshAndClose() {
        CustomDialogForSettings settings = openSettings();
        settings.findViewById(R.id.icon_help).performClick();
        // Help hides the settings dialog and starts the video activity.
        assertFalse(settings.isShowing());
        HelpVideoActivity help = Host.next(HelpVideoActivity.class);
        VideoView video = help.findViewById(R.id.video_view);
        // The video URI is set asynchronously, so the test waits for it before comparing.
        Host.waitFor(() -> shadowOf(video).getVideoURIString() != null);
        assertEquals(Host.BACKEND + "media/help.mp4", shadowOf(video).getVideoURIString());
        // The prepared listener is called by hand, as under Robolectric, and calling it starts
        // playback.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        View refresh = help.findViewById(R.id.refresh_button);
        assertEquals(View.GONE, refresh.getVisibility());
        // Tapping the overlay reveals the refresh control. After completion stops the video,
        // refresh starts it again with the same URI.
        help.findViewById(R.id.overlay).performClick();
        assertEquals(View.VISIBLE, refresh.getVisibility());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        refresh.performClick();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(Host.BACKEND + "media/help.mp4", shadowOf(video).getVideoURIString());

        help.findViewById(R.id.button_close).performClick();
        // Close finishes the activity after a delay, so 500 ms of main-looper time is run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(help.isFinishing());
    }

    @Test
    public void anErrorStatusForTheHelpVideoLeavesItLoading() throws Exception {
        HelpVideoActivity[] help = new HelpVideoActivity[1];
        // When the help video's request gets an error status, no URI is set and the progress bar
        // stays visible.
        Host.whileBackendFails(1, () -> help[0] = Robolectric.buildActivity(HelpVideoActivity.class).setup().get());
        assertNull(shadowOf((VideoView) help[0].findViewById(R.id.video_view)).getVideoURIString());
        assertEquals(View.VISIBLE, help[0].findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void websiteEmailAndSocialLinksOpenWithTheirFallbacks() {
        // A browser is the only app here: the instagram and twitter apps are missing.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        // The filter makes the browser answer default-category view intents for http and https, so
        // links for the missing instagram and twitter apps can only resolve to it.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        CustomDialogForSettings settings = openSettings();
        settings.findViewById(R.id.icon_website).performClick();
        assertEquals("http://www.vocab-app.example", nextUrl());
        settings.findViewById(R.id.icon_email).performClick();
        assertEquals("mailto:contact%40vocab-app.example", nextUrl());

        settings.findViewById(R.id.icon_social).performClick();
        assertFalse(settings.isShowing());
        CustomDialogForSocialMedia social = (CustomDialogForSocialMedia) ShadowDialog.getLatestDialog();
        assertTrue(social.isShowing());
        // checkActivities(true) makes starting an intent that no activity handles throw. Every
        // link below must therefore resolve to an installed app or the browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // links and urls are parallel arrays checked one click at a time.
        int[] links = {R.id.icon_facebook, R.id.icon_instagram, R.id.icon_twitter, R.id.icon_youtube};
        String[] urls = {"https://www.facebook.com/ExampleAccount", "https://www.instagram.com/exampleaccount/",
                "https://twitter.com/#!/ExampleAccount", "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID?view_as=public"};
        for (int i = 0; i < links.length; i++) {
            social.findViewById(links[i]).performClick();
            assertEquals(urls[i], nextUrl());
        }
        social.findViewById(R.id.button_close).performClick();
        assertFalse(social.isShowing());
        // Closing the social dialog brings the settings dialog back on screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogForSettings);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void soundToggleSavesMutesAndSwapsItsIconWhichTheNextOpeningShows() {
        // The toggle is checked through the music stream's mute state.
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        CustomDialogForSettings settings = openSettings();
        ImageView sound = settings.findViewById(R.id.icon_voice_over);
        // The default icon means sound is on; one tap mutes the stream and swaps in the disabled
        // icon.
        assertEquals(R.drawable.ic_btn_audiotoggledefault, PlayScreenTest.art(sound));
        sound.performClick();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_btn_audiotoggledisabled, PlayScreenTest.art(sound));
        settings.findViewById(R.id.button_close).performClick();
        assertFalse(settings.isShowing());

        PlayScreenActivity play = PlayScreenTest.open("power");
        play.findViewById(R.id.button_settings).performClick();
        CustomDialogForSettings again = (CustomDialogForSettings) ShadowDialog.getLatestDialog();
        ImageView soundAgain = again.findViewById(R.id.icon_voice_over);
        // A dialog opened later from the play screen must start on the disabled icon, taken from
        // the saved choice. A tap then unmutes and restores the default icon.
        assertEquals(R.drawable.ic_btn_audiotoggledisabled, PlayScreenTest.art(soundAgain));
        soundAgain.performClick();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_btn_audiotoggledefault, PlayScreenTest.art(soundAgain));
    }
}
