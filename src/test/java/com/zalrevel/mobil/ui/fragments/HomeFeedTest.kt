/*
 * Runs HomeActivity under Robolectric against the local API server that AppTestSupport starts. It
 * checks the home feed's series rows and locks, and where a tapped book leads: the reader, the
 * store or the lock bubble. It also covers the characters grid, the settings birth-year gate, the
 * sound toggle and the character detail. Each test seeds Hawk and the process-wide Zalrevel
 * fields, then calls startHome, which loads the catalogue through ApiManager before building the
 * activity, so Home finds a full catalogue. Every interaction goes through tap, which clicks and
 * then runs the main looper's clock, so assertions see finished layouts and debounce windows.
 */
package com.zalrevel.mobil.ui.fragments

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager
import com.amazonaws.regions.Regions
import com.orhanobut.hawk.Hawk
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.EntitlementInfos
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.TestPurchaseHandler
import com.revenuecat.purchases.models.StoreTransaction
import com.zalrevel.mobil.AppTestSupport
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.models.Book
import com.zalrevel.mobil.models.BookReadLocal
import com.zalrevel.mobil.models.Character
import com.zalrevel.mobil.service.ApiManager
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.zalrevel.mobil.ui.activities.StoreActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import java.nio.file.Files
import java.time.Duration
import java.util.Date

