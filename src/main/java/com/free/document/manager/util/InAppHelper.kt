/*
 * Runs a one-time in-app purchase through Google Play Billing, tied to the host activity's
 * lifecycle. onCreate builds and connects a BillingClient. initializeInApp looks up the product
 * and opens the purchase screen. Results come back to the client's purchases listener, which
 * acknowledges completed purchases and reports success through callback. onResume repeats the
 * acknowledgement for purchases completed while the activity was away, and onDestroy ends the
 * connection; all of them share the one billingClient field, which stays null when Google Play
 * Services is missing.
 */
package com.free.document.manager.util

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsParams.Product
import com.android.billingclient.api.QueryPurchasesParams

/**
 * The lifecycle hooks run only once this object is added as an observer of a lifecycle; when
 * callback is null, acknowledged purchases go unreported.
 */
class InAppHelper(val context: AppCompatActivity, val callback: OnSuccessResponse?) : DefaultLifecycleObserver {

    private var billingClient: BillingClient? = null
    private val TAG = "InAppHelper"
    private var selectedSku = "inapp" // default

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        Log.d(TAG, "onCreate")
        establishConnection()
    }

    /**
     * Replaces any existing client and starts connecting asynchronously, so billingClient is
     * non-null as soon as this returns even though the client may not be ready yet.
     */
    fun establishConnection() {
        if (!FirebaseUtil.isGooglePlayServicesAvailable(context)) {
            // Skip billing init on devices without Google Play Services
            return
        }
        // close the old connection to avoid client leak
        endConnection()
        // create PurchasesUpdatedListener
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener { billingResult, purchases ->
                Log.d(TAG, "setListener code = ${billingResult.responseCode}")
                // A PENDING purchase is skipped here and is picked up later, either by a new
                // update when it completes or by the onResume query.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (purchase in purchases) {
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            verifySubPurchase(purchase)
                        }
                    }
                } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Cancellation is also sent as an analytics event; every other failure code is
                    // only logged.
                    Log.d(TAG, "User cancelled")
                    MixPanelLogger.trackMixpanel(context, MixPanelLogger.PURCHASE_CANCELED, null)
                }
            }
            .build()

        // start connection
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Log.d(TAG, "onBillingSetupFinished code = ${billingResult.responseCode}")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "Connection Established")
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.d(TAG, "Connection NOT Established")
                // Reconnects by running the whole setup again, which builds and starts a new
                // client instead of retrying the old one.
                establishConnection()
            }
        })
    }

    /**
     * callback.success fires only when the acknowledgement returns OK, so a purchase that was
     * already acknowledged never reaches the callback from here.
     */
    private fun verifySubPurchase(purchases: Purchase) {
        Log.d(TAG, "verifySubPurchase, isAck = ${purchases.isAcknowledged}")
        if (!purchases.isAcknowledged) {
            val acknowledgePurchaseParams: AcknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchases.purchaseToken)
                    .build()
            billingClient!!.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                Log.d(
                    TAG,
                    "verifySubPurchase, responseCode = ${billingResult.responseCode}"
                )
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    callback?.success()
                }
            }
        }
    }

    /**
     * Catches purchases that finished while the activity was away or whose acknowledgement failed
     * earlier; does nothing until a client exists.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (billingClient != null) {
            billingClient!!.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType("inapp")
                    .build()
            ) { billingResult, purchases ->
                Log.d(TAG, "onresume, responseCode= ${billingResult.responseCode}")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
                ) {
                    for (purchase in purchases) {
                        Log.d(TAG, "onresume, isAck= ${purchase.isAcknowledged}")
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                            && !purchase.isAcknowledged
                        ) {
                            verifySubPurchase(purchase)
                        }
                    }
                }
            }
        }
    }


    /**
     * billingClient must already be set by establishConnection, or the !! throws; PURCHASE_STARTED
     * is recorded before the lookup, even if no product comes back.
     */
    fun initializeInApp() {
        // query product details
        val productList = ArrayList<Product>()
        productList.add(
            Product.newBuilder().setProductId(selectedSku)
                .setProductType("inapp").build()
        )
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()
        MixPanelLogger.trackMixpanel(context, MixPanelLogger.PURCHASE_STARTED, null)
        billingClient!!.queryProductDetailsAsync(
            queryProductDetailsParams
        ) { billingResult, productDetailsList ->
            if (productDetailsList.isEmpty()) {
                // Only the list size decides whether to go on, and a non-empty list always uses
                // its first entry.
                return@queryProductDetailsAsync
            }
            Log.d(TAG, "testing = ${productDetailsList[0]}")
            launchSubPurchase(productDetailsList[0])
            Log.d(
                TAG, "Product Price" +
                        "${productDetailsList[0].oneTimePurchaseOfferDetails?.formattedPrice}"
            )
        }
    }

    /**
     * The purchase outcome is delivered to the purchases listener set in establishConnection, not
     * returned here.
     */
    private fun launchSubPurchase(productDetails: ProductDetails) {
        if (billingClient == null) {
            return
        }
        val productDetailsParamsList =
            ArrayList<BillingFlowParams.ProductDetailsParams>()
        productDetailsParamsList.add(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails) // For One time purchase
                .build()
        )
        val billingFlowParams =
            BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()
        billingClient!!.launchBillingFlow(context, billingFlowParams)
        Log.d(TAG, "launchSubPurchase")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        Log.d(TAG, "onDestroy")
        endConnection()
    }

    /**
     * Ends and drops the client only when it reports ready; a client that is still connecting
     * stays in the field.
     */
    fun endConnection() {
        if (billingClient != null) {
            if (billingClient!!.isReady) {
                billingClient!!.endConnection()
                billingClient = null
            }
        }
    }
}
