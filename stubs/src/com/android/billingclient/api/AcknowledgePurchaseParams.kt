// STAND-IN for Google Play Billing's AcknowledgePurchaseParams (com.android.billingclient.api), written for
// this project from the app's calls only; not the library's code.
package com.android.billingclient.api

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {

    class Builder internal constructor() {
        private var purchaseToken: String? = null

        fun setPurchaseToken(purchaseToken: String): Builder = apply { this.purchaseToken = purchaseToken }

        fun build(): AcknowledgePurchaseParams = AcknowledgePurchaseParams(
            requireNotNull(purchaseToken) { "Purchase token must be set" }
        )
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
