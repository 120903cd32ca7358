/*
 * Shows the user's library screen with two switchable pages, one for books read and one for books
 * liked. Each list is read from Hawk storage, matched against Zalrevel.booksRepository, and fed
 * through a LibrarySectionAdapter into its RecyclerView. A list view or an empty view is then
 * shown, depending on whether the stored list has entries. currentPage is shared state read by the
 * tab buttons, the deep-link observer and onHiddenChanged; the switch routines act only when the
 * target page differs, then set it and log a screen-view event. onSetupView must run first,
 * because it installs the click listeners and fills both lists.
 */
package com.zalrevel.mobil.ui.fragments

import android.animation.ObjectAnimator
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.common.extensions.FragmentExtension.getColorRes
import com.zalrevel.mobil.common.utils.MyDeepLinkInMessagingClickListener
import com.zalrevel.mobil.common.utils.getPx
import com.zalrevel.mobil.common.utils.setSafeOnClickListener
import com.zalrevel.mobil.databinding.FragmentLibraryBinding
import com.zalrevel.mobil.models.Book
import com.zalrevel.mobil.models.BookReadLocal
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.zalrevel.mobil.ui.adapters.LibrarySectionAdapter
import com.orhanobut.hawk.Hawk

/**
 * The layout is inflated by BindingFragment from R.layout.fragment_library, but views here are
 * reached through requireView().findViewById rather than the binding.
 */
class LibraryFragment : BindingFragment<FragmentLibraryBinding>(R.layout.fragment_library) {

    /**
     * Only 0 (read-books page) and 1 (liked-books page) are ever assigned; the initial 0 matches
     * the bold read label set in setUpUiElements.
     */
    var currentPage = 0
    /**
     * Both adapters are replaced with new instances on every reload rather than updated in place.
     */
    private var likedBooksCollectionAdapter: LibrarySectionAdapter? = null
    private var readBooksCollectionAdapter: LibrarySectionAdapter? = null

    /**
     * Holds book ids as strings, compared with Book.id.toString(); it is reassigned from Hawk on
     * each load, so it can become null when nothing is stored.
     */
    private var likedBooksList: ArrayList<String>? = ArrayList()
    /**
     * Each entry's bookId is compared directly with Book.id, unlike the string ids of the liked
     * list.
     */
    private var readBooksList: ArrayList<BookReadLocal>? = ArrayList()

    private var isAmbianceSoundPlaying = false

    override fun reloadBookLists() {
    }

    override fun reloadCharacterList() {
    }

    /**
     * Both lists are reloaded on every change of hidden state, so entries saved elsewhere while
     * the fragment was hidden appear when it is shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // The reload runs before the hidden check, so it also happens when the fragment is being
        // hidden.
        setLikedBooksData()
        setReadBooksData()

        // The cast requires the host to be HomeActivity and throws ClassCastException otherwise.
        if (!hidden) {
            (activity as HomeActivity).showTabLayout()

            // The logged screen name follows the page left open: 0 logs the read-books name and
            // anything else logs the liked-books name.
            if (currentPage == 0) {
                //firebase
                firebaseLogEvent(
                    FirebaseEventNames.screenview,
                    FirebaseEventKeys.screenview,
                    "bookcase_books_previous"
                )
            } else {
                //firebase
                firebaseLogEvent(
                    FirebaseEventNames.screenview,
                    FirebaseEventKeys.screenview,
                    "bookcase_books_liked"
                )
            }
        }
    }

    /**
     * The order matters: the listeners and fonts need the inflated view, and the lists must be
     * filled before a deep link or tab tap can switch pages.
     */
    override fun onSetupView(rootView: View) {
        setUpUiElements()
        setUpTabbarSwitchAnimation()

        setLikedBooksData()
        setReadBooksData()

        // Marks the library as visited at most once. For example, a stored ["home"] becomes
        // ["home", "library"], and later calls find "library" and write nothing, so no duplicates
        // build up.
        if (!Hawk.get("visitedPagesListKey", ArrayList<String>()).contains("library")) {
            // A second read fetches a fresh list, which gets "library" appended and is written
            // back under the same key.
            Hawk.get("visitedPagesListKey", ArrayList<String>()).apply {
                add("library")
            }.also { Hawk.put("visitedPagesListKey", it) }
        }

        // The fragment is the lifecycle owner, so events arrive only while it is at least started.
        // A value already held by the LiveData is delivered when observation begins.
        Zalrevel.inAppMessagingClickListener.deepLinkInMessagingMutableLiveData.observe(this, Observer { model ->
            when (model.type) {
                // Switches to the read page; openReadLibrary does nothing when that page is
                // already current.
                MyDeepLinkInMessagingClickListener.DeepLinkEnum.readBooksLibrary -> {
                    //read books
                    openReadLibrary()
                }
                MyDeepLinkInMessagingClickListener.DeepLinkEnum.likeBooksLibrary -> {
                    //like books
                    Log.e("TAG", "likeBooksLibrary")
                    // Switches to the liked page only if it is not already current; all other
                    // deep-link types fall to the empty else branch.
                    openLikeLibrary()
                }
                else -> {
                }
            }
        })
    }

