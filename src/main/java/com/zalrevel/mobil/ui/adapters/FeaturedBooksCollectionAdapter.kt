/*
 * Binds the outer vertical list of book sections, where each row shows a section title, a "new"
 * badge and its own horizontal RecyclerView of books driven by a FeaturedBooksAdapter.
 * onBindViewHolder builds a fresh layout manager, snap helper and inner adapter for every bound
 * row and passes down the click listener held here. All inner lists share one RecycledViewPool, so
 * book item views can move between section rows. onItemClickListener must be set, directly or
 * through setItemClickListener, before the first row binds.
 */
package com.zalrevel.mobil.ui.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.zalrevel.mobil.R
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.common.utils.RecyclerViewMargin
import com.zalrevel.mobil.common.utils.getPx
import com.zalrevel.mobil.interfaces.ItemClickListener
import com.zalrevel.mobil.models.BooksSectionedModel

import kotlinx.android.extensions.LayoutContainer

class FeaturedBooksCollectionAdapter(
    private val parentFragment: Fragment,
    private val context: Context,
    private val featuredBookList: List<BooksSectionedModel>
) : RecyclerView.Adapter<FeaturedBooksCollectionAdapter.ItemViewHolder>() {

    /**
     * lateinit, so binding a row before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemClickListener: ItemClickListener
    private val viewPool = RecyclerView.RecycledViewPool()
    /**
     * Loaded once per adapter instance and reused for every section title.
     */
    val typeface: Typeface = Typeface.createFromAsset(context.assets, "fonts/HurmeGeometricSans4Bold.ttf")

    override fun onBindViewHolder(itemViewHolder: ItemViewHolder, position: Int) {

        itemViewHolder.tvFeaturedsTitle.typeface = typeface

        val collectionBooks = featuredBookList[position]
        itemViewHolder.tvFeaturedsTitle.text = collectionBooks.sectionName

        // Any new book in the section shows the badge.
        itemViewHolder.tvTitleBadgeNew.visibility = View.GONE
        // The badge is reset to GONE first because holders are reused, and a row that last showed
        // a section with new books would otherwise keep the badge.
        collectionBooks.bookData.forEach {
            if(it.isnewBook){
                itemViewHolder.tvTitleBadgeNew.visibility = View.VISIBLE
            }
        }


        val linearLayoutManager = LinearLayoutManager(
            itemViewHolder.rvBooks.context,
            RecyclerView.HORIZONTAL,
            false
        )
        // Lets the inner list prefetch up to 20 book items when the row nears the screen, so they
        // are laid out before the user scrolls to them.
        linearLayoutManager.initialPrefetchItemCount = 20

        val snapHelper = GravitySnapHelper(Gravity.START)
        // Each snap of the horizontal list logs an engagement scroll event; the listener casts
        // parentFragment to BindingFragment when it fires.
        snapHelper.setSnapListener {
            (parentFragment as BindingFragment<*>).firebaseLogEvent(
                eventName = FirebaseEventNames.engagement,
                eventKey = FirebaseEventKeys.scroll,
                value = "horizontal_feed_books"
            )
        }
        snapHelper.attachToRecyclerView(itemViewHolder.rvBooks)


        // The inner adapter gets the section's book list, its name, this row's position and its
        // last reading item.
        val featuredBooksAdapter = FeaturedBooksAdapter(
            parentFragment,
            context,
            collectionBooks.bookData,
            collectionBooks.sectionName,
            position,
            collectionBooks.lastReadingItem
        )


        featuredBooksAdapter.onItemClickListener = onItemClickListener
        with(itemViewHolder.rvBooks) {
            layoutManager = linearLayoutManager
            // A recycled holder already carries the margin decoration
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    RecyclerViewMargin(
                        context, context.resources.getDimension(R.dimen.search_item_padding_right).toInt(), 0, 0
                    )
                )
            }
            adapter = featuredBooksAdapter
            setRecycledViewPool(viewPool)
            setHasFixedSize(true)
            // A cache of 100 keeps already bound book views per row, so scrolling back does not
            // rebind them.
            setItemViewCacheSize(100)
            isNestedScrollingEnabled = false
        }

        // Scrolls the row so the last-read book comes into view, taking getPx(149) as one item's
        // width; for example, lastReadingItem 4 gives a delta of 3 × getPx(149), while a value of
        // 1 leaves the row at its start.
        if (collectionBooks.lastReadingItem != 1) {
            val itemWidth = getPx(149)
            val requiredScrollDelta = itemWidth * (collectionBooks.lastReadingItem - 1)
            itemViewHolder.rvBooks.smoothScrollBy(requiredScrollDelta, 0)
        }
    }

    /**
     * Another way to assign onItemClickListener; the value is read only when rows bind, so rows
     * bound earlier keep the listener they were given.
     */
    fun setItemClickListener(itemClickListener: ItemClickListener) {
        onItemClickListener = itemClickListener
    }

    override fun getItemCount(): Int = featuredBookList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_featured_book_collection,
                parent,
                false
            )
        )

    /**
     * Looks up the three views once, when the holder is created, so each bind does not search the
     * layout again.
     */
    class ItemViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        val rvBooks: RecyclerView = containerView.findViewById(R.id.rvFeaturedCollectionBooks)
        val tvFeaturedsTitle: TextView = containerView.findViewById(R.id.tvFeaturedsTitle)
        val tvTitleBadgeNew: TextView = containerView.findViewById(R.id.tvTitleBadgeNew)
    }

}
