// STAND-IN for Google Play Billing's SkuDetails (com.android.billingclient.api), written for this project. The
// app only uses it as a field type; it holds the product's JSON and nothing else.
package com.android.billingclient.api

class SkuDetails(val originalJson: String) {
    override fun toString(): String = "SkuDetails: $originalJson"
}