    /**
     * Applies fonts to match the initial state, with the read tab bold and active and the liked
     * tab regular.
     */
    private fun setUpUiElements() {
        val hurmeFontBold =
            Typeface.createFromAsset(context?.assets, "fonts/HurmeGeometricSans4Bold.ttf")
        val hurmeFontRegular =
            Typeface.createFromAsset(context?.assets, "fonts/HurmeGeometricSans4Regular.ttf")

        // The safe calls skip any view id not found in this layout instead of throwing.
        requireView().findViewById<TextView>(R.id.tvSwitchMyLibrary)?.typeface = hurmeFontBold
        requireView().findViewById<TextView>(R.id.tvSwitchReadBooks)?.typeface = hurmeFontBold
        requireView().findViewById<TextView>(R.id.tvSwitchLikedBooks)?.typeface = hurmeFontRegular
        requireView().findViewById<TextView>(R.id.tvReadBooksEmpty)?.typeface = hurmeFontBold
        requireView().findViewById<TextView>(R.id.tvLikeddBooksEmpty)?.typeface = hurmeFontBold
        requireView().findViewById<TextView>(R.id.tvStartToReading)?.typeface = hurmeFontBold
    }

    /**
     * The read and liked handlers repeat the steps of openReadLibrary and openLikeLibrary, so a
     * change to one switch routine must be made in both places to keep taps and deep links
     * consistent.
     */
    private fun setUpTabbarSwitchAnimation() {
        val hurmeFontBold =
            Typeface.createFromAsset(context?.assets, "fonts/HurmeGeometricSans4Bold.ttf")
        val hurmeFontRegular =
            Typeface.createFromAsset(context?.assets, "fonts/HurmeGeometricSans4Regular.ttf")

        requireView().findViewById<LinearLayout>(R.id.btnReadBooks)?.setSafeOnClickListener {
            // Tapping the tab that is already active does nothing, so no animation or event is
            // repeated.
            if (currentPage != 0) {
                // The new tab's selector fades in over 100 ms while the old one fades out over the
                // same time.
                ObjectAnimator.ofFloat(
                    requireView().findViewById<View>(R.id.vSwitchSelectorReadBooks),
                    "alpha",
                    0f,
                    1f
                ).apply {
                    duration = 100
                }.start()

                requireView().findViewById<ImageView>(R.id.ivSwitchReadBooks)
                    ?.setImageResource(R.drawable.ic_library_read_book_active)
                requireView().findViewById<TextView>(R.id.tvSwitchReadBooks)
                    ?.setTextColor(getColorRes(R.color.color_library_active_switch))
                ObjectAnimator.ofFloat(
                    requireView().findViewById<View>(R.id.vSwitchSelectorLikedBooks),
                    "alpha",
                    1f,
                    0f
                ).apply {
                    duration = 100
                }.start()

                requireView().findViewById<ImageView>(R.id.ivSwitchLikedBooks)
                    ?.setImageResource(R.drawable.ic_library_liked_book_inactive)
                requireView().findViewById<TextView>(R.id.tvSwitchLikedBooks)
                    ?.setTextColor(getColorRes(R.color.color_library_inactive_switch))

                // The liked page is hidden before the read page is revealed, so both are never
                // visible together.
                requireView().findViewById<ScrollView>(R.id.likedBooksRootScroll)?.visibility =
                    View.GONE

                // Alpha is set to 0 before making the page VISIBLE so it does not flash at full
                // opacity before the fade-in below.
                requireView().findViewById<LinearLayout>(R.id.lyReadBooks)?.alpha = 0f
                requireView().findViewById<LinearLayout>(R.id.lyReadBooks)?.visibility =
                    View.VISIBLE
                // As in setReadBooksData, the empty view is shown when the stored list is null or
                // empty, and the count text is set only for a non-empty list.
                if (!readBooksList.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.lyReadBooksList)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.lyReadBooksEmptyView)?.visibility =
                        View.GONE
                    if (readBooksList!!.size > 0) {
                        requireView().findViewById<TextView>(R.id.tvReadBooksCount)?.text =
                            "Toplam ${readBooksList!!.size} kitap okudun!"
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lyReadBooksList)?.visibility =
                        View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.lyReadBooksEmptyView)?.visibility =
                        View.VISIBLE
                }

