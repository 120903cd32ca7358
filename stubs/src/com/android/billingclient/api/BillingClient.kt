// STAND-IN for Google Play Billing's BillingClient and the billing-ktx helper queryPurchasesAsync
// (com.android.billingclient.api). Written for this project from the app's calls only; not the library's code.
// It is a billing stand-in and answers UNPAID: the connection is set up OK (at once, on the calling thread),
// subscriptions are "supported", no purchase is ever found, so there is nothing to acknowledge, and the
// PurchasesUpdatedListener is never called (no purchase flow exists here).
//
// TEST HOOK (the only way to the paid path): `BillingClient.testPurchaseSource`, null by default (= no
// purchases). Only test code (under src/test) may set it, e.g.
//     BillingClient.testPurchaseSource = TestPurchaseSource { skuType ->
//         listOf(Purchase("""{"orderId":"GPA.1","productId":"com.zalrevel.mobil.1month","purchaseToken":"t"}""", ""))
//     }
// and set it back to null afterwards. Main code never sets it.
package com.android.billingclient.api

import android.content.Context

/** Test-only source of owned purchases; see the top of BillingClient.kt. */
fun interface TestPurchaseSource {
    /** The purchases owned for [skuType] (BillingClient.SkuType.SUBS or INAPP). */
    fun purchases(skuType: String): List<Purchase>
}

class BillingClient private constructor(
    val context: Context,
    private val purchasesUpdatedListener: PurchasesUpdatedListener?,
) {
    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val FEATURE_NOT_SUPPORTED = -2
        const val OK = 0
        const val DEVELOPER_ERROR = 5
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object FeatureType {
        const val SUBSCRIPTIONS = "subscriptions"
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }

        fun enablePendingPurchases(): Builder = this

        fun build(): BillingClient = BillingClient(context.applicationContext ?: context, listener)
    }

    var isReady: Boolean = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        isReady = true
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK, ""))
    }

    fun endConnection() {
        isReady = false
    }

    fun isFeatureSupported(feature: String): BillingResult = when {
        !isReady -> disconnected()
        feature == FeatureType.SUBSCRIPTIONS -> BillingResult(BillingResponseCode.OK, "")
        else -> BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Not supported by the stand-in: $feature")
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val result = when {
            !isReady -> disconnected()
            ownedPurchases(SkuType.SUBS).plus(ownedPurchases(SkuType.INAPP))
                .any { it.purchaseToken == params.purchaseToken } -> BillingResult(BillingResponseCode.OK, "")
            else -> BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token")
        }
        listener.onAcknowledgePurchaseResponse(result)
    }

    internal fun queryPurchases(skuType: String): PurchasesResult =
        if (!isReady) PurchasesResult(disconnected(), emptyList())
        else PurchasesResult(BillingResult(BillingResponseCode.OK, ""), ownedPurchases(skuType))

    private fun ownedPurchases(skuType: String): List<Purchase> =
        testPurchaseSource?.purchases(skuType).orEmpty()

    private fun disconnected() =
        BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Call startConnection first")

    companion object {
        /** Test hook, null (no purchases) by default; see the top of this file. */
        @JvmStatic
        var testPurchaseSource: TestPurchaseSource? = null

        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder(context)
    }
}

/** The answer of queryPurchasesAsync. */
data class PurchasesResult(
    val billingResult: BillingResult,
    val purchasesList: List<Purchase>,
)

/** The owned purchases of [skuType]; answers at once. */
@Suppress("RedundantSuspendModifier")
suspend fun BillingClient.queryPurchasesAsync(skuType: String): PurchasesResult = queryPurchases(skuType)
