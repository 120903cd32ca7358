/*
 * Runs HomeActivity under Robolectric through its bottom navigation to check the book-finished
 * screen, how BadgeHelper awards badges, and the Profile, Library and Search tabs. The catalogue
 * always comes from ApiManager into Zalrevel.booksRepository first; startHome then builds Home,
 * while startApp stops there so badge rules run without any screen. Each tab keeps its own
 * fragment stack under a root tag, which tabScreens and tabTop read. finish reaches the finished
 * screen by opening the newest read-shelf book and calling the reader's private
 * gotoBookFinishedScreen. row scrolls before reading a holder, and every step ends with settle.
 */
package com.zalrevel.mobil.ui.fragments

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.InAppMessage
import com.orhanobut.hawk.Hawk
import com.revenuecat.purchases.Purchases
import com.zalrevel.mobil.AppTestSupport
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.utils.BadgeHelper
import com.zalrevel.mobil.common.utils.MyDeepLinkInMessagingClickListener
import com.zalrevel.mobil.models.Book
import com.zalrevel.mobil.models.BookReadLocal
import com.zalrevel.mobil.models.StudentAvatar
import com.zalrevel.mobil.models.UserPoint
import com.zalrevel.mobil.service.ApiManager
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.zalrevel.mobil.ui.activities.StoreActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * Jobs 10-13 and the library links of job 19: the finished screen, the badge rules, the Profile,
 * Library and Search tabs, each started as the app starts them (Home after the splash filled the
 * catalogue, the tabs through the bottom bar, the reader from a shelf).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ShelvesTest {

    /**
     * Nullable so tearDown does nothing for tests such as the badge rules, which never build Home.
     */
    private var controller: ActivityController<HomeActivity>? = null
    /**
     * Throws through !! when no activity was built.
     */
    private val home get() = controller!!.get()

    @Before
    fun setUp() {
        AppTestSupport.startServer()
        Purchases.testPurchaseHandler = null
        Zalrevel.birthYearChecked = false
        // These process-wide flags are reset so dialogs and the search empty state start closed in
        // every test.
        Zalrevel.nothingDisplayBtnState = false
        Zalrevel.isStorePopupOpens = false
        // The device's part for the readers these tests open: every page audio plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1_000, 0) }
        // The finish test compares this in-memory list with the stored one, so it starts empty.
        Zalrevel.achievedBadges = ArrayList()
        Zalrevel.sectionedBooks = ArrayList()
        // The link LiveData is process-wide and sticky: each test starts with no link delivered.
        MyDeepLinkInMessagingClickListener::class.java.getDeclaredField("_deepLinkInMessagingMutableLiveData")
            .apply { isAccessible = true }
            .set(Zalrevel.inAppMessagingClickListener, MutableLiveData<MyDeepLinkInMessagingClickListener.DeepLinkInMessagingModel>())
    }

    @After
    fun tearDown() {
        // A reader left open may still have page callbacks queued: they are not run.
        controller?.pause()?.stop()?.destroy()
    }

    // ---- Book finished (job 10) ----

    @Test
    fun `finishing a book marks it, gives points once, keeps the date, earns a badge and offers the store`() {
        startHome()
        // Profile is opened once before the finish, so the later visit checks that it shows the
        // new state.
        tab(R.id.navigation_profile)
        // The reader has stored the book as being read.
        Hawk.put("userReadingBooksKey", arrayListOf(BookReadLocal(1, 3, 101, false)))
        // finish opens this only book from the read shelf and ends it.
        val finished = finish()

        val view = finished.requireView()
        // Finishing the first book earns badge2, and the title names it; the description offers
        // the series' next book.
        assertEquals("Tebrikler!\nHarika başlangıç rozetini kazandın!", text(view, R.id.tvBookFinishedTitle))
        assertEquals("Serinin sıradaki kitabını da okumak ister misin?", text(view, R.id.tvFinishedDescription))
        val entry = Hawk.get<ArrayList<BookReadLocal>>("userReadingBooksKey").single()
        // The stored entry is now marked finished, and its currentPage reads 2.
        assertTrue(entry.isFinishedReading)
        assertEquals(2, entry.currentPage)
        // The first finish of a book gives 10 points.
        assertEquals(10, Hawk.get<Int>("profilePointKey"))
        val date = Hawk.get<HashMap<String, String>>("readTimeListKey")["101"]!!
        // The finish time is stored under the book id in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(date.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        // badge0 and badge2 are stored, and the same list in the same order is kept in
        // Zalrevel.achievedBadges.
        assertEquals(listOf("badge0", "badge2"), Hawk.get<ArrayList<String>>("achievedBadgeKey"))
        assertEquals(listOf("badge0", "badge2"), Zalrevel.achievedBadges)
        // An unpaid user is sent to the store, which is told that the finished screen sent them.
        val store = shadowOf(home).nextStartedActivity
        assertEquals(StoreActivity::class.java.name, store.component!!.className)
        assertEquals("BookFinishedFragment", store.getStringExtra("screen"))

        // The same book finished again: no second 10 points, the first date stays.
        back()
        back()
        finish()
        // Points stay at 10 and the point list keeps one entry, so the reward is given once per
        // book, and the first finish time is kept.
        assertEquals(10, Hawk.get<Int>("profilePointKey"))
        assertEquals(1, Hawk.get<ArrayList<UserPoint>>("profilePointListKey").size)
        assertEquals(date, Hawk.get<HashMap<String, String>>("readTimeListKey")["101"])

        // The Profile tab, shown again, has the new points and the earned badge.
        tab(R.id.navigation_profile)
        val profile = tabTop("profileRootFragment").requireView().findViewById<RecyclerView>(R.id.rvProfile)
        // Row 0 is the header with the points, and badge rows follow from row 1, so row 3 is the
        // third badge of the list, now without its lock.
        assertEquals("10", text(row(profile, 0), R.id.tvProfileHeaderPoint))
        assertEquals(View.GONE, row(profile, 3).findViewById<View>(R.id.image_lock).visibility)
    }

    @Test
    fun `Back leaves the finished screen and its reader, the series carousel shows locks and its taps`() {
        Hawk.put("userReadingBooksKey", arrayListOf(BookReadLocal(1, 3, 101, false)))
        startHome()
        // The finished screen's own back button pops both that screen and the reader, leaving the
        // library alone on its tab.
        tap(finish().requireView().findViewById(R.id.ivBackSettings))
        assertEquals(listOf(LibraryFragment::class.java), tabScreens("libraryRootFragment").map { it.javaClass })

        // A second finish of the same book brings the series carousel with three books.
        val carousel = finish().requireView().findViewById<RecyclerView>(R.id.rvBooks)
        // Drops the store intent this finish started, so the check below sees only the intent from
        // the carousel tap.
        shadowOf(home).nextStartedActivity
        assertEquals(3, carousel.adapter!!.itemCount)
        // For an unpaid user the first book is open and the other two show the lock.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE),
            (0..2).map { row(carousel, it).findViewById<View>(R.id.ivLocked).visibility })
        // A locked carousel book opens the store, again naming the finished screen as the sender.
        tap(row(carousel, 1))
        assertEquals("BookFinishedFragment", shadowOf(home).nextStartedActivity.getStringExtra("screen"))

        // An open book closes the finished screen and its reader, and opens that book.
        tap(row(carousel, 0))
        val screens = tabScreens("libraryRootFragment")
        assertEquals(2, screens.size)
        assertEquals("101", (screens[1] as BookReadingFragment).requireArguments().getString(BookReadingFragment.ARG_PARAM))
    }

    @Test
    fun `the finished title names the books still to read below a tier and the tier once reached`() {
        // Writes `others` finished books with ids from 5001 upward, unknown to the catalogue, plus
        // 101 still being read; finishing 101 makes others + 1 finished books.
        fun reading(others: Int) = Hawk.put("userReadingBooksKey",
            ArrayList((1..others).map { BookReadLocal(1, 1, 5000 + it, true) } + BookReadLocal(1, 3, 101, false)))
        // badge0 and badge2 are already held, so only the next tier is in question.
        Hawk.put("achievedBadgeKey", arrayListOf("badge0", "badge2"))
        // Worked: 23 others plus 101 make 24, one short of the 25-book tier for badge4, so the
        // title asks for 1 more book.
        reading(23)
        startHome()
        val view = finish().requireView()
        assertEquals("Tebrikler!\nÇaylak Okur rozetini kazanmak için 1 kitap daha oku!", text(view, R.id.tvBookFinishedTitle))
        // The tier's badge shows the lock and an image dimmed to 0.6.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.image_lock).visibility)
        assertEquals(0.6f, view.findViewById<View>(R.id.ivStart).alpha)

        // 24 others plus 101 make 25, so this finish reaches the tier; the list is rewritten
        // before the Back presses and the next finish.
        reading(24)
        back()
        back()
        assertEquals("Tebrikler!\nÇaylak Okur rozetini kazandın!", text(finish().requireView(), R.id.tvBookFinishedTitle))
        // badge4 is added after the badges already held.
        assertEquals(listOf("badge0", "badge2", "badge4"), Hawk.get<ArrayList<String>>("achievedBadgeKey"))
    }

    @Test
    fun `the last book of a series says the series is complete and earns badge3`() {
        // 101 and 102 are finished, and 103, the last book of the series, is still being read.
        Hawk.put("userReadingBooksKey", arrayListOf(BookReadLocal(2, 3, 101, true), BookReadLocal(3, 4, 102, true),
            BookReadLocal(1, 3, 103, false)))
        // Every book is made free, so no purchase lock blocks 103.
        startHome { books -> books.onEach { it.isFree = 1 } }
        val view = finish().requireView()
        assertEquals("Tebrikler!\nÇılgın Okuyucu rozetini kazandın!", text(view, R.id.tvBookFinishedTitle))
        // Finishing the series' last book says the series is complete and adds badge3 next to
        // badge2.
        assertEquals("Seriyi Tamamladın!", text(view, R.id.tvFinishedDescription))
        assertEquals(listOf("badge2", "badge3"), Hawk.get<ArrayList<String>>("achievedBadgeKey"))
    }

    // ---- Badge rules ----

    @Test
    fun `each read-count badge starts at its threshold and fills in the lower ones`() {
        // Only the catalogue is loaded: no activity is built, and visited pages are cleared so
        // badge1 depends only on this test.
        startApp()
        // Each read-count threshold paired with the badge it earns.
        val tiers = listOf(1 to "badge2", 25 to "badge4", 50 to "badge5", 75 to "badge6",
            100 to "badge8", 150 to "badge9", 200 to "badge10")
        tiers.forEachIndexed { i, (count, badge) ->
            assertFalse("$badge at ${count - 1}", badge in badgesFor(count - 1))
            val got = badgesFor(count)
            // At a threshold the set is badge0 plus this tier and every lower one; at 50, for
            // example, it is badge0, badge2, badge4 and badge5.
            assertEquals("at $count", (listOf("badge0") + tiers.take(i + 1).map { it.second }).toSet(), got.toSet())
            // No badge is stored twice.
            assertEquals(got.toSet().size, got.size)
        }
        // badge1 wants all three pages visited.
        Hawk.put("visitedPagesListKey", arrayListOf("home", "library"))
        // badgesFor(0) writes an empty reading list, so only the visited pages decide badge1.
        assertFalse("badge1" in badgesFor(0))
        Hawk.put("visitedPagesListKey", arrayListOf("home", "library", "profile"))
        assertTrue("badge1" in badgesFor(0))
    }

    @Test
    fun `a complete series earns badge3 and ten complete series earn badge7`() {
        startApp()
        // The first API book serves as the model for ten series of two books each; book b of
        // series s has id 7000 + s*10 + b, so book 1 of series 9 is 7091.
        val model = Zalrevel.booksRepository[0]
        Zalrevel.booksRepository = (0 until 10).flatMap { s ->
            (0..1).map { b -> model.copy(id = 7000 + s * 10 + b, series_name = "Seri $s") }
        }.toMutableList()
        // Every listed id is stored as finished.
        fun read(ids: List<Int>) = Hawk.put("userReadingBooksKey", ArrayList(ids.map { BookReadLocal(1, 1, it, true) }))
        val all = Zalrevel.booksRepository.map { it.id }

        // Half a series earns nothing; both books of series 0 earn badge3 but not badge7.
        read(listOf(7000))
        assertFalse("badge3" in badgesFor())
        read(listOf(7000, 7001))
        assertTrue("badge3" in badgesFor())
        assertFalse("badge7" in badgesFor())
        // Without 7091, series 9 is incomplete and nine complete series are not enough; all 20
        // books make ten complete series and earn badge7.
        read(all - 7091)
        assertFalse("badge7" in badgesFor())
        read(all)
        assertTrue("badge7" in badgesFor())
    }

    // ---- Profile (job 13) ----

    @Test
    fun `the profile shows name, stored avatar, points and each badge earned or not, and its gear passes the gate`() {
        // Three avatars whose images are served by the local server; the stored avatar id 2 should
        // load avatars[1].
        val avatars = (1..3).map { StudentAvatar(it, "${AppTestSupport.server.baseUrl()}files/img/avatar_$it.png") }
        Hawk.put("studentAvarsKey", ArrayList(avatars))
        Hawk.put("userAvatarKey", 2)
        Hawk.put("userProfileKey", "Ayşe")
        Hawk.put("profilePointKey", 20)
        Hawk.put("userReadingBooksKey", arrayListOf(BookReadLocal(1, 3, 101, false)))
        startHome()
        // Library is visited before Profile, so home, library and profile have all been visited.
        tab(R.id.navigation_library)
        tab(R.id.navigation_profile)

        val profile = tabTop("profileRootFragment")
        val list = profile.requireView().findViewById<RecyclerView>(R.id.rvProfile)
        assertEquals("Ayşe", text(row(list, 0), R.id.tvProfileName))
        assertEquals("20", text(row(list, 0), R.id.tvProfileHeaderPoint))
        val avatar = row(list, 0).findViewById<View>(R.id.ivStudentAvatar)
        // Glide keeps its request in this view tag; the request's private model field holds what
        // was loaded, here the path of avatar 2.
        val request = avatar.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        assertEquals(avatars[1].path, request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request))
        // Opening Profile adds it to the visited pages.
        assertTrue("profile" in Hawk.get<ArrayList<String>>("visitedPagesListKey"))

        // The first three badges of BadgeHelper's list are the ones earned here.
        val earned = setOf(0, 1, 2)
        BadgeHelper.getBadgeList().forEachIndexed { i, badge ->
            val cell = row(list, i + 1)
            assertEquals(badge.title, text(cell, R.id.tvBadgeName))
            // Earned badges show their earned description, a full-opacity image and no lock; the
            // others show their plain description, a lock and 0.6 alpha.
            assertEquals(if (i in earned) badge.earnedDescription else badge.description, text(cell, R.id.tvBadgeDescription))
            assertEquals(if (i in earned) View.GONE else View.VISIBLE, cell.findViewById<View>(R.id.image_lock).visibility)
            assertEquals(if (i in earned) 1f else 0.6f, cell.findViewById<View>(R.id.image_badge).alpha)
            // Only the first badge row shows the badges section title.
            assertEquals(if (i == 0) View.VISIBLE else View.GONE, cell.findViewById<View>(R.id.tvBadgesTitle).visibility)
        }

        // The profile gear goes through the same birth-year dialog as the home one and opens
        // settings on the profile tab.
        tap(profile.requireView().findViewById(R.id.ivProfileSettings))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.rvBirthYearDialog).visibility)
        home.findViewById<EditText>(R.id.etvBirthYear).setText("1980")
        tap(home.findViewById(R.id.btnOpenSettings))
        assertTrue(tabTop("profileRootFragment") is SettingsFragment)
    }

    // ---- Library (job 11) ----

    @Test
    fun `the read shelf lists the newest first with progress and the count, the liked shelf by series order`() {
        // Three entries are stored, and 9999 is not a catalogue book.
        Hawk.put("userReadingBooksKey", arrayListOf(BookReadLocal(1, 4, 102, false), BookReadLocal(2, 3, 101, true),
            BookReadLocal(1, 3, 9999, false)))
        // Liked ids are stored as strings.
        Hawk.put("userLikedBooksKey", arrayListOf("202", "101"))
        startHome()
        tab(R.id.navigation_library)
        val library = tabTop("libraryRootFragment") as LibraryFragment
        val view = library.requireView()

        // The count includes all three stored entries, 9999 among them.
        assertEquals("Toplam 3 kitap okudun!", text(view, R.id.tvReadBooksCount))
        assertEquals(View.GONE, view.findViewById<View>(R.id.lyReadBooksEmptyView).visibility)
        val read = shelf(view, R.id.rvLibraryLReadBooksCollections)
        // The expected weights 100 and 25 belong to 101, which is marked finished, and 102, stored
        // as one of four (1/4 = 25). So the shelf lists the entries in reverse stored order and
        // leaves out 9999, which the catalogue lacks.
        assertEquals(listOf(100f, 25f), read.map {
            (it.findViewById<View>(R.id.ivProgressImage).layoutParams as LinearLayout.LayoutParams).weight
        })
        assertTrue(view.findViewById<View>(R.id.likedBooksRootScroll).visibility == View.GONE)

        tap(view.findViewById(R.id.btnLikedBooks))
        // Page 1 is the liked shelf: the read layout is hidden and the liked scroll is shown.
        assertEquals(1, library.currentPage)
        assertEquals(View.GONE, view.findViewById<View>(R.id.lyReadBooks).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.likedBooksRootScroll).visibility)
        val liked = shelf(view, R.id.rvLibraryLikedBooksCollections)
        assertEquals(2, liked.size)
        // Liked cells hide the progress bar.
        assertTrue(liked.all { it.findViewById<View>(R.id.rvReadProgress).visibility == View.GONE })

        tap(view.findViewById(R.id.btnReadBooks))
        assertEquals(0, library.currentPage)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.lyReadBooks).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.likedBooksRootScroll).visibility)
    }

    @Test
    fun `a locked book on a shelf opens the store for an unpaid user, the bubble when only the order locks it`() {
        // 202 is stored before 102, so the shelf shows 102 first. 202 is made free, so only the
        // unread 201 before it locks it.
        Hawk.put("userReadingBooksKey", arrayListOf(BookReadLocal(1, 4, 202, false), BookReadLocal(1, 4, 102, false)))
        startHome { books -> books.onEach { if (it.id == 202) it.isFree = 1 } }
        tab(R.id.navigation_library)
        val read = shelf(tabTop("libraryRootFragment").requireView(), R.id.rvLibraryLReadBooksCollections)
        // Waits until the first cell shows its lock.
        AppTestSupport.waitUntil { read[0].findViewById<View>(R.id.ivLocked).visibility == View.VISIBLE }

        // 102 is purchase-locked and opens the store; 202 only brings the bubble, with no store
        // started and no screen pushed.
        tap(read[0])
        assertEquals(StoreActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        tap(read[1])
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.rvLockedBookDialog).visibility)
        assertNull(shadowOf(home).nextStartedActivity)
        assertTrue(tabTop("libraryRootFragment") is LibraryFragment)
    }

    @Test
    fun `empty shelves show their empty views and start reading goes home`() {
        startHome()
        tab(R.id.navigation_library)
        val view = tabTop("libraryRootFragment").requireView()
        // Both shelves show their empty views.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.lyReadBooksEmptyView).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.lyReadBooksList).visibility)
        tap(view.findViewById(R.id.btnLikedBooks))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.lyLikedBooksEmptyView).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.lyLikedBooks).visibility)

        tap(view.findViewById(R.id.btnReadBooks))
        // The empty view's start button switches the bottom bar to Home, showing the home root and
        // hiding the library root.
        tap(view.findViewById(R.id.btnStartToReading))
        assertEquals(R.id.navigation_home, home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId)
        assertFalse(home.supportFragmentManager.findFragmentByTag("homeRootFragment")!!.isHidden)
        assertTrue(home.supportFragmentManager.findFragmentByTag("libraryRootFragment")!!.isHidden)
    }

    @Test
    fun `an emptied read list shows its empty view also back from the liked shelf and by an in-app link`() {
        // An empty list is stored, not just a missing key.
        Hawk.put("userReadingBooksKey", arrayListOf<BookReadLocal>())
        startHome()
        tab(R.id.navigation_library)
        val view = tabTop("libraryRootFragment").requireView()
        fun assertReadShelfEmpty() {
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.lyReadBooksEmptyView).visibility)
            assertEquals(View.GONE, view.findViewById<View>(R.id.lyReadBooksList).visibility)
        }
        assertReadShelfEmpty()
        // The read shelf must still show as empty after a trip to the liked shelf and back.
        tap(view.findViewById(R.id.btnLikedBooks))
        tap(view.findViewById(R.id.btnReadBooks))
        assertReadShelfEmpty()
        tap(view.findViewById(R.id.btnLikedBooks))
        // The read link arrives while the liked shelf is shown, and the read shelf it switches to
        // must also be empty.
        link("Zalrevel-InAppMessaging://readBookInLibrary")
        assertReadShelfEmpty()
    }

    @Test
    fun `in-app links open the library on its liked and read shelves`() {
        Hawk.put("userLikedBooksKey", arrayListOf("101"))
        startHome()
        // The liked link selects the library tab and opens page 1.
        link("Zalrevel-InAppMessaging://likedBookInLibrary")
        assertEquals(R.id.navigation_library, home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId)
        val library = tabTop("libraryRootFragment") as LibraryFragment
        assertEquals(1, library.currentPage)
        assertEquals(View.VISIBLE, library.requireView().findViewById<View>(R.id.likedBooksRootScroll).visibility)

        // The read link switches the same LibraryFragment back to page 0.
        link("Zalrevel-InAppMessaging://readBookInLibrary")
        assertEquals(0, library.currentPage)
        assertEquals(View.VISIBLE, library.requireView().findViewById<View>(R.id.lyReadBooks).visibility)
        assertEquals(View.GONE, library.requireView().findViewById<View>(R.id.likedBooksRootScroll).visibility)
    }

    // ---- Search (job 12) ----

    @Test
    fun `search finds books live by part of the name in any case, a miss offers home, a hit opens the book`() {
        startHome()
        tab(R.id.navigation_search)
        val view = tabTop("searchRootFragment").requireView()
        val box = view.findViewById<EditText>(R.id.etvSearchBook)

        // Cleared so the later null check reflects only what this typing sets.
        Zalrevel.nothingDisplayStateText = null
        // Three books contain these letters in their names.
        box.setText("Ki")
        settle()
        assertEquals(3, shelf(view, R.id.rvSearchBook).size)
        // Typing on from a query that matched, in any case, keeps no failed query.
        box.setText("K")
        settle()
        assertNull(Zalrevel.nothingDisplayStateText)

        box.setText("zebra")
        settle()
        // A query with no hit shows the empty view and hides the list.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.lySearchBooksEmptyView).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.rvSearchBook).visibility)
        // An empty box hides the empty view and removes the list's adapter.
        box.setText("")
        settle()
        assertEquals(View.GONE, view.findViewById<View>(R.id.lySearchBooksEmptyView).visibility)
        assertNull(view.findViewById<RecyclerView>(R.id.rvSearchBook).adapter)

        box.setText("zebra")
        settle()
        // The empty view's button goes back to the home tab.
        tap(view.findViewById(R.id.btnGoHome))
        assertEquals(R.id.navigation_home, home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId)
        assertFalse(home.supportFragmentManager.findFragmentByTag("homeRootFragment")!!.isHidden)

        tab(R.id.navigation_search)
        // Upper case still finds the one book, and tapping it pushes the reader for 101 onto the
        // search tab's stack.
        box.setText("ÇORAP")
        settle()
        val hits = shelf(view, R.id.rvSearchBook)
        assertEquals(1, hits.size)
        tap(hits[0])
        assertEquals("101", (tabTop("searchRootFragment") as BookReadingFragment).requireArguments()
            .getString(BookReadingFragment.ARG_PARAM))
    }

    // ---- helpers ----

    /** What the splash leaves: the API's catalogue in the repository; then Home as the app starts it. */
    private fun startHome(editBooks: (List<Book>) -> List<Book> = { it }) {
        loadCatalogue(editBooks)
        // Unlike the home tests, no favourite-characters dataset is set before Home is built.
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        settle()
    }

    private fun startApp() {
        loadCatalogue { it }
        // Badge tests need only the repository, and visited pages start empty.
        Hawk.delete("visitedPagesListKey")
    }

    private fun loadCatalogue(editBooks: (List<Book>) -> List<Book>) {
        var books: List<Book>? = null
        // Errors are rethrown, and waitUntil polls until the books have arrived.
        ApiManager.loadBooks(1010).subscribe({ books = it }, { throw it })
        AppTestSupport.waitUntil { books != null }
        Zalrevel.booksRepository = editBooks(books!!).toMutableList()
        Zalrevel.isBookListFull = true
    }

    private fun badgesFor(count: Int? = null): List<String> {
        // With a count, n finished books with ids 5001 to 5000 + n are written; without one, the
        // reading list stays as the test set it.
        count?.let { n -> Hawk.put("userReadingBooksKey", ArrayList((1..n).map { BookReadLocal(1, 1, 5000 + it, true) })) }
        // Deleted so setBadges starts from no badges and the result holds only what the current
        // state earns.
        Hawk.delete("achievedBadgeKey")
        BadgeHelper.setBadges()
        return Hawk.get("achievedBadgeKey")
    }

    /** The newest book of the read shelf opened, and read to its end as the reader ends a book. */
    private fun finish(): BookFinishedFragment {
        tab(R.id.navigation_library)
        // The first cell of the read shelf is the newest entry.
        tap(shelf(tabTop("libraryRootFragment").requireView(), R.id.rvLibraryLReadBooksCollections)[0])
        val reader = tabTop("libraryRootFragment") as BookReadingFragment
        // The reader's private method is called by reflection, the same step the reader takes when
        // a book ends.
        BookReadingFragment::class.java.getDeclaredMethod("gotoBookFinishedScreen")
            .apply { isAccessible = true }.invoke(reader)
        settle()
        return tabTop("libraryRootFragment") as BookFinishedFragment
    }

    private fun link(url: String) {
        // Delivers a click carrying the url as its action through the FirebaseInAppMessaging
        // instance, as a tapped in-app message would, then settles so the tabs can react.
        FirebaseInAppMessaging.getInstance().deliverClick(InAppMessage("c", "n"), Action(url))
        settle()
    }

    private fun tab(id: Int) {
        // Setting selectedItemId runs the bar's selection listener, as a tap on the item would.
        home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = id
        settle()
    }

    private fun back() {
        // Takes the same path as the device's Back button.
        home.onBackPressed()
        settle()
    }

    /**
     * The tab root's child fragments in the order they were added; the last one is the visible
     * screen.
     */
    private fun tabScreens(rootTag: String): List<Fragment> =
        home.supportFragmentManager.findFragmentByTag(rootTag)!!.childFragmentManager.fragments

    private fun tabTop(rootTag: String): Fragment = tabScreens(rootTag).last()

    /** Every book cell of a shelf list (rows of up to three books). */
    private fun shelf(view: View, id: Int): List<View> {
        // Each outer row holds a nested list of book cells, and all cells are flattened in row
        // order.
        val rows = view.findViewById<RecyclerView>(id)
        return (0 until rows.adapter!!.itemCount).flatMap { r ->
            val books = row(rows, r).findViewById<RecyclerView>(R.id.rvCollectionBooks)
            (0 until books.adapter!!.itemCount).map { row(books, it) }
        }
    }

    private fun row(list: RecyclerView, position: Int): View {
        // Scrolling first creates the holder for positions off the screen; otherwise
        // findViewHolderForAdapterPosition could return null and !! would throw.
        list.scrollToPosition(position)
        settle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Lets the main looper's clock run: layouts, animations, Glide's answers and the taps' 1 s guard. */
    private fun settle() = repeat(12) {
        // Twelve 100 ms steps, 1.2 s in all, outlast the 1 s tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun tap(view: View) {
        // Settling after each click lets the next tap get past the guard.
        view.performClick()
        settle()
    }
}
