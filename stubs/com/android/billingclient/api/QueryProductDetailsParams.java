/*
 * Stand-in for Play Billing: QueryProductDetailsParams, the products (id and type) that
 * BillingClient.queryProductDetailsAsync looks up.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QueryProductDetailsParams {

    private final List<Product> mProductList;

    private QueryProductDetailsParams(List<Product> productList) {
        mProductList = productList;
    }

    List<Product> getProductList() {
        return mProductList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<Product> mProductList;

        private Builder() {
        }

        public Builder setProductList(List<Product> productList) {
            mProductList = productList;
            return this;
        }

        /**
         * Play Billing also rejects a list that mixes product types; this stub accepts any
         * non-empty list.
         */
        public QueryProductDetailsParams build() {
            if (mProductList == null || mProductList.isEmpty()) {
                throw new IllegalArgumentException("Product list cannot be empty.");
            }
            return new QueryProductDetailsParams(Collections.unmodifiableList(new ArrayList<>(mProductList)));
        }
    }

    public static final class Product {
        private final String mProductId;
        private final String mProductType;

        private Product(String productId, String productType) {
            mProductId = productId;
            mProductType = productType;
        }

        String getProductId() {
            return mProductId;
        }

        String getProductType() {
            return mProductType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String mProductId;
            private String mProductType;

            private Builder() {
            }

            public Builder setProductId(String productId) {
                mProductId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                mProductType = productType;
                return this;
            }

            public Product build() {
                if (mProductId == null || mProductType == null) {
                    throw new IllegalArgumentException("Product id and product type must be set");
                }
                return new Product(mProductId, mProductType);
            }
        }
    }
}
