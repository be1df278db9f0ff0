/*
 * A read-only holder for one past subscription. Every field, including price, is a String, and no
 * field has a setter or constructor argument.
 */
package com.zenvero.chinese.model_server;

/**
 * One of the user's subscriptions as get_past_subscriptions sends it; dates are yyyy-MM-dd.
 */
public class SubscriptionModel {
    private String product_id;
    private String purchase_type;
    private String start_date;
    private String end_date;
    /**
     * Price is kept as text, so it must be parsed before any arithmetic. The currency is stored
     * separately.
     */
    private String price;
    private String currency;

    public String getProductId() {
        return product_id;
    }

    public String getPurchaseType() {
        return purchase_type;
    }

    public String getStartDate() {
        return start_date;
    }

    public String getEndDate() {
        return end_date;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
