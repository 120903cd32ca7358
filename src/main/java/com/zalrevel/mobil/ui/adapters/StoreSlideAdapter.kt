/*
 * Supplies a ViewPager with four fixed promotional slides, each pairing a hard-coded caption with
 * a drawable loaded at construction. For each page, the pager calls instantiateItem, which
 * inflates the layout, sets a bold caption and hands the drawable to Glide. It then adds the page
 * to the container and returns the view itself as the page key. destroyItem removes that same
 * view, and isViewFromObject matches pages by identity.
 */
package com.zalrevel.mobil.ui.adapters

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zalrevel.mobil.R
import com.zalrevel.mobil.common.extensions.ContextExtension

class StoreSlideAdapter(private val mContext: Context) : PagerAdapter() {
    /**
     * Captions by slide position; this list's size alone sets the page count.
     */
    private var slideTextList: MutableList<String> = mutableListOf(
        "Yüzlerce sesli hikâye!",
        "Yapı Kredi Yayınları Zalrevel'da!",
        "Her hafta eklenen yeni hikâyeler!",
        "Profesyonel seslendirme sanatçıları ve çizerler!"
    )
    /**
     * Filled in init in the same order as the captions, so index n of both lists describes one
     * slide.
     */
    private var slideImageList: MutableList<Drawable> = mutableListOf()

    init {
        with(ContextExtension) {
            slideImageList.add(mContext.getDrawableRes(R.drawable.ic_inapp_first))
            slideImageList.add(mContext.getDrawableRes(R.drawable.ic_inapp_second))
            slideImageList.add(mContext.getDrawableRes(R.drawable.ic_inapp_third))
            slideImageList.add(mContext.getDrawableRes(R.drawable.ic_inapp_fourth))
        }
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater: LayoutInflater = LayoutInflater.from(mContext)

        val view: ViewGroup = inflater.inflate(
            R.layout.item_store_slide,
            collection,
            false
        ) as ViewGroup
        val title: TextView = view.findViewById(R.id.tvStoreSlideTitle)
        val image: ImageView = view.findViewById(R.id.ivStoreSlide)

        // Read from assets again every time a page is created.
        val boldTypeface = Typeface.createFromAsset(mContext.assets, "fonts/HurmeGeometricSans4Bold.ttf")
        title.typeface = boldTypeface
        title.text = slideTextList[position]

        // AUTOMATIC leaves the disk caching choice to Glide, and skipMemoryCache keeps the image
        // out of the memory cache, so a revisited page decodes it again.
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .skipMemoryCache(true)
        Glide
            .with(image.context)
            .load(slideImageList[position])
            .apply(requestOptions)
            .into(image)

        // The view returned here is the page key, so isViewFromObject's identity check and
        // destroyItem's cast both rely on it.
        collection.addView(view)

        return view
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return slideTextList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
