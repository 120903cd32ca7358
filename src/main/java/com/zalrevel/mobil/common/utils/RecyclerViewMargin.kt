package com.zalrevel.mobil.common.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing between the items of a list: [horizontalMargin] px at the right of each item, and
 * [topMargin] / [bottomMargin] px above and below it.
 */
class RecyclerViewMargin(
    private val context: Context,
    private val horizontalMargin: Int,
    private val topMargin: Int,
    private val bottomMargin: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = horizontalMargin
        outRect.top = topMargin
        outRect.bottom = bottomMargin
    }
}
