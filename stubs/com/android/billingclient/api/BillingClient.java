/* Stand-in for com.android.billingclient.api.BillingClient (the store's billing library, not served
 * here): a store that owns nothing. Answers come on the main looper; a purchase flow always ends
 * USER_CANCELED. Only a test can make purchases owned, through setOwnedPurchases. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    /** Response codes, with the store's values. */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /** Product types, with the store's values. */
    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** Owned purchases by product type; none unless a test sets them. */
    private static final Map<String, List<Purchase>> owned = new HashMap<>();

    /**
     * TEST-ONLY: makes the store own these purchases of the given product type (INAPP or SUBS),
     * replacing those set before; null or an empty list owns none. No app code may call this.
     */
    public static synchronized void setOwnedPurchases(String productType, List<Purchase> purchases) {
        owned.put(productType, purchases == null ? new ArrayList<>() : new ArrayList<>(purchases));
    }

    private static synchronized List<Purchase> ownedOf(String productType) {
        return new ArrayList<>(owned.getOrDefault(productType, new ArrayList<>()));
    }

    /** Replaces an owned purchase by an acknowledged copy; false when no owned one has the token. */
    private static synchronized boolean acknowledge(String purchaseToken) throws JSONException {
        for (List<Purchase> list : owned.values()) {
            for (int i = 0; i < list.size(); i++) {
                Purchase p = list.get(i);
                if (purchaseToken != null && purchaseToken.equals(p.getPurchaseToken())) {
                    JSONObject json = new JSONObject(p.originalJson).put("acknowledged", true);
                    list.set(i, new Purchase(json.toString(), p.signature));
                    return true;
                }
            }
        }
        return false;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Unlike the real builder, a missing listener or a skipped enablePendingPurchases throws
         * nothing here.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup always succeeds without any store service, unlike the real client.
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener answer) {
        List<Purchase> list = ownedOf(params.productType);
        main.post(() -> answer.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener answer) {
        int code;
        try {
            code = acknowledge(params.purchaseToken)
                    ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        } catch (JSONException e) {
            code = BillingResponseCode.ERROR;
        }
        BillingResult result = result(code);
        main.post(() -> answer.onAcknowledgePurchaseResponse(result));
    }

    /** Answers each asked product with its id and type only: this store has no prices. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener answer) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            details.add(new ProductDetails(p.productId, p.productType));
        }
        main.post(() -> answer.onProductDetailsResponse(result(BillingResponseCode.OK),
                new QueryProductDetailsResult(details)));
    }

    /** Opens the flow (OK), which the buyer then leaves: the listener gets USER_CANCELED. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(() -> {
            if (listener != null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return result(BillingResponseCode.OK);
    }
}
