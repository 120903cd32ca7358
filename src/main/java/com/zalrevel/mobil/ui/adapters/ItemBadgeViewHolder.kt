/*
 * Binds one achievement badge row: it sets fonts, the title and description text, and loads the
 * badge icon through Glide. It then chooses between an earned look and a locked look. The section
 * header text shows only on the first row.
 */
package com.zalrevel.mobil.ui.adapters

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.extensions.ContextExtension.getDrawableRes
import com.zalrevel.mobil.common.extensions.ViewExtension.gone
import com.zalrevel.mobil.common.extensions.ViewExtension.visible
import com.zalrevel.mobil.models.Badge

/**
 * Binds one badge row. Whether the badge is earned comes from Zalrevel.achievedBadges, not from
 * the Badge itself.
 */
class ItemBadgeViewHolder(val typeface: Typeface, private val typefaceRegular: Typeface, val containerView: View) : RecyclerView.ViewHolder(containerView) {
    /**
     * position both controls whether the header shows and names the badge id that is looked up, so
     * it must be the adapter position of this badge.
     */
    fun bind(badge: Badge, position: Int) {


        containerView.findViewById<TextView>(R.id.tvBadgeName)?.typeface = typeface
        containerView.findViewById<TextView>(R.id.tvBadgesTitle)?.typeface = typeface
        containerView.findViewById<TextView>(R.id.tvBadgeDescription)?.typeface = typefaceRegular

        // Only the row at position 0 carries the "badges" section title; every other row hides it
        // so the list shows a single header.
        if (position != 0){
            containerView.findViewById<TextView>(R.id.tvBadgesTitle).gone()
        }else{
            containerView.findViewById<TextView>(R.id.tvBadgesTitle).visible()
        }

        containerView.findViewById<TextView>(R.id.tvBadgeName).text =
            badge.title
        containerView.findViewById<TextView>(R.id.tvBadgeDescription).text =
            badge.description


        // The memory cache is skipped and the icon is decoded at 250×250, while the disk cache
        // still keeps the loaded result.
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .skipMemoryCache(true)
            .override(250, 250)

        Glide.with(containerView.findViewById<ImageView>(R.id.image_badge).context)
            .load(
                containerView.findViewById<ImageView>(R.id.image_badge).context.getDrawableRes(
                    badge.icon
                )
            )
            .apply(options)
            .into(containerView.findViewById<ImageView>(R.id.image_badge))

        // The match uses the row position, not a field of the badge: position 2 looks for
        // "badge2", so the list order must follow the numbering of the achieved ids.
        val badgeId = Zalrevel.achievedBadges.find {
            it == "badge${position}"
        }

        // Earned badges drop the lock, restore full opacity and show earnedDescription in place of
        // the plain description.
        if(badgeId != null){
            containerView.findViewById<ImageView>(R.id.image_lock)
                .gone()

            containerView.findViewById<ImageView>(R.id.image_badge)
                .alpha = 1.0f
            containerView.findViewById<TextView>(R.id.tvBadgeName)
                .alpha = 1.0f
            containerView.findViewById<TextView>(R.id.tvBadgeDescription)
                .alpha = 1.0f

            containerView.findViewById<TextView>(R.id.tvBadgeDescription)
                .text = badge.earnedDescription

        }else{
            // Alpha is set on both branches so a reused holder never keeps the other state's
            // opacity.
            containerView.findViewById<ImageView>(R.id.image_lock)
                .visible()

            containerView.findViewById<ImageView>(R.id.image_badge)
                .alpha = 0.6f
            containerView.findViewById<TextView>(R.id.tvBadgeName)
                .alpha = 0.6f
            containerView.findViewById<TextView>(R.id.tvBadgeDescription)
                .alpha = 0.6f
        }

    }
}
