/*
 * Tests the main screen's category icons and the play screen that shows one term. start, open and
 * art are shared helpers that the other test classes call: start and open reach a play screen
 * whose term has loaded, and art reports which drawable resource an ImageView was built from,
 * which is how all these tests compare icons. The page test walks all eight pages and checks the
 * title, header, icon states, text and audio of each. Further tests cover home and back, the
 * release of the click-sound player, and a failing term request.
 */
package com.jalravel.wowword;

import android.content.Intent;
import android.os.Looper;
import android.provider.AlarmClock;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalravel.wowword.activity.MainActivity;
import com.jalravel.wowword.activity.PlayScreenActivity;
import com.jalravel.wowword.models.Term;
import com.jalravel.wowword.utilities.TemporaryModelCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 opening a category from the main screen and J4 learning its term on the play screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest {

    @Before
    public void setUp() {
        // Each test starts on a new device; the returned id is not needed here.
        Host.newDevice();
    }

    /** The play screen of a category, once its term has arrived. */
    static ActivityController<PlayScreenActivity> start(String category) {
        // The extras choose the category and mark the term as not coming from the archive. The
        // error test uses EXTRA_MESSAGE with IS_FROM_ARCHIVE true instead.
        Intent intent = new Intent().putExtra("CATEGORY_NAME", category).putExtra("IS_FROM_ARCHIVE", false);
        ActivityController<PlayScreenActivity> controller = Robolectric.buildActivity(PlayScreenActivity.class, intent).setup();
        // The term has loaded once the progress bar is gone. Callers read TemporaryModelCache's
        // term right after this returns.
        Host.waitFor(() -> controller.get().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return controller;
    }

    /**
     * For callers that need only the activity and not its lifecycle controller.
     */
    static PlayScreenActivity open(String category) {
        return start(category).get();
    }

    /**
     * Reads the resource id the drawable was created from, through Robolectric's shadow. This lets
     * tests tell which icon is shown by comparing ids.
     */
    static int art(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachCategoryIconOpensThePlayScreenForItsCategory() {
        MainActivity main = Host.openMain();
        int[] icons = {R.id.icon_category, R.id.icon_power, R.id.icon_hot, R.id.icon_street};
        String[] categories = {"business", "power", "hot", "street"};
        for (int i = 0; i < icons.length; i++) {
            main.findViewById(icons[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(PlayScreenActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(categories[i], started.getStringExtra("CATEGORY_NAME"));
            assertFalse(started.getBooleanExtra("IS_FROM_ARCHIVE", true));
        }
    }

    @Test
    public void eachPageShowsItsTextHeaderAndIconAndPlaysItsAudio() {
        PlayScreenActivity play = open("hot");
        // The hot category's term is FOMO, and its term audio plays as soon as the screen opens.
        Term term = TemporaryModelCache.getInstance().getTerm();
        assertEquals("<b>FOMO</b>", term.getmTerm());
        Host.waitForAudio("9", "term");

        // These arrays are indexed by page. Page 6, Illustration, has no text view (0), no HTML
        // (null) and no audio (""), so the text and audio checks skip it.
        int[] icons = {R.id.icon_abc, R.id.icon_meaning, R.id.icon_speak, R.id.icon_use, R.id.icon_origin,
                R.id.icon_example, R.id.icon_illustration, R.id.icon_closure};
        int[] texts = {R.id.text_view_word, R.id.text_view_word_meaning, R.id.text_view_word_speak,
                R.id.text_view_word_use, R.id.text_view_word_origin, R.id.text_view_word_example, 0,
                R.id.text_view_word_closure};
        String[] html = {term.getmTerm(), term.getmTermMeaning(), term.getmTermSpik(), term.getmTermUse(),
                term.getmTermOrigin(), term.getmTermExample(), null, term.getmTermClosure()};
        String[] audio = {"term", "meaning", "spik", "use", "origin", "example", "", "closure"};
        String[] titles = {"Term", "Meaning", "Sp:ik", "Use", "Origin", "Example", "Illustration", "Closure"};
        int[] headers = {R.drawable.ic_header_term, R.drawable.ic_hdrmeaning, R.drawable.ic_header_sp_ik,
                R.drawable.ic_header_use, R.drawable.ic_header_origin, R.drawable.ic_header_example,
                R.drawable.ic_header_illustration, R.drawable.ic_header_closure};
        ViewPager pager = play.findViewById(R.id.view_pager);
        // The pager starts on page 0, so walking from 7 down means every tap actually changes
        // page, including the final tap back to page 0.
        for (int page = 7; page >= 0; page--) {
            Host.played.clear();
            play.findViewById(icons[page]).performClick();
            // idle runs the pending page change before the pager is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
            assertEquals(titles[page], ((TextView) play.findViewById(R.id.text_title)).getText().toString());
            assertEquals(headers[page], art(play.findViewById(R.id.image_title)));
            for (int other = 0; other < icons.length; other++) {
                // Only the current page's icon shows the journey-bar art; every other icon shows
                // its own header art. For example, on page 2 the speak icon shows
                // ic_screen_journeybarbutton while the meaning icon shows ic_hdrmeaning.
                int expected = other == page ? R.drawable.ic_screen_journeybarbutton : headers[other];
                assertEquals(expected, art(play.findViewById(icons[other])));
            }
            if (texts[page] != 0) {
                TextView text = play.findViewById(texts[page]);
                // The stored HTML is rendered to plain text before comparing, so <b>FOMO</b> must
                // appear as FOMO.
                assertEquals(Html.fromHtml(html[page], Html.FROM_HTML_MODE_COMPACT).toString(), text.getText().toString());
                Host.waitForAudio("9", audio[page]);
                // Clearing played separates the refresh button's replay from the page's first
                // playback. The refresh button is looked up in the text view's parent.
                Host.played.clear();
                ((View) text.getParent()).findViewById(R.id.refresh_button).performClick();
                Host.waitForAudio("9", audio[page]);
            }
        }
    }

    @Test
    public void homeFinishesThePlayScreenAndBackClosesItWithTheReveal() {
        PlayScreenActivity play = open("business");
        play.findViewById(R.id.button_home).performClick();
        assertTrue(play.isFinishing());

        PlayScreenActivity again = open("business");
        again.onBackPressed();
        assertFalse(again.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(again.isFinishing());
    }

    @Test
    public void eachClickSoundReleasesItsPlayerAtItsEnd() {
        MainActivity main = Host.openMain();
        // A create listener collects every player's shadow, and the copy-on-write list tolerates
        // additions while waitFor reads it.
        List<ShadowMediaPlayer> sounds = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        main.findViewById(R.id.icon_power).performClick();
        Host.waitFor(() -> !sounds.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The first player created after the tap is the click sound. It must reach END, the state
        // after release, once a second of looper time has passed.
        Host.waitFor(() -> sounds.get(0).getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    public void anErrorStatusForTheTermLeavesThePlayScreenLoading() throws Exception {
        // The archive path passes term "1" in EXTRA_MESSAGE. The term request gets an error
        // status, and the screen must stay on its progress bar.
        Intent intent = new Intent().putExtra(AlarmClock.EXTRA_MESSAGE, "1").putExtra("IS_FROM_ARCHIVE", true);
        // A one-element array lets the lambda hand the activity out, since captured locals must be
        // effectively final.
        PlayScreenActivity[] play = new PlayScreenActivity[1];
        Host.whileBackendFails(1, () -> play[0] = Robolectric.buildActivity(PlayScreenActivity.class, intent).setup().get());
        assertEquals(View.VISIBLE, play[0].findViewById(R.id.progress_bar).getVisibility());
    }
}
