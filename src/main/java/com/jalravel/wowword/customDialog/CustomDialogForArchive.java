/*
 * Shows the archive category picker: a close button and five category tiles. Business, power, Hot
 * and Street each open an ArchiveListByCategoryDialogue for that category string, log an analytics
 * event once it appears, play the open sound and dismiss this picker. Crude first posts a
 * "validate" request with the device's ANDROID_ID, and onResponse then opens the Crude list or
 * shows CustomDialogForCrude. onCreate never sets a content view, so the creator must call
 * setContentView before show, as ArchiveListByCategoryDialogue does with
 * layout_custom_dialog_archive.
 */
package com.jalravel.wowword.customDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalravel.wowword.R;
import com.jalravel.wowword.models.PaymentVerification;
import com.jalravel.wowword.models.StatusModel;
import com.jalravel.wowword.network.WowWordApi;
import com.jalravel.wowword.utilities.WowWordActionSounds;
import com.google.firebase.analytics.FirebaseAnalytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Custom dialog class for Archive
 **/
public class CustomDialogForArchive extends AppCompatDialog implements View.OnClickListener, Callback<StatusModel> {

    /**
     * Created in onCreate, so mAddToFirebaseAnalytics can only run after the dialog has been
     * created.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    public Activity activity;
    private ImageView mImageWindowClose;
    /**
     * Holds the most recently opened list dialog; each tile click replaces it with a new instance.
     */
    private ArchiveListByCategoryDialogue mArchiveListByCategoryDialogue;

    /**
     * Shown when the device's verification status is anything other than "registered".
     */
    private CustomDialogForCrude mCustomDialogForCrude;
    private WowWordActionSounds mWowWordActionSounds;

    private View mViewBusiness, mViewPower, mViewHot, mViewStreet, mViewCrude;
    /**
     * Read in onCreate and sent as the device id in the Crude verification request.
     */
    private String mDeviceId;

    public CustomDialogForArchive(Activity a) {
        super(a);
        activity = a;

    }

    /**
     * {@inheritDoc}
     * initializing items in layout and performing operations on it
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mWowWordActionSounds = new WowWordActionSounds(activity);
        mCustomDialogForCrude = new CustomDialogForCrude(activity);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // These lookups depend on the layout the creator set before show; the ids must exist in
        // that layout.
        mImageWindowClose = findViewById(R.id.button_close);
        mViewBusiness = findViewById(R.id.view_business);
        mViewPower = findViewById(R.id.view_power);
        mViewHot = findViewById(R.id.view_hot);
        mViewStreet = findViewById(R.id.view_street);
        mViewCrude = findViewById(R.id.view_crude);
        // All six views share this dialog as their listener, and onClick tells them apart by view
        // id.
        mImageWindowClose.setOnClickListener(this);
        mViewBusiness.setOnClickListener(this);
        mViewPower.setOnClickListener(this);
        mViewHot.setOnClickListener(this);
        mViewStreet.setOnClickListener(this);
        mViewCrude.setOnClickListener(this);

    }

    /**
     * {@inheritDoc}
     * <p>
     * Item click listeners
     */

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // listener for close button click

            case R.id.button_close:

                // The sound and the event come before dismiss, while the dialog still has its
                // context.
                mWowWordActionSounds.mPlayAudioDialogClose();
                mAddToFirebaseAnalytics("close button in archive dialog clicked", "close archive dialog", "Close Button");
                dismiss();
                break;



            // Button click listener for business archive

