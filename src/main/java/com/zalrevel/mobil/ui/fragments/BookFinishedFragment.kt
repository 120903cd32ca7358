/*
 * Runs the screen shown after the book with id bookId is finished. It records the finish in Hawk
 * storage, awards 10 points once per book, shows the books of the same section in a horizontal
 * snapping carousel and builds a congratulation title from badge progress. onSetupView drives
 * every step in a fixed order, and fillAllSeriesBooks must run before the title is built because
 * it fills selectedSection, which decides whether the finished book is the last of its section.
 * bookId and bookTotalPage are public fields read during setup, while the shared Zalrevel object
 * supplies section lists, the books repository and badge state. A destroyed-view flag guards
 * delayed view work, and a click flag lets the back analytics event fire only when no book was
 * chosen.
 */
package com.zalrevel.mobil.ui.fragments

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.bumptech.glide.Glide
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.common.extensions.ViewExtension.visible
import com.zalrevel.mobil.common.utils.AwsDataHelper
import com.zalrevel.mobil.common.utils.DatetimeUtils
import com.zalrevel.mobil.common.utils.RecyclerViewMargin
import com.zalrevel.mobil.common.utils.getPx
import com.zalrevel.mobil.common.utils.setSafeOnClickListener
import com.zalrevel.mobil.databinding.FragmentBookFinishedBinding
import com.zalrevel.mobil.interfaces.ItemClickListener
import com.zalrevel.mobil.interfaces.OnSnapPositionChangeListener
import com.zalrevel.mobil.models.Book
import com.zalrevel.mobil.models.BookReadLocal
import com.zalrevel.mobil.models.BooksSectionedModel
import com.zalrevel.mobil.models.UserPoint
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.zalrevel.mobil.ui.activities.StoreActivity
import com.zalrevel.mobil.ui.adapters.BookReadingAdapter
import com.zalrevel.mobil.ui.adapters.FeaturedBooksAdapter
import com.orhanobut.hawk.Hawk

/**
 * Acts as its own item click and snap position listener for the carousel adapter; the snap and
 * list reload callbacks do nothing on this screen.
 */
