/*
 * Shows a list of page bitmaps as zoomable images in a RecyclerView, and reports page taps and
 * which page is snapped into view. The adapter passes each bitmap and the shared click listener to
 * ItemViewHolder, which converts the bitmap to bytes and has Glide load it with no caching.
 * ExtendedSnapHelper is a separate scroll listener that wraps a SnapHelper and calls its own
 * listener only when the snapped adapter position changes. That listener must be set before the
 * first scroll event.
 */
package com.zalrevel.mobil.ui.adapters

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zalrevel.mobil.R
import com.zalrevel.mobil.common.utils.bitmapToByte
import com.zalrevel.mobil.interfaces.ItemClickListener
import com.zalrevel.mobil.interfaces.OnSnapPositionChangeListener
import kotlinx.android.extensions.LayoutContainer
import com.zalrevel.mobil.databinding.ItemBookViewerBinding

/**
 * Binds the item layout again on each access to reach the page image view.
 */
private val View.ivBookPage get() = ItemBookViewerBinding.bind(this).ivBookPage

class BookReadingAdapter(
    private val parent: Fragment,
    private val context: Context?,
    private val bookBitmapList: List<Bitmap>
) :
    RecyclerView.Adapter<BookReadingAdapter.ItemViewHolder>() {

    lateinit var onSnapPositionChangeListener: OnSnapPositionChangeListener

    /**
     * Must be assigned before the first onBindViewHolder, which hands it to every holder; reading
     * it while unset throws.
     */
    lateinit var onItemClickListener: ItemClickListener

    override fun getItemId(position: Int): Long {
        // The id comes from the bitmap's hashCode, so two positions holding the same Bitmap
        // instance get the same id.
        return bookBitmapList[position].hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Every position is its own view type, so a holder built for one page is never rebound to
        // another page.
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_book_viewer, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int = bookBitmapList.size

    override fun onBindViewHolder(itemViewHolder: ItemViewHolder, position: Int) {
        itemViewHolder.bindData(
            parent, context, bookBitmapList[position], position, onItemClickListener
        )
    }


    class ItemViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        fun bindData(
            parent: Fragment,
            context: Context?,
            page: Bitmap,
            position: Int,
            onItemClickListener: ItemClickListener
        ) {
            // With no context nothing is bound, not even the click listener.
            context ?: return

            containerView.ivBookPage.setZoomable(true)

            // Both memory and disk caching are off, so each bind converts the bitmap with
            // bitmapToByte and Glide decodes it again.
            Glide.with(context)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(bitmapToByte(page))
                .into(containerView.ivBookPage)

            containerView.ivBookPage.setOnClickListener {
                onItemClickListener.onBookItemClicked()
            }

        }

    }

    enum class Behavior {
        NOTIFY_ON_SCROLL,
        NOTIFY_ON_SCROLL_STATE_IDLE
    }


    class ExtendedSnapHelper(private val snapHelper: SnapHelper) :
        RecyclerView.OnScrollListener() {
        private var snapPosition = RecyclerView.NO_POSITION
        private lateinit var onSnapPositionChangeListener: OnSnapPositionChangeListener
        /**
         * NOTIFY_ON_SCROLL may fire mid-scroll; NOTIFY_ON_SCROLL_STATE_IDLE fires only when
         * scrolling stops. Idle notifications happen under either value.
         */
        var behavior = Behavior.NOTIFY_ON_SCROLL

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (behavior == Behavior.NOTIFY_ON_SCROLL) {
                maybeNotifySnapPositionChange(recyclerView)
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                maybeNotifySnapPositionChange(recyclerView)
            }
        }

        fun maybeNotifySnapPositionChange(recyclerView: RecyclerView) {
            val snapPosition = snapHelper.getSnapPosition(recyclerView)
            // The local value shadows the field. For example, with the field at NO_POSITION and
            // page 3 snapped, the listener gets one call with 3, and later scrolls that stay on 3
            // cause no call.
            val snapPositionChanged = this.snapPosition != snapPosition
            if (snapPositionChanged) {
                onSnapPositionChangeListener.onSnapPositionChange(snapPosition)
                this.snapPosition = snapPosition
            }
        }

        fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
            // With no layout manager or no snap view the result is NO_POSITION, and that value is
            // itself reported if it differs from the last one.
            val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
            val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
            return layoutManager.getPosition(snapView)
        }

        fun setOnSnapPositionChangeListener(onSnapPositionChangeListener: OnSnapPositionChangeListener) {
            this.onSnapPositionChangeListener = onSnapPositionChangeListener
        }
    }
}
