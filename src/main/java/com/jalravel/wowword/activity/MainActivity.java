/*
 * Runs the landscape, full-screen home screen. On creation it reveals the root layout with a
 * circular animation, asks the server for an intro video on the first launch or a promo video
 * otherwise, and wires seven image buttons to one click handler. Four category buttons open the
 * play screen directly, the crude button first asks the server whether this device is registered,
 * and the settings and archive buttons open dialogs. Three Retrofit callbacks carry the network
 * results back, and the two video callbacks also close the splash screen through its static
 * reference. The static mInstance exposes the live activity and is cleared in onDestroy.
 */
package com.jalravel.wowword.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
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
import android.widget.Toast;

import com.jalravel.wowword.R;
import com.jalravel.wowword.customDialog.CustomDialogForArchive;
import com.jalravel.wowword.customDialog.CustomDialogForCrude;
import com.jalravel.wowword.customDialog.CustomDialogForSettings;
import com.jalravel.wowword.models.PaymentVerification;
import com.jalravel.wowword.models.StatusModel;
import com.jalravel.wowword.models.Video;
import com.jalravel.wowword.network.WowWordApi;
import com.jalravel.wowword.utilities.SavedData;
import com.jalravel.wowword.utilities.WowWordActionSounds;
import com.google.firebase.analytics.FirebaseAnalytics;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the most recently created instance; it is set in onCreate and reset to null in
     * onDestroy.
     */
    public static MainActivity mInstance;
    private ConstraintLayout constraintLayout;
    private CustomDialogForArchive mCustomDialogForArchive;
    private CustomDialogForSettings mCustomDialogForSettings;
    private CustomDialogForCrude mCustomDialogForCrude;
    private ImageView mButtonArchive;
    private ImageView mButtonSettings;
    private ImageView mButtonBusiness;
    private ImageView mButtonStreet;
    private ImageView mButtonPower;
    private ImageView mButtonCrud;
    private ImageView mButtonHot;
    private WowWordActionSounds mWowWordActionSounds;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Read from Settings.Secure.ANDROID_ID in onCreate and sent with each registration check for
     * the crude category.
     */
    private String mDeviceId;

    /**
     * Handles the registration check started by the crude button. A status of exactly "registered"
     * opens the play screen for the crude category. Any other status shows the crude dialog, which
     * then cannot be dismissed by touching outside it.
     */
    retrofit2.Callback<StatusModel> deviceStatusCheckCallback = new retrofit2.Callback<StatusModel>() {
        @Override
        public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
            Log.d("tag", response.toString());
            if (response.body().getStatus().toString().equals("registered")) {
                mNavigateToPlayScreen("crude");
            } else {
                mCustomDialogForCrude.show();
                mCustomDialogForCrude.setCanceledOnTouchOutside(false);
            }
        }

        @Override
        public void onFailure(Call<StatusModel> call, Throwable t) {
            // A network or conversion failure logs the message and shows it as a short toast, and
            // the request is not retried.
            Log.d("tag", String.valueOf(t.getMessage()));
            Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    retrofit2.Callback<Video> introVideoCallback = new retrofit2.Callback<Video>() {
        @Override
        public void onResponse(Call<Video> call, Response<Video> response) {
            // Whatever the outcome, a splash screen that is still open is finished and its static
            // reference cleared, so the user is left on this screen.
            if (SplashScreenActivity.mSplashScreenActivity != null) {
                SplashScreenActivity.mSplashScreenActivity.finish();
                SplashScreenActivity.mSplashScreenActivity = null;
            }
            // An error status has no body and opens no video.
            if (response.body() == null) {
                return;
            }
            // The URL from the server is handed to the video screen as VIDEO_URL, and the
            // transition is suppressed with the do_not_move animation.
            Intent intent = new Intent(MainActivity.this, InfoOrPromoVideoActivity.class);
            intent.putExtra("VIDEO_URL", response.body().getVideo());
            MainActivity.this.startActivity(intent);
            MainActivity.this.overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        }

        @Override
        public void onFailure(Call<Video> call, Throwable t) {
            // On failure the same intro request is enqueued again with this same callback, so it
            // repeats until some response arrives.
            WowWordApi.getBaseClient().getIntroVideo("latest").enqueue(introVideoCallback);
        }
    };

    retrofit2.Callback<Video> infoVideoCallback = new retrofit2.Callback<Video>() {
        @Override
        public void onResponse(Call<Video> call, Response<Video> response) {
            if (SplashScreenActivity.mSplashScreenActivity != null) {
                SplashScreenActivity.mSplashScreenActivity.finish();
                SplashScreenActivity.mSplashScreenActivity = null;
            }
            // The video is shown only when the server date differs from the stored one. The new
            // date is saved before launching, so each date's video plays at most once. An error
            // status has no body and shows nothing.
            if (response.body() == null) {
                return;
            }
            if (!(new SavedData(MainActivity.this).getInfoContendLastUpdated()).equals(response.body().getDate())) {
                new SavedData(MainActivity.this).saveInfoContendLastUpdated(response.body().getDate());
                Intent intent = new Intent(MainActivity.this, InfoOrPromoVideoActivity.class);
                intent.putExtra("VIDEO_URL", response.body().getVideo());
                MainActivity.this.startActivity(intent);
                MainActivity.this.overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
            }
        }

        @Override
        public void onFailure(Call<Video> call, Throwable t) {
            // Failure re-requests the promo video with this same callback, so the request repeats
            // until a response arrives.
            WowWordApi.getBaseClient().getPromoVideo("latest").enqueue(infoVideoCallback);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features and flags are set before setContentView, because requesting a window
        // feature after content has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        setContentView(R.layout.activity_main);
        mInstance = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Only exact matches to the six listed density values get a named toast. A value such as
        // 2.625 falls through to the last branch.
        float density = getResources().getDisplayMetrics().density;
        if (density == 0.75) {
            Toast.makeText(this, "Your Density is LDPI", Toast.LENGTH_LONG).show();
        } else if (density == 1.0) {
            Toast.makeText(this, "Your Density is MDPI", Toast.LENGTH_LONG).show();
        } else if (density == 1.5) {
            Toast.makeText(this, "Your Density is HDPI", Toast.LENGTH_LONG).show();
        } else if (density == 2.0) {
            Toast.makeText(this, "Your Density is XHDPI", Toast.LENGTH_LONG).show();
        } else if (density == 3.0) {
            Toast.makeText(this, "Your Density is XXHDPI", Toast.LENGTH_LONG).show();
        } else if (density == 4.0) {
            Toast.makeText(this, "Your Density is XXXHDPI", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Density not found!", Toast.LENGTH_LONG).show();
        }
        constraintLayout = findViewById(R.id.root_view);
        // Must run after constraintLayout is looked up, because the reveal reads and hides that
        // view.
        setActivityTransitionAnimation(savedInstanceState);

        // The network request is only enqueued here. Its callback runs after onCreate returns,
        // once the server answers.
        checkIfFirstTimeLogging();

        mWowWordActionSounds = new WowWordActionSounds(this);
        mCustomDialogForArchive = new CustomDialogForArchive(this);
        // Of the three dialogs, only the archive dialog has its title removed and its layout set
        // here.
        mCustomDialogForArchive.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCustomDialogForArchive.setContentView(R.layout.layout_custom_dialog_archive);
        mCustomDialogForSettings = new CustomDialogForSettings(this);
        mCustomDialogForCrude = new CustomDialogForCrude(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(1000);
        mFirebaseAnalytics.setCurrentScreen(this, "MainScreen", null);
        mDeviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        mButtonSettings = findViewById(R.id.button_settings);
        mButtonArchive = findViewById(R.id.button_archive);
        mButtonBusiness = findViewById(R.id.icon_category);
        mButtonPower = findViewById(R.id.icon_power);
        mButtonHot = findViewById(R.id.icon_hot);
        mButtonStreet = findViewById(R.id.icon_street);
        mButtonCrud = findViewById(R.id.icon_crude);

        mButtonSettings.setOnClickListener(this);
        mButtonArchive.setOnClickListener(this);
        mButtonBusiness.setOnClickListener(this);
        mButtonPower.setOnClickListener(this);
        mButtonHot.setOnClickListener(this);
        mButtonStreet.setOnClickListener(this);
        mButtonCrud.setOnClickListener(this);
    }

    /**
     * The first-launch flag is cleared as soon as the intro request is queued, not when it
     * succeeds, so every later launch takes the promo path.
     */
    private void checkIfFirstTimeLogging() {
        if (new SavedData(MainActivity.this).getIsFirstTimeLoggingOfUser()) {
            WowWordApi.getBaseClient().getIntroVideo("latest").enqueue(introVideoCallback);
            new SavedData(MainActivity.this).saveFirstTimeLoggingOfUser(false);
        } else {
            WowWordApi.getBaseClient().getPromoVideo("latest").enqueue(infoVideoCallback);
        }
    }

    /**
     * Runs only on a fresh start on Lollipop and later, not when the activity is recreated from
     * saved state or where there is no circular reveal. The root stays invisible until the first
     * layout pass, because width and height are 0 before then.
     */
    private void setActivityTransitionAnimation(Bundle savedInstanceState) {
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            constraintLayout.setVisibility(View.INVISIBLE);
            ViewTreeObserver viewTreeObserver = constraintLayout.getViewTreeObserver();
            // The observer is checked as alive before registering, because adding a listener to a
            // dead observer throws.
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        circularRevealActivity();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            constraintLayout.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            constraintLayout.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        }
    }

    private void circularRevealActivity() {
        // Example: a 1920 by 1080 root gives a centre of (960, 540) and a final radius of 1920.
        // That is larger than the half-diagonal of about 1101, so the circle reaches every corner.
        int cx = constraintLayout.getWidth() / 2;
        int cy = constraintLayout.getHeight() / 2;

        float finalRadius = Math.max(constraintLayout.getWidth(), constraintLayout.getHeight());

        Animator circularReveal = ViewAnimationUtils.createCircularReveal(constraintLayout,
                cx, cy, 0, finalRadius);
        circularReveal.setDuration(400);
        circularReveal.setInterpolator(new AccelerateInterpolator());
        // The view is made visible right before the animation starts, so the expanding circle is
        // what first shows it.
        constraintLayout.setVisibility(View.VISIBLE);
        circularReveal.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh sound helper is created on every resume because onPause releases the previous
        // one through killContext.
        mWowWordActionSounds = new WowWordActionSounds(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWowWordActionSounds.killContext();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInstance = null;
        mWowWordActionSounds.killContext();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_settings:
                // The show listener is replaced on each click, so each opening logs one analytics
                // event when the dialog actually appears.
                mCustomDialogForSettings.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        mAddToFirebaseAnalytics("settings button clicked", "Open settings dialog", "Settings Button");
                    }
                });
                mCustomDialogForSettings.show();
                // Called after show, and it still applies to the open dialog: touches outside it
                // no longer dismiss it.
                mCustomDialogForSettings.setCanceledOnTouchOutside(false);
                mWowWordActionSounds.mPlayAudioDialogOpen();
                break;
            case R.id.button_archive:
                mCustomDialogForArchive.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        mAddToFirebaseAnalytics("archive button clicked", "Open archive dialog", "Archive Button");
                    }
                });
                mCustomDialogForArchive.show();
                mCustomDialogForArchive.setCanceledOnTouchOutside(false);
                mWowWordActionSounds.mPlayAudioDialogOpen();
                break;
            case R.id.icon_category:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mNavigateToPlayScreen("business");
                mAddToFirebaseAnalytics("business button clicked", "Open playscreen for business term", "Business Button");
                break;
            case R.id.icon_power:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mNavigateToPlayScreen("power");
                mAddToFirebaseAnalytics("power button clicked", "Open playscreen for power term", "Power Button");
                break;
            case R.id.icon_hot:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mNavigateToPlayScreen("hot");
                mAddToFirebaseAnalytics("hot button clicked", "Open playscreen for hot term", "Hot Button");
                break;
            case R.id.icon_street:
                mWowWordActionSounds.mPlayAudioButtonClick();
                mNavigateToPlayScreen("street");
                mAddToFirebaseAnalytics("street button clicked", "Open playscreen for street term", "Street Button");
                break;
            case R.id.icon_crude:
                mWowWordActionSounds.mPlayAudioButtonClick();
                // Unlike the other categories, crude logs no analytics event. It navigates only
                // after the server check in deviceStatusCheckCallback.
                deviceVerificationForCrudeWords();
                break;
        }
    }

    private void deviceVerificationForCrudeWords() {
        // The request carries the action type "validate" and the device id captured in onCreate.
        PaymentVerification mPaymentVerificationModel = new PaymentVerification();
        mPaymentVerificationModel.setActionType("validate");
        mPaymentVerificationModel.setDevice_id(mDeviceId);
        WowWordApi.getBaseClient().getDeviceVerificationStatus(mPaymentVerificationModel).enqueue(deviceStatusCheckCallback);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity is not finished here. The closing
        // screen is started instead, and CLEAR_TOP removes any activities above an existing
        // instance of it.
        Intent intent = new Intent(getApplicationContext(), ApplicationClosingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
    }

    /**
     * Logs one SELECT_CONTENT event whose item id, item name and content type are the three
     * arguments, in that order.
     */
    private void mAddToFirebaseAnalytics(String id, String name, String type) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    private void mNavigateToPlayScreen(String categoryName) {
        // Closes the splash screen if it is still open, since this can run from the crude check
        // before any video callback has done so.
        if (SplashScreenActivity.mSplashScreenActivity != null) {
            SplashScreenActivity.mSplashScreenActivity.finish();
            SplashScreenActivity.mSplashScreenActivity = null;
        }
        Intent intent = new Intent(MainActivity.this, PlayScreenActivity.class);
        intent.putExtra("CATEGORY_NAME", categoryName);
        // Every category started from here passes IS_FROM_ARCHIVE false and IS_SET_FIRST_POSITION
        // true; only CATEGORY_NAME varies.
        intent.putExtra("IS_FROM_ARCHIVE", false);
        intent.putExtra("IS_SET_FIRST_POSITION", true);
        startActivity(intent);
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
    }

    /**
     * shrinks the root view with a circular animation, then finishes the activity
     */
    protected void unRevealActivity() {
        int cx = constraintLayout.getWidth() / 2;
        int cy = constraintLayout.getHeight() / 2;
        // Below Lollipop there is no circular reveal, so the activity finishes at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finish();
        } else {
            // Starts from 1.1 times the larger side and shrinks to 0. For a 1920 by 1080 root the
            // start radius is 2112, so the whole view is covered when the animation begins.
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(constraintLayout, cx, cy, (float) (Math.max(constraintLayout.getWidth(), constraintLayout.getHeight()) * 1.1), 0);
            circularReveal.setDuration(400);
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The root is hidden before finish, so the collapsed view does not reappear
                    // while the activity closes.
                    constraintLayout.setVisibility(View.INVISIBLE);
                    finish();
                }
            });
            circularReveal.start();
        }
    }
}
