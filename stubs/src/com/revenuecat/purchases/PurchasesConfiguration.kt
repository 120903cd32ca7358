// STAND-IN for RevenueCat's PurchasesConfiguration (com.revenuecat.purchases), written for this project from
// the app's calls only. It is not the vendor's code: it only keeps the context and API key handed to
// Purchases.configure.
package com.revenuecat.purchases

import android.content.Context

class PurchasesConfiguration private constructor(
    val context: Context,
    val apiKey: String,
) {
    class Builder(private val context: Context, private val apiKey: String) {
        fun build(): PurchasesConfiguration = PurchasesConfiguration(context.applicationContext ?: context, apiKey)
    }
}
