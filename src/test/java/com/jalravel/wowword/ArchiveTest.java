/*
 * Robolectric tests of the archive dialog opened from the main screen. Each category view opens a
 * list dialog that loads terms from the backend, closing that list brings the archive back, and a
 * row tap starts the play screen for its term. Every test starts from a fresh device id and main
 * screen, so no purchase made by another test carries over. Dialogs are read through
 * ShadowDialog.getLatestDialog, so each helper must run right after the click that shows its
 * dialog.
 */
package com.jalravel.wowword;

import android.content.Intent;
import android.provider.AlarmClock;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravel.wowword.activity.MainActivity;
import com.jalravel.wowword.activity.PlayScreenActivity;
import com.jalravel.wowword.customDialog.ArchiveListByCategoryDialogue;
import com.jalravel.wowword.customDialog.CustomDialogForArchive;
import com.jalravel.wowword.customDialog.CustomDialogForCrude;
import com.jalravel.wowword.utilities.TemporaryModelCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 the archive, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Host.newDevice();
        // openMain also consumes the intro video intent, so later getNextStartedActivity calls see
        // only what the archive starts.
        main = Host.openMain();
    }

    private CustomDialogForArchive openArchive() {
        main.findViewById(R.id.button_archive).performClick();
        return (CustomDialogForArchive) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a category view and waits twice: first for the list dialog to become the latest
     * dialog, then for its progress bar to go GONE, which the tests take as the sign that the
     * backend's answer has filled the list.
     */
    private static ArchiveListByCategoryDialogue openList(CustomDialogForArchive archive, int category) {
        archive.findViewById(category).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ArchiveListByCategoryDialogue);
        ArchiveListByCategoryDialogue list = (ArchiveListByCategoryDialogue) ShadowDialog.getLatestDialog();
        Host.waitFor(() -> list.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return list;
    }

    /**
     * Builds the row straight from the adapter rather than from the laid-out ListView, so rows off
     * screen can be read too; returns the text of archive_inner_text.
     */
    private static String row(ListView rows, int position) {
        View view = rows.getAdapter().getView(position, null, rows);
        return ((TextView) view.findViewById(R.id.archive_inner_text)).getText().toString();
    }

    @Test
    public void eachCategoryListsItsArchivedTermsAndATapPlaysThatTerm() {
        // The four arrays are parallel: index i gives a category's view, icon, title and required
        // first row. For example, index 1 is power, with Leverage first.
        int[] views = {R.id.view_business, R.id.view_power, R.id.view_hot, R.id.view_street};
        int[] icons = {R.drawable.ic_catbusinessicon, R.drawable.ic_catpowericon, R.drawable.ic_cathoticon, R.drawable.ic_catstreeticon};
        String[] titles = {"Business Archive", "Power Archive", "Hot Archive", "Street Archive"};
        String[] newest = {"Low-hanging fruit", "Leverage", "FOMO", "Flex"};
        CustomDialogForArchive archive = openArchive();
        for (int i = 0; i < views.length; i++) {
            ArchiveListByCategoryDialogue list = openList(archive, views[i]);
            // Opening a list hides the archive dialog. Closing the list must bring an archive
            // dialog back as the latest one, which the loop reuses for the next category.
            assertFalse(archive.isShowing());
            assertEquals(icons[i], PlayScreenTest.art(list.findViewById(R.id.icon_category)));
            assertEquals(titles[i], ((TextView) list.findViewById(R.id.text_archive_category)).getText().toString());
            ListView rows = list.findViewById(R.id.list_view);
            // Each category must list exactly three archived terms.
            assertEquals(3, rows.getAdapter().getCount());
            assertEquals(newest[i], row(rows, 0));
            list.findViewById(R.id.button_close).performClick();
            assertFalse(list.isShowing());
            archive = (CustomDialogForArchive) ShadowDialog.getLatestDialog();
            assertTrue(archive.isShowing());
        }

        ListView rows = openList(archive, R.id.view_power).findViewById(R.id.list_view);
        // Taps the third row (index 2) of the power list. The resulting intent is read from the
        // main activity, so the list starts the play screen through it.
        shadowOf(rows).performItemClick(2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("IS_FROM_ARCHIVE", false));
        // Robolectric records started activities without launching them, so the play screen is
        // built from the intent by hand. The term it loads must carry the id sent as
        // EXTRA_MESSAGE.
        PlayScreenActivity play = Robolectric.buildActivity(PlayScreenActivity.class, intent).setup().get();
        Host.waitFor(() -> play.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(intent.getStringExtra(AlarmClock.EXTRA_MESSAGE), TemporaryModelCache.getInstance().getTerm().getmId());
        assertEquals("Gravitas", ((TextView) play.findViewById(R.id.text_view_word)).getText().toString());
    }

    @Test
    public void crudeListsOnlyForARegisteredDevice() throws Exception {
        CustomDialogForArchive archive = openArchive();
        // Without a purchase, the crude view opens CustomDialogForCrude instead of a list.
        archive.findViewById(R.id.view_crude).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogForCrude);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // After Host.buyCrude registers this device, the same view opens the crude list. Its first
        // row is bold HTML, compared as plain text.
        Host.buyCrude();
        ArchiveListByCategoryDialogue list = openList(archive, R.id.view_crude);
        assertEquals("Crude Archive", ((TextView) list.findViewById(R.id.text_archive_category)).getText().toString());
        assertEquals(Html.fromHtml("<b>Bugger</b>", 0).toString(), row(list.findViewById(R.id.list_view), 0));
    }

    @Test
    public void openingACategoryListIsLoggedAndAnErrorStatusLeavesItLoading() throws Exception {
        CustomDialogForArchive archive = openArchive();
        // Only the one request the click causes gets an HTTP 500. The list dialog stays shown with
        // its progress bar visible, so an error status leaves it loading. The analytics line is
        // logged on the click whatever the answer.
        Host.whileBackendFails(1, () -> archive.findViewById(R.id.view_business).performClick());
        ArchiveListByCategoryDialogue list = (ArchiveListByCategoryDialogue) ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing());
        assertEquals(View.VISIBLE, list.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.endsWith(" business button in archive dialog clicked")));
    }
}
