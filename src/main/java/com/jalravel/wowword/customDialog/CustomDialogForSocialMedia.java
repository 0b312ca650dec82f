/*
 * Shows a dialog of four social-media icons and a close button, all handled by one click listener.
 * onCreate sets the layout and builds what onClick needs: a settings dialog, a Firebase Analytics
 * instance with collection switched on, and the sound helper. For that reason onClick must not run
 * before onCreate. Each icon click plays a click sound, starts an ACTION_VIEW intent from the
 * owning activity for that network's page, then logs a SELECT_CONTENT event. The close button
 * instead plays the close sound, shows the settings dialog and dismisses this one.
 */
package com.jalravel.wowword.customDialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.jalravel.wowword.R;
import com.jalravel.wowword.utilities.WowWordActionSounds;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The dialog is its own listener for all five views, so the clicked view's id alone picks the
 * action in onClick.
 */
public class CustomDialogForSocialMedia extends AppCompatDialog implements View.OnClickListener {

    /**
     * Public, and used both as the context for the helpers built in onCreate and as the activity
     * every external intent is started from.
     */
    public Activity activity;
    private ImageView mImageWindowClose;
    /**
     * Built in onCreate but shown only from the close button, so closing this dialog leads back to
     * settings rather than straight to the activity underneath.
     */
    private CustomDialogForSettings mCustomDialogForSettings;
    private ImageView mImageViewFacebook;
    private ImageView mImageViewInstagram;
    private ImageView mImageViewTwitter;
    private ImageView mImageViewYoutube;
    private WowWordActionSounds mWowWordActionSounds;
    private FirebaseAnalytics mFirebaseAnalytics;

    public CustomDialogForSocialMedia(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because the window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_custom_dialog_social_media);
        mCustomDialogForSettings = new CustomDialogForSettings(activity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // Collection is switched on each time this dialog is created, and the setting applies to
        // the whole app, not just this dialog.
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mImageWindowClose = findViewById(R.id.button_close);
        mImageViewFacebook = findViewById(R.id.icon_facebook);
        mImageViewInstagram = findViewById(R.id.icon_instagram);
        mImageViewTwitter = findViewById(R.id.icon_twitter);
        mImageViewYoutube = findViewById(R.id.icon_youtube);
        mWowWordActionSounds = new WowWordActionSounds(activity);
        mImageWindowClose.setOnClickListener(this);
        mImageViewFacebook.setOnClickListener(this);
        mImageViewInstagram.setOnClickListener(this);
        mImageViewTwitter.setOnClickListener(this);
        mImageViewYoutube.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Using R.id values as case labels needs them to be compile-time constants, which holds in
        // an app module but not in a library module.
        switch (v.getId()) {
            case R.id.button_close:
                mWowWordActionSounds.mPlayAudioDialogClose();
                mCustomDialogForSettings.show();
                // The three strings become ITEM_ID, ITEM_NAME and CONTENT_TYPE in that order.
                mAddToFirebaseAnalytics("close button in social media dialog clicked", "Close social media dialog", "Close Button");
                dismiss();
                break;
            case R.id.icon_facebook:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mOpenFacebookPage();
                mAddToFirebaseAnalytics("Facebook button clicked", "Open facebook page", "Facebook Button");
                break;

            case R.id.icon_instagram:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mOpenInstagramPage();
                mAddToFirebaseAnalytics("instagram button clicked", "Open instagram page", "Instagram Button");
                break;

            case R.id.icon_twitter:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mOpenTwitterPage();
                mAddToFirebaseAnalytics("twitter button clicked", "Open twitter page", "Twitter Button");
                break;

            case R.id.icon_youtube:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mOpenYoutubeChannel();
                mAddToFirebaseAnalytics("youtube button clicked", "Open Youtube chanel", "Youtube Button");
                break;

        }
    }

    private void mOpenYoutubeChannel() {
        // Opens the channel as a plain https link and leaves it to the system to pick an app or
        // browser that handles it.
        Intent myAppLinkToWebsite = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID?view_as=public"));
        activity.startActivity(myAppLinkToWebsite);
    }

    private void mOpenTwitterPage() {

        // Prefer the Twitter app, fall back to the web page
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=ExampleAccount")));
        } catch (Exception e) {
            Intent myAppLinkToWebsite = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/ExampleAccount"));
            activity.startActivity(myAppLinkToWebsite);
        }

    }

    private void mOpenInstagramPage() {
        Uri uri = Uri.parse("https://instagram.com/_u/exampleaccount/");
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinning the package lets the intent resolve only to the Instagram app; without it the
        // https link could open directly in a browser.
        instagramIntent.setPackage("com.instagram.android");
        // Fall back to the browser when the Instagram app is not installed
        try {
            activity.startActivity(instagramIntent);
        } catch (ActivityNotFoundException anfe) {
            // Only ActivityNotFoundException is caught here, so any other exception from
            // startActivity propagates out of onClick.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/exampleaccount/")));
        }


    }

    private void mOpenFacebookPage() {
        try {
            Intent myAppLinkToFacebook = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleAccount"));
            activity.startActivity(myAppLinkToFacebook);
        } catch (Exception e) {
            Intent myAppLinkToFacebook = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleAccount"));
            activity.startActivity(myAppLinkToFacebook);
        }
    }

    /**
     * Packs the three strings under Firebase's standard parameter keys and logs them as
     * SELECT_CONTENT. For a Facebook click that gives ITEM_ID "Facebook button clicked", ITEM_NAME
     * "Open facebook page" and CONTENT_TYPE "Facebook Button". It relies on mFirebaseAnalytics
     * having been set in onCreate.
     */
    private void mAddToFirebaseAnalytics(String id, String itemName, String contentType) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
