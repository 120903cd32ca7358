/*
 * Shows a profile screen as one header row followed by one row per badge. Position 0 maps to the
 * header type and binds the current ProfileEntity. Every later position maps to the badge type and
 * binds the badges shifted back by one. The update methods only swap the stored references, so
 * rows pick up new data on their next bind.
 */
package com.zalrevel.mobil.ui.adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrevel.mobil.R
import com.zalrevel.mobil.interfaces.OnProfileItemClick
import com.zalrevel.mobil.models.Badge

class ProfileAdapter(
    var achievedBadges: ArrayList<String>,
    val typeface: Typeface, private val typefaceRegular: Typeface,
    private val badges: ArrayList<Badge>,
    private var profileEntity: ProfileEntity,
    private val itemClickListener: OnProfileItemClick
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val profileHeaderItemType = 997
    private val profileBadgeItemType = 998

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_profile_badge, parent, false
        )

        // The header type swaps in the header layout, and any other type keeps the badge layout.
        if (viewType == profileHeaderItemType) {
            view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_profile_header, parent, false
            )
        }

        return if (viewType == profileHeaderItemType) {
            ItemHeaderViewHolder(typeface, typefaceRegular, view, itemClickListener)
        } else {
            ItemBadgeViewHolder(typeface, typefaceRegular, view)
        }
    }

    override fun getItemCount(): Int {
        // One extra row for the header, so an empty badge list still shows the header.
        return badges.size + 1
    }

    fun updateProfileEntity(profileEntity: ProfileEntity) {
        this.profileEntity = profileEntity
    }

    fun updateAchievedBadgeList(achievedBadges: ArrayList<String>) {
        this.achievedBadges = achievedBadges
    }

    override fun getItemViewType(position: Int) =
        if (position == 0) profileHeaderItemType else profileBadgeItemType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemHeaderViewHolder) {
            holder.bind(profileEntity, position)
        } else if (holder is ItemBadgeViewHolder) {
            // Subtracts the header row, so position 1 binds badges[0].
            holder.bind(badges[position - 1], position - 1)
        }
    }
}
