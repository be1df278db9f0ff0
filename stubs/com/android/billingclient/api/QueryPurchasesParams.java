/* Stand-in for com.android.billingclient.api.QueryPurchasesParams (the store's billing library, not
 * served here): the product type whose owned purchases are asked for. */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            // An unset type passes here; the library's build() throws.
            return params;
        }
    }
}
