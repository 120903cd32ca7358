/*
 * Shows a list of featured books, deciding for each one whether it is locked, dimmed or readable,
 * and routing a tap to the store, a locked-book dialog or a new BookReadingFragment.
 * onBindViewHolder hands each Book plus the adapter's shared fragment, context, lastReadingItem
 * and click listener to ItemViewHolder.bindData, which loads images with Glide and sets the lock
 * icon visibility and cover alpha. bindData then reads those two view properties back to decide
 * what a tap does. ExtendedScrollSnapHelper is a separate scroll listener that reports when the
 * snapped item changes. onItemClickListener must be assigned before the first bind, and the snap
 * listener before the first scroll, or the lateinit reads throw.
 */
package com.zalrevel.mobil.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zalrevel.mobil.R
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.common.extensions.ViewExtension.gone
import com.zalrevel.mobil.common.utils.setSafeOnClickListener
import com.zalrevel.mobil.interfaces.ItemClickListener
import com.zalrevel.mobil.interfaces.OnSnapPositionChangeListener
import com.zalrevel.mobil.models.Book
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.zalrevel.mobil.ui.activities.StoreActivity
import com.zalrevel.mobil.ui.fragments.BookReadingFragment
import com.orhanobut.hawk.Hawk
import kotlinx.android.extensions.LayoutContainer
import androidx.recyclerview.widget.RecyclerView.OnScrollListener

/**
 * parentFragment's bindingFragmentTag selects analytics events and the store "screen" extra, and
 * its activity must be a HomeActivity for any navigation to happen; lastReadingItem is passed
 * unchanged to the locked-book dialog.
 */
