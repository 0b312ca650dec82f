/*
 * Shows one fetched term across a nine-page pager, with a bar of icons that jumps straight to a
 * page. onCreate asks WowWordApi for the term. It asks by id when opened from the archive, and
 * otherwise for the latest post for a category and this device's id. On a response, the term is
 * stored in TemporaryModelCache, the fragment adapter is attached, the term's audio starts, and a
 * background task downloads the illustration video into app-private storage. Icon clicks only move
 * the pager, and onPageSelected does the rest: it stops the shared media player, cancels and
 * clears the shared async task, and starts the new page's audio. When the download completes, a
 * listener flags the cache and posts an event on the default EventBus; the illustration page opens
 * the video screen only once that flag is set.
 */
package com.jalravel.wowword.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.jalravel.wowword.R;
import com.jalravel.wowword.customDialog.CustomDialogForSettings;
import com.jalravel.wowword.eventModels.VideoDownloadCompleteEvent;
import com.jalravel.wowword.fragment.WordClosureFragment;
import com.jalravel.wowword.fragment.WordExampleFragment;
import com.jalravel.wowword.fragment.WordFragment;
import com.jalravel.wowword.fragment.WordIllustrationFragment;
import com.jalravel.wowword.fragment.WordMeaningFragment;
import com.jalravel.wowword.fragment.WordOriginFragment;
import com.jalravel.wowword.fragment.WordSpeakFragment;
import com.jalravel.wowword.fragment.WordUseFragment;
import com.jalravel.wowword.models.Term;
import com.jalravel.wowword.network.WowWordApi;
import com.jalravel.wowword.utilities.SavedData;
import com.jalravel.wowword.utilities.TemporaryModelCache;
import com.jalravel.wowword.utilities.WowWordActionSounds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance serves as the click listener for the header buttons and icons, the pager's page
 * listener, and the Retrofit callback for the Term request. Both API calls in onCreate and
 * onFailure enqueue with this as the callback.
 */
