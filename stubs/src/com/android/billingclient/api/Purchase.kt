// STAND-IN for Google Play Billing's Purchase (com.android.billingclient.api), written for this project from
// the app's calls only; not the library's code. A Purchase is read from its JSON (keys orderId, productId or
// productIds, purchaseToken, purchaseTime, purchaseState as a Purchase.PurchaseState value (PURCHASED when
// absent), acknowledged). The stand-in BillingClient never finds one by itself; only a test can supply some
// (BillingClient.testPurchaseSource).
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String, val signature: String) {

    private val json = JSONObject(originalJson)

    val orderId: String? get() = json.optString("orderId").ifEmpty { null }

    val purchaseToken: String get() = json.optString("purchaseToken", json.optString("token"))

    val purchaseTime: Long get() = json.optLong("purchaseTime")

    val products: List<String>
        get() = json.optJSONArray("productIds")?.let { array -> List(array.length()) { array.getString(it) } }
            ?: listOfNotNull(json.optString("productId").ifEmpty { null })

    val skus: ArrayList<String> get() = ArrayList(products)

    val purchaseState: Int get() = json.optInt("purchaseState", PurchaseState.PURCHASED)

    val isAcknowledged: Boolean get() = json.optBoolean("acknowledged", false)

    override fun toString(): String = "Purchase. Json: $originalJson"

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}
