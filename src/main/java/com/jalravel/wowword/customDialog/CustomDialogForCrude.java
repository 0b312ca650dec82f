/*
 * Shows a terms-and-conditions dialog that must be scrolled to its bottom before its accept box
 * can be ticked, and only a ticked box lets the payment button open PaymentDialogActivity.
 * onScrollChanged keeps mIsEndOfScrollView up to date, onClick reads it to toggle the tick, and
 * the tick flag gates payment. An "already paid" link swaps this dialog for a
 * PaidCustomersVerificationDialog that is built and given its layout in onCreate.
 */
package com.jalravel.wowword.customDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravel.wowword.R;
import com.jalravel.wowword.activity.PaymentDialogActivity;
import com.jalravel.wowword.utilities.WowWordActionSounds;

public class CustomDialogForCrude extends AppCompatDialog implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ViewTreeObserver.OnScrollChangedListener {

    public Activity activity;
    /**
     * Recomputed on every scroll change; it is true only while the content's bottom edge is in
     * view.
     */
    private Boolean mIsEndOfScrollView = false;
    /**
     * Mirrors whether the tick image is visible; every path that hides the tick also sets this to
     * false.
     */
    private Boolean mIsTicked = false;

    private ImageView mImageWindowClose, mImageViewButtonPaypal;
    private TextView mTextAlreadyPaid;
    private ImageView mCheckBoxTick;
    private ScrollView mScrollView;
    private View mCheckBoxAccept;

    private WowWordActionSounds mWowWordActionSounds;
    private PaidCustomersVerificationDialog mPaidCustomersVerificationDialog;

    public CustomDialogForCrude(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_custom_dialog_crude);

        mWowWordActionSounds = new WowWordActionSounds(activity);
        // The verification dialog gets its no-title feature and layout here, before it is ever
        // shown, since requestWindowFeature must come before content is set.
        mPaidCustomersVerificationDialog = new PaidCustomersVerificationDialog(activity);
        mPaidCustomersVerificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPaidCustomersVerificationDialog.setContentView(R.layout.layout_paid_customer_verification_dialog);

        mImageWindowClose = (ImageView) findViewById(R.id.button_close);
        mImageViewButtonPaypal = (ImageView) findViewById(R.id.button_paypal);
        mTextAlreadyPaid = (TextView) findViewById(R.id.text_already_paid);
        mCheckBoxAccept = findViewById(R.id.checkbox);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mCheckBoxTick = (ImageView) findViewById(R.id.checkbox_tick);

        mImageWindowClose.setOnClickListener(this);
        mImageViewButtonPaypal.setOnClickListener(this);
        mTextAlreadyPaid.setOnClickListener(this);
        mCheckBoxAccept.setOnClickListener(this);

        // Registered on the scroll view's tree observer, so onScrollChanged runs on every scroll
        // of the terms.
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_close:
                mWowWordActionSounds.mPlayAudioDialogClose();
                // Clearing the tick on close makes a reshown dialog start unticked; the scroll
                // flag is not reset.
                mCheckBoxTick.setVisibility(View.GONE);
                mIsTicked = false;
                dismiss();
                break;
            case R.id.button_paypal:
                mWowWordActionSounds.mPlayAudioButtonClick();
                // Payment opens only once the terms are accepted; the tick is then cleared so a
                // later opening asks again.
                if (mIsTicked) {
                    Intent mIntent = new Intent(activity, PaymentDialogActivity.class);
                    activity.startActivity(mIntent);
                    mCheckBoxTick.setVisibility(View.GONE);
                    mIsTicked = false;
                    dismiss();
                } else {
                    Toast.makeText(activity, "Accept terms and conditions", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.checkbox:
                // Ticking or unticking is allowed only while scrolled to the bottom; scrolling
                // back up afterwards does not clear an existing tick.
                if (mIsEndOfScrollView) {
                    if (mIsTicked) {
                        mCheckBoxTick.setVisibility(View.GONE);
                        mIsTicked = false;
                    } else {
                        mCheckBoxTick.setVisibility(View.VISIBLE);
                        mIsTicked = true;
                    }

                } else {
                    Toast.makeText(activity, "Read the terms and conditions", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.text_already_paid:
                // Touch-outside cancelling is turned off on the verification dialog, and this
                // dialog closes so only one is on screen.
                mPaidCustomersVerificationDialog.show();
                mPaidCustomersVerificationDialog.setCanceledOnTouchOutside(false);
                dismiss();
                break;
        }
    }

    @Override
    public void onScrollChanged() {
        // The terms count as read once the content has been scrolled to its bottom
        View view = mScrollView.getChildAt(0);
        // Example: child bottom 1500 px, scroll view height 600 px and scrollY 900 px give diff 0,
        // which counts as the end; at scrollY 850 px diff is 50 and it does not.
        int diff = (view.getBottom() - (mScrollView.getHeight() + mScrollView
                .getScrollY()));
        if (diff <= 0) {
            mIsEndOfScrollView = true;
        } else {
            mIsEndOfScrollView = false;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    }

}
