/*
 * Stand-in for Play Billing: BillingClient. There is no Play Store here, so the client talks to a
 * store kept in this class: connecting always succeeds (onBillingSetupFinished with OK, on the
 * main looper), and by default the store offers no product and the user owns no purchase, so the
 * app stays unpaid. All listeners are called on the main looper, as the real library does.
 *
 * Test hook: setTestProducts(...) puts one-time ("inapp") products in the store. Then
 * queryProductDetailsAsync finds them, launchBillingFlow buys one at once (the
 * PurchasesUpdatedListener gets OK with an unacknowledged PURCHASED purchase), queryPurchasesAsync
 * lists it and acknowledgePurchase succeeds. setTestProducts() with no ids empties the store again
 * (no products, no purchases). The store is static, so it outlives one client, as purchases
 * outlive an app run. Only test code calls the hook.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    private static final String INAPP = "inapp";

    // The store: products on offer and purchases owned. Empty unless a test fills it.
    private static final Set<String> sProducts = new LinkedHashSet<>();
    private static final List<OwnedPurchase> sOwned = new ArrayList<>();

    private static final class OwnedPurchase {
        final String productId;
        final String token;
        boolean acknowledged;

        OwnedPurchase(String productId, String token) {
            this.productId = productId;
            this.token = token;
        }

        Purchase snapshot() {
            return new Purchase(productId, token, Purchase.PurchaseState.PURCHASED, acknowledged);
        }
    }

    /**
     * Test hook only: makes the store offer these one-time products (price "0.00") and forgets all
     * purchases. With no ids the store is back to its default: nothing to buy, nothing owned.
     */
    public static void setTestProducts(String... productIds) {
        synchronized (sProducts) {
            sProducts.clear();
            sOwned.clear();
            if (productIds != null) {
                Collections.addAll(sProducts, productIds);
            }
        }
    }

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;
    private static final int CLOSED = 3;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    private int mState = DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        mPurchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context mContext;
        private boolean mPendingPurchasesEnabled;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder enablePendingPurchases() {
            mPendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            if (mContext == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (mListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!mPendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(mListener);
        }
    }

    public boolean isReady() {
        return mState == CONNECTED;
    }

    public void startConnection(@NonNull final BillingClientStateListener listener) {
        if (mState == CONNECTED) {
            post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "Already connected.")));
            return;
        }
        if (mState == CLOSED) {
            post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
                    "Client was already closed and can't be reused.")));
            return;
        }
        mState = CONNECTING;
        post(() -> {
            if (mState == CONNECTING) {
                mState = CONNECTED;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        mState = CLOSED;
    }

    public void queryProductDetailsAsync(@NonNull QueryProductDetailsParams params,
                                         @NonNull final ProductDetailsResponseListener listener) {
        if (!isReady()) {
            post(() -> listener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        final List<ProductDetails> found = new ArrayList<>();
        synchronized (sProducts) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                if (INAPP.equals(product.getProductType()) && sProducts.contains(product.getProductId())) {
                    found.add(new ProductDetails(product.getProductId(), INAPP, "0.00"));
                }
            }
        }
        post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public void queryPurchasesAsync(@NonNull QueryPurchasesParams params,
                                    @NonNull final PurchasesResponseListener listener) {
        if (!isReady()) {
            post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        final List<Purchase> owned = new ArrayList<>();
        if (INAPP.equals(params.getProductType())) {
            synchronized (sProducts) {
                for (OwnedPurchase purchase : sOwned) {
                    owned.add(purchase.snapshot());
                }
            }
        }
        post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    /**
     * Buys the first product of the flow at once (no purchase screen): the PurchasesUpdatedListener
     * then gets the new purchase. A product the store does not offer gives ITEM_UNAVAILABLE, one
     * already owned ITEM_ALREADY_OWNED.
     */
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        if (!isReady()) {
            return disconnected();
        }
        String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        final Purchase bought;
        synchronized (sProducts) {
            if (!sProducts.contains(productId)) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase.");
            }
            for (OwnedPurchase purchase : sOwned) {
                if (purchase.productId.equals(productId)) {
                    final BillingResult owned = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
                    post(() -> mPurchasesUpdatedListener.onPurchasesUpdated(owned, null));
                    return owned;
                }
            }
            OwnedPurchase purchase = new OwnedPurchase(productId, UUID.randomUUID().toString());
            sOwned.add(purchase);
            bought = purchase.snapshot();
        }
        final List<Purchase> purchases = new ArrayList<>();
        purchases.add(bought);
        post(() -> mPurchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
                                    @NonNull final AcknowledgePurchaseResponseListener listener) {
        if (!isReady()) {
            post(() -> listener.onAcknowledgePurchaseResponse(disconnected()));
            return;
        }
        BillingResult outcome = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token.");
        synchronized (sProducts) {
            for (OwnedPurchase purchase : sOwned) {
                if (purchase.token.equals(params.getPurchaseToken())) {
                    purchase.acknowledged = true;
                    outcome = result(BillingResponseCode.OK, "");
                    break;
                }
            }
        }
        final BillingResult delivered = outcome;
        post(() -> listener.onAcknowledgePurchaseResponse(delivered));
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected; call startConnection first.");
    }
}
