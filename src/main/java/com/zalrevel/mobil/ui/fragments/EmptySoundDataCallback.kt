/*
 * A no-op () -> Unit for a hook that needs no action.
 */
package com.zalrevel.mobil.ui.fragments

internal object EmptySoundDataCallback : Function0<Unit> {
    override fun invoke() {}
}
