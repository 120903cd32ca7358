/*
 * Binds a list of books into item_book_with_progress rows for a RecyclerView hosted by several
 * fragments. onBindViewHolder sizes each row's reading-progress bar from a reading list read from
 * Hawk when the adapter is built, then hands the book to ItemViewHolder.bindData, which loads the
 * badge and cover with Glide and sets the lock overlay once the cover arrives. Tapping a locked
 * book opens either StoreActivity or HomeActivity's locked-book dialog, depending on whether a
 * purchase id is stored in Hawk and whether the book is free. Tapping an unlocked book adds
 * BookReadingFragment to the back stack and logs analytics events chosen by the host fragment's
 * tag. The store path needs the host to be a BindingFragment, and the reader path also needs its
 * activity to be a HomeActivity.
 */
package com.zalrevel.mobil.ui.adapters

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.zalrevel.mobil.R
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.common.extensions.ViewExtension.gone
import com.zalrevel.mobil.common.extensions.ViewExtension.visible
import com.zalrevel.mobil.common.utils.setSafeOnClickListener
import com.zalrevel.mobil.models.Book
import com.zalrevel.mobil.models.BookReadLocal
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.zalrevel.mobil.ui.activities.StoreActivity
import com.zalrevel.mobil.ui.fragments.BookReadingFragment
import com.zalrevel.mobil.ui.fragments.LibraryFragment
import com.zalrevel.mobil.ui.fragments.SearchFragment
import com.orhanobut.hawk.Hawk
import kotlinx.android.extensions.LayoutContainer
import com.zalrevel.mobil.databinding.ItemBookWithProgressBinding

// The views of item_book_with_progress, through its binding class.
private val View.ivBadgeIcon get() = ItemBookWithProgressBinding.bind(this).ivBadgeIcon
/**
 * Each access calls bind again, so every read of these properties looks the view up afresh from
 * the row's root.
 */
private val View.ivBookCover get() = ItemBookWithProgressBinding.bind(this).ivBookCover
private val View.ivLocked get() = ItemBookWithProgressBinding.bind(this).ivLocked
private val View.ivProgressImage get() = ItemBookWithProgressBinding.bind(this).ivProgressImage
private val View.rvReadProgress get() = ItemBookWithProgressBinding.bind(this).rvReadProgress

/**
 * lastReadingItem is passed to HomeActivity's locked-book dialog and falls back to 1 when null.
 */
