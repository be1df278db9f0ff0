/* Stand-in for com.android.billingclient.api.ProductDetails (the store's billing library, not
 * served here): a product's id and type. This store has no prices, so both offer getters return
 * null; the offer types below exist only for the callers that read them. */
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * Always null here; the library gives offers for one-time products.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return null;
    }

    public interface OneTimePurchaseOfferDetails {
        long getPriceAmountMicros();

        String getPriceCurrencyCode();
    }

    public interface SubscriptionOfferDetails {
        PricingPhases getPricingPhases();
    }

    public interface PricingPhases {
        List<PricingPhase> getPricingPhaseList();
    }

    public interface PricingPhase {
        long getPriceAmountMicros();

        String getPriceCurrencyCode();
    }
}
