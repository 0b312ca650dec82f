/*
 * Collects the verification pin sent to a registered email and registers this device against it on
 * the server. The email comes from the constructor and the device id is read from
 * Settings.Secure.ANDROID_ID in onCreate. On submit, both go with the pin into a
 * PaymentVerification of action type "update-device", sent through WowWordApi. A status of
 * "Succesful" clears the field, closes the dialog and opens PlayScreenActivity. Any other status
 * restores the submit button and shows the status text as a toast. A network failure rebuilds and
 * resends the request from the field's current contents.
 */
package com.jalravel.wowword.customDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravel.wowword.R;
import com.jalravel.wowword.activity.PlayScreenActivity;
import com.jalravel.wowword.models.PaymentVerification;
import com.jalravel.wowword.models.StatusModel;
import com.jalravel.wowword.network.WowWordApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewDeviceRegistrationDialog extends AppCompatDialog implements View.OnClickListener, Callback<StatusModel> {

    public Activity activity;
    /**
     * The email the pin was sent to, supplied by the caller and sent unchanged with every request.
     */
    private String emailId;
    private ImageView mImageViewWindowClose;
    private Button mButtonSubmit;
    private EditText mEditTextVerificationPin;
    /**
     * Read once in onCreate; identifies this device to the server on every submit and retry.
     */
    private String mDeviceId;
    private TextView mTextViewTitle;
    private ProgressBar mProgressBar;

    public NewDeviceRegistrationDialog(Activity activity, String emailId) {
        super(activity);
        this.activity = activity;
        this.emailId = emailId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        mButtonSubmit = (Button) findViewById(R.id.button_submit);
        // The caller sets the layout before show(), and the pin is typed into the view with id
        // edit_text_email_id; the title set below adapts that layout to the pin step.
        mEditTextVerificationPin = (EditText) findViewById(R.id.edit_text_email_id);
        mImageViewWindowClose = (ImageView) findViewById(R.id.button_close);
        mTextViewTitle = (TextView) findViewById(R.id.text_enter_registered_email);
        mTextViewTitle.setText("Enter the verification pin send to your registered Email");
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.MULTIPLY);
        mButtonSubmit.setOnClickListener(this);
        mImageViewWindowClose.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_close:
                dismiss();
                break;
            case R.id.button_submit:
                // Only a non-empty pin is sent; hiding the submit button while the spinner shows
                // keeps a second request from starting while one is pending.
                if (!mEditTextVerificationPin.getText().toString().isEmpty() && mEditTextVerificationPin.getText().toString() != null) {
                    mButtonSubmit.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    PaymentVerification paymentVerification = new PaymentVerification();
                    // "update-device" separates this request from the "forgot" request that
                    // PaidCustomersVerificationDialog sends to ask for the pin.
                    paymentVerification.setActionType("update-device");
                    paymentVerification.setPin(mEditTextVerificationPin.getText().toString());
                    paymentVerification.setDevice_id(mDeviceId);
                    paymentVerification.setEmail(emailId);
                    WowWordApi.getBaseClient().newDeviceUpdate(paymentVerification).enqueue(this);
                } else {
                    Toast.makeText(activity, "enter your verification pin", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {

        Log.d("tag", response.toString());
        // Only the exact status "Succesful" counts as success; any other status text is shown to
        // the user as the reason.
        if (response.body().getStatus().equals("Succesful")) {
            mEditTextVerificationPin.setText("");
            dismiss();
            // "crude" is the category name PlayScreenActivity receives.
            mNavigateToPlayScreen("crude");
        } else {
            // Restores the submit button and hides the spinner so the user can enter the pin again
            // into the now cleared field.
            mButtonSubmit.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mEditTextVerificationPin.setText("");
            Toast.makeText(activity, response.body().getStatus(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onFailure(Call<StatusModel> call, Throwable t) {
        Log.d("tag", t.toString());
        Toast.makeText(activity, t.getMessage()+"  please wait...", Toast.LENGTH_SHORT).show();
        // Resend the same device update request
        PaymentVerification paymentVerification = new PaymentVerification();
        paymentVerification.setActionType("update-device");
        // The pin is reread from the field, so a retry sends whatever the field holds at that
        // moment.
        paymentVerification.setPin(mEditTextVerificationPin.getText().toString());
        paymentVerification.setDevice_id(mDeviceId);
        paymentVerification.setEmail(emailId);
        WowWordApi.getBaseClient().newDeviceUpdate(paymentVerification).enqueue(this);
    }

    /**
     * Starts PlayScreenActivity on the given category with IS_FROM_ARCHIVE false and
     * IS_SET_FIRST_POSITION true. overridePendingTransition is called right after startActivity so
     * that do_not_move replaces the default transition for both enter and exit.
     */
    private void mNavigateToPlayScreen(String levelName) {
        Intent intent = new Intent(activity, PlayScreenActivity.class);
        intent.putExtra("CATEGORY_NAME", levelName);
        intent.putExtra("IS_FROM_ARCHIVE", false);
        intent.putExtra("IS_SET_FIRST_POSITION", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);

    }
}
