package com.zalrevel.mobil.ui.activities

import android.widget.Toast
import com.revenuecat.purchases.PurchasesError

/**
 * Shows a toast when purchasing an in-app product fails or is cancelled.
 */
internal class PurchaseErrorHandler(
    private val activity: StoreActivity,
) : (PurchasesError, Boolean) -> Unit {
    override fun invoke(error: PurchasesError, userCancelled: Boolean) {
        // A cancellation shows a fixed short message. Other errors show the library's message for
        // longer.
        if (userCancelled) {
            Toast.makeText(activity, "Ödeme iptal Edildi", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(activity, error.message, Toast.LENGTH_LONG)
                .show()
        }
    }
}