public class PlayScreenActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, Callback<Term> {
    /**
     * Assigned in onCreate to the most recently created instance, so other code can reach the
     * running screen statically.
     */
    public static PlayScreenActivity mInstance;
    /**
     * Page indices for the pager. They must match the order of cases in
     * PlayScreenFragmentAdapter.getItem; for example, 6 is WordIllustrationFragment in both
     * places. POSITION_MENU, 8, is the last of the adapter's nine pages.
     */
    private static final int POSITION_TERM = 0;
    private static final int POSITION_MEANING = 1;
    private static final int POSITION_SPIK = 2;
    private static final int POSITION_USE = 3;
    private static final int POSITION_ORIGIN = 4;
    private static final int POSITION_EXAMPLE = 5;
    private static final int POSITION_ILLUSTRATION = 6;
    private static final int POSITION_CLOSURE = 7;
    private static final int POSITION_MENU = 8;
    private ImageView mButtonHome;
    private ImageView mButtonSettings;
    private ViewPager mPlayScreenViewPager;
    private PlayScreenFragmentAdapter mPlayScreenFragmentAdapter;
    private ImageView mImageAbc;
    private ImageView mImageMeaning;
    private ImageView mImageSpeak;
    private ImageView mImageUse;
    private ImageView mImageOrigin;
    private ImageView mImageExample;
    private ImageView mImageIllustration;
    private ImageView mImageClosure;
    private ImageView mImageMenu;
    private ImageView mImageTitle;
    private TextView mTextTitle;
    private ProgressBar mProgressBar;
    private String mDeviceId;
    private CustomDialogForSettings mCustomDialogForSettings;
    private WowWordActionSounds mWowWordActionSounds;
    private View rootLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String mCategoryName;
    /**
     * Boxed, but it is unboxed at the branch in onCreate; getBoolean returns false rather than
     * null when the extra is absent.
     */
    private Boolean mIsFromArchive;
    private String mTermId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so mPathToSaveFile is set before any download can be started from onResponse.
        mCreateDirectoryForIllustrationVideo();
        // Sent with the latest-post request, so the server receives an id for this device.
        mDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // requestWindowFeature has to come before setContentView further down; Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        setContentView(R.layout.activity_play_screen);
        // Set only after setContentView, so anyone reaching the instance through mInstance finds
        // the layout already inflated.
        mInstance = this;
        // Needs root_view from the layout, so it must follow setContentView.
        setActivityTransitionAnimation(savedInstanceState);
        mWowWordActionSounds = new WowWordActionSounds(this);
        // The term id is read from the extra key AlarmClock.EXTRA_MESSAGE, so callers
        // must put it under that same key. getExtras() must not be null here. A missing
        // IS_FROM_ARCHIVE reads as false.
        mTermId = getIntent().getExtras().getString(AlarmClock.EXTRA_MESSAGE);
        mCategoryName = getIntent().getExtras().getString("CATEGORY_NAME");
        mIsFromArchive = getIntent().getExtras().getBoolean("IS_FROM_ARCHIVE");
        mCustomDialogForSettings = new CustomDialogForSettings(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(1000);
        mFirebaseAnalytics.setCurrentScreen(this, "WordDetailScreen", null);
        mButtonHome = findViewById(R.id.button_home);
        mButtonSettings = findViewById(R.id.button_settings);
        mPlayScreenViewPager = findViewById(R.id.view_pager);
        mImageAbc = findViewById(R.id.icon_abc);
        mImageMeaning = findViewById(R.id.icon_meaning);
        mImageSpeak = findViewById(R.id.icon_speak);
        mImageUse = findViewById(R.id.icon_use);
        mImageOrigin = findViewById(R.id.icon_origin);
        mImageExample = findViewById(R.id.icon_example);
        mImageIllustration = findViewById(R.id.icon_illustration);
        mImageClosure = findViewById(R.id.icon_closure);
        mImageMenu = findViewById(R.id.icon_menu);
        mImageTitle = findViewById(R.id.image_title);
        mTextTitle = findViewById(R.id.text_title);
        mProgressBar = findViewById(R.id.progress_bar);
        // The red-tinted spinner stays visible until onResponse hides it, which also means it
        // stays up for as long as requests keep failing.
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        mPlayScreenViewPager.addOnPageChangeListener(this);
        mButtonSettings.setOnClickListener(this);
        mButtonHome.setOnClickListener(this);
        mImageAbc.setOnClickListener(this);
        mImageMeaning.setOnClickListener(this);
        mImageSpeak.setOnClickListener(this);
        mImageUse.setOnClickListener(this);
        mImageOrigin.setOnClickListener(this);
        mImageExample.setOnClickListener(this);
        mImageIllustration.setOnClickListener(this);
        mImageClosure.setOnClickListener(this);
        mImageMenu.setOnClickListener(this);
        // Order matters: s3credentialsProvider builds mAmazonS3Client, and setTransferUtility
        // wraps that client. Swapping the two calls would hand TransferUtility a null client.
        s3credentialsProvider();
        setTransferUtility();
        // Archive entries are fetched by the term id passed in; otherwise the server picks the
        // latest post for the category and device id. onFailure repeats this same choice.
        if (mIsFromArchive) {
            WowWordApi.getBaseClient().getTermDetails(mTermId).enqueue(this);
        } else {
            WowWordApi.getBaseClient().getLatestPost(mCategoryName, mDeviceId).enqueue(this);
        }
    }

