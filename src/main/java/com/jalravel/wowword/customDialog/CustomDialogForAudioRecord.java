/*
 * Runs a pronunciation practice dialog: the user can play the stored reference audio for the
 * current term, record three seconds of their own voice and play that recording back. Both
 * playback paths and the recorder first stop the shared media player in TemporaryModelCache and
 * cancel and clear its async instance, then only the playback paths execute it with a path.
 * Recording arms a MediaRecorder, then a CountDownTimer advances the progress ring and, when it
 * finishes, stops and releases the recorder, re-enables the buttons and marks a recording as
 * available. Button taps also play feedback sounds, and closing logs a Firebase Analytics event.
 */
package com.jalravel.wowword.customDialog;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatDialog;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravel.wowword.R;
import com.jalravel.wowword.utilities.TemporaryModelCache;
import com.jalravel.wowword.utilities.WowWordActionSounds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.IOException;

public class CustomDialogForAudioRecord extends AppCompatDialog implements View.OnClickListener {
    /**
     * Request code passed to requestPermissions; the grant result goes to the host activity, and
     * nothing here starts recording when it arrives, so only a later tap on the record view
     * reaches mStartRecordingAudio.
     */
    public static final int RECORD_AUDIO = 0;
    public Activity activity;
    private FirebaseAnalytics mFirebaseAnalytics;

    private CircularProgressBar circularProgressBar;
    /**
     * Gates "yours" playback in mCheckIsAudioRecorded; only the timer's onFinish sets it, and it
     * stays true for the life of this dialog instance.
     */
    private boolean mIsAudioRecorded = false;
    private TextView mTextViewTerm;

    private ImageView mButtonWindowClose;
    private ImageView mButtonPlayRecordedAudio;
    private ImageView mImageViewRecord;
    private ImageView mImagePlayOurs;

    private View mViewPlayOurs;
    private View mViewRecord;
    private View mViewPlayYours;

    /**
     * Progress value fed to the ring on each timer tick; onFinish resets it to 0 so the next
     * recording starts from an empty ring.
     */
    private int pStatus = 0;
    private File mFileToSaveAudio;
    private String mPathToSaveRecording;

    private MediaRecorder mAudioRecorder;
    private WowWordActionSounds mWowWordActionSounds;

