/*
 * Feeds a ViewPager pages built from three caller-supplied lists indexed by position: titles,
 * descriptions and drawables. instantiateItem inflates a page, applies bold and regular fonts,
 * fills both texts and hands the drawable to Glide. It then attaches the page to the container and
 * returns the view as its own key. destroyItem detaches that view, and isViewFromObject compares
 * pages by identity.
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

class WalkthroughSliderAdapter(
    private val mContext: Context,
    private val slideTitleList: List<String>,
    private val slideDescriptionList: List<String>,
    private val slideImageList: List<Drawable>
) : PagerAdapter() {

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater: LayoutInflater = LayoutInflater.from(mContext)

        val view: ViewGroup = inflater.inflate(
            R.layout.item_walkthrough_slider,
            collection, false
        ) as ViewGroup
        val title: TextView = view.findViewById(R.id.tvWalkthroughSlideTitle)
        val description: TextView = view.findViewById(R.id.tvWalkthroughSlideDescription)
        val image: ImageView = view.findViewById(R.id.ivWalkthroughSlide)

        // Both fonts are read from assets on every call, once per created page.
        val boldTypeface = Typeface.createFromAsset(mContext.assets, "fonts/HurmeGeometricSans4Bold.ttf")
        val regularTypeface = Typeface.createFromAsset(mContext.assets, "fonts/HurmeGeometricSans4Regular.ttf")
        title.typeface = boldTypeface
        description.typeface = regularTypeface

        title.text = slideTitleList[position]
        description.text = slideDescriptionList[position]

        // Disk caching is left to Glide while the memory cache is bypassed, so each recreated page
        // decodes its drawable again.
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .skipMemoryCache(true)

        Glide
            .with(image.context)
            .load(slideImageList[position])
            .apply(requestOptions)
            .into(image)

        collection.addView(view)

        return view
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        // The object passed in is the view returned by instantiateItem, so the cast to View holds.
        collection.removeView(view as View)
    }

    /**
     * Titles alone set the count, so the description and image lists need at least as many
     * entries; with three titles, pages 0 to 2 each read that index from all three lists.
     */
    override fun getCount(): Int {
        return slideTitleList.size
    }

    /**
     * Since instantiateItem returns the page view as its key, a same-reference comparison is
     * enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
