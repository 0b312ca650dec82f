/*
 * Follows one pronunciation-practice session in the dialog opened from the menu screen. The dialog
 * shows the term's spik text and plays the app's recording. It refuses to play the user's
 * recording before one exists, asks for the microphone permission, records for three seconds with
 * its buttons disabled, and then plays the file it wrote. The steps must run in this order,
 * because each relies on the state the previous one left, such as the granted permission and the
 * saved recording.
 */
package com.jalravel.wowword;

import android.Manifest;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalravel.wowword.activity.MenuScreenActivity;
import com.jalravel.wowword.customDialog.CustomDialogForAudioRecord;
import com.jalravel.wowword.utilities.TemporaryModelCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 pronunciation practice, opened from the menu screen. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    @Test
    public void playsOursAsksToRecordThenRecordsThreeSecondsAndPlaysYours() {
        Host.newDevice();
        PlayScreenTest.open("business").findViewById(R.id.icon_menu).performClick();
        // The menu is taken as soon as it starts, without waiting for its ad or vote.
        MenuScreenActivity menu = Host.next(MenuScreenActivity.class);
        menu.findViewById(R.id.icon_practice).performClick();
        CustomDialogForAudioRecord practice = (CustomDialogForAudioRecord) ShadowDialog.getLatestDialog();
        String spik = TemporaryModelCache.getInstance().getTerm().getmTermSpik();
        assertEquals(Html.fromHtml(spik, Html.FROM_HTML_MODE_COMPACT).toString(),
                ((TextView) practice.findViewById(R.id.text_term)).getText().toString());

        practice.findViewById(R.id.view_play_ours).performClick();
        // Play ours plays the term's spik audio.
        Host.waitForAudio("3", "spik");
        practice.findViewById(R.id.view_play_yours).performClick();
        // With no recording yet, play yours only shows a toast.
        assertEquals("Please record first", ShadowToast.getTextOfLatestToast());

        View record = practice.findViewById(R.id.view_record);
        record.performClick();
        // Without the permission, the first tap only requests RECORD_AUDIO from the activity.
        // Recording does not start, so the progress bar stays hidden.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.GONE, practice.findViewById(R.id.progress_bar).getVisibility());

        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        record.performClick();
        View[] buttons = {record, practice.findViewById(R.id.view_play_ours), practice.findViewById(R.id.view_play_yours)};
        ImageView recordIcon = practice.findViewById(R.id.icon_record);
        // While recording, the progress bar and recording icon show and all three buttons are
        // disabled.
        assertEquals(View.VISIBLE, practice.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(R.drawable.ic_button_recording, PlayScreenTest.art(recordIcon));
        for (View button : buttons) {
            assertFalse(button.isEnabled());
        }

        // Recording lasts three seconds. At 2.9 s the record button is still disabled, and 0.2 s
        // more (3.1 s in all) ends it and restores the buttons and icons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(record.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, practice.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(R.drawable.ic_btn_record, PlayScreenTest.art(recordIcon));
        // After a recording exists, the play-yours icon changes to its ready art.
        assertEquals(R.drawable.ic_button_yours_png, PlayScreenTest.art(practice.findViewById(R.id.icon_play_yours)));
        for (View button : buttons) {
            assertTrue(button.isEnabled());
        }

        Host.played.clear();
        buttons[2].performClick();
        // The expected source is the files directory path followed directly by recording.3gp,
        // built exactly as concatenated here.
        DataSource recording = DataSource.toDataSource(menu.getFilesDir().getPath() + "recording.3gp");
        Host.waitFor(() -> Host.played.contains(recording));
    }
}
