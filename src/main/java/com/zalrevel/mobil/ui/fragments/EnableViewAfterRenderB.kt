package com.zalrevel.mobil.ui.fragments

import android.view.View

/**
 * Re-enables the given view so it accepts input again.
 */
internal object EnableViewAfterRenderB : Function1<View, Unit> {
    override fun invoke(updateUi: View) {
        updateUi.isEnabled = true
    }
}
