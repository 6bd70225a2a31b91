/*
 * Stand-in for Play Billing: ProductDetails, a product the store offers, with its one-time
 * purchase price. Only BillingClient creates these, from the products a test put in the store.
 */
package com.android.billingclient.api;

import androidx.annotation.Nullable;

public final class ProductDetails {

    private final String mProductId;
    private final String mProductType;
    private final OneTimePurchaseOfferDetails mOneTimePurchaseOfferDetails;

    ProductDetails(String productId, String productType, String formattedPrice) {
        mProductId = productId;
        mProductType = productType;
        mOneTimePurchaseOfferDetails = formattedPrice == null ? null : new OneTimePurchaseOfferDetails(formattedPrice);
    }

    /**
     * This is package-private in this stub, whereas Play Billing's ProductDetails makes
     * getProductId public, along with getProductType, getName, getTitle and getDescription, none
     * of which callers can use here.
     */
    String getProductId() {
        return mProductId;
    }

    @Nullable
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return mOneTimePurchaseOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + mProductId + "', productType='" + mProductType
                + "', oneTimePurchaseOfferDetails=" + mOneTimePurchaseOfferDetails + "}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String mFormattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            mFormattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return mFormattedPrice;
        }

        @Override
        public String toString() {
            return "OneTimePurchaseOfferDetails{formattedPrice='" + mFormattedPrice + "'}";
        }
    }
}
