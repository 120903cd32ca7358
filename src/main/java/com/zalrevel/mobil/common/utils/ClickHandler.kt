/*
 * A clickable text span that runs the given callback when tapped. It draws its text white in a
 * bold font loaded from the app assets. The default span styling, underline included, is kept only
 * when drawUnderline is true; otherwise only the underline is switched off.
 */
package com.zalrevel.mobil.common.utils

import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.zalrevel.mobil.R
import com.zalrevel.mobil.common.extensions.ContextExtension.getColorRes

class ClickHandler(private val handler: () -> Unit, private val drawUnderline: Boolean, private val context: Context) : ClickableSpan() {
    override fun onClick(widget: View) {
        handler()
    }

    override fun updateDrawState(ds: TextPaint) {
        if (drawUnderline) super.updateDrawState(ds) else ds.isUnderlineText = false
        ds.color = context.getColorRes(R.color.colorWhite)
        // The font file is loaded from the assets again on every call to updateDrawState.
        ds.typeface = Typeface.createFromAsset(context.assets, "fonts/HurmeGeometricSans4Bold.ttf")
    }
}