    public CustomDialogForAudioRecord(Activity activity) {
        super(activity);
        this.activity = activity;
        // The app's internal files directory; the recording path is later built from this File by
        // string concatenation.
        mPathToSaveRecording = activity.getApplicationContext().getFilesDir().getPath();
        mFileToSaveAudio = new File(mPathToSaveRecording);
        if (!mFileToSaveAudio.exists()) {
            mFileToSaveAudio.mkdirs();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_custom_dialog_audio_record);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        circularProgressBar = findViewById(R.id.progress_bar);
        mTextViewTerm = findViewById(R.id.text_term);
        mButtonWindowClose = findViewById(R.id.button_close);
        mImageViewRecord = findViewById(R.id.icon_record);
        mViewPlayOurs = findViewById(R.id.view_play_ours);
        mViewRecord = findViewById(R.id.view_record);
        mViewPlayYours = findViewById(R.id.view_play_yours);
        mImagePlayOurs = findViewById(R.id.icon_play_ours);
        mButtonPlayRecordedAudio = findViewById(R.id.icon_play_yours);
        // Starts with the disabled "yours" icon because no recording exists yet for this dialog
        // instance.
        mButtonPlayRecordedAudio.setImageResource(R.drawable.button_yours_disabled);

        mWowWordActionSounds = new WowWordActionSounds(activity);
        mFormatAndSetTextFromHtml();
        mButtonWindowClose.setOnClickListener(this);
        mViewPlayOurs.setOnClickListener(this);
        mViewRecord.setOnClickListener(this);
        mViewPlayYours.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_close:
                mWowWordActionSounds.mPlayAudioDialogClose();
                mAddToFirebaseAnalytics("close button in audio record dialog clicked", "close audio record dialog", "Close Button");
                dismiss();
                break;
            case R.id.view_play_ours:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mPlayDownloadedAudio();
                break;
            case R.id.view_play_yours:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mCheckIsAudioRecorded();
                break;
            case R.id.view_record:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mRecordAudioAndSetProgress();
                break;
        }
    }

    private void mFormatAndSetTextFromHtml() {
        // A null term text leaves the view blank rather than passing null to Html.fromHtml.
        if (TemporaryModelCache.getInstance().getTerm().getmTermSpik() != null) {
            // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24 (N);
            // older devices use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mTextViewTerm.setText(Html.fromHtml(TemporaryModelCache.getInstance().getTerm().getmTermSpik(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                mTextViewTerm.setText(Html.fromHtml(TemporaryModelCache.getInstance().getTerm().getmTermSpik()));
            }
        } else {
            mTextViewTerm.setText("");
        }
    }

    private void mPlayDownloadedAudio() {
        // Stop, cancel and clear run before execute so the previous playback or task is ended
        // before the reference audio of the cached term starts.
        TemporaryModelCache.stopMediaPlayer();
        TemporaryModelCache.getAsyncInstance().cancel(true);
        TemporaryModelCache.clearAsyncInstance();
        TemporaryModelCache.getAsyncInstance().execute(TemporaryModelCache.getInstance().getTerm().getmTermSpikAudio());
    }

    private void mCheckIsAudioRecorded() {
        if (mIsAudioRecorded) {
            mPlayRecordedAudio();
        } else {
            Toast.makeText(getContext(), "Please record first", Toast.LENGTH_LONG).show();
        }
    }

    private void mPlayRecordedAudio() {
        // Built exactly as the output path in mStartRecordingAudio, so playback reads the file the
        // recorder wrote; each new recording overwrites that same file.
        String mPath = mFileToSaveAudio + "recording.3gp";
        TemporaryModelCache.stopMediaPlayer();
        TemporaryModelCache.getAsyncInstance().cancel(true);
        TemporaryModelCache.clearAsyncInstance();
        TemporaryModelCache.getAsyncInstance().execute(mPath);
    }

    private void mRecordAudioAndSetProgress() {
        // Without RECORD_AUDIO granted, only the permission prompt is shown and no recording
        // starts on this tap.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                    RECORD_AUDIO);
        } else {
            mStartRecordingAudio();
        }
    }

    private void mStartRecordingAudio() {
        try {
            // Any playing audio is stopped first so playback does not run while the microphone is
            // recording.
            TemporaryModelCache.stopMediaPlayer();
            TemporaryModelCache.getAsyncInstance().cancel(true);
            TemporaryModelCache.clearAsyncInstance();

            // A new recorder is made for every recording because the previous one is released in
            // onFinish and cannot be reused; the setters must run in this order (source, format,
            // encoder, output file, prepare, start) or MediaRecorder throws IllegalStateException.
            mAudioRecorder = new MediaRecorder();
            mAudioRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            String mPathOfAudioRecordedFile = mFileToSaveAudio + "recording.3gp";
            mAudioRecorder.setOutputFile(mPathOfAudioRecordedFile);
            mAudioRecorder.prepare();
            mAudioRecorder.start();

            // All three views are disabled while recording so a second tap cannot start another
            // recorder or a playback; onFinish re-enables them and restores the icons.
            mImageViewRecord.setImageResource(R.drawable.ic_button_recording);
            circularProgressBar.setVisibility(View.VISIBLE);

            mImagePlayOurs.setImageResource(R.drawable.ic_button_play_ours_disabled);
            mButtonPlayRecordedAudio.setImageResource(R.drawable.button_yours_disabled);
            mViewRecord.setEnabled(false);
            mViewPlayYours.setEnabled(false);
            mViewPlayOurs.setEnabled(false);

        } catch (IllegalStateException e) {
            Log.e("error", e.toString());
        } catch (IOException e) {
            Log.e("error", e.toString());
        }

        // Records for three seconds, advancing the progress ring on each tick
        new CountDownTimer(3000, 30) {

            @Override
            public void onTick(long millisUntilFinished) {
                // With a 3000 ms span and a 30 ms interval there are about 100 ticks, so pStatus
                // climbs from 0 to roughly 99 over the recording.
                circularProgressBar.setProgress(pStatus);
                pStatus++;
            }

            @Override
            public void onFinish() {
                // stop() throws a RuntimeException when nothing valid was captured or the recorder
                // never started. It is swallowed so the recorder is still released and the buttons
                // and ring below are still restored.
                try {
                    mAudioRecorder.stop();
                } catch (RuntimeException stopException) {
                    //do nothing
                }
                // reset followed by release frees the recorder's native resources; the object must
                // not be used afterwards.
                mAudioRecorder.reset();
                mAudioRecorder.release();
                circularProgressBar.setVisibility(View.GONE);
                mWowWordActionSounds.mPlayAudioButtonClick();
                // Unlocks "yours" playback, which plays the file written by this recording.
                mIsAudioRecorded = true;
                mButtonPlayRecordedAudio.setImageResource(R.drawable.ic_button_yours_png);
                mImagePlayOurs.setImageResource(R.drawable.ic_btn_playours);
                mImageViewRecord.setImageResource(R.drawable.ic_btn_record);
                mViewPlayYours.setEnabled(true);
                mViewPlayOurs.setEnabled(true);
                mViewRecord.setEnabled(true);
                pStatus = 0;
            }
        }.start();
    }

    /**
     * Logs one SELECT_CONTENT event whose item id, item name and content type are the three given
     * strings.
     */
    private void mAddToFirebaseAnalytics(String id, String name, String type) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

}
