/*
 * Runs StoreActivity.checkOldPurchase with the given dialog builder after an error.
 */
package com.zalrevel.mobil.ui.activities

import android.app.AlertDialog

suspend fun StoreActivity.checkOldPurchaseAfterError(dialogBuilder: AlertDialog.Builder) {
    checkOldPurchase(dialogBuilder)
}
