/*
 * Shows a settings dialog whose buttons open a help video activity, a website, a social media
 * dialog and an email chooser, and toggle the app sound. The sound state lives in SavedData, where
 * true means sound is off; onCreate reads it to choose the toggle icon and mSetApplicationVolume
 * flips it and tells WowWord to turn sound on or off. Most actions play a click sound first and
 * several log a Firebase Analytics SELECT_CONTENT event. Help and social close this dialog, while
 * website, email and the sound toggle leave it open.
 */
package com.jalravel.wowword.customDialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.jalravel.wowword.R;
import com.jalravel.wowword.WowWord;
import com.jalravel.wowword.activity.HelpVideoActivity;
import com.jalravel.wowword.utilities.SavedData;
import com.jalravel.wowword.utilities.WowWordActionSounds;
import com.google.firebase.analytics.FirebaseAnalytics;

public class CustomDialogForSettings extends AppCompatDialog implements View.OnClickListener {

    public Activity activity;
    private Boolean mIsVolumeMute = false;
    private FirebaseAnalytics mFirebaseAnalytics;

    private ImageView mButtonHelp;
    private ImageView mButtonWebsite;
    private ImageView mButtonSocial;
    private ImageView mButtonEmail;
    private ImageView mButtonWindowClose;
    private ImageView mButtonVoiceOver;

    private WowWordActionSounds mWowWordActionSounds;
    private CustomDialogForSocialMedia mCustomDialogForSocialMedia;

    public CustomDialogForSettings(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_custom_dialog_settings);

        // Created once per onCreate and reused for every tap on the social button.
        mCustomDialogForSocialMedia = new CustomDialogForSocialMedia(activity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        mButtonHelp = findViewById(R.id.icon_help);
        mButtonWebsite = findViewById(R.id.icon_website);
        mButtonSocial = findViewById(R.id.icon_social);
        mButtonVoiceOver = findViewById(R.id.icon_voice_over);
        mButtonEmail = findViewById(R.id.icon_email);
        mButtonWindowClose = findViewById(R.id.button_close);

        mWowWordActionSounds = new WowWordActionSounds(activity);
        // A saved true means sound is off, so the disabled toggle icon is shown.
        if (new SavedData(activity).getSaveAppSoundState()) {
            mButtonVoiceOver.setImageResource(R.drawable.ic_btn_audiotoggledisabled);
        } else {
            mButtonVoiceOver.setImageResource(R.drawable.ic_btn_audiotoggledefault);
        }
        mButtonSocial.setOnClickListener(this);
        mButtonWindowClose.setOnClickListener(this);
        mButtonHelp.setOnClickListener(this);
        mButtonWebsite.setOnClickListener(this);
        mButtonVoiceOver.setOnClickListener(this);
        mButtonEmail.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_close:
                mWowWordActionSounds.mPlayAudioDialogClose();
                mAddToFirebaseAnalytics("close button in settings dialog clicked", "close settings dialog","Close Button");
                dismiss();
                break;
            case R.id.icon_help:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mNavigateToHelpScreen();
                mAddToFirebaseAnalytics("help button clicked", "play help video","Help Button");
                break;
            case R.id.icon_social:
                mWowWordActionSounds.mPlayAudioButtonClick();
                // The social dialog is shown before this one is dismissed, and it cannot be
                // cancelled by touching outside it.
                mCustomDialogForSocialMedia.show();
                mCustomDialogForSocialMedia.setCanceledOnTouchOutside(false);
                mAddToFirebaseAnalytics("social media button clicked", "Open social media dialog","Social Button");
                dismiss();
                break;
            case R.id.icon_website:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mNavigateToWebsite();
                mAddToFirebaseAnalytics("website button clicked", "open website","Website Button");
                break;
            case R.id.icon_voice_over:
                // The sound toggle plays the dialog-open sound instead of the usual click.
                mWowWordActionSounds.mPlayAudioDialogOpen();
                mSetApplicationVolume();
                break;
            case R.id.icon_email:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mailToUs();
                break;
        }
    }

    private void mSetApplicationVolume() {
        // Reads the saved flag and writes its inverse: true (sound off) becomes false with the
        // default icon and sound turned on, and false becomes true with the disabled icon and
        // sound turned off.
        if (new SavedData(activity).getSaveAppSoundState()){
            mButtonVoiceOver.setImageResource(R.drawable.ic_btn_audiotoggledefault);
            new SavedData(activity).saveAppSoundState(false);
            WowWord.onApplicationSound();
        }else {
            mButtonVoiceOver.setImageResource(R.drawable.ic_btn_audiotoggledisabled);
            new SavedData(activity).saveAppSoundState(true);
            WowWord.offApplicationSound();
        }

    }

    private void mNavigateToHelpScreen() {
        Intent mIntent = new Intent(activity, HelpVideoActivity.class);
        activity.startActivity(mIntent);
        // The help screen replaces this dialog, while the website and email actions keep it open.
        dismiss();
    }

    private void mNavigateToWebsite() {
        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vocab-app.example"));
        activity.startActivity(mIntent);
    }

    private void mailToUs() {
        Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri
                .fromParts("mailto", "contact@vocab-app.example", null));
        // Wrapping the mailto intent in a chooser lets the user pick the mail app each time.
        activity.startActivity(Intent.createChooser(mIntent, "Complete action using"));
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
