/*
 * Runs a landscape, full-screen form that sells the "crude_purchase" in-app product and registers
 * the buyer with the server. Tapping pay checks that name and email are filled, then asks the
 * server whether the email is known. An unknown email starts the Google Play purchase flow. Each
 * reported purchase is turned into a nested payment JSON and posted for registration, and a
 * successful registration shows the success dialog and closes the form. The name and email are
 * stored in fields when the email is checked, and the registration step reads them later, so that
 * check must always come first.
 */
package com.jalravel.wowword.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.jalravel.wowword.BillingManager;
import com.jalravel.wowword.BillingUpdatesListener;
import com.jalravel.wowword.R;
import com.jalravel.wowword.customDialog.PaidCustomersVerificationDialog;
import com.jalravel.wowword.customDialog.PaymentSuccessDialog;
import com.jalravel.wowword.models.StatusModel;
import com.jalravel.wowword.models.UserRegistration;
import com.jalravel.wowword.network.WowWordApi;
import com.jalravel.wowword.utilities.WowWordActionSounds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Activity styled as a dialog. It is both the click listener for its own close and pay views and
 * the owner of the billing listener and network callbacks that carry a purchase from start to
 * registration.
 */
public class PaymentDialogActivity extends AppCompatActivity implements View.OnClickListener {
    //Google play in app products
    private static final String skuId = "crude_purchase";
    private FirebaseAnalytics mFirebaseAnalytics;//to collect the analytics about payment in firebase console.

    private ImageView mImageWindowClose;
    private EditText mEditTextEmailId, mEditTextName;
    //purchasing activity variables
    private BillingManager billingManager;
    /**
     * Holds the last purchase reported by billing, so that a failed registration call can be
     * resent with the same purchase.
     */
    private Purchase mPurchase;
    //Button for proceed to payment
    private Button mButtonPay;
    private WowWordActionSounds mWowWordActionSounds;
    private PaymentSuccessDialog mPaymentSuccessDialog;

    private ProgressBar mProgressBar;
    /**
     * The device's ANDROID_ID, read once in onCreate and sent as device_id in the registration
     * payload.
     */
    private String mDeviceId;

