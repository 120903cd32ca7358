// STAND-IN for RevenueCat's StoreTransaction (com.revenuecat.purchases.models), written for this project from
// the app's calls only; not the vendor's code. The stand-in Purchases never makes one by itself (no purchase
// succeeds); only a test's Purchases.testPurchaseHandler can.
package com.revenuecat.purchases.models

import org.json.JSONObject

class StoreTransaction(
    val orderId: String?,
    val productIds: List<String>,
    val purchaseTime: Long,
    val purchaseToken: String,
    val originalJson: JSONObject,
)