    private void setActivityTransitionAnimation(Bundle savedInstanceState) {
        rootLayout = findViewById(R.id.root_view);
        // The reveal runs only on a fresh start (no saved state) on Lollipop or later. The root
        // stays invisible until the first layout pass, because the animation needs the measured
        // width and height. The listener removes itself, so the reveal plays once. After a
        // recreation, or on older versions, the root is simply shown.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootLayout.setVisibility(View.INVISIBLE);
            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        circularRevealActivity();
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every term's video is written to one fixed file, wowword.mp4, inside the app-private
     * directory returned by getDir. Only one illustration video is kept at a time.
     */
    private void mCreateDirectoryForIllustrationVideo() {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("wowword", Context.MODE_PRIVATE);
        if (!directory.exists()) {
            directory.mkdir();
        }
        mPathToSaveFile = new File(directory.getPath() + "/wowword.mp4");
    }

    @Override
    protected void onResume() {
        // Flags stored in SavedData decide the page on return. Coming back from the video goes
        // back to the illustration page. Coming back from the menu goes to the term page, restarts
        // the term audio, and clears the menu flag. Any other resume goes to the term page.
        if (new SavedData(this).getSaveIsFromIllustration()) {
            mPlayScreenViewPager.setCurrentItem(POSITION_ILLUSTRATION, true);
        } else if (new SavedData(this).getSaveIsFromMenu()) {
            mPlayScreenViewPager.setCurrentItem(POSITION_TERM, true);
            // Stop, cancel, clear: this sequence is repeated before each new audio clip. An
            // AsyncTask can run only once, so the cancelled task is cleared before
            // getAsyncInstance is asked for one to execute.
            TemporaryModelCache.stopMediaPlayer();
            TemporaryModelCache.getAsyncInstance().cancel(true);
            TemporaryModelCache.clearAsyncInstance();
            // The term can still be null if the API response has not arrived yet; in that case no
            // audio starts here.
            if (TemporaryModelCache.getInstance().getTerm() != null) {
                TemporaryModelCache.getAsyncInstance().execute(TemporaryModelCache.getInstance().getTerm().getmTermAudio());
            }
            // Resetting the flag sends later resumes to the plain else branch, unless something
            // sets the flag again.
            new SavedData(this).saveIsFromMenu(false);
        } else {
            mPlayScreenViewPager.setCurrentItem(POSITION_TERM, true);
        }
        // The sound helper is rebuilt on each resume because onPause released the previous one
        // with killContext.
        super.onResume();
        mWowWordActionSounds = new WowWordActionSounds(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the click/swipe sound helper; onResume creates a fresh one before it is used
        // again.
        mWowWordActionSounds.killContext();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWowWordActionSounds.killContext();
    }

    @Override
    public void onClick(View v) {
        // The home, settings and menu actions stop the shared term audio themselves. The icon
        // actions only change the page and leave audio to onPageSelected. ViewPager fires
        // onPageSelected only when the page actually changes, so tapping the current page's icon
        // does not replay its audio.
        switch (v.getId()) {
            // Finishes this screen and also the splash screen if it is still alive, clearing its
            // static reference so it is not finished twice.
            case R.id.button_home: {
                mWowWordActionSounds.mPlayAudioButtonClick();
                TemporaryModelCache.stopMediaPlayer();
                TemporaryModelCache.getAsyncInstance().cancel(true);
                TemporaryModelCache.clearAsyncInstance();
                finish();
                if (SplashScreenActivity.mSplashScreenActivity != null) {
                    SplashScreenActivity.mSplashScreenActivity.finish();
                    SplashScreenActivity.mSplashScreenActivity = null;
                }
                mAddToFirebaseAnalytics("home button clicked", "Open home screen", "Home Button");
            }
            break;
            case R.id.button_settings: {
                mWowWordActionSounds.mPlayAudioDialogOpen();
                TemporaryModelCache.stopMediaPlayer();
                TemporaryModelCache.getAsyncInstance().cancel(true);
                TemporaryModelCache.clearAsyncInstance();
                mCustomDialogForSettings.show();
                // Touching outside the settings dialog does not dismiss it; it has to be closed
                // from within.
                mCustomDialogForSettings.setCanceledOnTouchOutside(false);
                mAddToFirebaseAnalytics("settings button in term details screen clicked", "Open settings dialog", "Settings Button");
            }
            break;
            case R.id.icon_abc:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mPlayScreenViewPager.setCurrentItem(POSITION_TERM, true);
                mAddToFirebaseAnalytics("term icon clicked", "Open term fragment", "Term icon");
                break;
            case R.id.icon_meaning:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mPlayScreenViewPager.setCurrentItem(POSITION_MEANING, true);
                mAddToFirebaseAnalytics("term meaning icon clicked", "Open term meaning fragment", "Term meaning icon");
                break;
            case R.id.icon_speak:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mPlayScreenViewPager.setCurrentItem(POSITION_SPIK, true);
                mAddToFirebaseAnalytics("Term spik icon clicked", "Open term spik fragment", "Term spik icon");
                break;
            case R.id.icon_use:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mPlayScreenViewPager.setCurrentItem(POSITION_USE, true);
                mAddToFirebaseAnalytics("Term use icon clicked", "Open term use fragment", "Term use icon");
                break;
            case R.id.icon_origin:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mPlayScreenViewPager.setCurrentItem(POSITION_ORIGIN, true);
                mAddToFirebaseAnalytics("Term origin icon clicked", "Open term origin fragment", "Term origin icon");
                break;
            case R.id.icon_example:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mPlayScreenViewPager.setCurrentItem(POSITION_EXAMPLE, true);
                mAddToFirebaseAnalytics("Term example icon clicked", "Open term example fragment", "Term Example icon");
                break;
            case R.id.icon_illustration:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mPlayScreenViewPager.setCurrentItem(POSITION_ILLUSTRATION, true);
                mAddToFirebaseAnalytics("Term illustration icon clicked", "Open term illustration fragment", "Term illustration icon");
                break;
            case R.id.icon_closure:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mPlayScreenViewPager.setCurrentItem(POSITION_CLOSURE, true);
                mAddToFirebaseAnalytics("Term closure icon clicked", "Open term closure fragment", "Term closure icon");
                break;
            case R.id.icon_menu: {
                mWowWordActionSounds.mPlayAudioButtonClick();
                TemporaryModelCache.stopMediaPlayer();
                TemporaryModelCache.getAsyncInstance().cancel(true);
                TemporaryModelCache.clearAsyncInstance();
                // Term audio is stopped before the menu screen opens. When the user returns,
                // onResume chooses the page from the SavedData flags.
                mNavigateToMenuScreen();
                mAddToFirebaseAnalytics("menu icon clicked", "Open menu screen", "Menu icon");
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. unRevealActivity finishes the activity, immediately
        // before Lollipop and otherwise once the closing animation ends.
        if (SplashScreenActivity.mSplashScreenActivity != null) {
            SplashScreenActivity.mSplashScreenActivity.finish();
            SplashScreenActivity.mSplashScreenActivity = null;
        }
        unRevealActivity();
    }

    /**
     * Grows a circle from the centre of the root to 1.1 times its larger side. For example, a
     * 1920×1080 root gives a centre of (960, 540) and a radius of 2112, which is well past the
     * farthest corner at about 1101.
     */
    private void circularRevealActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int cx = rootLayout.getWidth() / 2;
            int cy = rootLayout.getHeight() / 2;
            float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, 0, finalRadius);
            circularReveal.setDuration(400L);
            circularReveal.setInterpolator(new AccelerateInterpolator());
            rootLayout.setVisibility(View.VISIBLE);
            circularReveal.start();
        } else {
            finish();
        }
    }

    private void mNavigateToMenuScreen() {
        Intent mMenuScreenActivityIntent = new Intent(PlayScreenActivity.this, MenuScreenActivity.class);
        startActivity(mMenuScreenActivityIntent);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Every case reads from the cached term, which is set in onResponse before the adapter exists.
     * Each content page plays the swipe sound, switches to its own audio URL, and highlights its
     * icon and header. resetJourneyBar runs before the page's own icon is set, so only one icon is
     * highlighted at a time.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case POSITION_TERM:
                mWowWordActionSounds.mPlayAudioSwipe();
                TemporaryModelCache.stopMediaPlayer();
                TemporaryModelCache.getAsyncInstance().cancel(true);
                TemporaryModelCache.clearAsyncInstance();
                TemporaryModelCache.getAsyncInstance().execute(TemporaryModelCache.getInstance().getTerm().getmTermAudio());
                resetJourneyBar();
                mImageAbc.setImageResource(R.drawable.ic_screen_journeybarbutton);
                mImageTitle.setImageResource(R.drawable.ic_header_term);
                mTextTitle.setText("Term");
                break;
            case POSITION_MEANING:
                mWowWordActionSounds.mPlayAudioSwipe();
                TemporaryModelCache.stopMediaPlayer();
                TemporaryModelCache.getAsyncInstance().cancel(true);
                TemporaryModelCache.clearAsyncInstance();
                TemporaryModelCache.getAsyncInstance().execute(TemporaryModelCache.getInstance().getTerm().getmTermMeaningAudio());
                resetJourneyBar();
                mImageMeaning.setImageResource(R.drawable.ic_screen_journeybarbutton);
                mImageTitle.setImageResource(R.drawable.ic_hdrmeaning);
                mTextTitle.setText("Meaning");
                break;
            case POSITION_SPIK:
                mWowWordActionSounds.mPlayAudioSwipe();
                TemporaryModelCache.stopMediaPlayer();
                TemporaryModelCache.getAsyncInstance().cancel(true);
                TemporaryModelCache.clearAsyncInstance();
                TemporaryModelCache.getAsyncInstance().execute(TemporaryModelCache.getInstance().getTerm().getmTermSpikAudio());
                resetJourneyBar();
                mImageSpeak.setImageResource(R.drawable.ic_screen_journeybarbutton);
                mImageTitle.setImageResource(R.drawable.ic_header_sp_ik);
                mTextTitle.setText("Sp:ik");
                break;
            case POSITION_USE:
                mWowWordActionSounds.mPlayAudioSwipe();
                TemporaryModelCache.stopMediaPlayer();
                TemporaryModelCache.getAsyncInstance().cancel(true);
                TemporaryModelCache.clearAsyncInstance();
                TemporaryModelCache.getAsyncInstance().execute(TemporaryModelCache.getInstance().getTerm().getmTermUseAudio());
                resetJourneyBar();
                mImageUse.setImageResource(R.drawable.ic_screen_journeybarbutton);
                mImageTitle.setImageResource(R.drawable.ic_header_use);
                mTextTitle.setText("Use");
                break;
            case POSITION_ORIGIN:
                mWowWordActionSounds.mPlayAudioSwipe();
                TemporaryModelCache.stopMediaPlayer();
                TemporaryModelCache.getAsyncInstance().cancel(true);
                TemporaryModelCache.clearAsyncInstance();
                TemporaryModelCache.getAsyncInstance().execute(TemporaryModelCache.getInstance().getTerm().getmTermOriginAudio());
                resetJourneyBar();
                mImageOrigin.setImageResource(R.drawable.ic_screen_journeybarbutton);
                mImageTitle.setImageResource(R.drawable.ic_header_origin);
                mTextTitle.setText("Origin");
                break;
            case POSITION_EXAMPLE:
                mWowWordActionSounds.mPlayAudioSwipe();
                TemporaryModelCache.stopMediaPlayer();
                TemporaryModelCache.getAsyncInstance().cancel(true);
                TemporaryModelCache.clearAsyncInstance();
                TemporaryModelCache.getAsyncInstance().execute(TemporaryModelCache.getInstance().getTerm().getmTermExampleAudio());
                resetJourneyBar();
                mImageExample.setImageResource(R.drawable.ic_screen_journeybarbutton);
                mImageTitle.setImageResource(R.drawable.ic_header_example);
                mTextTitle.setText("Example");
                break;
            case POSITION_ILLUSTRATION:
                mWowWordActionSounds.mPlayAudioSwipe();
                // The flag is reset to false for each new term in onResponse and set to true by
                // the transfer listener. Until the download completes, the page shows without
                // opening the video screen.
                if (TemporaryModelCache.getInstance().ismIsVideoDownloaded()) {
                    playVideo();
                }
                resetJourneyBar();
                mImageIllustration.setImageResource(R.drawable.ic_screen_journeybarbutton);
                mImageTitle.setImageResource(R.drawable.ic_header_illustration);
                mTextTitle.setText("Illustration");
                // The illustration page has no narration: earlier audio is stopped, and no new
                // task is started.
                TemporaryModelCache.stopMediaPlayer();
                TemporaryModelCache.getAsyncInstance().cancel(true);
                TemporaryModelCache.clearAsyncInstance();
                break;
            case POSITION_CLOSURE:
                mWowWordActionSounds.mPlayAudioSwipe();
                TemporaryModelCache.stopMediaPlayer();
                TemporaryModelCache.getAsyncInstance().cancel(true);
                TemporaryModelCache.clearAsyncInstance();
                TemporaryModelCache.getAsyncInstance().execute(TemporaryModelCache.getInstance().getTerm().getmTermClosureAudio());
                resetJourneyBar();
                mImageClosure.setImageResource(R.drawable.ic_screen_journeybarbutton);
                mImageTitle.setImageResource(R.drawable.ic_header_closure);
                mTextTitle.setText("Closure");
                break;
            // Swiping onto the last page opens the menu screen, and the pager is left on position
            // 8. Every branch of onResume sets the page again, so returning never lands on this
            // page.
            case POSITION_MENU:
                TemporaryModelCache.stopMediaPlayer();
                TemporaryModelCache.getAsyncInstance().cancel(true);
                TemporaryModelCache.clearAsyncInstance();
                startActivity(new Intent(PlayScreenActivity.this, MenuScreenActivity.class));
                overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
                mWowWordActionSounds.mPlayAudioSwipe();
                resetJourneyBar();
                break;
        }
    }

