/*
 * After a restore, saves the first active subscription identifier to Hawk and shows a confirmation
 * dialog. The dialog's OK button leaves the store and opens either the home screen or the splash
 * screen.
 */
package com.zalrevel.mobil.ui.activities

import android.app.AlertDialog
import com.zalrevel.mobil.base.Zalrevel
import com.orhanobut.hawk.Hawk
import com.revenuecat.purchases.CustomerInfo

/**
 * Invoked when restoring purchases has been successfully completed.
 */
internal class RestoreSuccessAction(
    private val customerInfo: CustomerInfo,
    private val builder: AlertDialog.Builder,
    private val activity: StoreActivity,
) : () -> Unit {
    override fun invoke() {
        val newPurchases = customerInfo.activeSubscriptions
        // The same identifier is stored under the id, data and receipt keys.
        Hawk.put("inAppPurchaseId", newPurchases.first())
        Hawk.put("inAppPurchaseData", newPurchases.first())
        Hawk.put("inAppPurchaseReceipt", newPurchases.first())
        builder.setMessage("Satın almalarınız geri yüklendi.")
        builder.setPositiveButton("Tamam") { dialog, _ ->
            dialog.dismiss()
            // Home opens only when lookup data is already loaded, otherwise splash starts instead.
            // Both branches finish the store activity.
            if (Zalrevel.isLookupDataLoaded) {
                HomeActivity.launch(activity)
                activity.finish()
            } else {
                SplashActivity.launch(activity)
                activity.finish()
            }
        }
        builder.create().show()
    }
}
