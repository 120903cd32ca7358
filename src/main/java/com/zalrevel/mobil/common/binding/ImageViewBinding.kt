/*
 * Adds two ImageView extensions that load an image through Glide, one from a nullable URL string
 * and one from a drawable resource id. Both use the automatic disk cache strategy and show a
 * placeholder while loading and an error drawable on failure. Both drawables default to the same
 * book placeholder.
 */
package com.zalrevel.mobil.common.binding

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zalrevel.mobil.R

object ImageViewBinding {

    fun ImageView.loadImage(
        url: String?,
        placeholderDrawableRes: Int = R.drawable.ic_book_placeholder,
        errorDrawableRes: Int = R.drawable.ic_book_placeholder
    ) {
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .error(errorDrawableRes)
        // Glide.with(this) ties the request to this view, so a later load into the same ImageView
        // replaces it.
        Glide.with(this)
            .load(url)
            .placeholder(placeholderDrawableRes)
            .apply(options)
            .into(this)
    }


    fun ImageView.loadImage(
        drawableRes: Int,
        placeholderDrawableRes: Int = R.drawable.ic_book_placeholder,
        errorDrawableRes: Int = R.drawable.ic_book_placeholder
    ) {
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .error(errorDrawableRes)
        Glide.with(this)
            .load(drawableRes)
            .placeholder(placeholderDrawableRes)
            .apply(options)
            .into(this)
    }

}
