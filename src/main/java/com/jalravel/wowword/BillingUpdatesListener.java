/*
 * Callback contract through which BillingManager reports setup completion, purchase lists and
 * failure codes back to its owner.
 */
package com.jalravel.wowword;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface BillingUpdatesListener {
  void onBillingClientSetupFinished();
  void onPurchasesUpdated(List<Purchase> purchases);
  void onConsumeFinished(String token, @BillingClient.BillingResponse int result);
  void onPurchaseFailed(@BillingClient.BillingResponse int failureCode);
}
