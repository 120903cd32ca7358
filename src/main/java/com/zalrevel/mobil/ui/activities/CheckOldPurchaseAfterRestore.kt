/*
 * Runs StoreActivity.checkOldPurchase with the given dialog builder after a restore.
 */
package com.zalrevel.mobil.ui.activities

import android.app.AlertDialog

suspend fun StoreActivity.checkOldPurchaseAfterRestore(dialogBuilder: AlertDialog.Builder) {
    checkOldPurchase(dialogBuilder)
}
