/*
 * Lays out a book list as vertical shelf rows, each row holding a horizontal RecyclerView. Every
 * bind slices that row's books out of bookList and hands them, with the section flags, to a new
 * LibraryBooksAdapter. All inner lists share one RecycledViewPool.
 */
package com.zalrevel.mobil.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrevel.mobil.R
import com.zalrevel.mobil.common.utils.RecyclerViewMargin
import com.zalrevel.mobil.models.Book
import kotlinx.android.extensions.LayoutContainer

/**
 * Splits bookList into shelf rows of up to three books, each row holding its own
 * horizontal RecyclerView of those books.
 */
class LibrarySectionAdapter(private val parentFragment: Fragment,
                            private val context: Context,
                            private val bookList: List<Book>,
                            private val isLikedSection: Boolean,
                            private val isSearchSection: Boolean? = false,
                            private val isCharacterDetailSection: Boolean? = false,
                            val lastReadingItem: Int? = 1)
    : RecyclerView.Adapter<LibrarySectionAdapter.ItemViewHolder>() {

    /**
     * Shared by every row's inner RecyclerView, so book item views can move between shelves
     * instead of being inflated again for each row.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    override fun onBindViewHolder(itemViewHolder: ItemViewHolder, position: Int) {

        val linearLayoutManager = LinearLayoutManager(
            itemViewHolder.rvBooks.context,
            RecyclerView.HORIZONTAL,
            false
        ).apply {
            initialPrefetchItemCount = 4
        }

        val items: MutableList<Book> = ArrayList()

        // Each row (shelf) shows up to three books
        val beginItem = position * 3
        // No bounds check is needed here because getItemCount yields a row only when at least one
        // book starts at position * 3. With 7 books, row 2 starts at index 6 and gets just that
        // one book.
        items.add(bookList[beginItem])

        if (beginItem + 1 < bookList.size) {
            items.add(bookList[beginItem + 1])
        }

        if (beginItem + 2 < bookList.size) {
            items.add(bookList[beginItem + 2])
        }

        // Decorations pile up on a reused view, so the left margin is added only the first time
        // this row's list is bound.
        if (itemViewHolder.rvBooks.itemDecorationCount == 0) {
            val itemDecorator = RecyclerViewMargin(
                context,
                context.resources.getDimension(R.dimen.library_item_padding_left).toInt(),
                0,
                0
            )
            itemViewHolder.rvBooks.addItemDecoration(itemDecorator)
        }

        itemViewHolder.rvBooks.apply {
            layoutManager = linearLayoutManager
            adapter = LibraryBooksAdapter(
                parentFragment,
                itemViewHolder.rvBooks.context,
                items,
                isLikedSection, isSearchSection, isCharacterDetailSection, lastReadingItem
            )
            setRecycledViewPool(viewPool)
            setHasFixedSize(true)
        }
    }

    override fun getItemCount(): Int {
        val count = bookList.size
        // Rounds up so a partial last shelf still gets a row: 7 books give ceil(7 / 3.0) = 3 rows,
        // and an empty list gives 0.
        return Math.ceil(count / 3.toDouble()).toInt()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.item_library_books_collection,
                parent,
                false
            )
        return ItemViewHolder(view)
    }

    /**
     * Returning the position gives every row its own view type, so a row's holder is only ever
     * rebound at that same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class ItemViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        val rvBooks: RecyclerView = containerView.findViewById(R.id.rvCollectionBooks)
        val ivLibraryShelf: ImageView = containerView.findViewById(R.id.ivLibraryShelf)
    }
}
