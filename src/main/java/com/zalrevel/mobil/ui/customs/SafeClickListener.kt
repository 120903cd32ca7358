package com.zalrevel.mobil.ui.customs

import android.os.SystemClock
import android.view.View

// Ignores clicks that arrive within defaultInterval milliseconds of the last accepted one.
class SafeClickListener(
    private var defaultInterval: Int = 1000,
    private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {

    private var lastTimeClicked: Long = 0
    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        // Only accepted clicks move the window, so rapid repeated taps don't keep extending it.
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeCLick(v)
    }
}
