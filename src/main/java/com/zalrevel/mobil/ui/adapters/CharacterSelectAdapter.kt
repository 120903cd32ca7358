/*
 * Feeds a ViewPager one page per StudentAvatar. Each page is an inflated layout whose image Glide
 * loads from the avatar's path at 250 by 250 pixels, disk-cached but not memory-cached.
 */
package com.zalrevel.mobil.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zalrevel.mobil.R
import com.zalrevel.mobil.models.StudentAvatar

class CharacterSelectAdapter(
    private val mContext: Context,
    private val characterList: List<StudentAvatar>
) : PagerAdapter() {

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {

        val layoutInflater = LayoutInflater.from(mContext)
        val layout =
            layoutInflater.inflate(R.layout.item_character_select, collection, false) as ViewGroup
        // Each page view carries its adapter position as its tag.
        layout.tag = position

        val ivCharacter = layout.findViewById<ImageView>(R.id.ivCharacter)
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .skipMemoryCache(true)
            .override(250, 250)
        Glide.with(ivCharacter.context).load(characterList[position].path).apply(options)
            .into(ivCharacter)

        collection.addView(layout)
        // The layout itself is the page key, so isViewFromObject compares by identity and
        // destroyItem removes that same view.
        return layout
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return characterList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