class FeaturedBooksAdapter(
    private val parentFragment: Fragment,
    private val context: Context,
    private val featuredBookList: List<Book>, private val featuredBookSectionName: String,
    private val seriesCode: Int,
    private val lastReadingItem: Int
) : RecyclerView.Adapter<FeaturedBooksAdapter.ItemViewHolder>() {

    /**
     * Read in every onBindViewHolder call, so it has to be set before the adapter is attached to a
     * RecyclerView.
     */
    lateinit var onItemClickListener: ItemClickListener
    lateinit var onSnapPositionChangeListener: OnSnapPositionChangeListener

    override fun onBindViewHolder(itemViewHolder: ItemViewHolder, position: Int) {
        itemViewHolder.bindData(
            featuredBookList[position].isLocked,
            parentFragment,
            context,
            featuredBookList[position],
            position,
            lastReadingItem,
            onItemClickListener
        )
    }

    override fun getItemCount() = featuredBookList.size

    override fun getItemId(position: Int): Long {
        // Derived from Book.hashCode, so two books that compare equal share an id and collisions
        // are possible.
        return featuredBookList[position].hashCode().toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_featured_book, parent, false)
        )
    }
    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position it was created for.
     */
    override fun getItemViewType(position: Int): Int = position

    class ItemViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(
            isLocked: Boolean,
            parentFragment: Fragment,
            context: Context,
            book: Book,
            position: Int,
            lastReadingItem: Int,
            onItemClickListener: ItemClickListener
        ) {

            // Covers skip the memory cache but may use the disk cache, and are decoded at 250x250
            // pixels.
            val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true).override(250, 250)

            // Holders are rebound, so alpha is reset to 1.0 before a badge is loaded; a null badge
            // hides the view instead.
            book.bookBadge?.let {
                containerView.findViewById<ImageView>(R.id.ivBadge).alpha = 1.0f
                Glide.with(context).load(it).into(containerView.findViewById<ImageView>(R.id.ivBadge))
            } ?: containerView.findViewById<ImageView>(R.id.ivBadge).gone()

            Glide.with(context)
                .load(book.bookPicture)
                .apply(options)
                .placeholder(R.drawable.ic_book_placeholder)
                .into(containerView.findViewById(R.id.ivBookCover))

            // Both values are overwritten below from the resulting view state.
            var isBookLocked = true
            var canBookRead = false

            // Locked book: with any stored "inAppPurchaseId" the lock icon is hidden. Otherwise it
            // shows unless isFree is 1, and a null isFree also shows it. The cover is dimmed to
            // 0.6 either way at the end of this branch.
            if (isLocked) {
                // Kitap kilitli
                if (Hawk.get<Any>("inAppPurchaseId", null) != null) {
                    containerView.findViewById<ImageView>(R.id.ivLocked).visibility = View.GONE

                    // This 1.0 alpha is overwritten by the 0.6 dim just below; it is restored
                    // later only if the lock icon ends up hidden and isFreeSeriesBook is 1.
                    book.isFree?.let { if(it == 0){
                        book.isFreeSeriesBook?.let {
                            if (it == 1){
                                containerView.findViewById<ImageView>(R.id.ivLocked).visibility = View.GONE
                                containerView.findViewById<ImageView>(R.id.ivBookCover).alpha = 1.0f
                            }
                        }
                    }}
                } else {
                    book.isFree?.let {
                        if (it == 1) {
                            containerView.findViewById<ImageView>(R.id.ivLocked).visibility = View.GONE
                        } else {
                            containerView.findViewById<ImageView>(R.id.ivLocked).visibility = View.VISIBLE
                        }
                    } ?: kotlin.run {
                        containerView.findViewById<ImageView>(R.id.ivLocked).visibility = View.VISIBLE
                    }
                }
                containerView.findViewById<ImageView>(R.id.ivBookCover).alpha = 0.6f
            } else {
                // Kitap kilitli değil
                containerView.findViewById<ImageView>(R.id.ivLocked).visibility = View.GONE
                containerView.findViewById<ImageView>(R.id.ivBookCover).alpha = 1.0f

                // Unlocked books are already fully visible, so this block leaves the views as they
                // were.
                book.isFree?.let { if(it == 0){
                    book.isFreeSeriesBook?.let {
                        if (it == 1){
                            containerView.findViewById<ImageView>(R.id.ivLocked).visibility = View.GONE
                            containerView.findViewById<ImageView>(R.id.ivBookCover).alpha = 1.0f
                        }
                    }
                }}
            }

            // Runs after either branch: isFree 1 with isFreeSeriesBook 1 always unlocks and
            // undims, whatever isLocked said.
            book.isFree?.let { if(it == 1){
                book.isFreeSeriesBook?.let {
                    if (it == 1){
                        containerView.findViewById<ImageView>(R.id.ivLocked).visibility = View.GONE
                        containerView.findViewById<ImageView>(R.id.ivBookCover).alpha = 1.0f
                    }
                }
            }}

            // The lock state is read back from the icon, so everything above decides it through
            // visibility alone.
            isBookLocked = containerView.findViewById<ImageView>(R.id.ivLocked).visibility == View.VISIBLE

            // kitap kilitli değilse ve seri kitaplarından free seri kitaplarıysa
            if (!isBookLocked){
                book.isFreeSeriesBook?.let {
                    if (it == 1) {
                        containerView.findViewById<ImageView>(R.id.ivBookCover).alpha = 1.0f
                    }
                }
            }
            // Readability is an exact match on alpha 1.0. Example: locked, purchase id stored,
            // isFree 0, isFreeSeriesBook 0 gives lock hidden and alpha 0.6, so isBookLocked is
            // false and canBookRead is false, which opens the locked-book dialog on tap.
            canBookRead = containerView.findViewById<ImageView>(R.id.ivBookCover).alpha == 1.0f

            // A tap first logs analytics for free books when the parent is the book-finished or
            // home screen. It then picks one of three outcomes: store, locked dialog, or open the
            // reader.
            containerView.setSafeOnClickListener {
                when {
                    (parentFragment as? BindingFragment<*>)?.bindingFragmentTag ?: "" == "BookFinishedFragment" ->{
                        book.isFree?.let { if(it == 1){
                            (parentFragment as? BindingFragment<*>)?.firebaseLogEvent(
                                FirebaseEventNames.select_content_book_pointgain,
                                FirebaseEventKeys.keyName,
                                book.name ?: ""
                            )
                        }}
                    }
                    (parentFragment as? BindingFragment<*>)?.bindingFragmentTag ?: "" == "HomeFragment" ->{
                        // The hard cast is reached only after the safe cast above found a
                        // BindingFragment with this tag.
                        book.isFree?.let { if(it == 1){
                            (parentFragment as BindingFragment<*>).firebaseLogEvent(
                                FirebaseEventNames.select_content_book_feed,
                                FirebaseEventKeys.keyName,
                                book.name
                            )
                        }}
                    }
                }

                if (isBookLocked) {
                    // The "screen" extra is set only for the four listed tags; any other parent
                    // opens the store without it.
                    val intent = Intent(parentFragment.activity, StoreActivity::class.java)
                    when ((parentFragment as? BindingFragment<*>)?.bindingFragmentTag ?: "") {
                        "HomeFragment" -> {
                            intent.putExtra("screen", "HomeFragment")
                        }
                        "CharacterDetailFragment" -> {
                            intent.putExtra("screen", "CharacterDetailFragment")
                        }
                        "SearchFragment" -> {
                            intent.putExtra("screen", "SearchFragment")
                        }
                        "BookFinishedFragment" -> {
                            intent.putExtra("screen", "BookFinishedFragment")
                        }
                    }

                    (parentFragment.activity as? HomeActivity)?.startActivity(intent)
                }
                else if (!canBookRead) {
                    (parentFragment.activity as? HomeActivity)?.openLockedBookDialog(lastReadingItem)
                }
                else {
                    // Listener is told before navigation happens.
                    onItemClickListener.onBookItemClicked()

                    val currentFragmentTag = (parentFragment as? BindingFragment<*>)?.bindingFragmentTag

                    // Eğer kitap kapanış ekranında ise ekranlar kapanacak
                    if ((currentFragmentTag ?: "") == "BookFinishedFragment"){
                        (parentFragment.activity as? HomeActivity)?.onBackPressed()
                        (parentFragment.activity as? HomeActivity)?.onBackPressed()
                    }

                    ((parentFragment as? BindingFragment<*>)?.fragmentManager)?.beginTransaction()?.apply {
                        // The reader is added over rootFrame rather than replacing it, and is
                        // pushed on the back stack as "bookViewerFragment", so back returns here;
                        // the tab's other fragments are then hidden.
                        add(
                            R.id.rootFrame,
                            BookReadingFragment.newInstance(book.id.toString(), book.page_count)
                        ).addToBackStack("bookViewerFragment").commit()

                        ((parentFragment as BindingFragment<*>).activity as? HomeActivity)?.hideAllFragmentsInTab() }
                }
            }
        }
    }

    /**
     * Reports the adapter position of the view the SnapHelper would snap to, once per change. With
     * NOTIFY_ON_SCROLL it checks on every scroll step; otherwise only when scrolling stops.
     */
    class ExtendedScrollSnapHelper(
        private val parentFragment: Fragment,
        private val snapHelper: SnapHelper
    ) : OnScrollListener() {

        private lateinit var onSnapPositionChangeListener: OnSnapPositionChangeListener
        /**
         * Starts at NO_POSITION so the first real snap position always counts as a change.
         */
        private var snapPosition = RecyclerView.NO_POSITION

        var behavior: BookReadingAdapter.Behavior = BookReadingAdapter.Behavior.NOTIFY_ON_SCROLL

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (behavior == BookReadingAdapter.Behavior.NOTIFY_ON_SCROLL) {
                maybeNotifySnapPositionChange(recyclerView)
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The idle check also runs in NOTIFY_ON_SCROLL mode; a repeated position is
                // filtered out by the comparison below.
                maybeNotifySnapPositionChange(recyclerView)
            }
        }

        /**
         * The local snapPosition shadows the field; NO_POSITION is reported too when there is no
         * layout manager or snap view. parentFragment must be a BindingFragment here, because the
         * hard cast throws otherwise; a change on the book-finished screen also logs a horizontal
         * scroll engagement event.
         */
        private fun maybeNotifySnapPositionChange(recyclerView: RecyclerView) {
            val snapPosition = snapHelper.getSnapPosition(recyclerView)
            val snapPositionChanged = this.snapPosition != snapPosition

            if (snapPositionChanged) {
                onSnapPositionChangeListener.onSnapPositionChange(snapPosition)
                this.snapPosition = snapPosition

                if ((parentFragment as BindingFragment<*>).bindingFragmentTag == "BookFinishedFragment"){
                    parentFragment.firebaseLogEvent(
                        FirebaseEventNames.engagement,
                        FirebaseEventKeys.scroll,
                        "horizontal_pointgain"
                    )
                }
            }
        }

        /**
         * Member extension, so it is callable only inside this class; returns the snap view's
         * adapter position or NO_POSITION.
         */
        fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
            val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
            val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
            return layoutManager.getPosition(snapView)
        }

        /**
         * Must be called before the listener is added to a RecyclerView, since the first scroll
         * callback reads the lateinit field.
         */
        fun setOnSnapPositionChangeListener(onSnapPositionChangeListener: OnSnapPositionChangeListener) {
            this.onSnapPositionChangeListener = onSnapPositionChangeListener
        }
    }

}