    private PaidCustomersVerificationDialog mPaidCustomersVerificationDialog;
    /**
     * Copied from the text fields when the email check is sent; the registration payload reads
     * these copies instead of the fields, which may have been cleared by then.
     */
    private String mUserName, mUserEmailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_payment);
        // Touches outside the dialog-styled window do not close it, so the purchase flow cannot be
        // dropped by a stray tap.
        setFinishOnTouchOutside(false);

        mWowWordActionSounds = new WowWordActionSounds(PaymentDialogActivity.this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Both dialogs use MainActivity.mInstance as their context, so a dialog shown here just
        // before finish() is left showing on the main screen after this activity closes.
        mPaymentSuccessDialog = new PaymentSuccessDialog(MainActivity.mInstance);
        mPaidCustomersVerificationDialog = new PaidCustomersVerificationDialog(MainActivity.mInstance);
        mPaidCustomersVerificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The verification dialog gets its title-less window and layout once here; the
        // email-exists branch later only calls show().
        mPaidCustomersVerificationDialog.setContentView(R.layout.layout_paid_customer_verification_dialog);
        mProgressBar = findViewById(R.id.progress_bar);
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.MULTIPLY);
        mDeviceId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The billing manager reports purchase results back through MyBillingUpdateListener, which
        // drives the registration step.
        billingManager = new BillingManager(PaymentDialogActivity.this, new MyBillingUpdateListener());

        mEditTextName = findViewById(R.id.edit_text_name);
        mEditTextEmailId = findViewById(R.id.edit_text_email);
        mImageWindowClose = findViewById(R.id.button_close);
        mButtonPay = findViewById(R.id.button_pay);
        mButtonPay.setOnClickListener(PaymentDialogActivity.this);
        mImageWindowClose.setOnClickListener(PaymentDialogActivity.this);
    }

    /**
     * Left empty, so the back key does nothing. The form closes only through the close button, a
     * known email or a successful registration.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.button_close:
                mWowWordActionSounds.mPlayAudioDialogClose();
                finish();
                break;
            case R.id.button_pay:
                mWowWordActionSounds.mPlayAudioButtonClick();
                // The pay button is hidden while a request is in progress, so it cannot be tapped
                // twice. Every path that ends the attempt shows it again.
                mButtonPay.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                submitCardDetailsForTokenCreation();
                break;
        }
    }


    private void submitCardDetailsForTokenCreation() {
        // Both trimmed-of-nothing texts must be non-empty. On a blank field the button and
        // progress bar go back to their idle state, and no request is sent.
        if (mEditTextName.getText().toString().isEmpty() || mEditTextName.getText().toString() == null || mEditTextEmailId.getText().toString().isEmpty() ||
                mEditTextEmailId.getText().toString() == null) {
            Toast.makeText(PaymentDialogActivity.this, "Enter Required information ", Toast.LENGTH_SHORT).show();
            mButtonPay.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);

        } else {
            // These copies must be set before the request is sent, because the retry in onFailure
            // and the later registration payload both read them.
            mUserName = mEditTextName.getText().toString();
            mUserEmailId = mEditTextEmailId.getText().toString();
            JSONObject jsonObjectPayload = new JSONObject();
            try {
                jsonObjectPayload.put("actiontype", "validate-email");
                jsonObjectPayload.put("email", mUserEmailId);
                // Sends a JSON string with actiontype validate-email; the answer arrives
                // asynchronously in emailVerificationCallback.
                WowWordApi.getBaseClient().emailVerification(jsonObjectPayload.toString()).enqueue(emailVerificationCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs a SELECT_CONTENT analytics event whose bundle holds the given item id, item name and
     * content type.
     */
    private void mAddToFirebaseAnalytics(String itemId, String itemName, String contentType) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * call back for email verifying.
     * If the email id is new, the purchase flow starts. If it already exists, the user is asked to request a pin for a new device.
     * A failed request is retried.
     */
    retrofit2.Callback<StatusModel> emailVerificationCallback = new retrofit2.Callback<StatusModel>() {
        @Override
        public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
            // The branch is chosen by exact status text: "email not exist" leads to payment, and
            // "email already exist" leads to the pin dialog.
            if (response.body().getStatus().equals("email not exist")) {
                // Launches the Play purchase flow for the single in-app SKU; the result comes back
                // through MyBillingUpdateListener.
                billingManager.initiatePurchaseFlow(skuId, null, BillingClient.SkuType.INAPP);
            } else if (response.body().getStatus().equals("email already exist")) {
                Toast.makeText(getApplicationContext(), "This mail id is already registered with wowword. Request a pin for new device registration", Toast.LENGTH_LONG).show();
                // The progress bar and button are reset and both fields cleared before finish(),
                // because the verification dialog belongs to MainActivity and stays on screen.
                mPaidCustomersVerificationDialog.show();
                mProgressBar.setVisibility(View.GONE);
                mButtonPay.setVisibility(View.VISIBLE);
                mEditTextEmailId.getText().clear();
                mEditTextName.getText().clear();
                finish();
            }
        }

        @Override
        public void onFailure(Call<StatusModel> call, Throwable t) {
            // Rebuilds the same validate-email payload from mUserEmailId and enqueues this same
            // callback again, so a network failure repeats the request until a response arrives.
            JSONObject jsonObjectPayload = new JSONObject();
            try {
                jsonObjectPayload.put("actiontype", "validate-email");
                jsonObjectPayload.put("email", mUserEmailId);
                WowWordApi.getBaseClient().emailVerification(jsonObjectPayload.toString()).enqueue(emailVerificationCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives BillingManager's callbacks. Setup-finished and consume-finished take no action;
     * only purchase updates and failures move the form forward or reset it.
     */
    public class MyBillingUpdateListener implements BillingUpdatesListener {

        @Override
        public void onBillingClientSetupFinished() {

        }

        @Override
        public void onConsumeFinished(String token, @BillingClient.BillingResponse int result) {

        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            // Each purchase in the list overwrites mPurchase and starts its own registration
            // request, so after a list of two, mPurchase holds the second purchase.
            for (Purchase purchase : purchases) {
                mPurchase = purchase;
                String json = purchase.getOriginalJson();
                setPaidUserDataForRegistration(mPurchase);
            }
        }

        @Override
        public void onPurchaseFailed(int reasonCode) {
            // Any failure code, user cancellation or not, restores the pay button, hides the
            // progress bar, clears both fields and shows a toast, so the user can try again.
            if (reasonCode == BillingClient.BillingResponse.USER_CANCELED) {
                mProgressBar.setVisibility(View.GONE);
                mButtonPay.setVisibility(View.VISIBLE);
                mEditTextName.getText().clear();
                mEditTextEmailId.getText().clear();
                Toast.makeText(getApplicationContext(), "Purchase cancelled", Toast.LENGTH_SHORT).show();
            } else {
                mProgressBar.setVisibility(View.GONE);
                mButtonPay.setVisibility(View.VISIBLE);
                mEditTextName.getText().clear();
                mEditTextEmailId.getText().clear();
                Toast.makeText(getApplicationContext(), "Purchase cancelled", Toast.LENGTH_SHORT).show();
            }
        }

        /*
           This method registers the user to wowword. If the registration is not successful then try again.
         */
        private void setPaidUserDataForRegistration(Purchase purchase) {

            // Play reports the purchase time in epoch milliseconds, which the Date constructor
            // takes directly.
            long mPurchasedTime = purchase.getPurchaseTime();
            // purchase time is already in milliseconds
            Date date = new Date(mPurchasedTime);

            // Formats in the device's default time zone with a numeric offset suffix such as
            // +0530, giving a string like yyyy-MM-dd HH:mm:ss+0530 for create_time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
            String mPurchaseTimeDate = sdf.format(date);
            try {
                // Builds the payment object from the inside out: amount and details, then a sale,
                // then a single item and its list, then one transaction holding all three. Apart
                // from the order id and create_time, every field is a constant string.
                JSONArray jsonArrayTransaction = new JSONArray();

                JSONObject jsonObjectTranscationDetails = new JSONObject();
                jsonObjectTranscationDetails.put("subtotal", "");

                JSONObject jsonObjectTranscationAmount = new JSONObject();
                jsonObjectTranscationAmount.put("total", "63.46");
                jsonObjectTranscationAmount.put("currency", "");
                // The same amount object is placed under both the transaction and the sale, so
                // both serialize with identical total, currency and details.
                jsonObjectTranscationAmount.put("details", jsonObjectTranscationDetails);

                JSONObject jsonObjectSale = new JSONObject();
                jsonObjectSale.put("id", "");
                jsonObjectSale.put("state", "");
                jsonObjectSale.put("payment_mode", "");
                jsonObjectSale.put("protection_eligibility", "");
                jsonObjectSale.put("parent_payment", "");
                jsonObjectSale.put("create_time", "");
                jsonObjectSale.put("update_time", "");
                jsonObjectSale.put("amount", jsonObjectTranscationAmount);

                JSONObject jsonObjectRelatedResources = new JSONObject();
                jsonObjectRelatedResources.put("sale", jsonObjectSale);

                JSONArray jsonArrayRelatedResources = new JSONArray();
                jsonArrayRelatedResources.put(jsonObjectRelatedResources);

                JSONObject jsonObjectItems = new JSONObject();
                jsonObjectItems.put("name", "WowWord Crude");
                jsonObjectItems.put("price", "63.46");
                jsonObjectItems.put("currency", "INR");
                jsonObjectItems.put("quantity", 1);
                jsonObjectItems.put("description", "Lifetime access to WowWord Crude");

                JSONArray jsonArrayItems = new JSONArray();
                jsonArrayItems.put(jsonObjectItems);

                JSONObject jsonObjectItemList = new JSONObject();
                jsonObjectItemList.put("items", jsonArrayItems);

                JSONObject jsonObjectTransaction = new JSONObject();
                jsonObjectTransaction.put("amount", jsonObjectTranscationAmount);
                jsonObjectTransaction.put("item_list", jsonObjectItemList);
                jsonObjectTransaction.put("related_resources", jsonArrayRelatedResources);

                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObjectTransaction);

                JSONObject jsonObjectPayerInfo = new JSONObject();
                jsonObjectPayerInfo.put("email", "test-payer@example.com");
                jsonObjectPayerInfo.put("first_name", " ");
                jsonObjectPayerInfo.put("middle_name", "");
                jsonObjectPayerInfo.put("last_name", "");
                jsonObjectPayerInfo.put("payer_id", "a13sdfg");
                jsonObjectPayerInfo.put("country_code", "");

                JSONObject jsonObjectPayer = new JSONObject();
                jsonObjectPayer.put("payment_method", "debite/credit card");
                jsonObjectPayer.put("status", "success");
                jsonObjectPayer.put("payer_info", jsonObjectPayerInfo);

                JSONObject jsonObjectPaymentPayPalDetails = new JSONObject();
                // The Play order id is the only purchase-specific identifier in the payment
                // object.
                jsonObjectPaymentPayPalDetails.put("id", purchase.getOrderId());
                jsonObjectPaymentPayPalDetails.put("intent", "");
                jsonObjectPaymentPayPalDetails.put("state", "");
                jsonObjectPaymentPayPalDetails.put("cart", "");

                jsonObjectPaymentPayPalDetails.put("create_time", mPurchaseTimeDate);
                jsonObjectPaymentPayPalDetails.put("payer", jsonObjectPayer);
                jsonObjectPaymentPayPalDetails.put("transactions", jsonArray);


                JSONObject jsonObjectPayload = new JSONObject();
                // The top-level request pairs the stored name and email with the device id and the
                // nested payment; lname is always empty.
                jsonObjectPayload.put("actiontype", "registration");
                jsonObjectPayload.put("emailaddress", mUserEmailId);
                jsonObjectPayload.put("fname", mUserName);
                jsonObjectPayload.put("lname", "");
                jsonObjectPayload.put("device_id", mDeviceId);
                jsonObjectPayload.put("payment", jsonObjectPaymentPayPalDetails);
                // The result arrives in userRegistrationCallback, whose failure path calls this
                // method again with mPurchase.
                WowWordApi.getBaseClient().paidUserRegistration(jsonObjectPayload.toString()).enqueue(userRegistrationCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /*
         *triggers  when there is  response for customer registration.
         */
        retrofit2.Callback<UserRegistration> userRegistrationCallback = new retrofit2.Callback<UserRegistration>() {
            @Override
            public void onResponse(Call<UserRegistration> call, Response<UserRegistration> response) {
                Toast.makeText(PaymentDialogActivity.this, "  successfully registered", Toast.LENGTH_SHORT).show();
                // On a true registration flag the form is reset, and the success dialog, which
                // belongs to MainActivity, is made non-cancelable by outside touches before this
                // activity finishes. Otherwise the server's reason text is shown.
                if (response.body().isRegistration()) {
                    mProgressBar.setVisibility(View.GONE);
                    mButtonPay.setVisibility(View.VISIBLE);
                    mEditTextName.getText().clear();
                    mEditTextEmailId.getText().clear();
                    mPaymentSuccessDialog.show();
                    mPaymentSuccessDialog.setCanceledOnTouchOutside(false);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), response.body().getReason(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserRegistration> call, Throwable t) {
                // Resends registration with mPurchase rather than the failed call's purchase.
                // After a multi-purchase update, that is the last purchase in the list.
                setPaidUserDataForRegistration(mPurchase);
            }
        };


    }

}
