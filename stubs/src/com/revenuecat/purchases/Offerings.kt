// STAND-IN for RevenueCat's Offerings, Offering and Package (com.revenuecat.purchases), written for this
// project from the app's calls only. Not the vendor's code.
package com.revenuecat.purchases

import com.revenuecat.purchases.models.StoreProduct

class Package(
    val identifier: String,
    val product: StoreProduct,
    val offering: String,
)

class Offering(
    val identifier: String,
    val availablePackages: List<Package>,
)

class Offerings(
    val current: Offering?,
    val all: Map<String, Offering>,
) {
    operator fun get(identifier: String): Offering? = all[identifier]
}