                // The 500 ms content fade is longer than the 100 ms selector fade, so the selector
                // settles first.
                ObjectAnimator.ofFloat(
                    requireView().findViewById<LinearLayout>(R.id.lyReadBooks),
                    "alpha",
                    0f,
                    1f
                ).apply {
                    duration = 500
                }.start()

                // The bold face marks the active tab and the regular face the inactive one.
                requireView().findViewById<TextView>(R.id.tvSwitchReadBooks)?.typeface =
                    hurmeFontBold
                requireView().findViewById<TextView>(R.id.tvSwitchLikedBooks)?.typeface =
                    hurmeFontRegular

                // The page index is updated only after all view changes, and the screen-view event
                // is logged once per real switch.
                currentPage = 0
                //firebase
                firebaseLogEvent(
                    FirebaseEventNames.screenview,
                    FirebaseEventKeys.screenview,
                    "bookcase_books_previous"
                )
            }
        }
        // Mirror of the read handler for page 1: it hides the read page, reveals the liked scroll
        // view and chooses between the liked list and its empty view.
        requireView().findViewById<LinearLayout>(R.id.btnLikedBooks)?.setSafeOnClickListener {
            if (currentPage != 1) {
                ObjectAnimator.ofFloat(
                    requireView().findViewById<View>(R.id.vSwitchSelectorLikedBooks),
                    "alpha",
                    0f,
                    1f
                ).apply {
                    duration = 100
                }.start()
                requireView().findViewById<ImageView>(R.id.ivSwitchLikedBooks)
                    ?.setImageResource(R.drawable.ic_library_liked_book_active)
                requireView().findViewById<TextView>(R.id.tvSwitchLikedBooks)
                    ?.setTextColor(getColorRes(R.color.color_library_active_switch))
                ObjectAnimator.ofFloat(
                    requireView().findViewById<View>(R.id.vSwitchSelectorReadBooks),
                    "alpha",
                    1f,
                    0f
                ).apply {
                    duration = 100
                }.start()

                requireView().findViewById<ImageView>(R.id.ivSwitchReadBooks)
                    ?.setImageResource(R.drawable.ic_library_read_book_inactive)
                requireView().findViewById<TextView>(R.id.tvSwitchReadBooks)
                    ?.setTextColor(getColorRes(R.color.color_library_inactive_switch))

                requireView().findViewById<LinearLayout>(R.id.lyReadBooks)?.visibility = View.GONE

                requireView().findViewById<ScrollView>(R.id.likedBooksRootScroll)?.alpha = 0f
                requireView().findViewById<ScrollView>(R.id.likedBooksRootScroll)?.visibility =
                    View.VISIBLE

                // The choice depends on how many ids are stored, not on how many of them matched a
                // book in the repository.
                if (likedBooksList != null && likedBooksList!!.size > 0) {
                    requireView().findViewById<LinearLayout>(R.id.lyLikedBooks)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.lyLikedBooksEmptyView)?.visibility =
                        View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lyLikedBooks)?.visibility =
                        View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.lyLikedBooksEmptyView)?.visibility =
                        View.VISIBLE
                }

                // The whole liked scroll view fades in, not just the inner list.
                ObjectAnimator.ofFloat(
                    requireView().findViewById<ScrollView>(R.id.likedBooksRootScroll),
                    "alpha",
                    0f,
                    1f
                ).apply {
                    duration = 500
                }.start()

                requireView().findViewById<TextView>(R.id.tvSwitchReadBooks)?.typeface =
                    hurmeFontRegular
                requireView().findViewById<TextView>(R.id.tvSwitchLikedBooks)?.typeface =
                    hurmeFontBold

                currentPage = 1
                //firebase
                firebaseLogEvent(
                    FirebaseEventNames.screenview,
                    FirebaseEventKeys.screenview,
                    "bookcase_books_liked"
                )
            }
        }

        // Sends the user to the home tab, whatever page is currently open.
        requireView().findViewById<LinearLayout>(R.id.btnStartToReading)?.setSafeOnClickListener {
            // The flag is set before navigating, so it is already true when the home selection is
            // handled.
            Zalrevel.nothingDisplayBtnState = true

            //firebase
            firebaseLogEvent(
                FirebaseEventNames.engagement,
                FirebaseEventKeys.button,
                "starttoread_bookcase"
            )
            (activity as HomeActivity).findViewById<BottomNavigationView>(R.id.bottomNavView)?.selectedItemId =
                R.id.navigation_home
        }
    }

    /**
     * Turns stored liked ids into Book objects, drops ids with no match, and sorts by serial_code.
     * For ids ["12","7","99"] with books 12 (serial 1) and 7 (serial 3) present, the list becomes
     * [12, 7].
     */
    private fun setLikedBooksData() {
        likedBooksList = Hawk.get("userLikedBooksKey")
        // When nothing is stored, no adapter is built and the RecyclerView keeps whatever adapter
        // it had before.
        if (likedBooksList != null) {
            val bookList = arrayListOf<Book>()
            val size = likedBooksList!!.size
            for (i in 0 until size) {
                // With an empty repository no lookup runs, so every id is dropped and the list
                // stays empty.
                if (Zalrevel.booksRepository.any()) {
                    val book =
                        Zalrevel.booksRepository.firstOrNull { it.id.toString() == likedBooksList!![i] }
                    if (book != null) bookList.add(book)
                }
            }
            // sortBy is stable, so books with equal serial_code keep the order of the stored ids.
            bookList.sortBy {
                it.serial_code
            }

            // Passes true here, while the read list passes false; the adapter decides what that
            // flag changes.
            likedBooksCollectionAdapter = LibrarySectionAdapter(
                this,
                requireContext(),
                bookList,
                true
            )

            // A new layout manager and adapter are attached on each reload, discarding any
            // previous scroll position in this list.
            requireView().findViewById<RecyclerView>(R.id.rvLibraryLikedBooksCollections)?.apply {
                this.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                adapter = likedBooksCollectionAdapter
                // With nested scrolling off, the list does not take scroll gestures from an
                // enclosing scroller.
                isNestedScrollingEnabled = false
                // Tells RecyclerView that adapter changes do not alter its own size.
                setHasFixedSize(true)
            }
        }

        // An empty or missing stored list shows the empty view; any non-empty list shows the list
        // container.
        if (likedBooksList != null && likedBooksList!!.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.lyLikedBooks)?.visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.lyLikedBooksEmptyView)?.visibility =
                View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.lyLikedBooks)?.visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.lyLikedBooksEmptyView)?.visibility =
                View.VISIBLE
        }
    }

    /**
     * Turns stored read entries into Book objects, newest first. Stored entries for books A, B and
     * C are shown as C, B, A, and entries with no matching book are dropped.
     */
    private fun setReadBooksData() {
        readBooksList = Hawk.get("userReadingBooksKey")

        //Read Books
        val displayMetrics = DisplayMetrics()

        activity?.let {
            it.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        }

        val screenWidth = displayMetrics.widthPixels
        val itemWidth = getPx(70)

        if (readBooksList != null) {
            val bookList = arrayListOf<Book>()
            // The elvis fallback makes the loop run zero times if the list is null.
            for (i in 0 until (readBooksList?.size ?: 0)) {
                val book =
                    Zalrevel.booksRepository.firstOrNull { it.id == readBooksList!![i].bookId }
                if (book != null) bookList.add(book)
            }
            // Reversing shows the last stored entry at the top of the list.
            bookList.reverse()
            readBooksCollectionAdapter =
                LibrarySectionAdapter(this, requireContext(), bookList, false)
            requireView().findViewById<RecyclerView>(R.id.rvLibraryLReadBooksCollections)?.apply {
                this.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                adapter = readBooksCollectionAdapter
                isNestedScrollingEnabled = false
                setHasFixedSize(true)
            }
        }


        // The count uses the number of stored entries, not matched books, so five entries with one
        // unmatched id still report 5.
        if (readBooksList != null && readBooksList!!.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.lyReadBooksList)?.visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.lyReadBooksEmptyView)?.visibility =
                View.GONE
            if ((readBooksList?.size ?: 0) > 0) {
                requireView().findViewById<TextView>(R.id.tvReadBooksCount)?.text =
                    "Toplam ${readBooksList?.size} kitap okudun!"
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.lyReadBooksList)?.visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.lyReadBooksEmptyView)?.visibility =
                View.VISIBLE
        }
    }

    /**
     * Runs the same switch as the read tab button and is called from the deep-link observer. It
     * works on readBooksList as last loaded and does not reload from storage.
     */
    private fun openReadLibrary() {
        // The guard makes a repeated deep link to the current page a no-op.
        if (currentPage != 0) {
            val hurmeFontBold =
                Typeface.createFromAsset(context?.assets, "fonts/HurmeGeometricSans4Bold.ttf")
            val hurmeFontRegular =
                Typeface.createFromAsset(context?.assets, "fonts/HurmeGeometricSans4Regular.ttf")

            ObjectAnimator.ofFloat(
                requireView().findViewById<View>(R.id.vSwitchSelectorReadBooks),
                "alpha",
                0f,
                1f
            ).apply {
                duration = 100
            }.start()

            requireView().findViewById<ImageView>(R.id.ivSwitchReadBooks)
                ?.setImageResource(R.drawable.ic_library_read_book_active)
            requireView().findViewById<TextView>(R.id.tvSwitchReadBooks)
                ?.setTextColor(getColorRes(R.color.color_library_active_switch))
            ObjectAnimator.ofFloat(
                requireView().findViewById<View>(R.id.vSwitchSelectorLikedBooks),
                "alpha",
                1f,
                0f
            ).apply {
                duration = 100
            }.start()
            requireView().findViewById<ImageView>(R.id.ivSwitchLikedBooks)
                ?.setImageResource(R.drawable.ic_library_liked_book_inactive)
            requireView().findViewById<TextView>(R.id.tvSwitchLikedBooks)
                ?.setTextColor(getColorRes(R.color.color_library_inactive_switch))

            requireView().findViewById<ScrollView>(R.id.likedBooksRootScroll)?.visibility = View.GONE

            // Starting from alpha 0 lets the 500 ms fade below reveal the page smoothly.
            requireView().findViewById<LinearLayout>(R.id.lyReadBooks)?.alpha = 0f
            requireView().findViewById<LinearLayout>(R.id.lyReadBooks)?.visibility = View.VISIBLE
            // The same empty rule as in setReadBooksData: a null or empty stored list shows the
            // empty view.
            if (!readBooksList.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.lyReadBooksList)?.visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.lyReadBooksEmptyView)?.visibility =
                    View.GONE
                if (readBooksList!!.size > 0) {
                    requireView().findViewById<TextView>(R.id.tvReadBooksCount)?.text =
                        "Toplam ${readBooksList!!.size} kitap okudun!"
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.lyReadBooksList)?.visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.lyReadBooksEmptyView)?.visibility =
                    View.VISIBLE
            }

            ObjectAnimator.ofFloat(
                requireView().findViewById<LinearLayout>(R.id.lyReadBooks),
                "alpha",
                0f,
                1f
            ).apply {
                duration = 500
            }.start()

            requireView().findViewById<TextView>(R.id.tvSwitchReadBooks)?.typeface = hurmeFontBold
            requireView().findViewById<TextView>(R.id.tvSwitchLikedBooks)?.typeface =
                hurmeFontRegular
            // currentPage changes only here, after the views are updated, so onHiddenChanged later
            // logs the matching name.
            currentPage = 0
            //firebase
            firebaseLogEvent(
                FirebaseEventNames.screenview,
                FirebaseEventKeys.screenview,
                "bookcase_books_previous"
            )
        }
    }

    /**
     * Runs the same switch as the liked tab button for deep links. It uses likedBooksList from the
     * last load and does not rebuild the adapter.
     */
    private fun openLikeLibrary() {
        // If page 1 is already current, the whole switch and its event are skipped.
        if (currentPage != 1) {
            val hurmeFontBold =
                Typeface.createFromAsset(context?.assets, "fonts/HurmeGeometricSans4Bold.ttf")
            val hurmeFontRegular =
                Typeface.createFromAsset(context?.assets, "fonts/HurmeGeometricSans4Regular.ttf")
            ObjectAnimator.ofFloat(
                requireView().findViewById<View>(R.id.vSwitchSelectorLikedBooks),
                "alpha",
                0f,
                1f
            ).apply {
                duration = 100
            }.start()
            requireView().findViewById<ImageView>(R.id.ivSwitchLikedBooks)
                ?.setImageResource(R.drawable.ic_library_liked_book_active)
            requireView().findViewById<TextView>(R.id.tvSwitchLikedBooks)
                ?.setTextColor(getColorRes(R.color.color_library_active_switch))
            ObjectAnimator.ofFloat(
                requireView().findViewById<View>(R.id.vSwitchSelectorReadBooks),
                "alpha",
                1f,
                0f
            ).apply {
                duration = 100
            }.start()

            requireView().findViewById<ImageView>(R.id.ivSwitchReadBooks)
                ?.setImageResource(R.drawable.ic_library_read_book_inactive)
            requireView().findViewById<TextView>(R.id.tvSwitchReadBooks)
                ?.setTextColor(getColorRes(R.color.color_library_inactive_switch))

            requireView().findViewById<LinearLayout>(R.id.lyReadBooks)?.visibility = View.GONE

            // The scroll view is made transparent before it becomes visible so the fade starts
            // from nothing.
            requireView().findViewById<ScrollView>(R.id.likedBooksRootScroll)?.alpha = 0f
            requireView().findViewById<ScrollView>(R.id.likedBooksRootScroll)?.visibility =
                View.VISIBLE

            // An empty view is shown when no liked ids are stored, matching setLikedBooksData.
            if (likedBooksList != null && likedBooksList!!.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.lyLikedBooks)?.visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.lyLikedBooksEmptyView)?.visibility =
                    View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.lyLikedBooks)?.visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.lyLikedBooksEmptyView)?.visibility =
                    View.VISIBLE
            }

            // The liked page fades in over 500 ms, the same duration the read page uses.
            ObjectAnimator.ofFloat(
                requireView().findViewById<ScrollView>(R.id.likedBooksRootScroll),
                "alpha",
                0f,
                1f
            ).apply {
                duration = 500
            }.start()

            requireView().findViewById<TextView>(R.id.tvSwitchReadBooks)?.typeface =
                hurmeFontRegular
            requireView().findViewById<TextView>(R.id.tvSwitchLikedBooks)?.typeface =
                hurmeFontBold
            // Records page 1 so a later tap on the liked tab or a repeated deep link is ignored.
            currentPage = 1
            //firebase
            firebaseLogEvent(
                FirebaseEventNames.screenview,
                FirebaseEventKeys.screenview,
                "bookcase_books_liked"
            )
        }
    }
}
