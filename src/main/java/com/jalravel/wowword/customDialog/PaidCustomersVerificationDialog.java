/*
 * Asks for a paid customer's registered email, requests a verification pin for it, then opens
 * NewDeviceRegistrationDialog to collect that pin. On submit, the next dialog is built with the
 * entered email and given its layout. A PaymentVerification with action type "forgot" and that
 * email goes to WowWordApi.getVerificationPin. A "Succesful" status dismisses this dialog and
 * shows the prepared one, which a tap outside will not cancel. Any other status resets the form
 * and toasts the status, and a network failure resends the request.
 */
package com.jalravel.wowword.customDialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalravel.wowword.R;
import com.jalravel.wowword.models.PaymentVerification;
import com.jalravel.wowword.models.StatusModel;
import com.jalravel.wowword.network.WowWordApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaidCustomersVerificationDialog extends AppCompatDialog implements View.OnClickListener, Callback<StatusModel> {

    public Activity activity;
    private ImageView mImageViewWindowClose;
    private Button mButtonSubmit;
    private EditText mEditTextVerificationPin;
    private ProgressBar mProgressBar;
    /**
     * Built on each valid submit and shown only after the server reports success; onResponse
     * relies on it having been set by onClick.
     */
    private NewDeviceRegistrationDialog mNewDeviceRegistrationDialog;


    public PaidCustomersVerificationDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mButtonSubmit = (Button) findViewById(R.id.button_submit);
        // In this step the field holds the email, and the same text later becomes the next
        // dialog's email.
        mEditTextVerificationPin = (EditText) findViewById(R.id.edit_text_email_id);
        mImageViewWindowClose = (ImageView) findViewById(R.id.button_close);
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
                // Submit goes ahead only for non-empty input; the button stays hidden while the
                // spinner shows, so a second request cannot start.
                if (!mEditTextVerificationPin.getText().toString().isEmpty() && mEditTextVerificationPin.getText().toString() != null) {
                    mButtonSubmit.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Prepared here, shown once the pin has been sent to the entered email
                    mNewDeviceRegistrationDialog = new NewDeviceRegistrationDialog(activity, mEditTextVerificationPin.getText().toString());
                    // The window feature and layout are set here because
                    // NewDeviceRegistrationDialog never sets its own content view;
                    // requestWindowFeature must come before setContentView.
                    mNewDeviceRegistrationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mNewDeviceRegistrationDialog.setContentView(R.layout.layout_paid_customer_verification_dialog);
                    PaymentVerification paymentVerification = new PaymentVerification();
                    // "forgot" asks the server to send a pin to this email; the pin is then
                    // checked by the "update-device" request in the next dialog.
                    paymentVerification.setActionType("forgot");
                    paymentVerification.setEmail(mEditTextVerificationPin.getText().toString());
                    WowWordApi.getBaseClient().getVerificationPin(paymentVerification).enqueue(this);
                } else {
                    Toast.makeText(activity, "enter registered email id", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {

        Log.d("tag", response.toString());
        if (response.body().getStatus().equals("Succesful")) {
            dismiss();
            mNewDeviceRegistrationDialog.show();
            // Set after show(); from then on a tap outside the window does not cancel the pin
            // step.
            mNewDeviceRegistrationDialog.setCanceledOnTouchOutside(false);
        } else {
            mButtonSubmit.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            // The email field is cleared, so the user must retype the email before submitting
            // again.
            mEditTextVerificationPin.setText("");
            Toast.makeText(activity, response.body().getStatus(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onFailure(Call<StatusModel> call, Throwable t) {
        Log.d("tag", t.toString());
        Toast.makeText(activity, t.getMessage()+"  please wait...", Toast.LENGTH_SHORT).show();
        // Resend the same pin request
        PaymentVerification paymentVerification = new PaymentVerification();
        paymentVerification.setActionType("forgot");
        // The email is reread from the field when the retry is built.
        paymentVerification.setEmail(mEditTextVerificationPin.getText().toString());
        WowWordApi.getBaseClient().getVerificationPin(paymentVerification).enqueue(this);
    }
}
