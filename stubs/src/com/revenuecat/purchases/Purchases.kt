// STAND-IN for RevenueCat's Purchases (com.revenuecat.purchases): Purchases, its Kotlin helpers
// getOfferingsWith / purchasePackageWith / logInWith, and the stand-in's own product table. Written for this
// project from the app's calls only; not the vendor's code. It is a billing stand-in and answers UNPAID:
//  - offerings: one current offering with the three plans of PaymentOption (1 week, 1 month, 3 months), with
//    prices and free trials from the table below;
//  - a purchase never succeeds: the error callback gets PurchaseNotAllowedError;
//  - getCustomerInfo / restorePurchases / logIn give a CustomerInfo with no entitlement and no subscription;
//  - syncPurchases does nothing.
// Callbacks run at once, on the calling thread.
//
// TEST HOOK (the only way to the paid path): `Purchases.testPurchaseHandler`, null by default (= unpaid).
// Only test code (under src/test) may set it, e.g.
//     Purchases.testPurchaseHandler = object : TestPurchaseHandler {
//         override fun customerInfo(appUserId: String) = CustomerInfo(
//             EntitlementInfos(mapOf("admin" to EntitlementInfo("admin", true, "com.zalrevel.mobil.1month", date))),
//             setOf("com.zalrevel.mobil.1month"))
//         override fun purchase(aPackage: Package) = StoreTransaction("GPA.1", listOf(aPackage.product.sku),
//             System.currentTimeMillis(), "token", JSONObject())
//     }
// and set it back to null afterwards. Main code never sets it.
package com.revenuecat.purchases

import android.app.Activity
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.models.GoogleStoreProduct
import com.revenuecat.purchases.models.Period
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.PricingPhase
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.models.SubscriptionOption
import com.revenuecat.purchases.models.SubscriptionOptions

/** Test-only answer for the paid path; see the top of this file. */
interface TestPurchaseHandler {
    /** The customer as the store knows them (getCustomerInfo, restorePurchases, logIn, after a purchase). */
    fun customerInfo(appUserId: String): CustomerInfo

    /** The transaction for buying [aPackage], or null to refuse the purchase (error callback). */
    fun purchase(aPackage: Package): StoreTransaction?
}

class Purchases private constructor(val configuration: PurchasesConfiguration) {

    /** The app user id; anonymous until logIn. */
    var appUserID: String = "\$RCAnonymousID:stand-in"
        private set

    fun getCustomerInfo(callback: ReceiveCustomerInfoCallback) {
        callback.onReceived(currentCustomerInfo())
    }

    fun restorePurchases(callback: ReceiveCustomerInfoCallback) {
        callback.onReceived(currentCustomerInfo())
    }

    /** Nothing to send: the stand-in has no store purchases of its own. */
    fun syncPurchases() {
        log("syncPurchases: nothing to sync")
    }

    internal fun currentCustomerInfo(): CustomerInfo =
        testPurchaseHandler?.customerInfo(appUserID) ?: CustomerInfo(originalAppUserId = appUserID)

    internal fun offerings(): Offerings = StandInCatalogue.offerings

    internal fun purchase(aPackage: Package): StoreTransaction? = testPurchaseHandler?.purchase(aPackage)

    internal fun logIn(newAppUserID: String): Boolean {
        val created = newAppUserID != appUserID
        appUserID = newAppUserID
        return created
    }

    companion object {
        @JvmStatic
        var debugLogsEnabled: Boolean = false

        /** Test hook, null (unpaid) by default; see the top of this file. */
        @JvmStatic
        var testPurchaseHandler: TestPurchaseHandler? = null

        private var instance: Purchases? = null

        @JvmStatic
        val sharedInstance: Purchases
            get() = instance ?: throw IllegalStateException(
                "Purchases.configure must be called before Purchases.sharedInstance"
            )

        @JvmStatic
        fun configure(configuration: PurchasesConfiguration): Purchases {
            log("configure (stand-in, unpaid)")
            return Purchases(configuration).also { instance = it }
        }

        internal fun log(message: String) {
            if (debugLogsEnabled) android.util.Log.d("Purchases", "[stand-in] $message")
        }
    }
}

fun Purchases.getOfferingsWith(
    onError: (error: PurchasesError) -> Unit = {},
    onSuccess: (offerings: Offerings) -> Unit,
) {
    onSuccess(offerings())
}

fun Purchases.purchasePackageWith(
    activity: Activity,
    packageToPurchase: Package,
    onError: (error: PurchasesError, userCancelled: Boolean) -> Unit = { _, _ -> },
    onSuccess: (purchase: StoreTransaction, customerInfo: CustomerInfo) -> Unit,
) {
    val transaction = purchase(packageToPurchase)
    if (transaction == null) {
        Purchases.log("purchase of ${packageToPurchase.product.sku} refused (stand-in)")
        onError(
            PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError, "Purchases are not available here."),
            false
        )
    } else {
        onSuccess(transaction, currentCustomerInfo())
    }
}

fun Purchases.logInWith(
    appUserID: String?,
    onError: (error: PurchasesError) -> Unit = {},
    onSuccess: (customerInfo: CustomerInfo, created: Boolean) -> Unit,
) {
    if (appUserID.isNullOrBlank()) {
        onError(PurchasesError(PurchasesErrorCode.InvalidAppUserIdError, "Empty app user id."))
        return
    }
    val created = logIn(appUserID)
    onSuccess(currentCustomerInfo(), created)
}

/** The stand-in's own plans: product ids as in the app's PaymentOption, Turkish lira prices. */
private object StandInCatalogue {
    private const val CURRENCY = "TRY"
    private const val OFFERING = "default"

    private class Plan(
        val productId: String,
        val packageId: String,
        val title: String,
        val priceText: String,
        val priceMicros: Long,
        val period: Period,
        val freeTrial: Period?,
    )

    private val plans = listOf(
        Plan("com.zalrevel.mobil.1week", "\$rc_weekly", "1 Hafta", "₺29,99", 29_990_000L,
            Period(1, Period.Unit.WEEK, "P1W"), Period(3, Period.Unit.DAY, "P3D")),
        Plan("com.zalrevel.mobil.1month", "\$rc_monthly", "1 Ay", "₺79,99", 79_990_000L,
            Period(1, Period.Unit.MONTH, "P1M"), Period(7, Period.Unit.DAY, "P7D")),
        Plan("com.zalrevel.mobil.3months", "\$rc_three_month", "3 Ay", "₺199,99", 199_990_000L,
            Period(3, Period.Unit.MONTH, "P3M"), null),
    )

    private fun productOf(plan: Plan): GoogleStoreProduct {
        val price = Price(plan.priceText, plan.priceMicros, CURRENCY)
        val basePhase = PricingPhase(plan.period, price)
        val options = mutableListOf<SubscriptionOption>()
        if (plan.freeTrial != null) {
            val freePhase = PricingPhase(plan.freeTrial, Price("Ücretsiz", 0L, CURRENCY))
            options += SubscriptionOption("${plan.productId}:free-trial", listOf(freePhase, basePhase))
        }
        options += SubscriptionOption("${plan.productId}:base", listOf(basePhase))
        return GoogleStoreProduct(
            productId = plan.productId,
            price = price,
            title = plan.title,
            description = "${plan.title} abonelik",
            period = plan.period,
            subscriptionOptions = SubscriptionOptions(options),
        )
    }

    val offerings: Offerings by lazy {
        val packages = plans.map { Package(it.packageId, productOf(it), OFFERING) }
        val current = Offering(OFFERING, packages)
        Offerings(current, mapOf(OFFERING to current))
    }
}
