package com.jalravel.wowword.fragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalravel.wowword.R;
import com.jalravel.wowword.activity.VideoViewActivity;
import com.jalravel.wowword.eventModels.VideoDownloadCompleteEvent;
import com.jalravel.wowword.utilities.SavedData;
import com.jalravel.wowword.utilities.TemporaryModelCache;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*==========================================================================
 * Word Illustration Fragment shows the downloaded illustration video of the current term.
 * class fields mVideoThumbnailView is used for thumbnail of video view.
 * class fields mVideoPlayButton is used for play video from imageview.
 * class fields mProgressBar is shown while the video is downloading.
 * class variable contextWrapper is used for getting app directory.
 * class variable directory is used for storing app directory path.
 *===========================================================================*/

public class WordIllustrationFragment extends Fragment implements View.OnClickListener {

    private ImageView mVideoThumbnailView;
    private View mVideoPlayButton;
    private ProgressBar mProgressBar;
    private ContextWrapper contextWrapper;
    private File directory;
    private Uri uri;
    /**
     * Holds the last value passed to setUserVisibleHint; a finished download starts playback at
     * once only while this is true.
     */
    private boolean mIsVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate WordIllustrationFragment Layout.
        View viewIllustration = inflater.inflate(R.layout.fragment_word_illustration, container, false);

        // Find ImageView for showing Thumbnail using it's id.
        mVideoThumbnailView = viewIllustration.findViewById(R.id.video_thumbnail_image);

        // Find View for showing Play button on top of image view using it's id.
        mVideoPlayButton = viewIllustration.findViewById(R.id.video_play_button);

        // Find Progress Bar which will show while the video is downloading.
        mProgressBar = viewIllustration.findViewById(R.id.progress_bar);
        // sets color of progress bar
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        contextWrapper = new ContextWrapper(getActivity());
        // getDir creates the directory when it is absent and prefixes its name with app_, so the
        // mkdir below is only a fallback.
        directory = contextWrapper.getDir("wowword", Context.MODE_PRIVATE);
        if (!directory.exists()) {
            directory.mkdir();
        }

        // on entering this fragment show thumbnail only if video is download completed.
        if (TemporaryModelCache.getInstance().ismIsVideoDownloaded()) {
            // The video is always read from wowword.mp4 in this directory, for the first frame,
            // the last frame and the download-complete thumbnail. The cached download flag must
            // only be set once that file exists.
            mVideoThumbnailView.setImageBitmap(createThumbnailForStartFrame(directory.getPath() + "/wowword.mp4"));
            // hide progress bar
            mProgressBar.setVisibility(View.GONE);
            // The progress bar and the thumbnail with its play button are shown in turn, never
            // together.
            mVideoThumbnailView.setVisibility(View.VISIBLE);
            mVideoPlayButton.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mVideoThumbnailView.setVisibility(View.GONE);
            mVideoPlayButton.setVisibility(View.GONE);
        }

