/*
 * Robolectric tests of the paid crude category: the terms dialog and its scroll-gated tick, the
 * payment screen and its billing purchase, and the email-and-pin path that registers a second
 * device for an email already paid for. Each test gets a fresh ANDROID_ID in setUp. registered
 * asks the backend directly whether that id is registered, apart from the UI. openPayment drives
 * everything from the crude icon to a pay click, so a test that needs the purchase to succeed must
 * call BillingClient.setNextPurchase before it.
 */
package com.jalravel.wowword;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.jalravel.wowword.activity.MainActivity;
import com.jalravel.wowword.activity.PaymentDialogActivity;
import com.jalravel.wowword.activity.PlayScreenActivity;
import com.jalravel.wowword.customDialog.CustomDialogForCrude;
import com.jalravel.wowword.customDialog.NewDeviceRegistrationDialog;
import com.jalravel.wowword.customDialog.PaidCustomersVerificationDialog;
import com.jalravel.wowword.customDialog.PaymentSuccessDialog;
import com.jalravel.wowword.models.PaymentVerification;
import com.jalravel.wowword.network.WowWordApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 the crude category, J11 its terms, J12 the purchase and J13 a new device's pin. */
@RunWith(RobolectricTestRunner.class)
public class CrudeTest {
    /**
     * The ANDROID_ID set in setUp; registered checks this id, and the pin test switches to another
     * id and back.
     */
    private String device;
    private MainActivity main;

    @Before
    public void setUp() {
        device = Host.newDevice();
        main = Host.openMain();
    }

    /**
     * Calls the API synchronously with actiontype validate and this device id. The result is true
     * only when the status is exactly registered; a null body throws and fails the test.
     */
    private boolean registered() throws Exception {
        PaymentVerification validate = new PaymentVerification();
        validate.setActionType("validate");
        validate.setDevice_id(device);
        return "registered".equals(WowWordApi.getBaseClient().getDeviceVerificationStatus(validate).execute().body().getStatus());
    }

    /**
     * Waits rather than reading the latest dialog at once, so a dialog shown by a later
     * main-looper task still counts.
     */
    private CustomDialogForCrude openTerms() {
        main.findViewById(R.id.icon_crude).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogForCrude);
        return (CustomDialogForCrude) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the terms to the end, ticks the box and taps PayPal, then fills name and email on the
     * payment screen and taps pay. The activity is returned so callers can watch it finish or stay
     * open.
     */
    private PaymentDialogActivity openPayment(String name, String email) {
        CustomDialogForCrude terms = openTerms();
        ScrollView scroll = terms.findViewById(R.id.scrollView);
        // ScrollView clamps a y beyond its range to the bottom, so the child's full height always
        // reaches the end.
        scrollTo(scroll, scroll.getChildAt(0).getHeight());
        terms.findViewById(R.id.checkbox).performClick();
        terms.findViewById(R.id.button_paypal).performClick();
        PaymentDialogActivity payment = Host.next(PaymentDialogActivity.class);
        ((EditText) payment.findViewById(R.id.edit_text_name)).setText(name);
        ((EditText) payment.findViewById(R.id.edit_text_email)).setText(email);
        payment.findViewById(R.id.button_pay).performClick();
        return payment;
    }

    /** Scrolls as a user does; a device's next frame would then report the scroll. */
    private static void scrollTo(ScrollView scroll, int y) {
        scroll.scrollTo(0, y);
        // dispatchOnScrollChanged is not public, hence the reflective call. Without it, the
        // dialog's OnScrollChangedListener never learns the new position.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    private static String newEmail() {
        // A random UUID makes every address new, so it is never already registered.
        return "buyer-" + UUID.randomUUID() + "@example.com";
    }

