/*
 * Drives the menu screen end to end under Robolectric. Each test opens a play screen through
 * PlayScreenTest and taps its menu icon or moves to the menu page, then uses openMenu to pick up
 * the started menu and wait until it is ready. The vote test reads the stored vote back through
 * WowWordApi using the device id from setUp, so setUp must run before storedVote is called. The
 * other tests cover the share, community, settings and practice buttons, and the repeat, home and
 * back paths out of the menu.
 */
package com.jalravel.wowword;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.jalravel.wowword.activity.MainActivity;
import com.jalravel.wowword.activity.MenuScreenActivity;
import com.jalravel.wowword.activity.PlayScreenActivity;
import com.jalravel.wowword.customDialog.CustomDialogForAudioRecord;
import com.jalravel.wowword.customDialog.CustomDialogForSettings;
import com.jalravel.wowword.network.WowWordApi;
import com.jalravel.wowword.utilities.TemporaryModelCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 the menu screen of a term. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {
    /**
     * Set in setUp from Host.newDevice. storedVote sends it with every request, so the vote read
     * back belongs to this test's device.
     */
    private String device;

    @Before
    public void setUp() {
        // Each test gets its own device id, and the vote test's first storedVote expects nothing
        // stored for it.
        device = Host.newDevice();
    }

    /** The menu screen, once its ad and this device's vote have arrived. */
    private MenuScreenActivity openMenu() {
        // The menu must already have been started by a menu-icon tap or a page change; openMenu
        // only picks it up.
        MenuScreenActivity menu = Host.next(MenuScreenActivity.class);
        ImageView vote = menu.findViewById(R.id.icon_like_or_dislike);
        // Both the ad overlay and the vote icon's drawable arrive asynchronously. Clicking before
        // both are in place would act on a half-loaded screen.
        Host.waitFor(() -> menu.findViewById(R.id.overlay).getVisibility() == View.VISIBLE && vote.getDrawable() != null);
        return menu;
    }

    /**
     * Asks the backend directly for this device's vote on the post with a get-like request. It
     * returns the raw response, which the vote test expects to be null with no vote, "1" after a
     * like and "2" after a dislike. execute() is synchronous, so the call finishes on the test
     * thread.
     */
    private String storedVote(String postId) throws Exception {
        JSONObject request = new JSONObject().put("actiontype", "get-like").put("id", postId).put("device", device);
        return WowWordApi.getBaseClient().getLike(request.toString()).execute().body().getResponse();
    }

    @Test
    public void adLoadsAndClosesAndTheVoteIsInsertedThenUpdated() throws Exception {
        // The menu is opened from the power category, so the cached term's post id is the one
        // being voted on.
        PlayScreenTest.open("power").findViewById(R.id.icon_menu).performClick();
        MenuScreenActivity menu = openMenu();
        String post = TemporaryModelCache.getInstance().getTerm().getmPostId();
        ImageView vote = menu.findViewById(R.id.icon_like_or_dislike);
        // The close button shows while the ad is up. Tapping it hides the ad, its overlay and the
        // button itself.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.button_close).getVisibility());
        menu.findViewById(R.id.button_close).performClick();
        for (int id : new int[]{R.id.ad_view, R.id.overlay, R.id.button_close}) {
            assertEquals(View.GONE, menu.findViewById(id).getVisibility());
        }
        // Before any tap the icon shows the neutral art and nothing is stored, so the first tap
        // inserts a vote.
        assertEquals(R.drawable.ic_button_like_dislike, PlayScreenTest.art(vote));
        assertNull(storedVote(post));

        menu.findViewById(R.id.view_like).performClick();
        // The test waits for the icon art before reading the backend each time. A like stores "1",
        // and the dislike that follows replaces it with "2".
        Host.waitFor(() -> PlayScreenTest.art(vote) == R.drawable.ic_button_like_active);
        assertEquals("1", storedVote(post));
        menu.findViewById(R.id.view_dislike).performClick();
        Host.waitFor(() -> PlayScreenTest.art(vote) == R.drawable.ic_button_dislike_active);
        assertEquals("2", storedVote(post));

        // A later visit shows the stored vote, and a tap updates it.
        menu.findViewById(R.id.button_home).performClick();
        // Takes the main-screen start caused by home off the queue, so it does not linger for
        // later checks.
        shadowOf(menu).getNextStartedActivity();
        PlayScreenTest.open("power").findViewById(R.id.icon_menu).performClick();
        MenuScreenActivity later = openMenu();
        ImageView laterVote = later.findViewById(R.id.icon_like_or_dislike);
        // The second visit must first show the dislike stored earlier. A like then overwrites it,
        // and the backend holds "1".
        Host.waitFor(() -> PlayScreenTest.art(laterVote) == R.drawable.ic_button_dislike_active);
        later.findViewById(R.id.view_like).performClick();
        Host.waitFor(() -> PlayScreenTest.art(laterVote) == R.drawable.ic_button_like_active);
        assertEquals("1", storedVote(post));
    }

    @Test
    public void menuPageOpensTheMenuWhoseButtonsShareLinkPracticeAndSet() {
        PlayScreenActivity play = PlayScreenTest.open("street");
        ((ViewPager) play.findViewById(R.id.view_pager)).setCurrentItem(8);
        // Page 8 of the pager is the menu page. Moving to it starts the menu screen without a tap
        // on the menu icon.
        MenuScreenActivity menu = openMenu();

        menu.findViewById(R.id.icon_share).performClick();
        // Share starts a chooser, and the send intent it wraps is read from EXTRA_INTENT.
        Intent share = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("WowWord"));

        menu.findViewById(R.id.icon_community).performClick();
        assertEquals("http://www.community.example/community/", shadowOf(menu).getNextStartedActivity().getDataString());

        menu.findViewById(R.id.button_settings).performClick();
        // getLatestDialog returns the dialog shown most recently, so each type check must directly
        // follow its own click.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogForSettings);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        menu.findViewById(R.id.icon_practice).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogForAudioRecord);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void repeatReturnsToTheTermAndReplaysItsAudioHomeGoesToMainAndBackCloses() {
        // start is used instead of open so the controller can pause and resume the play screen
        // around the menu.
        ActivityController<PlayScreenActivity> controller = PlayScreenTest.start("hot");
        PlayScreenActivity play = controller.get();
        ViewPager pager = play.findViewById(R.id.view_pager);
        pager.setCurrentItem(5);
        play.findViewById(R.id.icon_menu).performClick();
        // Pausing puts the play screen in the background behind the menu, as the device would.
        controller.pause();
        MenuScreenActivity menu = openMenu();
        menu.findViewById(R.id.icon_repeat).performClick();
        assertTrue(menu.isFinishing());
        // played is cleared before resuming, so only audio played after the return counts. After
        // repeat the pager is back on page 0 and the term audio plays again.
        Host.played.clear();
        controller.resume();
        assertEquals(0, pager.getCurrentItem());
        Host.waitForAudio("9", "term");

        play.findViewById(R.id.icon_menu).performClick();
        MenuScreenActivity second = openMenu();
        second.findViewById(R.id.button_home).performClick();
        // Home finishes both the menu and the play screen beneath it and starts MainActivity.
        assertTrue(play.isFinishing());
        assertTrue(second.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        // The finishing play screen's menu icon still starts a menu, which the back path below
        // uses.
        play.findViewById(R.id.icon_menu).performClick();
        MenuScreenActivity third = openMenu();
        third.onBackPressed();
        // Back finishes the menu only after a delay, so the main looper is advanced 500 ms before
        // checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(third.isFinishing());
    }
}
