/*
 * Holds a Play Billing purchase together with a product id, both as public fields.
 */
package com.zenvero.chinese.Models;

import com.android.billingclient.api.Purchase;

public class PurchaseEntry {
    public Purchase purchase;
    public String productId;

    public PurchaseEntry(Purchase purchase, String productId) {
        this.purchase = purchase;
        this.productId = productId;
    }
}
