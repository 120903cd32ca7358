/*
 * Pairs two Int values, a title and an image drawable, per slide.
 */
package com.zalrevel.mobil.models

data class SlideItem(
    val title: Int,
    val imageDrawable: Int
)
