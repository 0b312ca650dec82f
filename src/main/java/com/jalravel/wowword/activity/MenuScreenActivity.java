/*
 * Shows a full-screen landscape menu over the current term. It enters with a circular reveal and,
 * on back, leaves with the reverse animation. onCreate loads a banner ad, asks the server for this
 * device's reaction to the post held in TemporaryModelCache, and sends every button tap to one
 * onClick switch. getLikeCallback sets mIsPostLikedOrDisLiked and the icon. That flag decides
 * whether a later like or dislike tap sends insert-like or update-like, and likeCallback or
 * dislikeCallback then swaps the icon. Each tap plays a sound and logs a Firebase select-content
 * event, and the sounds are released in onPause and onDestroy.
 */
package com.jalravel.wowword.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.jalravel.wowword.R;
import com.jalravel.wowword.customDialog.CustomDialogForAudioRecord;
import com.jalravel.wowword.customDialog.CustomDialogForSettings;
import com.jalravel.wowword.models.Like;
import com.jalravel.wowword.network.WowWordApi;
import com.jalravel.wowword.utilities.SavedData;
import com.jalravel.wowword.utilities.TemporaryModelCache;
import com.jalravel.wowword.utilities.WowWordActionSounds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so all nine registered views share one onClick, which tells them
 * apart by view id.
 */
