/*
 * Stand-in for Play Billing: QueryPurchasesParams, the product type whose owned purchases
 * BillingClient.queryPurchasesAsync lists.
 */
package com.android.billingclient.api;

public final class QueryPurchasesParams {

    private final String mProductType;

    private QueryPurchasesParams(String productType) {
        mProductType = productType;
    }

    String getProductType() {
        return mProductType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String mProductType;

        private Builder() {
        }

        public Builder setProductType(String productType) {
            mProductType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            if (mProductType == null) {
                throw new IllegalArgumentException("Product type must be set");
            }
            return new QueryPurchasesParams(mProductType);
        }
    }
}