    /**
     * Opens VideoViewActivity with a zoom-in enter and fade-out exit animation passed as start
     * options.
     */
    private void playVideo() {
        Intent intent = new Intent(PlayScreenActivity.this, VideoViewActivity.class);
        Bundle translateBundle = ActivityOptions.makeCustomAnimation(this, R.anim.zoom_in_animation,
                R.anim.fadeout).toBundle();
        startActivity(intent, translateBundle);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Restores the normal drawable on all nine icons. Callers then set their own icon to
     * ic_screen_journeybarbutton to mark the current page.
     */
    public void resetJourneyBar() {
        mImageAbc.setImageResource(R.drawable.ic_header_term);
        mImageMeaning.setImageResource(R.drawable.ic_hdrmeaning);
        mImageSpeak.setImageResource(R.drawable.ic_header_sp_ik);
        mImageUse.setImageResource(R.drawable.ic_header_use);
        mImageOrigin.setImageResource(R.drawable.ic_header_origin);
        mImageExample.setImageResource(R.drawable.ic_header_example);
        mImageIllustration.setImageResource(R.drawable.ic_header_illustration);
        mImageClosure.setImageResource(R.drawable.ic_header_closure);
        mImageMenu.setImageResource(R.drawable.ic_header_menu_edit);
    }

    @Override
    public void onResponse(Call<Term> call, Response<Term> response) {
        // The term goes into the shared cache before the adapter is attached. onPageSelected reads
        // every audio URL from this cache, and pages exist only from this point on. An error status
        // has no term: the screen stays on its spinner.
        if (response.body() == null) {
            return;
        }
        TemporaryModelCache.getInstance().setTerm(response.body());
        TemporaryModelCache.stopMediaPlayer();
        TemporaryModelCache.getAsyncInstance().cancel(true);
        TemporaryModelCache.clearAsyncInstance();
        mPlayScreenFragmentAdapter = new PlayScreenFragmentAdapter(getSupportFragmentManager());
        mPlayScreenViewPager.setAdapter(mPlayScreenFragmentAdapter);
        // Started explicitly because attaching an adapter does not fire onPageSelected for the
        // initial page 0, so the term page's audio would not otherwise begin.
        TemporaryModelCache.getAsyncInstance().execute(TemporaryModelCache.getInstance().getTerm().getmTermAudio());
        mProgressBar.setVisibility(View.GONE);
        // Download the illustration video from S3
        new DownloadIllustrationVideo().execute();
        // Marks the new term's video as not downloaded; only the COMPLETED state in
        // transferObserverListener sets this back to true.
        TemporaryModelCache.getInstance().setmIsVideoDownloaded(false);
    }

    @Override
    public void onFailure(Call<Term> call, Throwable t) {
        // Resends the same request chosen in onCreate, with no delay and no limit, so the spinner
        // stays up until a request gets a response.
        if (mIsFromArchive) {
            WowWordApi.getBaseClient().getTermDetails(mTermId).enqueue(this);
        } else {
            WowWordApi.getBaseClient().getLatestPost(mCategoryName, mDeviceId).enqueue(this);
        }
    }

    /**
     * Logs a SELECT_CONTENT event whose item id, item name and content type come from the caller.
     * For example, the term icon sends "term icon clicked", "Open term fragment" and "Term icon".
     */
    private void mAddToFirebaseAnalytics(String itemId, String itemName, String contentType) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Shrinks the circle from the same 1.1 times larger-side radius down to zero. The root is
     * hidden at the end, before finish, so the closed view does not flash back.
     */
    protected void unRevealActivity() {
        int cx = rootLayout.getWidth() / 2;
        int cy = rootLayout.getHeight() / 2;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finish();
        } else {
            float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);

            // create the animation - the final radius is zero
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, finalRadius,
                    0);
            circularReveal.setDuration(400L);
            circularReveal.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    rootLayout.setVisibility(View.INVISIBLE);
                    finish();
                }
            });
            circularReveal.start();
        }

    }

    /**
     * Runs downloadFileFromS3 off the main thread. It takes no arguments and returns null. As an
     * inner class, it reaches the activity's S3 fields and the cached term directly.
     */
    public class DownloadIllustrationVideo extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            downloadFileFromS3();
            return null;
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager does not already hold the
     * page, so each position's fragment is created once and then kept. Position 8, the menu page,
     * also gets a WordClosureFragment as content, although selecting it leaves for the menu
     * screen.
     */
    public static class PlayScreenFragmentAdapter extends FragmentPagerAdapter {
        /**
         * Must equal POSITION_MENU + 1. A smaller count would make the menu page unreachable by
         * swiping.
         */
        private static int NUM_ITEMS = 9;

        public PlayScreenFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new WordFragment();
                case 1:
                    return new WordMeaningFragment();
                case 2:
                    return new WordSpeakFragment();
                case 3:
                    return new WordUseFragment();
                case 4:
                    return new WordOriginFragment();
                case 5:
                    return new WordExampleFragment();
                case 6:
                    return new WordIllustrationFragment();
                case 7:
                    return new WordClosureFragment();
                case 8:
                    return new WordClosureFragment();
                default:
                    // Not reached, since getCount limits positions to 0 through 8.
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles run "Page 0" to "Page 8" and carry no term data.
            return "Page " + position;
        }
    }


    //S3 Code
    private AmazonS3 mAmazonS3Client;
    /**
     * Created once in onCreate from mAmazonS3Client and used for each download started by
     * DownloadIllustrationVideo.
     */
    private TransferUtility mTransferUtility;
    private File mPathToSaveFile;
    /**
     * Filled from the term's illustration URL in downloadFileFromS3. If the URL splits into too
     * few parts, both fields keep whatever they held before.
     */
    private String mS3BucketName = "";
    private String mKeyForVideoDownload = "";

    /**
     * Builds a caching Cognito credentials provider for the EU_WEST_2 region from the identity
     * pool id string, then passes it on to create the S3 client.
     */
    public void s3credentialsProvider() {
        CognitoCachingCredentialsProvider cognitoCachingCredentialsProvider = new CognitoCachingCredentialsProvider(
                this.getApplicationContext(),
                "YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.EU_WEST_2
        );
        createAmazonS3Client(cognitoCachingCredentialsProvider);
    }

    /**
     * The client's region is set to the same region as the credentials provider.
     */
    public void createAmazonS3Client(CognitoCachingCredentialsProvider cognitoCachingCredentialsProvider) {
        mAmazonS3Client = new AmazonS3Client(cognitoCachingCredentialsProvider);
        mAmazonS3Client.setRegion(Region.getRegion(Regions.EU_WEST_2));
    }

    /**
     * Depends on mAmazonS3Client, so it must run after s3credentialsProvider.
     */
    public void setTransferUtility() {
        mTransferUtility = new TransferUtility(mAmazonS3Client, getApplicationContext());
    }

    public void downloadFileFromS3() {
        String s3Url = TemporaryModelCache.getInstance().getTerm().getmTermIllustration();
        String[] mStringSeparatedFromS3Url = s3Url.split("/");
        try {
            mS3BucketName = mStringSeparatedFromS3Url[3];
            mKeyForVideoDownload = mStringSeparatedFromS3Url[4];
        } catch (IndexOutOfBoundsException e) {

        }
        // download queues the transfer and returns at once; the result arrives through the
        // listener attached just below.
        TransferObserver observer = mTransferUtility.download(
                mS3BucketName,     /* The bucket to download from */
                mKeyForVideoDownload,    /* The key for the object to download */
                mPathToSaveFile        /* The file to download the object to */
        );
        transferObserverListener(observer);
    }

    /**
     * Only the COMPLETED state is acted on. Progress callbacks are ignored, and errors are only
     * logged, so after a failure the video flag stays false.
     */
    public void transferObserverListener(TransferObserver transferObserver) {
        transferObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    // Sets the cache flag that the illustration page checks, then posts
                    // VideoDownloadCompleteEvent on the default EventBus so any subscriber learns
                    // the video is ready.
                    TemporaryModelCache.getInstance().setmIsVideoDownloaded(true);
                    EventBus.getDefault().post(new VideoDownloadCompleteEvent("Video Download completed!"));
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.e("error", "error");
            }

        });
    }


}
