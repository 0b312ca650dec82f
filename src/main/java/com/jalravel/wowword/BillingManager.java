/*
 * Wraps the Play Billing client so a screen can start purchases without handling the connection
 * itself. The constructor builds the client with this object as its purchase listener and
 * connects, and the listener's setup callback runs only after an OK setup. initiatePurchaseFlow
 * wraps the launch in a Runnable and hands it to executeServiceRequest, which runs it at once if
 * connected or reconnects first. The shared isServiceConnected flag, set by the connection
 * callbacks, decides which. Purchase results come back through onPurchasesUpdated and are passed
 * on to the listener.
 */
package com.jalravel.wowword;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
  Activity activity;
  BillingUpdatesListener billingUpdatesListener;
  BillingClient billingClient;
  /**
   * Stores the last code from onBillingSetupFinished, whether or not setup succeeded; it holds the
   * default 0 until the first setup callback.
   */
  int billingClientResponseCode;
  /**
   * Set true only by an OK setup and false on disconnect; executeServiceRequest reads it to choose
   * between running a request now and reconnecting first.
   */
  boolean isServiceConnected = false;
  private static final String TAG = "BillingManager";

  // Handles purchases updates
  public BillingManager(Activity context, final BillingUpdatesListener billingUpdatesListener) {
    this.activity = context;
    this.billingUpdatesListener = billingUpdatesListener;
    this.billingClient = BillingClient.newBuilder(activity).setListener(this).build();
    // The setup notice is passed as the on-success task, so the listener hears of setup only when
    // the response is OK; a failed setup never calls it.
    startServiceConnection(new Runnable() {
      @Override
      public void run() {
        billingUpdatesListener.onBillingClientSetupFinished();
      }
    });
  }

  // Starts a Google Play connection
  public void startServiceConnection(final Runnable executeOnSuccess) {
    billingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(int billingResponseCode) {
        // Only an OK code marks the connection live and runs the pending task; any other code
        // drops the task and leaves the flag as it was.
        if (billingResponseCode == BillingClient.BillingResponse.OK) {
          isServiceConnected = true;
          if (executeOnSuccess != null) {
            executeOnSuccess.run();
          }
        }
        billingClientResponseCode = billingResponseCode;
      }

      @Override
      public void onBillingServiceDisconnected() {
        isServiceConnected = false;
        // The flag was just cleared, so executeServiceRequest goes straight to
        // startServiceConnection: a dropped connection starts a new attempt that carries the same
        // pending task.
        executeServiceRequest(executeOnSuccess);
      }
    });
  }

  // This method is set to update the new purchases state flow
  @Override
  public void onPurchasesUpdated(int resultCode, List<Purchase> purchases) {
    // Only OK forwards the purchase list; cancellation and every other code reach onPurchaseFailed
    // with the raw code and differ only in log level.
    if (resultCode == BillingClient.BillingResponse.OK) {
      billingUpdatesListener.onPurchasesUpdated(purchases);
    } else if (resultCode == BillingClient.BillingResponse.USER_CANCELED) {
      Log.i(TAG, "onPurchasesUpdated() \u2013 user cancelled the purchase flow \u2013 skipping");
      billingUpdatesListener.onPurchaseFailed(resultCode);
    } else {
      Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + resultCode);
      billingUpdatesListener.onPurchaseFailed(resultCode);
    }
  }

  // Executing the purchases request as soon as the play connection has been established.
  private void executeServiceRequest(Runnable runnable) {
    if (isServiceConnected) {
      runnable.run();
    } else {
      // If billing service was disconnected, try to reconnect.
      startServiceConnection(runnable);
    }
  }

  // init a purchase flow
  public void initiatePurchaseFlow(final String skuId, final ArrayList<String> oldSkus, final String billingType) {
    Runnable purchaseFlowRequest = new Runnable() {
      @Override
      public void run() {
        // The params are built inside the Runnable, so nothing runs until a connection exists;
        // oldSkus goes to the builder unchanged.
        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                .setSku(skuId).setType(billingType).setOldSkus(oldSkus).build();
        billingClient.launchBillingFlow(activity, purchaseParams);
      }
    };
    executeServiceRequest(purchaseFlowRequest);
  }
}
