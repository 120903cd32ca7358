/*
 * Holds window and layout helpers: a transparent status bar that content is drawn under, a
 * top-margin setter, and a cap on the font scale.
 */
package com.zalrevel.mobil.common.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

object UiUtils {
    fun Activity.makeStatusBarTransparent() {
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // LAYOUT_FULLSCREEN lets content extend under the status bar, and LIGHT_STATUS_BAR
            // draws its icons dark.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            statusBarColor = Color.TRANSPARENT
        }
    }

    fun View.setMarginTop(marginTop: Int) {
        // The cast throws if the view's layout params are not margin params. setMargins also sets
        // the left, right and bottom margins to zero.
        val marginLayoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.setMargins(0, marginTop, 0, 0)
        this.layoutParams = marginLayoutParams
    }

    fun adjustFontScale(configuration: Configuration, context: Context, windowManager: WindowManager) {
        // Scales above 1.1 are cut to 1.1 and scaledDensity is rebuilt from that value; for
        // example, fontScale 1.3 on density 3.0 gives 3.3. Smaller scales leave the configuration
        // untouched.
        if (configuration.fontScale > 1.1f) {
            val metrics = context.resources.displayMetrics
            configuration.fontScale = 1.1f
            windowManager.defaultDisplay.getMetrics(metrics)
            metrics.scaledDensity = configuration.fontScale * metrics.density
            context.resources.updateConfiguration(configuration, metrics)
        }
    }
}
