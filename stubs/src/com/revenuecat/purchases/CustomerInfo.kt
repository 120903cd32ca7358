// STAND-IN for RevenueCat's CustomerInfo, EntitlementInfos and EntitlementInfo (com.revenuecat.purchases),
// written for this project from the app's calls only. Not the vendor's code.
// The stand-in Purchases only ever builds an empty CustomerInfo (no entitlement, no subscription); a test can
// build a paid one and hand it over through Purchases.testPurchaseHandler.
package com.revenuecat.purchases

import java.util.Date

class EntitlementInfo(
    val identifier: String,
    val isActive: Boolean,
    val productIdentifier: String,
    val expirationDate: Date? = null,
)

class EntitlementInfos(val all: Map<String, EntitlementInfo> = emptyMap()) {
    val active: Map<String, EntitlementInfo> get() = all.filterValues { it.isActive }

    operator fun get(identifier: String): EntitlementInfo? = all[identifier]
}

class CustomerInfo(
    val entitlements: EntitlementInfos = EntitlementInfos(),
    val activeSubscriptions: Set<String> = emptySet(),
    val originalAppUserId: String = "",
) {
    override fun toString(): String =
        "CustomerInfo(activeSubscriptions=$activeSubscriptions, activeEntitlements=${entitlements.active.keys})"
}