public class MenuScreenActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mButtonSettings;
    private ImageView mButtonHome;
    private ImageView mButtonCommunity;
    private ImageView mButtonRepeat;
    private ImageView mButtonPractice;
    /**
     * Only displays the reaction state; it gets no click listener, so taps land on mViewLike and
     * mViewDislike instead.
     */
    private ImageView mButtonLikeOrDislike;
    private ImageView mButtonShare;
    /**
     * Hidden until onAdLoaded makes it visible together with mImageScreenOverlay.
     */
    private ImageView mButtonWindowClose;
    private AdView mAdView;
    private ImageView mImageScreenOverlay;

    private WowWordActionSounds mWowWordActionSounds;
    private CustomDialogForSettings mCustomDialogForSettings;
    private CustomDialogForAudioRecord mCustomDialogForAudioRecord;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ConstraintLayout constraintLayout;
    /**
     * The device's ANDROID_ID, sent as the "device" field of every like request so the server can
     * key the reaction to this device.
     */
    private String mDeviceId;
    /**
     * False until getLikeCallback reports a stored reaction or the first like or dislike tap.
     * While false, the next tap sends insert-like; afterwards every tap sends update-like.
     */
    private boolean mIsPostLikedOrDisLiked;

    private View mViewLike;
    private View mViewDislike;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView adds content, so this block
        // must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The do_not_move animations suppress the default window transition, leaving the circular
        // reveal as the only visible entrance.
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);

        setContentView(R.layout.activity_menu_screen);

        constraintLayout = findViewById(R.id.root_view);

        // Must run after constraintLayout is assigned, because it hides that view and waits for
        // its first layout.
        setActivityTransitionAnimation(savedInstanceState);

        // Initializes the Mobile Ads SDK before requestAdView asks for a banner.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000");

        mWowWordActionSounds = new WowWordActionSounds(MenuScreenActivity.this);
        mCustomDialogForSettings = new CustomDialogForSettings(this);
        mCustomDialogForAudioRecord = new CustomDialogForAudioRecord(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setCurrentScreen(this, " MenuScreen", null);
        mDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        mButtonSettings = findViewById(R.id.button_settings);
        mButtonHome = findViewById(R.id.button_home);
        mButtonCommunity = findViewById(R.id.icon_community);
        mButtonRepeat = findViewById(R.id.icon_repeat);
        mButtonPractice = findViewById(R.id.icon_practice);
        mButtonLikeOrDislike = findViewById(R.id.icon_like_or_dislike);
        mButtonShare = findViewById(R.id.icon_share);
        mAdView = findViewById(R.id.ad_view);
        mButtonWindowClose = findViewById(R.id.button_close);
        mImageScreenOverlay = findViewById(R.id.overlay);

        mViewLike = findViewById(R.id.view_like);
        mViewDislike = findViewById(R.id.view_dislike);

        // Only requests the ad; the overlay and close button appear later, in onAdLoaded.
        requestAdView();

        // The get-like request body is a JSON string with the action, the current post id and the
        // device id; getLikeCallback handles the answer. A JSONException only prints its trace,
        // and then no request is sent.
        JSONObject childObject = new JSONObject();
        try {
            childObject.put("actiontype", "get-like");
            childObject.put("id", TemporaryModelCache.getInstance().getTerm().getmPostId());
            childObject.put("device", mDeviceId);
            WowWordApi.getBaseClient().getLike(childObject.toString()).enqueue(getLikeCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mButtonWindowClose.setOnClickListener(this);
        mButtonSettings.setOnClickListener(this);
        mButtonCommunity.setOnClickListener(this);
        mButtonRepeat.setOnClickListener(this);
        mButtonPractice.setOnClickListener(this);
        mButtonShare.setOnClickListener(this);
        mButtonHome.setOnClickListener(this);
        mViewLike.setOnClickListener(this);
        mViewDislike.setOnClickListener(this);

        // Only onAdLoaded changes the UI; the other ad events just log or do nothing.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Reveals the dimming overlay and the close button once an ad has arrived; tapping
                // close hides the ad, overlay and button together.
                mImageScreenOverlay.setVisibility(View.VISIBLE);
                mButtonWindowClose.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged, so the overlay and close button stay in their
                // layout state.
                Log.d("Error....", String.valueOf(errorCode));
            }

            @Override
            public void onAdOpened() {
                Log.d("Error....", "add opened");
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Each case plays a sound, does its action and logs an analytics event; the order differs
        // only for repeat, like and dislike.
        switch (view.getId()) {
            case R.id.icon_share:
                mWowWordActionSounds.mPlayAudioButtonClick();
                share();
                mAddToFirebaseAnalytics("share button clicked", "Open share dialog",
                        "Share Button");
                break;
            case R.id.icon_community:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mNavigateToWebsiteCommunityScreen();
                mAddToFirebaseAnalytics("community button clicked", "Open community option",
                        "Community Button");
                break;
            case R.id.button_close:
                mWowWordActionSounds.mPlayAudioDialogClose();
                removeAdViewAndOverlayVisibility();
                mAddToFirebaseAnalytics("AdMob close button clicked", "close admob",
                        "AdMob close Button");
                break;
            case R.id.button_settings:
                mWowWordActionSounds.mPlayAudioDialogOpen();
                mCustomDialogForSettings.show();
                mCustomDialogForSettings.setCanceledOnTouchOutside(false);
                mAddToFirebaseAnalytics("settings button clicked", "Open settings dialog from menu screen",
                        "Settings Button");
                break;
            case R.id.icon_practice:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mCustomDialogForAudioRecord.show();
                mCustomDialogForAudioRecord.setCanceledOnTouchOutside(false);
                mAddToFirebaseAnalytics("practice button clicked", "Open practice dialog",
                        "Practice Button");
                break;
            case R.id.icon_repeat:
                // Stores the from-menu flag through SavedData and then finishes, without the
                // un-reveal animation, returning to the activity below in the back stack.
                SavedData savedData = new SavedData(this);
                savedData.saveIsFromMenu(true);
                this.finish();
                mWowWordActionSounds.mPlayAudioButtonClick();
                mAddToFirebaseAnalytics("repeat button clicked", "open term detail screen",
                        "Repeat Button");
                break;
            case R.id.button_home:
                mWowWordActionSounds.mPlayAudioButtonClick();
                navigateToHomeScreen();
                mAddToFirebaseAnalytics("Home button clicked", "navigate to home screen from menu screen",
                        "Home Button");
                break;
            case R.id.view_like:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mAddToFirebaseAnalytics("like button clicked", "Like application",
                        "Like Button");
                // Logs first, then sends the like request; likePost picks insert or update from
                // mIsPostLikedOrDisLiked.
                likePost();
                break;
            case R.id.view_dislike:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mAddToFirebaseAnalytics("dislike button clicked", "dislike application",
                        "Dislike Button");
                dislikePost();
                break;
        }
    }

    /**
     * Runs only on a fresh start (no saved state) on API 21 or later, where
     * ViewAnimationUtils.createCircularReveal exists. Otherwise the layout simply shows. Before
     * the first layout pass the view's width and height are 0, so the reveal waits for a global
     * layout callback.
     */
    private void setActivityTransitionAnimation(Bundle savedInstanceState) {
        //View Effect, on a fresh start where the circular reveal exists
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            constraintLayout.setVisibility(View.INVISIBLE);

            ViewTreeObserver viewTreeObserver = constraintLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        circularRevealActivity();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            // The listener removes itself after the first pass, so later layout
                            // changes don't restart the reveal.
                            constraintLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            constraintLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }

        }
    }

    /**
     * Grows a circle from the view's centre to a radius of the larger side. For 1920x1080 that is
     * centre (960, 540) and radius 1920. This exceeds the half-diagonal of about 1101, so the
     * circle covers the whole view by the end of the 400 ms accelerating animation.
     */
    private void circularRevealActivity() {

        int cx = constraintLayout.getWidth() / 2;
        int cy = constraintLayout.getHeight() / 2;

        float finalRadius = Math.max(constraintLayout.getWidth(), constraintLayout.getHeight());

        Animator circularReveal = ViewAnimationUtils.createCircularReveal(constraintLayout, cx, cy, 0, finalRadius);
        circularReveal.setDuration(400);
        circularReveal.setInterpolator(new AccelerateInterpolator());

        // make the view visible and start the animation
        constraintLayout.setVisibility(View.VISIBLE);
        circularReveal.start();
    }

    /**
     * Builds a default request with no targeting options.
     */
    private void requestAdView() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Replaces the default immediate finish with unRevealActivity, which finishes only after the
     * closing animation.
     */
    @Override
    public void onBackPressed() {
        unRevealActivity();
    }

    /**
     * Sends a reaction of type "2" through the same likePost endpoint that likePost uses, with
     * dislikeCallback as the handler. The flag is set before the request goes out, so even if the
     * call fails, the next tap sends update-like.
     */
    private void dislikePost() {
        if (mIsPostLikedOrDisLiked) {
            try {
                JSONObject childObject = new JSONObject();
                childObject.put("actiontype", "update-like");
                childObject.put("id", TemporaryModelCache.getInstance().getTerm().getmPostId());
                childObject.put("type", "2");
                childObject.put("device", mDeviceId);
                WowWordApi.getBaseClient().likePost(childObject.toString()).enqueue(dislikeCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mIsPostLikedOrDisLiked = true;
                JSONObject childObject = new JSONObject();
                childObject.put("actiontype", "insert-like");
                childObject.put("id", TemporaryModelCache.getInstance().getTerm().getmPostId());
                childObject.put("type", "2");
                childObject.put("device", mDeviceId);
                WowWordApi.getBaseClient().likePost(childObject.toString()).enqueue(dislikeCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirror of dislikePost with type "1" and likeCallback. The first tap inserts, and every later
     * tap, like or dislike, updates.
     */
    private void likePost() {
        if (mIsPostLikedOrDisLiked) {
            try {
                JSONObject childObject = new JSONObject();
                childObject.put("actiontype", "update-like");
                childObject.put("id", TemporaryModelCache.getInstance().getTerm().getmPostId());
                childObject.put("type", "1");
                childObject.put("device", mDeviceId);
                WowWordApi.getBaseClient().likePost(childObject.toString()).enqueue(likeCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mIsPostLikedOrDisLiked = true;
                JSONObject childObject = new JSONObject();
                childObject.put("actiontype", "insert-like");
                childObject.put("id", TemporaryModelCache.getInstance().getTerm().getmPostId());
                childObject.put("type", "1");
                childObject.put("device", mDeviceId);
                WowWordApi.getBaseClient().likePost(childObject.toString()).enqueue(likeCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the stored reaction to the flag and icon. A null body or null response field means no
     * reaction: the flag is false and the icon neutral. "1" shows liked. Any other value, for
     * example "2", shows disliked. A network failure changes nothing, so the flag keeps its
     * initial false.
     */
    retrofit2.Callback<Like> getLikeCallback = new retrofit2.Callback<Like>() {
        @Override
        public void onResponse(@NonNull Call<Like> call, @NonNull Response<Like> response) {
            if (response.body() == null || response.body().getResponse() == null) {
                mIsPostLikedOrDisLiked = false;
                mButtonLikeOrDislike.setImageResource(R.drawable.ic_button_like_dislike);
            } else if (response.body().getResponse().equals("1")) {
                mIsPostLikedOrDisLiked = true;
                mButtonLikeOrDislike.setImageResource(R.drawable.ic_button_like_active);
            } else {
                mIsPostLikedOrDisLiked = true;
                mButtonLikeOrDislike.setImageResource(R.drawable.ic_button_dislike_active);
            }
        }

        @Override
        public void onFailure(@NonNull Call<Like> call, @NonNull Throwable t) {

        }
    };

    /**
     * GONE, not INVISIBLE, so the ad, button and overlay stop taking layout space; nothing in this
     * class shows them again except another onAdLoaded.
     */
    private void removeAdViewAndOverlayVisibility() {
        mAdView.setVisibility(View.GONE);
        mButtonWindowClose.setVisibility(View.GONE);
        mImageScreenOverlay.setVisibility(View.GONE);
    }

    /**
     * Sends plain text through the system chooser, so the user picks the target app each time.
     */
    private void share() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT,
                "If a picture is worth a thousand words, then a moving picture is worth ten thousand words, and a moving picture with sound is worth a hundred thousand words. Checkout WowWord at https://play.google.com/store/apps/details?id=com.example.app");
        startActivity(Intent.createChooser(share, "Share WowWord"));
    }

    /**
     * Finishes the play screen through its static mInstance and clears that reference. It then
     * starts MainActivity and finishes this menu, so neither screen stays in the back stack behind
     * home.
     */
    private void navigateToHomeScreen() {
        if (PlayScreenActivity.mInstance != null) {
            PlayScreenActivity.mInstance.finish();
            PlayScreenActivity.mInstance = null;
        }
        startActivity(new Intent(MenuScreenActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        finish();
    }


    private void mNavigateToWebsiteCommunityScreen() {
        // Hands the URL to whatever app handles ACTION_VIEW, usually a browser; the menu stays
        // open underneath.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.community.example/community/")));
    }

    /**
     * Packs the three labels into the ITEM_ID, ITEM_NAME and CONTENT_TYPE parameters of a
     * SELECT_CONTENT event, so every button logs the same event type and only the parameters tell
     * them apart.
     */
    private void mAddToFirebaseAnalytics(String itemId, String itemName, String contentType) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    /**
     * Handles both insert-like and update-like replies for type "1". It leaves
     * mIsPostLikedOrDisLiked alone, since likePost already set it before sending.
     */
    retrofit2.Callback<Like> likeCallback = new retrofit2.Callback<Like>() {
        @Override
        public void onResponse(@NonNull Call<Like> call, @NonNull Response<Like> response) {
            // Sets the active icon only for a successful answer; an error status or a network
            // failure leaves the icon unchanged.
            if (response.isSuccessful()) {
                mButtonLikeOrDislike.setImageResource(R.drawable.ic_button_like_active);
            }
        }

        @Override
        public void onFailure(@NonNull Call<Like> call, @NonNull Throwable t) {

        }
    };

    /**
     * Handles both insert-like and update-like replies for type "2", and likewise leaves the flag
     * alone.
     */
    retrofit2.Callback<Like> dislikeCallback = new retrofit2.Callback<Like>() {
        @Override
        public void onResponse(@NonNull Call<Like> call, @NonNull Response<Like> response) {
            // Same as likeCallback: a successful answer turns the dislike icon active.
            if (response.isSuccessful()) {
                mButtonLikeOrDislike.setImageResource(R.drawable.ic_button_dislike_active);
            }
        }

        @Override
        public void onFailure(@NonNull Call<Like> call, @NonNull Throwable t) {

        }
    };

    /**
     * Plays the reveal in reverse, from 1.1 times the larger side down to 0. For 1920x1080 it
     * shrinks from 2112 over 400 ms, and the activity finishes only when the animation ends. Below
     * API 21 the activity finishes at once.
     */
    protected void unRevealActivity() {

        int cx = constraintLayout.getWidth() / 2;
        int cy = constraintLayout.getHeight() / 2;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finish();
        } else {
            double finalRadius = Math.max(constraintLayout.getWidth(), constraintLayout.getHeight()) * 1.1;

            // create the animator for this view (the end radius is zero)
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(constraintLayout, cx, cy, (float) finalRadius, 0);
            circularReveal.setDuration(400);

            // make the view invisible when the animation is done
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once a reveal ends the view is drawn unclipped again, so hiding it first
                    // keeps the full layout from flashing back before finish.
                    constraintLayout.setVisibility(View.INVISIBLE);
                    finish();
                }
            });

            // start the animation
            circularReveal.start();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the sound resources whenever the menu leaves the foreground.
        mWowWordActionSounds.killContext();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls killContext again, so when the menu closes it runs once from onPause and once
        // here.
        mWowWordActionSounds.killContext();
    }

}