class LibraryBooksAdapter(
        private val parentFragment: Fragment,
        private val context: Context,
        private val bookList: List<Book>,
        private val isLikedSection: Boolean,
        private val isSearchSection: Boolean? = false,
        private val isCharacterDetailSection: Boolean? = false,
        val lastReadingItem: Int?,
) : RecyclerView.Adapter<LibraryBooksAdapter.ItemViewHolder>() {

    var isLockOpen = false
    /**
     * Read once when the adapter is created, so reading progress saved later shows only in a new
     * adapter.
     */
    val readList = Hawk.get<ArrayList<BookReadLocal>>("userReadingBooksKey")

    class ItemViewHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(parentFragment: Fragment, context: Context, book: Book, position: Int, isLocked: Boolean, isLockOpen: Boolean, lastReadingItem: Int = 1, isSearchSection: Boolean) {
            // Rows are recycled, so the badge is made visible and its alpha reset whenever a badge
            // exists, and hidden otherwise.
            book.bookBadge?.let { badge ->
                containerView.ivBadgeIcon.visible()
                containerView.ivBadgeIcon.alpha = 1f
                Glide.with(context).load(badge).into(containerView.ivBadgeIcon)
            } ?: containerView.ivBadgeIcon.gone()
            Glide.with(context)
                    .load(book.bookPicture)
                    .placeholder(R.drawable.ic_book_placeholder)
                    .override(containerView.ivBookCover.width, containerView.ivBookCover.height)
                    .listener(object : RequestListener<Drawable> {
                        // Returning false lets Glide handle the failure itself. The lock icon and
                        // dimming are left as they were, since they are set only in
                        // onResourceReady.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            return false
                        }
                        // Returning false lets Glide still put the drawable into the view. This
                        // callback only adjusts the lock icon and dimming once an image is ready.
                        override fun onResourceReady(resource: Drawable?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // A locked cover is always dimmed to 0.6. The lock icon shows only
                            // when no purchase id is stored and isFree is not 1, so a null isFree
                            // also shows it.
                            if (isLocked) {
                                if (Hawk.get<String?>("inAppPurchaseId", null) == null) {
                                    if (book.isFree != null && book.isFree == 1) {
                                        containerView.ivLocked.visibility = View.GONE
                                    } else {
                                        containerView.ivLocked.visibility = View.VISIBLE
                                    }
                                } else {
                                    containerView.ivLocked.visibility = View.GONE
                                }
                                containerView.ivBookCover.alpha = 0.6f
                            } else {
                                containerView.ivLocked.visibility = View.GONE
                                containerView.ivBookCover.alpha = 1f
                            }
                            return false
                        }
                    })
                    .into(containerView.ivBookCover)

            // Locked books branch on purchase state: with no purchase id, a book whose isFree is
            // set and not 1 goes to the store. A free book, a null isFree, or a stored purchase id
            // opens the locked-book dialog instead.
            containerView.setSafeOnClickListener {
                if (isLocked) {
                    // In the search section the activity is cast with as?, so a host outside
                    // HomeActivity ignores the dialog tap. The return then skips the general
                    // branch below, which casts directly.
                    if (isSearchSection) {
                        if (Hawk.get<String?>("inAppPurchaseId", null) == null) {
                            if (book.isFree != null && book.isFree != 1) {
                                openStore(parentFragment)
                            } else {
                                (parentFragment.activity as? HomeActivity)?.openLockedBookDialog(lastReadingItem)
                            }
                        } else {
                            (parentFragment.activity as? HomeActivity)?.openLockedBookDialog(lastReadingItem)
                        }
                        return@setSafeOnClickListener
                    }
                    // These direct casts throw ClassCastException if the host activity is not a
                    // HomeActivity.
                    if (Hawk.get<String?>("inAppPurchaseId", null) == null) {
                        if (book.isFree != null && book.isFree != 1) {
                            openStore(parentFragment)
                        } else {
                            (parentFragment.activity as HomeActivity).openLockedBookDialog(lastReadingItem)
                        }
                    } else {
                        (parentFragment.activity as HomeActivity).openLockedBookDialog(lastReadingItem)
                    }
                } else {
                    showBookReading(parentFragment, context, book)
                }
            }
        }

        // Opens the store, passing along the screen the user came from
        private fun openStore(parentFragment: Fragment) {
            val intent = Intent(parentFragment.activity, StoreActivity::class.java)
            // Only these four tags set the "screen" extra; any other tag, such as LibraryFragment,
            // starts the store without it.
            when ((parentFragment as BindingFragment<*>).bindingFragmentTag) {
                "HomeFragment" -> intent.putExtra("screen", "HomeFragment")
                "CharacterDetailFragment" -> intent.putExtra("screen", "CharacterDetailFragment")
                "SearchFragment" -> intent.putExtra("screen", "SearchFragment")
                "BookFinishedFragment" -> intent.putExtra("screen", "BookFinishedFragment")
            }
            // Through activity?, nothing is started if the fragment is detached when tapped.
            parentFragment.activity?.startActivity(intent)
        }

        private fun showBookReading(parentFragment: Fragment, context: Context, book: Book) {
            if (parentFragment.activity is HomeActivity) (parentFragment.activity as HomeActivity).hideKeyboard()
            // The fragment must be attached, or fragmentManager!! throws. The reader is added over
            // rootFrame rather than replacing it, under back-stack name "bookViewerFragment", so
            // popping it returns to the list. The tab's other fragments are then hidden through
            // HomeActivity.
            parentFragment.fragmentManager!!.apply {
                beginTransaction().add(
                        R.id.rootFrame,
                        (BookReadingFragment.newInstance(book.id.toString(), book.page_count)),
                ).addToBackStack("bookViewerFragment").commit()
                (parentFragment.activity as HomeActivity).hideAllFragmentsInTab()
            }
            when ((parentFragment as BindingFragment<*>).bindingFragmentTag) {
                "LibraryFragment" -> {
                    // In LibraryFragment, page 0 logs the "previous" bookcase events and any other
                    // page logs the "liked" ones.
                    if ((parentFragment as LibraryFragment).currentPage == 0) {
                        parentFragment.firebaseLogEvent(FirebaseEventNames.engagement, FirebaseEventKeys.selection, "book_bookcase_previous")
                        parentFragment.firebaseLogEvent(FirebaseEventNames.select_content_book_bookcase_previous, FirebaseEventKeys.keyName, book.name)
                    } else {
                        parentFragment.firebaseLogEvent(FirebaseEventNames.engagement, FirebaseEventKeys.selection, "book_bookcase_liked")
                        parentFragment.firebaseLogEvent(FirebaseEventNames.select_content_book_bookcase_liked, FirebaseEventKeys.keyName, book.name)
                    }
                }
                "SearchFragment" -> {
                    // Logs the current text of etvSearchBook as the query, which needs the
                    // SearchFragment's view to exist.
                    parentFragment.firebaseLogEvent(FirebaseEventNames.select_content_query_search, FirebaseEventKeys.keyName, (parentFragment as SearchFragment).view!!.findViewById<EditText>(R.id.etvSearchBook).text.toString())
                    parentFragment.firebaseLogEvent(FirebaseEventNames.engagement, FirebaseEventKeys.selection, "book_search_results")
                    parentFragment.firebaseLogEvent(FirebaseEventNames.select_content_book_search_result, FirebaseEventKeys.keyName, book.name)
                }
                "CharacterDetailFragment" -> {
                    parentFragment.firebaseLogEvent(FirebaseEventNames.engagement, FirebaseEventKeys.selection, "book_character")
                    parentFragment.firebaseLogEvent(FirebaseEventNames.select_content_book_character, FirebaseEventKeys.keyName, book.name)
                }
            }
        }
    }

    override fun onBindViewHolder(itemViewHolder: ItemViewHolder, position: Int) {
        if (!isLikedSection) {
            // Clips the progress image to its outline so the bar takes the shape of its
            // background.
            itemViewHolder.containerView.ivProgressImage.clipToOutline = true

            // Matches the saved reading entry by book id; with no entry, currentPage becomes 0 and
            // the divisor 1, giving 0.
            val readProgressBook = readList.firstOrNull { it.bookId == (bookList[position].id) }
            val currentPage: Int? = readProgressBook?.currentPage ?: 0
            // Integer percentage: currentPage 37 of totalPage 120 gives 3700 / 120 = 30.
            var progress: Int = (currentPage?.plus(0))?.times(100)?.div((readProgressBook?.totalPage ?: 1)) ?: 0
            // A finished book shows a full bar whatever its page counts.
            if (readProgressBook?.isFinishedReading == true) {
                progress = 100
            }
            val params = itemViewHolder.containerView.ivProgressImage.layoutParams as LinearLayout.LayoutParams
            // The bar's LinearLayout weight is set to the percentage, 0 to 100.
            params.weight = progress.toFloat()
            itemViewHolder.containerView.ivProgressImage.layoutParams = params

            isLockOpen = true
            if (Hawk.get<String?>("inAppPurchaseId", null) != null) { // user have purchased like package
                isLockOpen = false
            }
        } else {
            // isLikedSection is fixed per adapter, so the progress row hidden here never needs to
            // be shown again for recycled views.
            itemViewHolder.containerView.rvReadProgress.visibility = View.GONE

            isLockOpen = true
            if (Hawk.get<String?>("inAppPurchaseId", null) != null) { // user have purchased like package
                isLockOpen = false
            }
        }
        if (isCharacterDetailSection == true) {
            isLockOpen = true
        }
        if (isSearchSection == true) {
            isLockOpen = true
        }
        // The nullable constructor values collapse to defaults here: lastReadingItem to 1 and
        // isSearchSection to false. The book's own isLocked decides the lock behaviour.
        itemViewHolder.bindData(parentFragment, context, bookList[position], position, bookList[position].isLocked, isLockOpen, lastReadingItem ?: 1, isSearchSection ?: false)
    }

    override fun getItemCount(): Int {
        return bookList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // its layout params.
        return ItemViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_book_with_progress, parent, false)
        )
    }
}
