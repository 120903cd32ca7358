/*
 * Shows a non-cancelable-by-default AlertDialog after a caller-supplied function configures its
 * builder, plus a helper that adds a positive button.
 */
package com.zalrevel.mobil.common.extensions

import android.app.AlertDialog
import android.content.Context

fun Context.showDialog(
    cancelable: Boolean = false,
    builderFunction: (AlertDialog.Builder, AlertDialog) -> Any
) {
    val builder = AlertDialog.Builder(this)
    // The builder is filled before the shown dialog is created from it.
    builderFunction(builder, builder.create())
    builder.create().apply {
        setCancelable(cancelable)
        // Outside touches never dismiss it, whatever cancelable is.
        setCanceledOnTouchOutside(false)
        show()
    }
}

fun AlertDialog.Builder.positiveButton(
    text: String = "Güncelle",
    handleClick: (Int) -> Unit = {}
) {
    // Only the clicked button index reaches handleClick; the dialog interface is dropped.
    this.setPositiveButton(text) { dialog, i -> handleClick(i) }
}
