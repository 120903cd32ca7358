/*
 * Binds the profile header: it applies fonts, writes the user's points and name, and loads the
 * avatar through Glide. bind returns the Glide target for the avatar request to its caller.
 */
package com.zalrevel.mobil.ui.adapters

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.makeramen.roundedimageview.RoundedImageView
import com.zalrevel.mobil.R
import com.zalrevel.mobil.interfaces.OnProfileItemClick

class ItemHeaderViewHolder(val typeface: Typeface,  private val typefaceRegular: Typeface, val containerView: View,val itemClickListener: OnProfileItemClick) : RecyclerView.ViewHolder(containerView) {
    /**
     * The returned ViewTarget is the one Glide's into() produces for the avatar view.
     */
    fun bind(entity: ProfileEntity, position: Int): ViewTarget<ImageView, Drawable> {


        containerView.findViewById<TextView>(R.id.tvPointName)?.typeface = typeface
        containerView.findViewById<TextView>(R.id.tvProfileMembership)?.typeface = typefaceRegular
        containerView.findViewById<TextView>(R.id.tvProfileName)?.typeface = typeface
        containerView.findViewById<TextView>(R.id.tvProfileHeaderPoint)?.typeface = typeface
        // userPoint is shown as plain toString() text; the safe calls skip any of these views that
        // the layout lacks.
        containerView.findViewById<TextView>(R.id.tvProfileHeaderPoint)?.text = entity.userPoint.toString()
        containerView.findViewById<TextView>(R.id.tvProfileName)?.text = entity.profileName


        // The memory cache is skipped, so each bind reloads the avatar through the disk cache or
        // the URL, decoded at 250×250.
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .skipMemoryCache(true)
            .override(250, 250)

        return Glide.with(containerView.findViewById<RoundedImageView>(R.id.ivStudentAvatar).context)
            .load(entity.avatarUrl)
            .apply(options)
            .into(containerView.findViewById<RoundedImageView>(R.id.ivStudentAvatar))

    }
}
