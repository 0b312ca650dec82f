/*
 * Builds a title-less dialog from layout_payment_success_dialog whose close button dismisses it.
 * The dialog is its own click listener, so any view it is registered on closes it.
 */
package com.jalravel.wowword.customDialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;

import com.jalravel.wowword.R;

/**
 * Shown after a paid registration succeeds: a success message and a close button.
 */
public class PaymentSuccessDialog extends AppCompatDialog implements View.OnClickListener {

    public PaymentSuccessDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_payment_success_dialog);
        findViewById(R.id.button_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
