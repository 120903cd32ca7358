/*
 * Re-enables the given view, undoing DisableViewOnPrepare.
 */
package com.zalrevel.mobil.ui.fragments

import android.view.View

internal object EnableViewAfterRender : Function1<View, Unit> {
    override fun invoke(view: View) {
        view.isEnabled = true
    }
}
