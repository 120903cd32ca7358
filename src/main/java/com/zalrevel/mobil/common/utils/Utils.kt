/*
 * Gathers free-standing helpers for views, units, JSON and device feedback. dp divides and px
 * multiplies by the system display density, then truncates, so at density 2.0, 100.dp is 50 and
 * 100.px is 200. intListToJson and jsonToIntArray form a round trip through one keyed JSON array.
 */
package com.zalrevel.mobil.common.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.zalrevel.mobil.ui.customs.SafeClickListener
import java.io.ByteArrayOutputStream
import org.json.JSONObject

//Bitmap to byte
fun bitmapToByte(bitmap: Bitmap): ByteArray {
    val baos = ByteArrayOutputStream()
    // WebP at quality 50 gives a smaller byte array at the cost of image detail.
    bitmap.compress(Bitmap.CompressFormat.WEBP, 50, baos)
    return baos.toByteArray()
}

//Int get Dp
val Int.dp
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

//Int get Px
val Int.px
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

// The same as Int.px, for callers that pass the value
@JvmName("pxOf")
fun getPx(value: Int): Int = value.px

fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener {
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}

fun View.forEachChildView(closure: (View) -> Unit) {
    // Visits depth-first in pre-order, the view itself before its children. A view that is not a
    // ViewGroup ends that branch of the walk.
    closure(this)

    val groupView = this as? ViewGroup ?: return
    // With no children, size is -1 and the range 0..-1 is empty.
    val size = groupView.childCount - 1

    for (i in 0..size) {
        val childView = groupView.getChildAt(i)
        childView.forEachChildView(closure)
    }
}

fun TextView.setClickableContent(
    subString: String,
    handler: () -> (Unit),
    drawUnderline: Boolean = false,
    context: Context
) {
    val textView = this
    val fullText = textView.text
    // subString must occur in the text, and only its first occurrence becomes clickable.
    val startIndexOfLink = fullText.indexOf(subString)
    val endIndexOfLink = startIndexOfLink + subString.length
    val ss = SpannableString(fullText)
    val clickableSpan: ClickableSpan = ClickHandler(handler, drawUnderline, context)
    ss.setSpan(clickableSpan, startIndexOfLink, endIndexOfLink, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    textView.linksClickable = true
    textView.isClickable = true
    // LinkMovementMethod routes touches to the ClickableSpan; the transparent highlight hides the
    // tint on tap.
    textView.movementMethod = LinkMovementMethod.getInstance()
    textView.highlightColor = Color.TRANSPARENT
    textView.text = ss
}

fun intListToJson(key: String, value: IntArray): String {
    val data = HashMap<String, IntArray>().apply {
        put(key, value)
    }

    // For key ids and values 1 and 2, this yields {"ids":[1,2]}, the shape that jsonToIntArray
    // reads back.
    return Gson().toJson(data)
}

fun jsonToIntArray(key: String, value: String): ArrayList<Int> {
    // Throws JSONException if the text is not a JSON object or has no array under key.
    val array = JSONObject(value).getJSONArray(key)
    return ArrayList<Int>().apply {
        for (index in 0 until array.length()) {
            add(array.getInt(index))
        }
    }
}

fun Context?.vibratePhone() {
    val vibrator = this?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    // API 26 and up get a 100 ms one-shot vibration at default amplitude; older versions vibrate
    // for 200 ms.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        //deprecated in API 26
        vibrator.vibrate(200)
    }
}
