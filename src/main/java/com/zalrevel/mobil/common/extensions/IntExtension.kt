/*
 * Integer helpers: a truncating percentage and a density-scaled float.
 */
package com.zalrevel.mobil.common.extensions

import android.content.res.Resources

object IntExtension {

    fun Int.percent(percentage: Int): Int {
        // Multiplies before dividing in Int math: 250.percent(30) is 75, 5.percent(10) truncates
        // to 0.
        return (this * percentage) / 100
    }

    val Int.pxToFloat: Float
        get() = this * Resources.getSystem().displayMetrics.density

}
