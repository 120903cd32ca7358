/*
 * Disables the given view; EnableViewAfterRender reverses it.
 */
package com.zalrevel.mobil.ui.fragments

import android.view.View

internal object DisableViewOnPrepare : Function1<View, Unit> {
    override fun invoke(view: View) {
        view.isEnabled = false
    }
}