class BookFinishedFragment : BindingFragment<FragmentBookFinishedBinding>(R.layout.fragment_book_finished),
    ItemClickListener, OnSnapPositionChangeListener {

    /**
     * Set in fillAllSeriesBooks when any unlocked book of the section has isFree == 1; it lets the
     * carousel auto-scroll even without a stored purchase id.
     */
    private var isLastReadingItemIsFree: Boolean = false
    /**
     * Page count of the finished book; openBookRead stores bookTotalPage - 1 as the current page,
     * so 24 pages give page index 23 and the default 0 gives -1.
     */
    var bookTotalPage: Int = 0
    /**
     * Number of unlocked books counted in fillAllSeriesBooks; it is passed to the adapter and sets
     * the auto-scroll distance.
     */
    private var lastReadingItem: Int = 0
    private var lastReadingViewHolder: FeaturedBooksAdapter.ItemViewHolder? = null
    /**
     * Last section whose book list contains bookId; it stays null when no section does, and
     * onSetupView then treats the book as not the last one.
     */
    private var selectedSection: BooksSectionedModel? = null

    /**
     * Id of the finished book; a null id makes fillAllSeriesBooks return early, leaving the
     * carousel unbound and selectedSection null.
     */
    var bookId: Int? = 0
    /**
     * Set by a carousel book click and by onDestroyView itself, so the back analytics event fires
     * at most once and never after a book click.
     */
    private var isBookClicked: Boolean = false
    /**
     * Set in onDestroyView and checked before view access in fillAllSeriesBooks, including the
     * delayed scroll, because requireView throws once the view is gone.
     */
    private var isFragmentDestroyed = false
    /**
     * Set only by the back icon; onHiddenChanged then shows the tab layout on hide instead of
     * hiding it.
     */
    private var isOnBackPressed: Boolean = false

    /**
     * Becoming visible always shows the tab layout; being hidden hides it, except after the back
     * icon was tapped, when it is shown instead.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.d("FinishedFragmentX", "Hidden $hidden")
        if (!hidden) (activity as? HomeActivity)?.showTabLayout()
        else if (!isOnBackPressed)(activity as? HomeActivity)?.hideTabLayout()
        else (activity as? HomeActivity)?.showTabLayout()
    }

    /**
     * Call order matters: openBookRead stores the finished flag before fillAllSeriesBooks runs its
     * lock pass on userReadingBooksKey, so the next book in the section can unlock.
     * fillAllSeriesBooks must also run before the title code below, which reads selectedSection.
     */
    override fun onSetupView(rootView: View) {
        // Forces portrait only when landscape was explicitly requested; other orientation requests
        // are left as they are.
        if (requireActivity().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        Zalrevel.isStorePopupOpens = false
        (activity as HomeActivity).hideTabLayout()
        setUpUiElements()
        renderFonts()
        openBookRead()
        fillAllSeriesBooks()
        checkUserPointForTheBook()
        Zalrevel.isExitBookDetail = false
        firebaseLogEvent(FirebaseEventNames.screenview, FirebaseEventKeys.screenview, "pointgain")
        // Without a stored purchase id the store screen is opened on top, tagged with this screen
        // name in the "screen" extra.
        val inAppPurchaseId = Hawk.get<String?>("inAppPurchaseId", null)
        if (inAppPurchaseId == null){
            val intent = Intent(activity, StoreActivity::class.java)
            intent.putExtra("screen","BookFinishedFragment")
            activity?.startActivity(intent)
        }

        // Records the first finish time per book id string; a later finish of the same book keeps
        // the original date because existing keys are never overwritten.
        val readTimeMap: HashMap<String, String> = Hawk.get("readTimeListKey", HashMap())
        if(!readTimeMap.any { it.key == bookId.toString() }){
            readTimeMap[bookId.toString()] = DatetimeUtils.getDateStringFromCurrentTime()
            Hawk.put("readTimeListKey",readTimeMap)
        }
        // When the finished book is the last entry of selectedSection, the badge helper shows the
        // series-complete description. A missing section or an empty list falls back to the
        // not-last text in the run block.
        val lastBook = selectedSection?.bookData?.lastOrNull()
        lastBook?.let { book ->
            val isLastBook = book.id == bookId
            if(!isLastBook) {
                val bookFinishedText = getBadgeText(isLastBook = false)
                requireView().findViewById<TextView>(R.id.tvBookFinishedTitle).text = bookFinishedText
            }
            else {
                val bookFinishedText = getBadgeText(isLastBook = true)
                requireView().findViewById<TextView>(R.id.tvBookFinishedTitle).text = bookFinishedText
            }
        }?: run {
            val bookFinishedText = getBadgeText(isLastBook = false)
            requireView().findViewById<TextView>(R.id.tvBookFinishedTitle).text = bookFinishedText
        }
    }

    /**
     * Marks the finished book as read in the stored reading list. Nothing happens when the list is
     * missing or has no entry for bookId, so a book is never added here. Ids are compared as
     * strings, so the match does not depend on the numeric types of bookId and the stored ids.
     */
    private fun openBookRead() {
        val userReadingBooks = Hawk.get<ArrayList<BookReadLocal>>("userReadingBooksKey")
        userReadingBooks?.let { readBooks ->
            if (readBooks.none { it.bookId.toString() == bookId.toString() }) return
            val index = readBooks.indexOfFirst { it.bookId.toString() == bookId.toString() }
            val data = readBooks[index]
            // The page is set on the list's entry object but written to storage only inside the
            // branch below, so a book already marked finished keeps its stored page.
            data.currentPage = bookTotalPage - 1

            if (!data.isFinishedReading) {
                data.isFinishedReading = true
                // Reinserting at the same index keeps the list order unchanged.
                readBooks.removeAt(index)
                readBooks.add(index, data)
                // HomeActivity is asked to refresh its book lists only when the finished flag
                // actually changes.
                Hawk.put("userReadingBooksKey", readBooks)
                (activity as HomeActivity).updateAllBookListsData()
            }

        }
    }

    /**
     * Awards 10 points once per book id, in three cases. An existing list without this book gets a
     * new entry and the total is recomputed as the sum, e.g. entries 10, 10 and the new 10 give
     * 30. An existing list with the book does nothing. No stored list starts a new one with total
     * 10. In both awarding cases the total is also sent to the AWS user data set under "point" as
     * a string.
     */
    private fun checkUserPointForTheBook() {
        val profilePointList = Hawk.get<ArrayList<UserPoint>?>("profilePointListKey")
        // The comparison with false is true only for a non-null list with no entry for bookId; a
        // null list yields null and is handled by the block below.
        if (profilePointList?.any { it.bookId == bookId } == false) {
            profilePointList.add(UserPoint(bookId = bookId, point = 10))
            Hawk.put("profilePointListKey", profilePointList)

            //toplam puan keysi guncelle
            var totalPoint = 0
            // Rebuilt from all entries rather than by adding 10 to the stored total.
            profilePointList.forEach { item ->
                totalPoint += item.point
            }
            Hawk.put("profilePointKey", totalPoint)

            //aws point
            AwsDataHelper().notifyAWSDataSetChanged(
                Zalrevel.awsUserInfoDataSet,
                "point",
                totalPoint.toString()
            )
        }
        if (profilePointList == null) {
            val pointList = ArrayList<UserPoint>()
            val point = UserPoint(bookId = bookId, point = 10)
            pointList.add(point)
            Hawk.put("profilePointListKey", pointList)
            Hawk.put("profilePointKey", point.point)

            //aws point
            AwsDataHelper().notifyAWSDataSetChanged(
                Zalrevel.awsUserInfoDataSet,
                "point",
                point.point.toString()
            )
        }
    }

    /**
     * Hides the shared toolbar title and wires the back icon.
     */
    private fun setUpUiElements() {

        requireView().findViewById<TextView>(R.id.tvSettingsTitle)?.visibility = View.GONE

        requireView().findViewById<ImageView>(R.id.ivBackSettings)?.let { view ->
            view.setSafeOnClickListener {
                // Set before the back handling so onHiddenChanged shows the tab layout. The
                // activity's back handling then runs twice, so one tap takes two back steps.
                isOnBackPressed = true
                (activity as? HomeActivity)?.onBackPressed()
                (activity as? HomeActivity)?.onBackPressed()
            }
        }

    }

    private fun renderFonts() {
        val fontTypeface = Typeface.createFromAsset(context?.assets, "fonts/HurmeGeometricSans4Bold.ttf")
        requireView().findViewById<TextView>(R.id.tvBookFinishedTitle)?.typeface = fontTypeface
        requireView().findViewById<TextView>(R.id.tvFinishedDescription)?.typeface = fontTypeface
    }

    /**
     * Builds the section carousel and recomputes book locks. It finds the section of bookId,
     * counts that section's unlocked books, then binds the adapter and snap helpers. For
     * purchasers it recomputes locks in Zalrevel.sectionedBooks, and finally it auto-scrolls after
     * a delay.
     */
    private fun fillAllSeriesBooks(books: List<Book>? = null) {

        // Returns early after onDestroyView or without a book id, so nothing is bound.
        if (isFragmentDestroyed) return
        if (bookId == null) return

        // START gravity snapping aligns the nearest item to the left edge;
        // ExtendedScrollSnapHelper below wraps it to report snap positions.
        val leftSnapHelper: SnapHelper = GravitySnapHelper(Gravity.START)
        leftSnapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvBooks))
        val recyclerViewLayoutManager = LinearLayoutManager(
            requireView().findViewById<RecyclerView>(R.id.rvBooks)?.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )


        // This prefetch count only takes effect when the RecyclerView is nested inside another
        // scrolling list.
        recyclerViewLayoutManager.initialPrefetchItemCount = 20;

        // the last section containing the finished book wins
        var sectionBookList = listOf<Book>()
        // Reads the stored section copy, not Zalrevel.sectionedBooks, so the lock flags counted
        // below are those last saved to storage.
        val sectionedBooks = Hawk.get<List<BooksSectionedModel>>("secrion_books")
        for (section in sectionedBooks) {
            if (section.bookData.any { it.id == bookId }) {
                selectedSection = section
                sectionBookList = section.bookData
            }
        }

        //son kitap
        val lastBook = selectedSection?.bookData?.lastOrNull()
        val isLastBook = lastBook?.id == bookId?.toInt()

        //hesaplama
        sectionBookList.forEachIndexed { index, bookItem ->
            if (!bookItem.isLocked) {
                lastReadingItem++
                if (bookItem.isFree == 1) isLastReadingItemIsFree = true
            }

        }

        // Checked again after the storage reads, before any view is touched.
        if (isFragmentDestroyed) return

        // The adapter gets a mutable copy of the section list, so its changes do not reach the
        // stored list object.
        val booksAdapter = FeaturedBooksAdapter(
            this,
            requireContext(),
            sectionBookList.toMutableList(),
            "",
            0,
            lastReadingItem
        )

        // The snap helper takes its listener from the adapter, so this assignment must come before
        // setOnSnapPositionChangeListener.
        booksAdapter.onItemClickListener = this
        booksAdapter.onSnapPositionChangeListener = this
        val snapHelper = FeaturedBooksAdapter.ExtendedScrollSnapHelper(this, leftSnapHelper)
        snapHelper.setOnSnapPositionChangeListener(booksAdapter.onSnapPositionChangeListener)
        // Snap positions are reported when scrolling settles rather than during every scroll
        // frame.
        snapHelper.behavior = BookReadingAdapter.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE


        if (isFragmentDestroyed) return
        // Registered as a scroll listener so the snap helper sees scroll state changes of rvBooks.
        requireView().findViewById<RecyclerView>(R.id.rvBooks)?.addOnScrollListener(snapHelper)
        requireView().findViewById<RecyclerView>(R.id.rvBooks)?.let { rvBooksView ->
            rvBooksView.layoutManager = recyclerViewLayoutManager
            // Each item gets a right margin taken from the search_item_padding_right dimension.
            rvBooksView.addItemDecoration(
                RecyclerViewMargin(
                    rvBooksView.context,
                    rvBooksView.context.resources.getDimension(R.dimen.search_item_padding_right)
                        .toInt(),
                    0,
                    0
                )
            )
            rvBooksView.adapter = booksAdapter
            // A fixed size and a 100-item view cache let scrolling reuse already bound item views.
            rvBooksView.setHasFixedSize(true)
            rvBooksView.setItemViewCacheSize(100)
        }

        if (isFragmentDestroyed) return
        // a book stays locked until the previous book of its section is finished
        if (Hawk.get<String?>("inAppPurchaseId", null) != null) {

            // Lock rule per section: index 0 is always unlocked. Any other book is unlocked only
            // when the previous book has an entry with isFinishedReading true. Without a stored
            // reading list, every book but the first is locked.
            val userReadingBooks = Hawk.get<ArrayList<BookReadLocal>>("userReadingBooksKey")
            // Mutates the shared Zalrevel.sectionedBooks section objects in place, so code holding
            // them sees the new flags and lastReadingItem.
            Zalrevel.sectionedBooks?.forEach { section ->
                section.bookData.forEachIndexed { index, book ->
                    val isLocked = if (index != 0 && userReadingBooks != null) {
                        val ifUserReadPreviousBook = userReadingBooks.any {
                            it.bookId.toString() == section.bookData[index - 1].id.toString()
                        }
                        if (ifUserReadPreviousBook) {
                            val readingBookIndex = userReadingBooks.indexOfFirst {
                                it.bookId.toString() == section.bookData[index - 1].id.toString()
                            }

                            // The previous book's entry is looked up only after the any check
                            // above, so the index is never -1 here.
                            !userReadingBooks[readingBookIndex].isFinishedReading
                        } else {
                            true
                        }
                    } else if (index == 0) {
                        false //ilk kitabı okunmuş saymak için
                    } else {
                        true
                    }
                    section.bookData[index].isLocked = isLocked
                    if(!section.bookData[index].isLocked){
                        // Ends as one past the highest unlocked index. For example, books A, B, C
                        // with A finished and B unfinished unlock A and B and lock C, giving 2.
                        section.lastReadingItem = index + 1
                    }
                }
            }
        }

        val sectionBooks = Zalrevel.sectionedBooks?.find { section ->
            section.bookData.any { it.id == bookId }
        }

        // post defers the work until after the current layout pass, and the scroll then starts 500
        // ms later.
        requireView().findViewById<RecyclerView>(R.id.rvBooks)?.post {
            Handler(Looper.getMainLooper()).postDelayed({
                // The delayed block can run after onDestroyView, so it stops instead of calling
                // requireView on a destroyed view.
                if (isFragmentDestroyed) return@postDelayed
                val inAppPurchaseId = Hawk.get<String?>("inAppPurchaseId", null)
                if (inAppPurchaseId != null){
                    // Scrolls right by getPx(149) for each unlocked book beyond the first;
                    // lastReadingItem 3 gives 2 * getPx(149) pixels, and 1 gives no scroll.
                    val position = (lastReadingItem - 1) * getPx(149)
                    requireView().findViewById<RecyclerView>(R.id.rvBooks)?.smoothScrollBy(position, 0)
                }
                else if(isLastReadingItemIsFree){
                    val position = (lastReadingItem - 1) * getPx(149)
                    requireView().findViewById<RecyclerView>(R.id.rvBooks)?.smoothScrollBy(position, 0)
                }
            }, 500)
        }
    }

    /**
     * Does nothing; this screen keeps no book or character lists to reload.
     */
    override fun reloadBookLists() {
    }

    override fun reloadCharacterList() {
    }

    /**
     * Marks the click so onDestroyView does not also log the back event.
     */
    override fun onBookItemClicked() {
        isBookClicked = true
        firebaseLogEvent(FirebaseEventNames.engagement, FirebaseEventKeys.selection, "book_pointgain")
    }

    override fun onSnapPositionChange(position: Int) {
    }

    /**
     * Flags the view as gone for pending work in fillAllSeriesBooks. It logs the back event only
     * if no book was clicked, and setting isBookClicked keeps it from logging twice.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isFragmentDestroyed = true
        if (!isBookClicked) {
            isBookClicked = true
            firebaseLogEvent(FirebaseEventNames.engagement, FirebaseEventKeys.button, "back_pointgain")
        }
    }

    /**
     * Picks the badge line of the title, updates ivStart and the lock icon, stores the badge list
     * and sets the description from isLastBook. Tier blocks run from the highest threshold down,
     * and each later block overwrites badgeText and the image. So the lowest matching tier that
     * sets text wins, unless a series badge check replaces it.
     */
    private fun getBadgeText(isLastBook: Boolean): String {
        // badges are checked against the stored copy and added to a separate list
        val achievedBadges = Hawk.get<ArrayList<String>>("achievedBadgeKey", arrayListOf())
        val previousBadges = Hawk.get<ArrayList<String>>("achievedBadgeKey", arrayListOf())
        val userReadingBooks = Hawk.get<ArrayList<BookReadLocal>>("userReadingBooksKey", arrayListOf())
        val visitedPagesList = Hawk.get<ArrayList<Any?>>("visitedPagesListKey", arrayListOf())
        val readTimeMap: HashMap<String, String> = Hawk.get("readTimeListKey", HashMap())
        var badgeText = ""

        // Example with 30 reading entries and badge2 and badge4 already stored: this block sets
        // the points text, and the 25+ block sets the Usta Okur text with 20 books left. The 1+
        // block sets nothing because 30 is not below 25, so that progress text stays. Thresholds
        // count entries, finished or not.
        if (userReadingBooks.size > 199 && !previousBadges.contains("badge10")) {
            if (!previousBadges.contains("badge4")) achievedBadges.add("badge4")
            if (!previousBadges.contains("badge5")) achievedBadges.add("badge5")
            if (!previousBadges.contains("badge6")) achievedBadges.add("badge6")
            if (!previousBadges.contains("badge8")) achievedBadges.add("badge8")
            if (!previousBadges.contains("badge9")) achievedBadges.add("badge9")
            if (!previousBadges.contains("badge2")) achievedBadges.add("badge2")
            achievedBadges.add("badge10")
            Glide.with(this).load(R.drawable.ic_badge_read_200_books).into(requireView().findViewById(R.id.ivStart))
            badgeText = "Okuvaryumsever rozetini kazandın!"
        } else {
            badgeText = "10 puan kazandın!"
        }
        // Tier at 150 entries. Newly earned, it adds badge9 plus every lower tier not yet stored.
        // Already earned and below 200, it shows how many are left to 200 with a dimmed image and
        // the lock icon.
        if (userReadingBooks.size > 149) {
            if (!previousBadges.contains("badge9")) {
                if (!previousBadges.contains("badge4")) achievedBadges.add("badge4")
                if (!previousBadges.contains("badge5")) achievedBadges.add("badge5")
                if (!previousBadges.contains("badge6")) achievedBadges.add("badge6")
                if (!previousBadges.contains("badge8")) achievedBadges.add("badge8")
                if (!previousBadges.contains("badge2")) achievedBadges.add("badge2")
                achievedBadges.add("badge9")
                Glide.with(this).load(R.drawable.ic_badge_read_150_books)
                    .into(requireView().findViewById(R.id.ivStart))
                badgeText = "Kütüphane Tutkunu rozetini kazandın!"
                requireView().findViewById<ImageView>(R.id.ivStart).alpha = 1f
            } else if (userReadingBooks.size < 200) {
                badgeText = "Okuvaryumsever rozetini kazanmak için ${200 - userReadingBooks.size} kitap daha oku!"
                Glide.with(this).load(R.drawable.ic_badge_read_200_books).into(requireView().findViewById(R.id.ivStart))
                requireView().findViewById<ImageView>(R.id.ivStart).alpha = 0.6f
                val imageLockView = requireView().findViewById<ImageView>(R.id.image_lock)
                imageLockView.visible()
            }
        }
        // Tier at 100 entries: earns badge8 with the lower tiers, or shows the count left to 150.
        if (userReadingBooks.size > 99) {
            if (!previousBadges.contains("badge8")) {
                if (!previousBadges.contains("badge4")) achievedBadges.add("badge4")
                if (!previousBadges.contains("badge5")) achievedBadges.add("badge5")
                if (!previousBadges.contains("badge6")) achievedBadges.add("badge6")
                if (!previousBadges.contains("badge2")) achievedBadges.add("badge2")
                achievedBadges.add("badge8")
                Glide.with(this).load(R.drawable.ic_badge_read_100_books)
                    .into(requireView().findViewById(R.id.ivStart))
                badgeText = "Tecrübeli Denizci rozetini kazandın!"
                requireView().findViewById<ImageView>(R.id.ivStart).alpha = 1f
            } else if (userReadingBooks.size < 150) {
                badgeText = "Kütüphane Tutkunu rozetini kazanmak için ${150 - userReadingBooks.size} kitap daha oku!"
                Glide.with(this).load(R.drawable.ic_badge_read_150_books)
                    .into(requireView().findViewById(R.id.ivStart))
                requireView().findViewById<ImageView>(R.id.ivStart).alpha = 0.6f
                val imageLockView = requireView().findViewById<ImageView>(R.id.image_lock)
                imageLockView.visible()
            }
        }
        // Tier at 75 entries: earns badge6 with the lower tiers, or shows the count left to 100.
        if (userReadingBooks.size > 74) {
            if (!previousBadges.contains("badge6")) {
                if (!previousBadges.contains("badge4")) achievedBadges.add("badge4")
                if (!previousBadges.contains("badge5")) achievedBadges.add("badge5")
                if (!previousBadges.contains("badge2")) achievedBadges.add("badge2")
                achievedBadges.add("badge6")
                Glide.with(this).load(R.drawable.ic_badge_read_75_books)
                    .into(requireView().findViewById(R.id.ivStart))
                badgeText = "Bilgin Okur rozetini kazandın!"
                requireView().findViewById<ImageView>(R.id.ivStart).alpha = 1f
            } else if (userReadingBooks.size < 100) {
                badgeText = "Tecrübeli Denizci rozetini kazanmak için ${100 - userReadingBooks.size} kitap daha oku!"
                Glide.with(this).load(R.drawable.ic_badge_read_100_books)
                    .into(requireView().findViewById(R.id.ivStart))
                requireView().findViewById<ImageView>(R.id.ivStart).alpha = 0.6f
                val imageLockView = requireView().findViewById<ImageView>(R.id.image_lock)
                imageLockView.visible()
            }
        }
        // Tier at 50 entries: earns badge5 with badge4 and badge2, or shows the count left to 75.
        if (userReadingBooks.size > 49) {
            if (!previousBadges.contains("badge5")) {
                if (!previousBadges.contains("badge4")) achievedBadges.add("badge4")
                if (!previousBadges.contains("badge2")) achievedBadges.add("badge2")
                achievedBadges.add("badge5")
                Glide.with(this).load(R.drawable.ic_badge_read_50_books)
                    .into(requireView().findViewById(R.id.ivStart))
                badgeText = "Usta Okur rozetini kazandın!"
                requireView().findViewById<ImageView>(R.id.ivStart).alpha = 1f
            } else if (userReadingBooks.size < 75) {
                badgeText = "Bilgin Okur rozetini kazanmak için  ${75 - userReadingBooks.size} kitap daha oku!"
                Glide.with(this).load(R.drawable.ic_badge_read_75_books)
                    .into(requireView().findViewById(R.id.ivStart))
                requireView().findViewById<ImageView>(R.id.ivStart).alpha = 0.6f
                val imageLockView = requireView().findViewById<ImageView>(R.id.image_lock)
                imageLockView.visible()
            }
        }
        // Tier at 25 entries: earns badge4 with badge2, or shows the count left to 50.
        if (userReadingBooks.size > 24) {
            if (!previousBadges.contains("badge4")) {
                if (!previousBadges.contains("badge2")) achievedBadges.add("badge2")
                achievedBadges.add("badge4")
                Glide.with(this).load(R.drawable.ic_badge_read_25_books)
                    .into(requireView().findViewById(R.id.ivStart))
                badgeText = "Çaylak Okur rozetini kazandın!"
                requireView().findViewById<ImageView>(R.id.ivStart).alpha = 1f
            } else if (userReadingBooks.size < 50) {
                badgeText = "Usta Okur rozetini kazanmak için ${50 - userReadingBooks.size} kitap daha oku!"
                Glide.with(this).load(R.drawable.ic_badge_read_50_books)
                    .into(requireView().findViewById(R.id.ivStart))
                requireView().findViewById<ImageView>(R.id.ivStart).alpha = 0.6f
                val imageLockView = requireView().findViewById<ImageView>(R.id.image_lock)
                imageLockView.visible()
            }
        }
        // Tier at the first entry: earns badge2. Once it is stored, lists under 25 show the count
        // left to 25, e.g. 7 entries give 18.
        if (userReadingBooks.size > 0) {
            if (!previousBadges.contains("badge2")) {
                achievedBadges.add("badge2")
                Glide.with(this).load(R.drawable.ic_badge_read_first_book)
                    .into(requireView().findViewById(R.id.ivStart))
                badgeText = "Harika başlangıç rozetini kazandın!"
                requireView().findViewById<ImageView>(R.id.ivStart).alpha = 1f
            } else if (userReadingBooks.size < 25) {
                badgeText = "Çaylak Okur rozetini kazanmak için ${25 - userReadingBooks.size} kitap daha oku!"
                Glide.with(this).load(R.drawable.ic_badge_read_25_books)
                    .into(requireView().findViewById(R.id.ivStart))
                requireView().findViewById<ImageView>(R.id.ivStart).alpha = 0.6f
                val imageLockView = requireView().findViewById<ImageView>(R.id.image_lock)
                imageLockView.visible()
            }
        }

        // A series counts as complete when every repository book with its series_name has an entry
        // in the reading list, finished or not. Distinct complete series names are collected, and
        // badge7 is added as soon as the tenth is found; fewer than ten adds nothing.
        if (!previousBadges.contains("badge7")) {
            val completedSeriesNames = arrayListOf<String>()
            for (readBook in userReadingBooks) {
                val book = Zalrevel.booksRepository.firstOrNull { readBook.bookId == it.id }
                if (book != null) {
                    val sameSeriesBooks = Zalrevel.booksRepository.filter { it.series_name == book.series_name }
                    val sameSeriesReadingBooks = sameSeriesBooks.filter { seriesBook ->
                        userReadingBooks.any {
                            it.bookId == seriesBook.id
                        }
                    }
                    if (sameSeriesBooks.size == sameSeriesReadingBooks.size) {
                        val seriesName: String = book.series_name ?: ""
                        if (!completedSeriesNames.contains(seriesName)) completedSeriesNames.add(seriesName)
                        if (completedSeriesNames.size == 10) {
                            achievedBadges.add("badge7")
                            Glide.with(this).load(R.drawable.ic_badge_completed_book_series)
                                .into(requireView().findViewById(R.id.ivStart))
                            requireView().findViewById<ImageView>(R.id.ivStart).alpha = 1f
                            badgeText = "Kitap Kurdu rozetini kazandın!"
                            break
                        }
                    }
                }

            }
        }

        // badge3 needs one complete series under the same rule. When both series checks pass, this
        // text and image replace the badge7 ones because this block runs later.
        if (!previousBadges.contains("badge3")) {
            for (readBook in userReadingBooks) {
                val book = Zalrevel.booksRepository.firstOrNull { readBook.bookId == it.id }
                if (book != null) {
                    val sameSeriesBooks = Zalrevel.booksRepository.filter { it.series_name == book.series_name }
                    val sameSeriesReadingBooks = sameSeriesBooks.filter { seriesBook ->
                        userReadingBooks.any {
                            it.bookId == seriesBook.id
                        }
                    }
                    if (sameSeriesBooks.size == sameSeriesReadingBooks.size) {
                        achievedBadges.add("badge3")
                        Glide.with(this).load(R.drawable.ic_badge_completed_book_series)
                            .into(requireView().findViewById(R.id.ivStart))
                        requireView().findViewById<ImageView>(R.id.ivStart).alpha = 1f
                        badgeText = "Çılgın Okuyucu rozetini kazandın!"
                        break
                    }
                }

            }
        }


        // The updated list is published to the shared Zalrevel state and persisted, so the next
        // call reads it back as previousBadges.
        Zalrevel.achievedBadges = achievedBadges
        Hawk.put("achievedBadgeKey", achievedBadges)

        if(badgeText == ""){
            badgeText = "10 puan kazandın!"
        }
        // The description depends only on isLastBook, which onSetupView derives from
        // selectedSection.
        if (isLastBook) requireView().findViewById<TextView>(R.id.tvFinishedDescription).text = "Seriyi Tamamladın!"
        else requireView().findViewById<TextView>(R.id.tvFinishedDescription).text = "Serinin sıradaki kitabını da okumak ister misin?"

        // The returned title has two lines: the greeting, then the chosen badge or points text.
        return "Tebrikler!\n$badgeText"
    }

}
