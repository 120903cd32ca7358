package com.zalrevel.mobil.ui.activities

import android.util.Log
import com.revenuecat.purchases.PurchasesError

/**
 * Logs errors reported while setting up the billing client.
 */
internal object BillingErrorLogger : (PurchasesError) -> Unit {
    override fun invoke(error: PurchasesError) {
        // Only logs the error, so the user sees nothing.
        Log.e("StoreActivityLog", error.message)
    }
}