            case R.id.view_business:
                // The category string is passed unchanged to the list dialog, which sends it to
                // the API and matches it case-sensitively in setCategoryImage, so "business" and
                // "power" stay lowercase while "Hot", "Street" and "Crude" are capitalised.
                mArchiveListByCategoryDialogue = new ArchiveListByCategoryDialogue(activity, "business");
                // The event is logged when the list dialog actually appears, not at the moment of
                // the click.
                mArchiveListByCategoryDialogue.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        mAddToFirebaseAnalytics("business button in archive dialog clicked", "open archive dialog for business", "Business Button");
                    }
                });
                // Calling show runs the list dialog's onCreate, which starts its network request.
                // Closing that list opens a fresh picker that it creates itself, not this
                // instance.
                mArchiveListByCategoryDialogue.show();
                mArchiveListByCategoryDialogue.setCanceledOnTouchOutside(false);
                mWowWordActionSounds.mPlayAudioDialogOpen();
                dismiss();
                break;

            // Button click listener for power archive

            case R.id.view_power:
                // Same sequence as the business tile, with the category string "power".
                mArchiveListByCategoryDialogue = new ArchiveListByCategoryDialogue(activity, "power");
                mArchiveListByCategoryDialogue.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        mAddToFirebaseAnalytics("power button in archive dialog clicked", "open archive dialog for power", "Power Button");
                    }
                });
                mArchiveListByCategoryDialogue.show();
                mArchiveListByCategoryDialogue.setCanceledOnTouchOutside(false);
                mWowWordActionSounds.mPlayAudioDialogOpen();
                dismiss();
                break;

            // Button click listener for hot archive

            case R.id.view_hot:
                // Same sequence, with the capitalised category string "Hot".
                mArchiveListByCategoryDialogue = new ArchiveListByCategoryDialogue(activity, "Hot");
                mArchiveListByCategoryDialogue.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        mAddToFirebaseAnalytics("hot button in archive dialog clicked", " open archive dialog for hot category terms", "Hot Button");
                    }
                });
                mArchiveListByCategoryDialogue.show();
                mArchiveListByCategoryDialogue.setCanceledOnTouchOutside(false);
                mWowWordActionSounds.mPlayAudioDialogOpen();
                dismiss();
                break;

            // Button click listener for street archive

            case R.id.view_street:
                // Same sequence, with the capitalised category string "Street".
                mArchiveListByCategoryDialogue = new ArchiveListByCategoryDialogue(activity, "Street");
                mArchiveListByCategoryDialogue.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        mAddToFirebaseAnalytics("street button in archive dialog clicked", "open archive dialog for street category terms", "Street Button");
                    }
                });
                mArchiveListByCategoryDialogue.show();
                mArchiveListByCategoryDialogue.setCanceledOnTouchOutside(false);
                mWowWordActionSounds.mPlayAudioDialogOpen();
                dismiss();
                break;

            // Button click listener for crude archive

            case R.id.view_crude:
                // Crude opens nothing yet; this picker stays open until the verification callback
                // decides.
                deviceVerificationForCrudeWords();
                break;
        }

    }

    /**
     * verification of device for accessing crude archive
     */
    private void deviceVerificationForCrudeWords() {
        // The request body carries action type "validate" and the device id read in onCreate.
        PaymentVerification paymentVerification = new PaymentVerification();
        paymentVerification.setActionType("validate");
        paymentVerification.setDevice_id(mDeviceId);
        // The result arrives asynchronously in this dialog's onResponse or onFailure.
        WowWordApi.getBaseClient().getDeviceVerificationStatus(paymentVerification).enqueue(this);
    }

    /**
     * Sending custom events to firebase
     *
     * @param name        - item name
     * @param category    - category Name
     * @param contentType - type of the content
     */
    private void mAddToFirebaseAnalytics(String name, String category, String contentType) {
        // The three strings become the ITEM_ID, ITEM_NAME and CONTENT_TYPE of a SELECT_CONTENT
        // event; the close button, for example, sends "close button in archive dialog clicked",
        // "close archive dialog" and "Close Button".
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, name);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, category);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
        Log.d("tag", response.toString());

        // Only the exact status string "registered" opens the Crude list and dismisses this
        // picker. Any other value shows CustomDialogForCrude instead.
        if (response.body().getStatus().toString().equals("registered")) {
            mArchiveListByCategoryDialogue = new ArchiveListByCategoryDialogue(activity, "Crude");
            mArchiveListByCategoryDialogue.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    mAddToFirebaseAnalytics("crude button in archive dialog clicked", "open archive dialog for crude category terms", "Crude Button");
                }
            });
            mArchiveListByCategoryDialogue.show();
            mArchiveListByCategoryDialogue.setCanceledOnTouchOutside(false);
            mWowWordActionSounds.mPlayAudioDialogOpen();
            dismiss();

        } else {
            // This picker is not dismissed here, so it remains underneath the Crude dialog.
            mCustomDialogForCrude.show();
            mCustomDialogForCrude.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onFailure(Call<StatusModel> call, Throwable t) {
        // String.valueOf keeps a null message loggable. There is no retry, so the picker stays
        // open and the user can tap Crude again.
        Log.d("tag", String.valueOf(t.getMessage()));
        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();

    }
}
