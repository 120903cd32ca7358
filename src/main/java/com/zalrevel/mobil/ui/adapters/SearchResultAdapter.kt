/*
 * Lists search results as fixed-size book covers and opens the tapped book in a reader. Each bind
 * resizes the row to the width and height given at construction and loads the cover through Glide.
 * It also installs a click handler that pushes a BookReadingFragment over rootFrame and then asks
 * HomeActivity to hide its tab fragments.
 */
package com.zalrevel.mobil.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalrevel.mobil.R
import com.zalrevel.mobil.common.utils.setSafeOnClickListener
import com.zalrevel.mobil.models.Book
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.zalrevel.mobil.ui.fragments.BookReadingFragment
import kotlinx.android.extensions.LayoutContainer

class SearchResultAdapter(
    private val parentFragment: Fragment,
    private val context: Context,
    private val bookList: List<Book>,
    private val itemWidth: Float,
    private val itemHeight: Float,
) :
    RecyclerView.Adapter<SearchResultAdapter.ItemViewHolder>() {

    override fun onBindViewHolder(itemViewHolder: ItemViewHolder, position: Int) {
        // Overrides the inflated layout's size on every bind. The Float values are truncated, so
        // 120.7 becomes 120 pixels.
        itemViewHolder.containerView.layoutParams.width = itemWidth.toInt()
        itemViewHolder.containerView.layoutParams.height = itemHeight.toInt()
        itemViewHolder.bindData(parentFragment, context, bookList[position], position)
    }

    override fun getItemCount(): Int {
        return bookList.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_search_book,
            parent,
            false
        )
        return ItemViewHolder(view)
    }

    class ItemViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(
            parentFragment: Fragment,
            context: Context,
            book: Book,
            position: Int,
        ) {
            // The placeholder is shown while the cover image loads.
            Glide.with(context)
                .load(book.bookPicture)
                .placeholder(R.drawable.ic_book_placeholder)
                .into(containerView.findViewById<ImageView>(R.id.ivBookCover))

            containerView.setSafeOnClickListener {
                // Uses add rather than replace, so the search screen stays underneath, and the
                // back-stack entry lets Back pop the reader off. The !! throws if the fragment is
                // no longer attached to a fragment manager.
                parentFragment.fragmentManager!!.beginTransaction()
                    .add(
                        R.id.rootFrame,
                        BookReadingFragment.newInstance(
                            book.id.toString(),
                            book.page_count
                        )
                    ).addToBackStack("bookViewerFragment").commit()
                (parentFragment.activity as HomeActivity).hideAllFragmentsInTab()
            }
        }
    }
}
