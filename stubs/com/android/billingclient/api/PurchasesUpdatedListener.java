/* Stand-in for com.android.billingclient.api.PurchasesUpdatedListener (the store's billing library, not
 * served here): told how a purchase flow ended. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