/**
 * Jobs 6 and 7: the home feed, the characters grid and the character detail, started as the app
 * starts them (HomeActivity after the splash has filled the catalogue) and fed by the API server
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeFeedTest {

    private var controller: ActivityController<HomeActivity>? = null
    /**
     * Throws through !! until startHome has set controller, so it can only be used after Home is
     * started.
     */
    private val home get() = controller!!.get()

    @Before
    fun resetProcessState() {
        // The server must be up before startHome asks ApiManager for books and before Glide
        // fetches covers.
        AppTestSupport.startServer()
        // Clears a handler that an earlier test's buyInStore may have left, so each test starts as
        // an unpaid user unless it buys.
        Purchases.testPurchaseHandler = null
        // These Zalrevel fields live for the whole process and outlast a test. Without the reset,
        // one test's birth-year or store popup state would carry into the next, and sectionedBooks
        // would still hold the previous rows when index 0 is read.
        Zalrevel.birthYearChecked = false
        Zalrevel.isStorePopupOpens = false
        Zalrevel.sectionedBooks = ArrayList()
        // The device's part: any page audio the pushed reader starts can be played.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1_000, 0) }
    }

    @After
    fun unpaid() {
        // Cleared again here so a paid state cannot reach test classes that run after this one.
        Purchases.testPurchaseHandler = null
        // A reader left open would go on loading, and hear the process lifecycle, in later tests.
        controller?.pause()?.stop()?.destroy()
    }

    @Test
    fun `the feed groups the catalogue into sorted series rows with the unpaid locks`() {
        // Book 101 is stored as read to the end; the lock assertions below show that this alone
        // does not open 102 for an unpaid user.
        Hawk.put("userReadingBooksKey", arrayListOf(BookReadLocal(3, 3, 101, true)))
        // The API's order is turned around: grouping and sorting must restore it.
        val feed = startHome { books -> books.reversed() }

        // The expected order is the API's order before reversal, so the titles show that the
        // feed's own sorting restores it.
        assertEquals(listOf("Evdeki Maceralar", "Orman Arkadaşları"), rowTitles(feed))
        // Inside each row the books come back in ascending id order, although they arrived
        // reversed.
        assertEquals(listOf(101, 102, 103), Zalrevel.sectionedBooks[0].bookData.map { it.id })
        assertEquals(listOf(201, 202, 203), Zalrevel.sectionedBooks[1].bookData.map { it.id })
        // Free first book open; the rest wait for a purchase, even with the previous book read.
        assertEquals(listOf(false, true, true), (0..2).map { lockShown(bookCell(feed, 0, it)) })
        // Every cell of the second row shows the lock.
        assertEquals(listOf(true, true, true), (0..2).map { lockShown(bookCell(feed, 1, it)) })
        // An open book's cover is drawn at full opacity; dimmed covers at 0.6 are checked in the
        // purchase test.
        assertEquals(1f, cover(bookCell(feed, 0, 0)).alpha)
        // The covers come from the API server stand-in, decoded at the code's 250x250 (the
        // placeholder is 60x80).
        AppTestSupport.waitUntil { (cover(bookCell(feed, 1, 2)) as ImageView).drawable?.intrinsicWidth == 250 }
        // Both series end with a book carrying a badge, so both rows say "new".
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), (0..1).map {
            row(feed, it).findViewById<View>(R.id.tvTitleBadgeNew).visibility
        })
    }

    @Test
    fun `books without a series share one row, and a row is new when any of its books is`() {
        // The edits move the badge of 103 to 102 and take the series name from 201 and 202, so
        // these two form a series-less group.
        val feed = startHome { books ->
            val badge = books.first { it.id == 103 }.bookBadge
            books.map {
                when (it.id) {
                    102 -> it.copy(bookBadge = badge)
                    103 -> it.copy(bookBadge = null)
                    201, 202 -> it.copy(series_name = null)
                    else -> it
                }
            }
        }

        // The two series-less books form one row with an empty section name, placed between the
        // two named series; 203 is left alone in its series row.
        assertEquals(listOf("Evdeki Maceralar" to listOf(101, 102, 103), "" to listOf(201, 202), "Orman Arkadaşları" to listOf(203)),
            Zalrevel.sectionedBooks.map { it.sectionName to it.bookData.map { b -> b.id } })
        // Row 0 stays new because 102 now carries the badge, although its last book 103 has none;
        // the series-less row has no badged book and hides the label.
        assertEquals(View.VISIBLE, row(feed, 0).findViewById<View>(R.id.tvTitleBadgeNew).visibility)
        assertEquals(View.GONE, row(feed, 1).findViewById<View>(R.id.tvTitleBadgeNew).visibility)
    }

    @Test
    fun `a tap on an open book pushes the reader for that book`() {
        val feed = startHome()
        // The tapped cell is book 101, the open first cell of row 0.
        tap(bookCell(feed, 0, 0))

        // The reader is pushed onto the home tab's own child fragment stack, so it is read from
        // the top of that stack.
        val reader = topOfHomeTab() as BookReadingFragment
        // The book id travels as a string argument, next to a total that the feed sets to 3 for
        // this book.
        assertEquals("101", reader.requireArguments().getString(BookReadingFragment.ARG_PARAM))
        assertEquals(3, reader.requireArguments().getInt(BookReadingFragment.ARG_PARAM_TOTAL))
    }

    @Test
    fun `a locked book opens the store for an unpaid user, the bubble when only the order locks it`() {
        // A free book whose previous book is unread is locked by the order alone.
        val feed = startHome { books -> books.onEach { if (it.id == 202) it.isFree = 1 } }
        // 202 is now free, but book 201 before it is unread; an unpaid user sees no lock icon for
        // this order lock.
        assertFalse(lockShown(bookCell(feed, 1, 1)))

        // Book 102 is locked by purchase, so the tap starts StoreActivity and tells it which
        // screen sent the user.
        tap(bookCell(feed, 0, 1))
        // Reading nextStartedActivity takes the intent off the queue, so the null check at the end
        // only sees what the second tap started.
        val store = shadowOf(home).nextStartedActivity
        assertEquals(StoreActivity::class.java.name, store.component!!.className)
        assertEquals("HomeFragment", store.getStringExtra("screen"))

        // Book 202 instead shows the activity-level bubble naming the series' first book; nothing
        // is pushed and no activity starts.
        tap(bookCell(feed, 1, 1))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.rvLockedBookDialog).visibility)
        assertEquals("Hey! Önce serinin 1. kitabını okumalısın!",
            home.findViewById<TextView>(R.id.tvLockedDialogText).text.toString())
        assertTrue(topOfHomeTab() is HomeFragment)
        assertEquals(null, shadowOf(home).nextStartedActivity)
    }

    @Test
    fun `a purchase lifts the purchase lock but each book still waits for the previous one to be finished`() {
        // The purchase is made before startHome, so Home is built already knowing the user has
        // paid.
        buyInStore()
        // Book 101 is finished and 102 only begun, so the order rule should open 102 but keep 103
        // locked.
        Hawk.put("userReadingBooksKey", arrayListOf(BookReadLocal(3, 3, 101, true), BookReadLocal(2, 4, 102, false)))
        // A book marked readWithoutOrder skips the order rule.
        val feed = startHome { books -> books.onEach { if (it.id == 203) it.isFreeSeriesBook = 1 } }

        // Traced: row 0 has 101 open as the first book, 102 open because 101 is finished, and 103
        // locked because 102 is unfinished. Row 1 has 201 open, 202 locked because 201 was never
        // read, and 203 open thanks to the flag set above.
        assertEquals(listOf(false, false, true), Zalrevel.sectionedBooks[0].bookData.map { it.isLocked })
        assertEquals(listOf(false, true, true), Zalrevel.sectionedBooks[1].bookData.map { it.isLocked })
        // A paid user never sees the lock icon: an order-locked book is only dimmed.
        assertEquals(listOf(false, false, false), (0..2).map { lockShown(bookCell(feed, 0, it)) })
        // Order-locked covers get alpha 0.6 and open ones 1, matching isLocked above cell by cell.
        assertEquals(listOf(1f, 1f, 0.6f), (0..2).map { cover(bookCell(feed, 0, it)).alpha })
        assertEquals(listOf(1f, 0.6f, 1f), (0..2).map { cover(bookCell(feed, 1, it)).alpha })

        // Tapping 103 brings the bubble naming book 2, the unfinished one, and starts no store.
        tap(bookCell(feed, 0, 2))
        assertEquals("Hey! Önce serinin 2. kitabını okumalısın!",
            home.findViewById<TextView>(R.id.tvLockedDialogText).text.toString())
        assertEquals(null, shadowOf(home).nextStartedActivity)

        // The bubble is tapped before the next cell; then 203, exempt from the order rule, opens
        // the reader.
        tap(home.findViewById(R.id.rvLockedBookDialog))
        tap(bookCell(feed, 1, 2))
        assertEquals("203", (topOfHomeTab() as BookReadingFragment).requireArguments()
            .getString(BookReadingFragment.ARG_PARAM))
    }

    @Test
    fun `the switch shows the characters grid with the favourites first, in the order they were liked`() {
        // Favourite character ids are stored as 5 and then 2.
        Hawk.put("userFavoritesCharactersKey", arrayListOf(5, 2))
        val feed = startHome()

        tap(feed.requireView().findViewById(R.id.btnCharacters))
        // currentPage 1 is the characters page: the book scroll is hidden and the grid is shown.
        assertEquals(1, feed.currentPage)
        assertEquals(View.GONE, feed.requireView().findViewById<View>(R.id.homeRootScroll).visibility)
        assertEquals(View.VISIBLE, feed.requireView().findViewById<View>(R.id.rvHomeCharacters).visibility)
        // Favourites come out in the stored order, 5 before 2, not by id.
        assertEquals(listOf("Baykuş Bilge", "Ayşe"), gridNames(feed, R.id.rvHomeFavoriteCharacters))
        // The main grid lists the remaining characters without the two favourites.
        assertEquals(listOf("Ali", "Pamuk", "Tilki Tomi", "Sincap Fındık"), gridNames(feed, R.id.rvHomeCharactersList))

        tap(feed.requireView().findViewById(R.id.btnBooks))
        // Back on page 0, the two views swap visibility again.
        assertEquals(0, feed.currentPage)
        assertEquals(View.VISIBLE, feed.requireView().findViewById<View>(R.id.homeRootScroll).visibility)
        assertEquals(View.GONE, feed.requireView().findViewById<View>(R.id.rvHomeCharacters).visibility)
    }

    @Test
    fun `offline, the characters grid is rebuilt from the cached list when the API fails`() {
        // A cached list of one character, id 9, is stored where the screen falls back to.
        Hawk.put("charactersKey", mutableListOf(Character(9, listOf(101), "Kedi Mırmır", "", "")))
        val chars = AppTestSupport.dataDir.resolve("characters.json")
        val away = AppTestSupport.dataDir.resolve("characters.json.away")
        // Moving the JSON file out of the server's data directory makes the characters request
        // fail; the finally block puts it back so later tests find it.
        Files.move(chars, away)
        try {
            val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
            // With no active network, the app treats the device as offline.
            shadowOf(cm as ConnectivityManager).setActiveNetworkInfo(null)
            // startHome's own wait is skipped; the wait below uses the same adapter condition,
            // which the cached list fills once the request has failed.
            val feed = startHome(waitForCharacters = false)
            AppTestSupport.waitUntil {
                feed.requireView().findViewById<RecyclerView>(R.id.rvHomeCharactersList).adapter != null
            }
            tap(feed.requireView().findViewById(R.id.btnCharacters))
            // The grid holds only the cached character.
            assertEquals(listOf("Kedi Mırmır"), gridNames(feed, R.id.rvHomeCharactersList))
        } finally {
            Files.move(away, chars)
        }
    }

    @Test
    fun `the settings button opens settings only through the birth-year gate`() {
        val feed = startHome()
        // The gear only shows the activity's birth-year dialog; the home tab still has
        // HomeFragment on top.
        tap(feed.requireView().findViewById(R.id.ivSettings))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.rvBirthYearDialog).visibility)
        assertTrue(topOfHomeTab() is HomeFragment)

        // Once a year is entered and confirmed, the dialog closes and SettingsFragment is pushed
        // onto the home tab.
        home.findViewById<EditText>(R.id.etvBirthYear).setText("1980")
        tap(home.findViewById(R.id.btnOpenSettings))
        assertEquals(View.GONE, home.findViewById<View>(R.id.rvBirthYearDialog).visibility)
        assertTrue(topOfHomeTab() is SettingsFragment)
    }

    @Test
    fun `the sound button flips the ambiance sound and its icon`() {
        val feed = startHome()
        val sound = feed.requireView().findViewById<ImageView>(R.id.ivGlobalSound)
        // By the time Home has started, the sound is stored as on.
        assertEquals(true, Hawk.get<Boolean>("ambianceSoundStateKey"))
        // createdFromResId tells which drawable resource the icon was set from.
        assertEquals(R.drawable.ic_audio_open_sound, shadowOf(sound.drawable).createdFromResId)

        // Each tap flips both the stored flag and the icon, so two taps return to the starting
        // state.
        tap(sound)
        assertEquals(false, Hawk.get<Boolean>("ambianceSoundStateKey"))
        assertEquals(R.drawable.ic_audio_close_sound, shadowOf(sound.drawable).createdFromResId)

        tap(sound)
        assertEquals(true, Hawk.get<Boolean>("ambianceSoundStateKey"))
        assertEquals(R.drawable.ic_audio_open_sound, shadowOf(sound.drawable).createdFromResId)
    }

    @Test
    fun `a character opens with its books, and a like is stored, synced and puts it first in the grid`() {
        val feed = startHome()
        tap(feed.requireView().findViewById(R.id.btnCharacters))
        // Position 2 of the main grid is Pamuk, whose id the like below stores as 3.
        tap(gridCell(feed, R.id.rvHomeCharactersList, 2))

        val detail = topOfHomeTab() as CharacterDetailFragment
        val view = detail.requireView()
        assertEquals("Pamuk", view.findViewById<TextView>(R.id.tvCharacterDetailTitle).text.toString())
        assertEquals("Ali'nin beyaz, tüylü kedisi. Çorapları saklamayı pek sever.",
            view.findViewById<TextView>(R.id.tvCharacterDescription).text.toString())
        // The detail list's first item is a container whose nested RecyclerView holds the
        // character's books; findRecyclerView digs it out and finds two.
        val shelf = view.findViewById<RecyclerView>(R.id.rvCharacterDetailBookList)
            .findViewHolderForAdapterPosition(0)!!.itemView as View
        assertEquals(2, findRecyclerView(shelf)!!.adapter!!.itemCount)

        // A like stores the id in Hawk, writes the ids as JSON into the favCharacters dataset, and
        // moves the character from the main grid to the favourites grid.
        tap(view.findViewById(R.id.ivHearthCharacter))
        assertEquals(listOf(3), Hawk.get<List<Int>>("userFavoritesCharactersKey"))
        // A fresh dataset handle reads back what the detail screen wrote.
        assertEquals("""{"characterId":[3]}""", favCharactersDataset().get("characterIds"))
        assertEquals(listOf("Pamuk"), gridNames(feed, R.id.rvHomeFavoriteCharacters))
        assertFalse("Pamuk" in gridNames(feed, R.id.rvHomeCharactersList))

        // A second tap undoes all of it: an empty list, an empty JSON array, the favourites grid
        // hidden and the character back in the main grid.
        tap(view.findViewById(R.id.ivHearthCharacter))
        assertEquals(emptyList<Int>(), Hawk.get<List<Int>>("userFavoritesCharactersKey"))
        assertEquals("""{"characterId":[]}""", favCharactersDataset().get("characterIds"))
        assertEquals(View.GONE, feed.requireView().findViewById<View>(R.id.rvHomeFavoriteCharacters).visibility)
        assertTrue("Pamuk" in gridNames(feed, R.id.rvHomeCharactersList))
    }

    /**
     * What the splash leaves for Home: the API's catalogue in Zalrevel.booksRepository with
     * isBookListFull, and the user's favCharacters dataset. Then Home starts as the app starts it.
     */
    private fun startHome(waitForCharacters: Boolean = true, editBooks: (List<Book>) -> List<Book> = { it }): HomeFragment {
        var books: List<Book>? = null
        // An error from the request is rethrown rather than ignored; waitUntil polls until the
        // success callback has run.
        ApiManager.loadBooks(1010).subscribe({ books = it }, { throw it })
        AppTestSupport.waitUntil { books != null }
        // editBooks receives the list as the API returned it, before Home exists, so a test can
        // reshape the catalogue.
        Zalrevel.booksRepository = editBooks(books!!).toMutableList()
        Zalrevel.isBookListFull = true
        // Set before the activity is built, so the home and character screens find the dataset.
        Zalrevel.awsFavCharacterDataSet = favCharactersDataset()

        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        settle()
        val feed = topOfHomeTab() as HomeFragment
        // The characters grid fills later than the feed, so startHome waits for its adapter unless
        // the test does its own waiting.
        if (waitForCharacters) AppTestSupport.waitUntil {
            feed.requireView().findViewById<RecyclerView>(R.id.rvHomeCharactersList).adapter != null
        }
        settle()
        return feed
    }

    /**
     * Each call builds a new CognitoSyncManager and opens the favCharacters dataset, so the test
     * reads the same dataset the app writes to.
     */
    private fun favCharactersDataset() = CognitoSyncManager(
        RuntimeEnvironment.getApplication(), Regions.EU_CENTRAL_1,
        CognitoCachingCredentialsProvider(RuntimeEnvironment.getApplication(), "pool", Regions.EU_CENTRAL_1)
    ).openOrCreateDataset("favCharacters")

    /** The user buys a plan in the store; only here, in test code, does the billing stand-in answer paid. */
    private fun buyInStore() {
        val product = "com.zalrevel.mobil.1month"
        // The handler reports an active admin entitlement for the monthly product with an expiry
        // far in the future, and turns any purchase into a transaction for the bought package's
        // sku.
        Purchases.testPurchaseHandler = object : TestPurchaseHandler {
            override fun customerInfo(appUserId: String) = CustomerInfo(
                EntitlementInfos(mapOf("admin" to EntitlementInfo("admin", true, product, Date(Long.MAX_VALUE / 2)))),
                setOf(product)
            )

            override fun purchase(aPackage: Package) = StoreTransaction(
                "GPA.1", listOf(aPackage.product.sku), System.currentTimeMillis(), "token", JSONObject()
            )
        }
        // The store runs as its own activity, separate from Home.
        val store = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
        settle()
        tap(store.findViewById(R.id.layout_start_payment))
        // The store finishes itself once payment completes, and the purchase id in Hawk confirms
        // the purchase was recorded.
        AppTestSupport.waitUntil { store.isFinishing }
        assertTrue(Hawk.get<String?>("inAppPurchaseId", null) != null)
        // The store goes back to Home (or the splash) by itself; Home is started below.
        while (shadowOf(store).nextStartedActivity != null) Unit
    }

    /** Lets the main looper's clock run: layout passes, animations and the taps' debounce window. */
    private fun settle() = repeat(12) {
        // Twelve steps of 100 ms move the clock 1.2 s in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun tap(view: View) {
        // Each click is followed by settle, so the next step sees its result.
        view.performClick()
        settle()
    }

    /**
     * The home tab keeps its screens in the child fragment manager of the fragment tagged
     * homeRootFragment; the last one added is on top.
     */
    private fun topOfHomeTab(): Fragment =
        home.supportFragmentManager.findFragmentByTag("homeRootFragment")!!.childFragmentManager.fragments.last()

    private fun row(feed: HomeFragment, row: Int): View =
        feed.requireView().findViewById<RecyclerView>(R.id.rvHomeFeaturedCollections)
            .findViewHolderForAdapterPosition(row)!!.itemView

    /**
     * Only the first two rows are read.
     */
    private fun rowTitles(feed: HomeFragment) =
        (0..1).map { row(feed, it).findViewById<TextView>(R.id.tvFeaturedsTitle).text.toString() }

    /**
     * Each row holds its own RecyclerView of book cells.
     */
    private fun bookCell(feed: HomeFragment, row: Int, book: Int): View =
        row(feed, row).findViewById<RecyclerView>(R.id.rvFeaturedCollectionBooks)
            .findViewHolderForAdapterPosition(book)!!.itemView

    private fun lockShown(cell: View) = cell.findViewById<View>(R.id.ivLocked).visibility == View.VISIBLE

    private fun cover(cell: View): View = cell.findViewById(R.id.ivBookCover)

    private fun gridCell(feed: HomeFragment, grid: Int, position: Int): View =
        feed.requireView().findViewById<RecyclerView>(grid).findViewHolderForAdapterPosition(position)!!.itemView

    private fun gridNames(feed: HomeFragment, grid: Int): List<String> {
        // A grid that has no adapter yet counts as empty.
        val count = feed.requireView().findViewById<RecyclerView>(grid).adapter?.itemCount ?: 0
        return (0 until count).map {
            gridCell(feed, grid, it).findViewById<TextView>(R.id.tvCharacterName).text.toString()
        }
    }

    /**
     * A depth-first search: it returns the view itself if it is a RecyclerView, otherwise the
     * first one found among its descendants.
     */
    private fun findRecyclerView(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findRecyclerView(view.getChildAt(it)) }
        else -> null
    }
}