        // Set click of thumbnail and play button to play video.
        mVideoThumbnailView.setOnClickListener(this);
        mVideoPlayButton.setOnClickListener(this);
        return viewIllustration;
    }

    @Override
    public void onClick(View v) {
        // Thumbnail and play button both open the same player.
        switch (v.getId()) {

            // Play Button
            case R.id.video_play_button:

                // call play video from device
                playVideo();

                break;

            // Video Thumbnail
            case R.id.video_thumbnail_image:

                // call play video from device
                playVideo();

                break;
        }
    }

    /**
     * When fragment resumes this updates the thumbnail and the views for the video download state.
     */
    @Override
    public void onResume() {
        // The download state is checked again on every resume, since a download that finished
        // while stopped posted its event with no subscriber registered.
        if (TemporaryModelCache.getInstance().ismIsVideoDownloaded()) {

            // check if isFromIllustration is true then show last frame of video
            if (new SavedData(getActivity()).getSaveIsFromIllustration()) {
                // Coming back from the player shows the last frame; in this branch view visibility
                // is left as it was.
                mVideoThumbnailView.setImageBitmap(createThumbnailForEndFrame(directory.getPath() + "/wowword.mp4"));
                // Reset at once so that only the first resume after the player shows the end
                // frame.
                new SavedData(getActivity()).saveIsFromIllustration(false);
            } else {

                mVideoThumbnailView.setImageBitmap(createThumbnailForStartFrame(directory.getPath() + "/wowword.mp4"));
                // hide progress bar
                mProgressBar.setVisibility(View.GONE);
                mVideoThumbnailView.setVisibility(View.VISIBLE);
                mVideoPlayButton.setVisibility(View.VISIBLE);
            }
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mVideoThumbnailView.setVisibility(View.GONE);
            mVideoPlayButton.setVisibility(View.GONE);
        }

        super.onResume();
    }

    /**
     * Remembers whether this fragment is visible to the user.
     *
     * @param isVisibleToUser - if fragment is visible to user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            mIsVisible = true;

        } else {
            mIsVisible = false;
        }
    }

    /**
     * a method to play video from device in VideoViewActivity
     */
    private void playVideo() {
        // The custom zoom-in and fade-out animation is passed as the activity options bundle.
        startActivity(new Intent(getActivity(), VideoViewActivity.class),
                ActivityOptions.makeCustomAnimation(getActivity(), R.anim.zoom_in_animation, R.anim.fadeout).toBundle());
    }


    /**
     * Class on stopping this is unregister EventBus.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Registration is kept between onStart and onStop, so each start has a matching stop;
        // EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Class on starting this is register EventBus.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * @param event a event triggered for downloading video complete
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VideoDownloadCompleteEvent event) {

        // Delivered on the main thread because it changes views; the event's message is not used.
        mProgressBar.setVisibility(View.GONE);

        mVideoThumbnailView.setImageBitmap(createThumbnailForStartFrame(directory.getPath() + "/wowword.mp4"));

        mVideoThumbnailView.setVisibility(View.VISIBLE);
        mVideoPlayButton.setVisibility(View.VISIBLE);

        // if this fragment is visible then play video on download complete.
        if (mIsVisible) {
            // Only starts playback if the user is looking at this page; otherwise the thumbnail
            // just waits.
            playVideo();
        }
    }

    /**
     * @param videoPath  videoPath
     * @param kind       thumbnail kind, such as MINI_KIND or MICRO_KIND
     * @return Bitmap
     */
    public Bitmap createThumbnailFromPath(String videoPath, int kind) {

        return ThumbnailUtils.createVideoThumbnail(videoPath, kind);
    }

    /**
     * @param videoPath video path
     * @return bitmap
     */

    private Bitmap createThumbnailForStartFrame(String videoPath) {

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        // A plain path has no scheme, so the retriever opens it as a local file. Time 0 with
        // OPTION_CLOSEST returns the very first frame even when it is not a sync frame.
        try {
            mediaMetadataRetriever.setDataSource(getActivity(), Uri.parse(videoPath));
            //  Create a new Bitmap from the first frame
            return mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
        } finally {
            releaseRetriever(mediaMetadataRetriever);
        }
    }

    /**
     * @param videoPath video path
     * @return bitmap
     */

    private Bitmap createThumbnailForEndFrame(String videoPath) {

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        try {
            mediaMetadataRetriever.setDataSource(getActivity(), Uri.parse(videoPath));

            // The duration is in milliseconds as text; getFrameAtTime takes microseconds, hence
            // times 1000, e.g. 12500 ms becomes 12500000 µs. If the duration is missing the value
            // is null and parseLong throws NumberFormatException.
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // OPTION_PREVIOUS_SYNC takes the last sync frame at or before that time, since none
            // lies exactly at the end.
            return mediaMetadataRetriever.getFrameAtTime(Long.parseLong(duration) * 1000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        } finally {
            releaseRetriever(mediaMetadataRetriever);
        }
    }

    /**
     * Frees the retriever's decoder and file. Newer SDKs declare an IOException here, older ones
     * none.
     */
    private static void releaseRetriever(MediaMetadataRetriever mediaMetadataRetriever) {
        try {
            mediaMetadataRetriever.release();
        } catch (Exception ignored) {
        }
    }
}
