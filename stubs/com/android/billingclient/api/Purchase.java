/* Stand-in for com.android.billingclient.api.Purchase (the store's billing library, not served
 * here): a purchase read from the store's JSON. */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    final String originalJson;
    final String signature;
    private final JSONObject json;

    /**
     * Reads "productIds" (an array), "orderId", "purchaseToken", "purchaseState" and
     * "acknowledged" (false when absent).
     */
    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> ids = new ArrayList<>();
        // A lone "productId" is ignored here; the library falls back to it.
        JSONArray array = json.optJSONArray("productIds");
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optString(i));
        }
        return ids;
    }

    public List<String> getProducts() {
        return getSkus();
    }

    /** JSON purchaseState 2 or 4 (the store's raw "pending") is PENDING; anything else PURCHASED. */
    public int getPurchaseState() {
        int state = json.optInt("purchaseState", 0);
        return state == 2 || state == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public String getOrderId() {
        return json.optString("orderId", null);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", null);
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", false);
    }
}
