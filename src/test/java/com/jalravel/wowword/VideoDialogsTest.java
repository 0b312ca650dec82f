/*
 * Robolectric tests check two flows. Pressing back on MainActivity opens
 * ApplicationClosingActivity, whose goodbye video ignores back and, when it ends, finishes both
 * activities and clears MainActivity.mInstance. IntroVideoDialog hands over to a PromoVideoDialog,
 * which closes when its video ends or when its close button is pressed. setUp gives each test a
 * new device and an opened main screen through Host. The playing helper checks the media URL a
 * video view was given, fires its prepared listener by hand and confirms playback started, so each
 * test can end the video itself through the completion listener.
 */
package com.jalravel.wowword;

import android.media.MediaPlayer;
import android.view.View;
import android.view.Window;
import android.widget.VideoView;

import com.jalravel.wowword.activity.ApplicationClosingActivity;
import com.jalravel.wowword.activity.MainActivity;
import com.jalravel.wowword.customDialog.IntroVideoDialog;
import com.jalravel.wowword.customDialog.PromoVideoDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 the goodbye video on leaving the main screen, and J15 the intro and promo dialogs. */
@RunWith(RobolectricTestRunner.class)
public class VideoDialogsTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Host.newDevice();
        main = Host.openMain();
    }

    /**
     * Robolectric's shadow never prepares media on its own, so the helper calls onPrepared itself;
     * the START check then shows the code under test starts playback from that callback.
     */
    private static ShadowVideoView playing(VideoView video, String file) {
        ShadowVideoView player = shadowOf(video);
        // The URI is read only once it is non-null, so the check below does not run before the
        // view has been given one.
        Host.waitFor(() -> player.getVideoURIString() != null);
        // For "goodbye.mp4" the expected URI is Host.BACKEND followed by "media/goodbye.mp4".
        assertEquals(Host.BACKEND + "media/" + file, player.getVideoURIString());
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        return player;
    }

    @Test
    public void backOnTheMainScreenPlaysGoodbyeThenClosesBoth() {
        main.onBackPressed();
        ApplicationClosingActivity goodbye = Host.next(ApplicationClosingActivity.class);
        ShadowVideoView player = playing(goodbye.findViewById(R.id.video_view), "goodbye.mp4");
        goodbye.onBackPressed();
        // Back is ignored while the goodbye video is still playing.
        assertFalse(goodbye.isFinishing());
        // Null is passed as the player, so this only passes while the completion listener does not
        // use its argument.
        player.getOnCompletionListener().onCompletion(null);
        assertTrue(goodbye.isFinishing());
        assertTrue(main.isFinishing());
        assertNull(MainActivity.mInstance);
    }

    @Test
    public void anErrorStatusForTheGoodbyeVideoStillClosesBoth() throws Exception {
        // The one-element array lets the lambda pass the built activity out, since a captured
        // local must be effectively final.
        ApplicationClosingActivity[] goodbye = new ApplicationClosingActivity[1];
        Host.whileBackendFails(1, () -> goodbye[0] = Robolectric.buildActivity(ApplicationClosingActivity.class).setup().get());
        assertTrue(goodbye[0].isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void introDialogPlaysThenHandsOverToThePromoDialogWhichClosesAtItsEndOrOnClose() {
        IntroVideoDialog intro = new IntroVideoDialog(main);
        // Android requires window features to be requested before setContentView.
        intro.requestWindowFeature(Window.FEATURE_NO_TITLE);
        intro.setContentView(R.layout.layout_promo_video);
        intro.show();
        playing(intro.findViewById(R.id.video_view), "intro.mp4").getOnCompletionListener().onCompletion(null);
        assertFalse(intro.isShowing());
        // The cast fails if the intro's completion left some other kind of dialog as the latest
        // one.
        PromoVideoDialog promo = (PromoVideoDialog) ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        playing(promo.findViewById(R.id.video_view), "promo.mp4").getOnCompletionListener().onCompletion(null);
        assertFalse(promo.isShowing());

        PromoVideoDialog closed = new PromoVideoDialog(main);
        closed.setContentView(R.layout.layout_promo_video);
        closed.show();
        closed.findViewById(R.id.button_close).performClick();
        assertFalse(closed.isShowing());
    }

    @Test
    public void anErrorStatusLeavesTheIntroAndPromoDialogsLoading() throws Exception {
        IntroVideoDialog intro = new IntroVideoDialog(main);
        intro.setContentView(R.layout.layout_promo_video);
        PromoVideoDialog promo = new PromoVideoDialog(main);
        promo.setContentView(R.layout.layout_promo_video);
        Host.whileBackendFails(2, () -> {
            intro.show();
            promo.show();
        });
        assertEquals(View.VISIBLE, intro.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, promo.findViewById(R.id.progress_bar).getVisibility());
    }
}
