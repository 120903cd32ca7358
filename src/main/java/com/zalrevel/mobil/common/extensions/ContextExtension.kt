/*
 * Wraps ContextCompat resource lookups as Context extensions, and FragmentExtension calls these
 * through its context.
 */
package com.zalrevel.mobil.common.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

object ContextExtension {

    fun Context.getDrawableRes(@DrawableRes drawableRes: Int): Drawable {
        // checkNotNull throws IllegalStateException with this message when ContextCompat returns
        // null, so callers get a Drawable or an exception.
        return checkNotNull(ContextCompat.getDrawable(this, drawableRes)) {
            "Drawable resource id $drawableRes could not associated with a drawable."
        }
    }

    fun Context.getColorRes(@ColorRes colorRes: Int): Int {
        // An unknown colour id throws Resources.NotFoundException.
        return ContextCompat.getColor(this, colorRes)
    }

}
