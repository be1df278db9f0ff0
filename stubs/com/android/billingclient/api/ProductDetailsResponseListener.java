/* Stand-in for com.android.billingclient.api.ProductDetailsResponseListener (the store's billing library, not
 * served here): answers queryProductDetailsAsync. */
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
