/*
 * Fragment versions of the ContextExtension lookups, resolved through the fragment's context.
 */
package com.zalrevel.mobil.common.extensions

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

object FragmentExtension {

    fun Fragment.getDrawableRes(@DrawableRes drawableRes: Int): Drawable {
        // requireContext throws IllegalStateException if the fragment is not attached, so call
        // these only while attached.
        return with(ContextExtension) { requireContext().getDrawableRes(drawableRes) }
    }

    fun Fragment.getColorRes(@ColorRes colorRes: Int): Int {
        return with(ContextExtension) { requireContext().getColorRes(colorRes) }

    }
}
