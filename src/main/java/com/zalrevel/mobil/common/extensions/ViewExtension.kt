/*
 * Shows or hides a view; gone also frees its layout space.
 */
package com.zalrevel.mobil.common.extensions

import android.view.View

object ViewExtension {

    fun View.visible() {
        visibility = View.VISIBLE
    }

    fun View.gone() {
        visibility = View.GONE
    }

}
