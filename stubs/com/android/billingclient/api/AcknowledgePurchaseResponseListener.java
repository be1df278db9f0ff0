/* Stand-in for com.android.billingclient.api.AcknowledgePurchaseResponseListener (the store's billing library, not
 * served here): answers acknowledgePurchase. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
