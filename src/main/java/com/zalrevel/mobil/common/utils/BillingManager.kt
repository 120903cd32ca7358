/*
 * Builds a billing client that allows pending purchases and sends purchase updates to the given
 * listener; connecting the client is left to the caller.
 */
package com.zalrevel.mobil.common.utils

import android.content.Context

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener

object BillingManager {

    fun setupBillingClient(context: Context, listener: PurchasesUpdatedListener): BillingClient {
        return BillingClient.newBuilder(context).enablePendingPurchases().setListener(listener).build()
    }
}
