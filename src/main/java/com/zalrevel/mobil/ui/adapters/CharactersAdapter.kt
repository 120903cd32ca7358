/*
 * Lists characters in a RecyclerView, each with its name in a bundled bold font and an image
 * loaded by Glide. Tapping a row opens CharacterDetailFragment in R.id.rootFrame on the back
 * stack, asks HomeActivity to hide the tab's fragments, and logs two analytics events through the
 * parent BindingFragment. The click path assumes the parent fragment is attached, sits in a
 * HomeActivity and is a BindingFragment; otherwise it throws.
 */
package com.zalrevel.mobil.ui.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView
import com.zalrevel.mobil.R
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.common.utils.setSafeOnClickListener
import com.zalrevel.mobil.models.Character
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.zalrevel.mobil.ui.fragments.CharacterDetailFragment

class CharactersAdapter(
    private val parentFragment: Fragment,
    private val context: Context,
    private val characters: List<Character>
) : RecyclerView.Adapter<CharactersAdapter.ItemViewHolder>() {

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position has its own view type, so holders are never shared between rows.
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_home_character, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int = characters.size

    override fun onBindViewHolder(itemViewHolder: ItemViewHolder, position: Int) {
        itemViewHolder.bindView(parentFragment, context, characters[position], position)
    }

    class ItemViewHolder(val containerView: View) :
        RecyclerView.ViewHolder(containerView) {

        private var tvCharacterName: TextView? = null
        private lateinit var ivCharacter: RoundedImageView

        init {
            // Views are looked up once per holder rather than on every bind.
            tvCharacterName = itemView.findViewById(R.id.tvCharacterName)
            ivCharacter = itemView.findViewById(R.id.ivCharacter)
        }

        fun bindView(
            parentFragment: Fragment,
            context: Context,
            item: Character,
            position: Int
        ) {

            // A new typeface is created from assets on every bind.
            val typeface = Typeface.createFromAsset(context.assets, "fonts/HurmeGeometricSans4Bold.ttf")
            tvCharacterName?.typeface = typeface

            val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .override(250, 250)
            Glide.with(context).load(item.image).apply(options).into(ivCharacter)

            tvCharacterName?.text = item.name


            containerView.setSafeOnClickListener {


                // The detail fragment is added rather than replaced, so the list stays beneath it
                // and returns on Back. fragmentManager!! throws if the parent is detached.
                parentFragment.fragmentManager!!.beginTransaction().add(
                    R.id.rootFrame, CharacterDetailFragment.newInstance(item)
                )
                    .addToBackStack("characterDetailFragment").commit()

                (parentFragment.activity as HomeActivity).hideAllFragmentsInTab()

                (parentFragment as BindingFragment<*>).firebaseLogEvent(
                    FirebaseEventNames.engagement, FirebaseEventKeys.selection, "character_feed"
                )

                // The cast in the statement above smart-casts parentFragment to BindingFragment,
                // which is what allows this call.
                parentFragment.firebaseLogEvent(
                    FirebaseEventNames.select_content_character_feed, FirebaseEventKeys.keyName, item.name)
            }

        }

    }
}