    @Test
    public void crudeIconOpensTheTermsUnlessThisDeviceIsRegistered() throws Exception {
        // While unregistered, the terms dialog shows and no activity starts.
        assertTrue(openTerms().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once this device has bought crude, the same icon goes straight to the play screen with
        // CATEGORY_NAME crude.
        Host.buyCrude();
        main.findViewById(R.id.icon_crude).performClick();
        Intent play = Host.nextStarted();
        assertEquals(PlayScreenActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("crude", play.getStringExtra("CATEGORY_NAME"));
    }

    @Test
    public void theTickWorksOnlyOnceTheTermsAreReadAndPayNeedsIt() {
        CustomDialogForCrude terms = openTerms();
        View tick = terms.findViewById(R.id.checkbox_tick);
        ScrollView scroll = terms.findViewById(R.id.scrollView);
        // The test depends on the terms being taller than the scroll view; otherwise every
        // position would count as the bottom.
        assertTrue(scroll.getChildAt(0).getHeight() > scroll.getHeight());
        // One pixel short of the maximum scroll (child height minus view height) is not enough.
        // With a 2000-pixel child in a 500-pixel view, 1499 fails: the tick stays GONE with a
        // read-the-terms toast, and PayPal refuses with an accept-the-terms toast.
        scrollTo(scroll, scroll.getChildAt(0).getHeight() - scroll.getHeight() - 1);
        terms.findViewById(R.id.checkbox).performClick();
        assertEquals("Read the terms and conditions", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tick.getVisibility());
        terms.findViewById(R.id.button_paypal).performClick();
        assertEquals("Accept terms and conditions", ShadowToast.getTextOfLatestToast());

        // At exactly the maximum, 1500 in that example, the checkbox toggles the tick on and then
        // off.
        scrollTo(scroll, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        terms.findViewById(R.id.checkbox).performClick();
        assertEquals(View.VISIBLE, tick.getVisibility());
        terms.findViewById(R.id.checkbox).performClick();
        assertEquals(View.GONE, tick.getVisibility());
        // Leaves the box ticked before closing, to show that close clears the tick.
        terms.findViewById(R.id.checkbox).performClick();
        terms.findViewById(R.id.button_close).performClick();
        assertFalse(terms.isShowing());
        assertEquals(View.GONE, tick.getVisibility());

        // Reshowing keeps the read state, so one click ticks again, and PayPal then closes the
        // dialog and starts PaymentDialogActivity.
        terms.show();
        terms.findViewById(R.id.checkbox).performClick();
        terms.findViewById(R.id.button_paypal).performClick();
        assertFalse(terms.isShowing());
        assertEquals(PaymentDialogActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        terms.show();
        // The already-paid link swaps the terms dialog for PaidCustomersVerificationDialog.
        terms.findViewById(R.id.text_already_paid).performClick();
        assertFalse(terms.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaidCustomersVerificationDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paymentNeedsNameAndEmailAndIsCancelledWhileUnpaid() {
        // An empty name is refused with a toast, and the pay button stays usable.
        PaymentDialogActivity payment = openPayment("", newEmail());
        assertEquals("Enter Required information ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, payment.findViewById(R.id.button_pay).getVisibility());

        ((EditText) payment.findViewById(R.id.edit_text_name)).setText("Ann");
        // With no purchase set, billing answers unpaid: the progress bar shows, then the purchase
        // is cancelled, both fields are cleared, pay is shown again and the screen stays open.
        payment.findViewById(R.id.button_pay).performClick();
        assertEquals(View.VISIBLE, payment.findViewById(R.id.progress_bar).getVisibility());
        Host.waitFor(() -> "Purchase cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) payment.findViewById(R.id.edit_text_name)).getText().toString());
        assertEquals("", ((TextView) payment.findViewById(R.id.edit_text_email)).getText().toString());
        assertEquals(View.VISIBLE, payment.findViewById(R.id.button_pay).getVisibility());
        assertFalse(payment.isFinishing());
    }

    @Test
    public void aPurchaseRegistersThisDeviceOrShowsTheServersRefusal() throws Exception {
        // A purchase whose JSON has no orderId is refused with no payment found; the screen stays
        // open and the device stays unregistered.
        BillingClient.setNextPurchase(new Purchase("{\"purchaseTime\":1765000000000}", "signature"));
        PaymentDialogActivity refused = openPayment("Ann", newEmail());
        Host.waitFor(() -> "no payment found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
        assertFalse(registered());

        // The same purchase with an orderId succeeds: the payment screen finishes,
        // PaymentSuccessDialog shows, and the backend now reports this device registered.
        BillingClient.setNextPurchase(new Purchase(new JSONObject().put("orderId", "GPA.1234")
                .put("purchaseTime", 1765000000000L).toString(), "signature"));
        PaymentDialogActivity paid = openPayment("Ann", newEmail());
        Host.waitFor(paid::isFinishing);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaymentSuccessDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(registered());
    }

    @Test
    public void aKnownEmailIsSentToThePinDialogThatRegistersThisDevice() throws Exception {
        // Buys under a second device id, so the email is paid for but this device is not, then
        // switches back before paying again with that email.
        Host.useDevice("another-" + device);
        String email = Host.buyCrude();
        Host.useDevice(device);
        PaymentDialogActivity payment = openPayment("Ann", email);
        Host.waitFor(payment::isFinishing);
        // Paying with a known email finishes the payment screen and opens the verification dialog
        // instead of registering.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This mail id is already registered"));
        PaidCustomersVerificationDialog verification = (PaidCustomersVerificationDialog) ShadowDialog.getLatestDialog();
        assertTrue(verification.isShowing());

        EditText field = verification.findViewById(R.id.edit_text_email_id);
        // An empty field is refused locally. An unknown address is sent to the backend, and the
        // field is cleared on its refusal.
        verification.findViewById(R.id.button_submit).performClick();
        assertEquals("enter registered email id", ShadowToast.getTextOfLatestToast());
        field.setText(newEmail());
        verification.findViewById(R.id.button_submit).performClick();
        Host.waitFor(() -> "email not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", field.getText().toString());

        field.setText(email);
        verification.findViewById(R.id.button_submit).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewDeviceRegistrationDialog);
        assertFalse(verification.isShowing());
        NewDeviceRegistrationDialog pinDialog = (NewDeviceRegistrationDialog) ShadowDialog.getLatestDialog();
        // The pin dialog reuses the edit_text_email_id id for its pin field.
        EditText pin = pinDialog.findViewById(R.id.edit_text_email_id);
        pinDialog.findViewById(R.id.button_submit).performClick();
        assertEquals("enter your verification pin", ShadowToast.getTextOfLatestToast());
        // The pin comes from the backend's log. The wrong pin is chosen so that it differs
        // whatever the right one is: 000000, or 111111 when the right pin is 000000.
        String right = Host.pinFor(email);
        pin.setText(right.equals("000000") ? "111111" : "000000");
        pinDialog.findViewById(R.id.button_submit).performClick();
        Host.waitFor(() -> "invalid pin".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", pin.getText().toString());
        // A wrong pin clears the field and leaves the device unregistered.
        assertFalse(registered());

        pin.setText(right);
        pinDialog.findViewById(R.id.button_submit).performClick();
        // The right pin closes the dialog, registers this device and starts the crude play screen
        // from the main activity.
        Host.waitFor(() -> !pinDialog.isShowing());
        assertTrue(registered());
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayScreenActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("crude", play.getStringExtra("CATEGORY_NAME"));
    }
}
