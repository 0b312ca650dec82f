/*
 * One Robolectric test of the street term's illustration page. It opens the play screen and pages
 * to the video page, lets the AWS SDK's TransferService download the file from the backend's S3
 * store, and checks the saved file, the thumbnail frames and the VideoViewActivity that plays it.
 * Frames come from ShadowMediaMetadataRetriever entries registered for the download path before
 * the transfer runs. The play screen is paused and resumed around the player, and the thumbnail
 * switches from the first frame to the last.
 */
package com.jalravel.wowword;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.jalravel.wowword.activity.PlayScreenActivity;
import com.jalravel.wowword.activity.VideoViewActivity;
import com.jalravel.wowword.utilities.SavedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 the illustration video: downloaded from S3 through the AWS SDK, shown and played. */
@RunWith(RobolectricTestRunner.class)
public class IllustrationTest {

    @Test
    public void downloadsTheTermsVideoShowsItsFramesAndPlaysIt() throws Exception {
        Host.newDevice();
        ActivityController<PlayScreenActivity> controller = PlayScreenTest.start("street");
        PlayScreenActivity play = controller.get();
        ViewPager pager = play.findViewById(R.id.view_pager);
        // Page 6 holds the illustration; its views exist only after the pager creates the page,
        // hence the wait.
        pager.setCurrentItem(6);
        Host.waitFor(() -> play.findViewById(R.id.video_thumbnail_image) != null);
        ImageView thumbnail = play.findViewById(R.id.video_thumbnail_image);
        assertEquals(View.GONE, thumbnail.getVisibility());
        // Before the download, the thumbnail is hidden and the page's progress bar shows.
        assertEquals(View.VISIBLE, pager.findViewById(R.id.progress_bar).getVisibility());

        // The device's media framework would read these frames from the downloaded file.
        File video = new File(play.getDir("wowword", 0), "wowword.mp4");
        // Keyed by the context and the file's path as a Uri; the app's retriever finds these
        // entries only when it opens that same source.
        DataSource file = DataSource.toDataSource(play, Uri.parse(video.getPath()));
        Bitmap first = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        Bitmap last = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        first.eraseColor(Color.GREEN);
        last.eraseColor(Color.RED);
        ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addFrame(file, 0, first);
        // Frame times are in microseconds: 0 is the start and 1000000 is the end of the 1000 ms
        // duration.
        ShadowMediaMetadataRetriever.addFrame(file, 1000000, last);

        // Android would start the SDK's TransferService here.
        Intent transfer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TransferService.class.getName(), transfer.getComponent().getClassName());
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1, which runs the
        // download.
        Robolectric.buildService(TransferService.class, transfer).create().startCommand(0, 1);

        VideoViewActivity player = Host.next(VideoViewActivity.class);
        // The saved file must equal, byte for byte, the object the backend serves for street-12.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/s3/wowword-illustrations/street-12.mp4")),
                Files.readAllBytes(video.toPath()));
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.video_play_button).getVisibility());
        // After the download, the thumbnail shows the green first frame.
        assertTrue(first.sameAs(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
        assertEquals(video.getPath(), shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());

        // Pausing mirrors the play screen losing focus to the player, so that resume can run once
        // the player closes.
        controller.pause();
        player.findViewById(R.id.overlay).performClick();
        player.findViewById(R.id.button_close).performClick();
        assertTrue(player.isFinishing());
        controller.resume();
        assertEquals(6, pager.getCurrentItem());
        // Back on the play screen, the pager stays on page 6, the thumbnail shows the red last
        // frame, and the from-illustration flag is cleared.
        assertTrue(last.sameAs(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
        assertFalse(new SavedData(play).getSaveIsFromIllustration());

        // Leaving page 6 and returning starts the player again.
        pager.setCurrentItem(5);
        pager.setCurrentItem(6);
        Host.next(VideoViewActivity.class);
    }
}
