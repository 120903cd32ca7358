/*
 * Runs the home screen's book reader end to end under Robolectric. Each test loads books from the
 * server started by AppTestSupport into Zalrevel's global state, pushes a BookReadingFragment onto
 * the home root's child back stack, and moves the main looper's clock forward. It then checks
 * views, Hawk keys, Cognito datasets and the MediaPlayer shadow. Every MediaPlayer the app creates
 * is recorded in players, and player always inspects the newest one, so assertions follow
 * whichever page's player was built last. audio must be called before open, so that each page's
 * kept file and server link already has media info when the reader prepares it.
 */
package com.zalrevel.mobil.ui.fragments

import android.app.AlertDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager
import com.amazonaws.mobileconnectors.cognito.Dataset
import com.amazonaws.regions.Regions
import com.orhanobut.hawk.Hawk
import com.zalrevel.mobil.AppTestSupport
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.enums.CachedBookStatus
import com.zalrevel.mobil.common.enums.PlayerState
import com.zalrevel.mobil.common.utils.MyDeepLinkInMessagingClickListener
import com.zalrevel.mobil.models.BookReadLocal
import com.zalrevel.mobil.models.CachedBook
import com.zalrevel.mobil.models.UserPoint
import com.zalrevel.mobil.service.ApiManager
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.zalrevel.mobil.ui.activities.StoreActivity
import com.zalrevel.mobil.ui.customs.okupdf.MindevPDFViewer
import com.zalrevel.mobil.ui.dialogs.BookTextBottomDialog
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Jobs 8 and 9: the reader as the home feed opens it, fed by the API server stand-in (PDF link and
 * file, page audio links and files, page texts). Page audio is played by Robolectric's MediaPlayer,
 * given the media info of each source as a device would know it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BookReaderTest {

    /**
     * Built and set up at the end of setUp and destroyed in tearDown; home reads the activity
     * through it on each access.
     */
    private lateinit var controller: ActivityController<HomeActivity>
    private val home get() = controller.get()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Filled by the create listener registered in setUp. JUnit builds a new test instance per
     * test, so the list starts empty each time.
     */
    private val players = ArrayList<MediaPlayer>()
    /**
     * Shadow of the most recently created player. It throws NoSuchElementException if no player
     * has been created yet, because last() is called on an empty list.
     */
    private val player get() = Shadow.extract<ShadowMediaPlayer>(players.last())

    /**
     * The order matters. The server must be running before loadBooks, and the repository, the
     * full-list flag and the three datasets are all in place before buildActivity runs the
     * activity's lifecycle.
     */
    @Before
    fun setUp() {
        AppTestSupport.startServer()
        // Reset here because the last-page test asserts that reaching the end sets it to true.
        Zalrevel.isStorePopupOpens = false
        // Records every MediaPlayer the app constructs, so a test can reach players the reader
        // creates internally.
        ShadowMediaPlayer.setCreateListener { mediaPlayer, _ -> players += mediaPlayer }
        // The in-app link LiveData is process-wide and sticky: no link from an earlier test.
        MyDeepLinkInMessagingClickListener::class.java.getDeclaredField("_deepLinkInMessagingMutableLiveData")
            .apply { isAccessible = true }.set(Zalrevel.inAppMessagingClickListener, MutableLiveData<Any>())
        var books: List<com.zalrevel.mobil.models.Book>? = null
        // Any load error is rethrown from the error callback instead of being swallowed.
        ApiManager.loadBooks(1010).subscribe({ books = it }, { throw it })
        // Polls until the success callback has stored the list; until then books stays null.
        AppTestSupport.waitUntil { books != null }
        Zalrevel.booksRepository = books!!.toMutableList()
        Zalrevel.isBookListFull = true
        // The same dataset names are reopened later through dataset() so tests can read what the
        // reader synced.
        Zalrevel.awsFavBookDataSet = dataset("favBooks")
        Zalrevel.awsBookDataSet = dataset("booksRead")
        Zalrevel.awsUserInfoDataSet = dataset("userInfo")
        // setup() takes the activity through create, start, resume and visible before any test
        // step runs.
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Gives posted startup work one second of looper time to run before a test touches the
        // feed.
        idle(1000)
    }

    @After
    fun tearDown() {
        // Ends the activity's lifecycle so its fragments and players are torn down before the next
        // test builds a new one.
        controller.pause().stop().destroy()
    }

    @Test
    fun `a tapped book downloads its PDF with progress, keeps it, and shows its first page`() {
        // Registers media info for three pages of book 101 before the tap, because the reader
        // prepares page audio as soon as it opens.
        audio(101, 3)
        val feed = top() as HomeFragment
        // The featured-collection cells bind asynchronously, so the first book cell stays null
        // until the nested RecyclerViews lay out.
        AppTestSupport.waitUntil { bookCell(feed) != null }
        bookCell(feed)!!.performClick()
        idle(200)
        val reader = top() as BookReadingFragment
        AppTestSupport.waitUntil { rendered(reader) }

        assertEquals(PlayerState.BOOK_READING, HomeActivity.ambianceSoundState.value)
        // Checks that the FLAG_SECURE bit is set on the activity window while the reader is shown.
        assertTrue(home.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        // After a finished download, the progress label reads 100% and the bar's percent width is
        // 1f, that is, full width.
        assertEquals("100%", text(reader, R.id.tvProgress))
        val bar = reader.requireView().findViewById<View>(R.id.ivProgressImage).layoutParams as ConstraintLayout.LayoutParams
        assertEquals(1f, bar.matchConstraintPercentWidth)
        // single() also proves that exactly one cached entry was written for the download.
        val cached = Hawk.get<ArrayList<CachedBook>>("cachedBooksKey").single()
        assertEquals("101" to 1, cached.bookId to cached.downloadStatus)
        // The kept file must match the server's PDF byte for byte, not just exist.
        assertArrayEquals(serverFile("books/101.pdf"), File(cached.cachedPdfFilePath!!).readBytes())
        // One adapter item per PDF page; book 101 has three.
        assertEquals(3, pages(reader).adapter!!.itemCount)
        // Page bitmaps render asynchronously, so the test waits for a drawable before reading the
        // page label.
        AppTestSupport.waitUntil { (pageView(reader) as ImageView).drawable != null }
        assertEquals("1/3", text(reader, R.id.tvCurrentPage))
        // Next starts dimmed to half alpha and disabled while the first page's audio plays; the
        // play/pause test shows it becomes enabled once the audio is paused.
        assertTrue(reader.requireView().findViewById<View>(R.id.ivNextPage).let { it.alpha == 0.5f && !it.isEnabled })
        assertTrue(reader.requireView().findViewById<View>(R.id.ivOpenTranscript).isEnabled)
    }

    @Test
    fun `a kept PDF opens from disk, even offline, and offline without it the reader says so and goes back`() {
        audio(101, 3)
        var reader = open(101)
        // Waits for all three page files so no download is still writing when the audio folder is
        // deleted below.
        AppTestSupport.waitUntil { (0..2).all { audioFile(101, it).exists() } }
        back(reader)
        // Offline, with no page audio kept either, the kept PDF still opens.
        File(app.cacheDir, "downloaded_audios/101").deleteRecursively()
        // Clearing the active network info makes the connectivity manager report no connection.
        offline()

        // The reopen must render from the kept PDF alone, since no download can succeed offline.
        reader = open(101)
        assertEquals("1/3", text(reader, R.id.tvCurrentPage))
        assertEquals(3, pages(reader).adapter!!.itemCount)
        // Away and back with no page audio to play: no player is started.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // Sends the whole process to the background and back in front again.
        listOf(Lifecycle.State.RESUMED, Lifecycle.State.CREATED, Lifecycle.State.RESUMED).forEach { process.currentState = it }
        assertFalse(player.isReallyPlaying)

        back(reader)
        // Book 103 was never downloaded, so offline it never renders; wait = false avoids waiting
        // for a page that will not appear.
        open(103, wait = false)
        AppTestSupport.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("İnternet bağlantınızı kontrol edin.", shadowOf(dialog).message.toString())
        assertEquals("Hata", shadowOf(dialog).title.toString())
        // The dialog's positive button pops the reader, leaving the feed on top.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(500)
        assertTrue(top() is HomeFragment)
    }

    @Test
    fun `a book whose last download failed downloads again and stays listed once`() {
        // Seeds a cached entry for 101 in the ERROR status with no file, the state a failed
        // download leaves behind.
        Hawk.put("cachedBooksKey", arrayListOf(CachedBook("101", CachedBookStatus.ERROR.ordinal, null, "101.pdf", null)))
        audio(101, 3)
        open(101)
        assertEquals("1/3", text(reader = top() as BookReadingFragment, id = R.id.tvCurrentPage))
        // After the retry succeeds, the list still holds one entry for 101, so the retry updates
        // the entry rather than appending a second one.
        assertEquals(1, Hawk.get<ArrayList<CachedBook>>("cachedBooksKey").count { it.bookId == "101" })
    }

    @Test
    fun `a landscape book turns the screen and its PDF is not kept after Back`() {
        // Book 202 has four pages and is one the reader opens in landscape.
        audio(202, 4)
        val reader = open(202)

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.requestedOrientation)
        // In landscape the portrait bottom bar is gone and the landscape bar, with its own page
        // label, is shown instead.
        assertEquals(View.GONE, reader.requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction).visibility)
        assertEquals(View.VISIBLE, reader.requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction_land).visibility)
        assertEquals("1/4", text(reader, R.id.tvCurrentPageLand))
        // The path is captured before Back so the test can check afterwards that the file itself
        // was deleted.
        val pdf = File(Hawk.get<ArrayList<CachedBook>>("cachedBooksKey").single().cachedPdfFilePath!!)
        assertTrue(pdf.exists())

        back(reader)
        assertTrue(top() is HomeFragment)
        // Back restores portrait orientation as well as popping the reader.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.requestedOrientation)
        // Unlike book 101 in the offline test, this PDF does not stay on disk after the reader
        // closes.
        assertFalse(pdf.exists())
    }

    @Test
    fun `Next, Prev and a swipe turn the page and its label, and the saved page only moves forward`() {
        // A 60-second duration keeps page audio from ending and turning the page on its own during
        // the test.
        audio(102, 4, durationMs = 60_000)
        val reader = open(102)
        // Audio starts on open, so this click pauses it; Next is only enabled while paused.
        click(reader, R.id.ivPlayOrPauseAudio)
        // Lets the 3-second page-turn lock from opening run out before the first turn.
        idle(3000)

        click(reader, R.id.ivNextPage)
        assertEquals("2/4", text(reader, R.id.tvCurrentPage))
        // The saved page is zero-based, so the second page saves as 1, while the synced value is
        // one-based "2".
        assertEquals(1, saved(102).currentPage)
        assertEquals("2", dataset("booksRead").get("102"))

        idle(3000)
        click(reader, R.id.ivPrevPage)
        assertEquals("1/4", text(reader, R.id.tvCurrentPage))
        assertEquals(0, visiblePage(reader))
        // Going back to page 1 leaves the saved index at 1, because only forward moves are saved.
        assertEquals(1, saved(102).currentPage)
        // The 3-second lock after a turn holds the pages still.
        pages(reader).scrollBy(pages(reader).width, 0)
        idle(100)
        assertEquals("1/4", text(reader, R.id.tvCurrentPage))

        idle(3000)
        // Scrolling two page widths from page 1 lands on the third page, so the saved index is 2
        // and the synced value is "3".
        pages(reader).scrollBy(pages(reader).width * 2, 0)
        idle(200)
        assertEquals("3/4", text(reader, R.id.tvCurrentPage))
        assertEquals(2, saved(102).currentPage)
        assertEquals("3", dataset("booksRead").get("102"))
    }

    @Test
    fun `a second turn within 3 seconds holds the pages for 3 seconds from that turn`() {
        audio(102, 4, durationMs = 60_000)
        val reader = open(102)
        click(reader, R.id.ivPlayOrPauseAudio)
        idle(3000)

        click(reader, R.id.ivNextPage)
        // The second turn comes 1800 ms after the first, inside the first turn's lock.
        idle(1800)
        click(reader, R.id.ivPrevPage)
        assertEquals("1/4", text(reader, R.id.tvCurrentPage))
        // Past 3 s from the first turn, within 3 s of the second.
        idle(1300)
        pages(reader).scrollBy(pages(reader).width, 0)
        idle(100)
        assertEquals("1/4", text(reader, R.id.tvCurrentPage))
    }

    @Test
    fun `leaving while the resume dialog shows takes the dialog away`() {
        audio(102, 4, durationMs = 60_000)
        // A saved entry for book 102 at index 2 makes the reader ask whether to continue before it
        // shows any page.
        Hawk.put("userReadingBooksKey", arrayListOf(BookReadLocal(2, 4, 102, false)))
        // wait = false because nothing renders while the resume dialog is waiting for an answer.
        open(102, wait = false)
        AppTestSupport.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()

        // Pops the reader directly, the way leaving the tab would, without answering the dialog.
        homeRoot().childFragmentManager.popBackStackImmediate()
        idle(100)
        assertTrue(top() is HomeFragment)
        // The dialog must not outlive the fragment that showed it.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun `the resume dialog continues, starts over or leaves`() {
        audio(102, 4, durationMs = 60_000)
        Hawk.put("userReadingBooksKey", arrayListOf(BookReadLocal(2, 4, 102, false)))

        var reader = open(102, wait = false)
        answer("Evet, devam et!")
        AppTestSupport.waitUntil { rendered(reader) }
        idle(200)
        // Continuing opens at the saved index 2, shown as page 3 of 4, with the pager scrolled to
        // that item.
        assertEquals("3/4", text(reader, R.id.tvCurrentPage))
        assertEquals(2, visiblePage(reader))
        // The third page's audio may come from the kept file or from its server link, depending on
        // whether the download has finished, so either source is accepted.
        val thirdPageAudio = listOf(audioFile(102, 2).path, "${AppTestSupport.server.baseUrl()}files/sounds/102/3.mp3")
        assertTrue(player.dataSource in thirdPageAudio.map { DataSource.toDataSource(it) })

        back(reader)
        reader = open(102, wait = false)
        // Starting over shows page 1 and resets the saved index to 0.
        answer("Hayır, başa dön!")
        AppTestSupport.waitUntil { rendered(reader) }
        assertEquals("1/4", text(reader, R.id.tvCurrentPage))
        assertEquals(0, saved(102).currentPage)

        back(reader)
        // Saved at index 1 this time, so the dialog appears again; the neutral button then leaves
        // without showing the book.
        Hawk.put("userReadingBooksKey", arrayListOf(BookReadLocal(1, 4, 102, false)))
        open(102, wait = false)
        answer("Geri")
        idle(500)
        assertTrue(top() is HomeFragment)
    }

    @Test
    fun `the last page marks the book finished and gives its 10 points once`() {
        audio(101, 3, durationMs = 60_000)
        // Book 103 is already listed with 10 points, so the total reads 20 once book 101's 10
        // points are added.
        Hawk.put("profilePointListKey", arrayListOf(UserPoint(103, 10)))
        val reader = open(101)
        click(reader, R.id.ivPlayOrPauseAudio)
        // Two turns, each after the 3-second lock, go from page 1 to page 3, the last of three.
        repeat(2) {
            idle(3000)
            click(reader, R.id.ivNextPage)
        }

        // Reaching the last page marks the book finished and sets the store-popup flag before the
        // finished screen is shown.
        assertTrue(saved(101).isFinishedReading)
        assertEquals(20, Hawk.get<Int>("profilePointKey"))
        assertEquals("20", dataset("userInfo").get("point"))
        assertTrue(Zalrevel.isStorePopupOpens)

        idle(3000)
        // Next on the last page opens BookFinishedFragment.
        click(reader, R.id.ivNextPage)
        assertTrue(top() is BookFinishedFragment)
        // Book 101 appears once after the finished screen and the total stays 20, so points are
        // not awarded a second time.
        assertEquals(listOf(103, 101), Hawk.get<ArrayList<UserPoint>>("profilePointListKey").map { it.bookId })
        assertEquals(20, Hawk.get<Int>("profilePointKey"))
    }

    @Test
    fun `like and unlike are stored, synced, shown and felt`() {
        audio(101, 3)
        var reader = open(101)
        click(reader, R.id.ivLikeOrUnlikeBook)
        assertEquals(listOf("101"), Hawk.get<ArrayList<String>>("userLikedBooksKey"))
        // The synced favourites hold the ids as numbers in a JSON object, while Hawk keeps them as
        // strings.
        assertEquals("{\"bookId\":[101]}", dataset("favBooks").get("bookIds"))
        assertEquals(R.drawable.ic_liked_book, shownDrawable(reader, R.id.ivLikeOrUnlikeBook))
        // The shadow vibrator records the last vibration length: 100 ms for a like.
        assertEquals(100L, shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as android.os.Vibrator).milliseconds)

        back(reader)
        reader = open(101)
        // The liked state is read back from storage when the book is reopened.
        assertEquals(R.drawable.ic_liked_book, shownDrawable(reader, R.id.ivLikeOrUnlikeBook))
        idle(1000)
        click(reader, R.id.ivLikeOrUnlikeBook)
        assertEquals(emptyList<String>(), Hawk.get<ArrayList<String>>("userLikedBooksKey"))
        // Unliking removes the id, leaving an empty array in the synced JSON rather than a missing
        // key.
        assertEquals("{\"bookId\":[]}", dataset("favBooks").get("bookIds"))
        assertEquals(R.drawable.ic_unliked_book, shownDrawable(reader, R.id.ivLikeOrUnlikeBook))
    }

    @Test
    fun `a tap on the page hides both bars and a second tap brings them back`() {
        audio(101, 3)
        val reader = open(101)
        val topBar = reader.requireView().findViewById<View>(R.id.bookViewerTopInteraction)
        val bottomBar = reader.requireView().findViewById<View>(R.id.include_bookviewer_bottom_interaction)

        // A tap on the page image toggles both bars, sliding them off screen through negative
        // margins.
        pageView(reader).performClick()
        // 400 ms of looper time lets the hide animation reach its final margins.
        idle(400)
        // The top bar moves 20 pixels past its own height, while the bottom bar moves exactly its
        // height.
        assertEquals(-(topBar.height + 20), (topBar.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        assertEquals(-bottomBar.height, (bottomBar.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)

        pageView(reader).performClick()
        idle(400)
        assertEquals(0, (topBar.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        assertEquals(0, (bottomBar.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
    }

    @Test
    fun `Back leaves the reader, and from the last page asks home for the store offer`() {
        audio(101, 3, durationMs = 60_000)
        var reader = open(101)
        // Back from the first page pops the reader without starting any activity.
        click(reader, R.id.ivBack)
        assertTrue(top() is HomeFragment)
        assertEquals(null, shadowOf(home).nextStartedActivity)
        // The reader's player is released with it.
        assertEquals(ShadowMediaPlayer.State.END, player.state)

        // Index 2 of a three-page book is its last page, so continuing opens there.
        Hawk.put("userReadingBooksKey", arrayListOf(BookReadLocal(2, 3, 101, false)))
        reader = open(101, wait = false)
        answer("Evet, devam et!")
        AppTestSupport.waitUntil { rendered(reader) }
        idle(1000)
        click(reader, R.id.ivBack)
        assertTrue(top() is HomeFragment)
        // Back from the last page starts StoreActivity, tagged with the screen it came from.
        val store = shadowOf(home).nextStartedActivity
        assertEquals(StoreActivity::class.java.name, store.component!!.className)
        assertEquals("HomeFragment", store.getStringExtra("screen"))
    }

    @Test
    fun `each page's audio is fetched and kept under downloaded_audios, and the first page plays`() {
        audio(101, 3)
        val reader = open(101)
        // Downloads run in the background; the test waits until each zero-based page file exists.
        // Page 0 is kept as 101_0.mp3, but the server names it 1.mp3.
        AppTestSupport.waitUntil { (0..2).all { audioFile(101, it).exists() } }

        (0..2).forEach { assertArrayEquals(serverFile("sounds/101/${it + 1}.mp3"), audioFile(101, it).readBytes()) }
        // The first page's audio starts without a tap.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        assertEquals(R.drawable.ic_new_audio_close_sound, shownDrawable(reader, R.id.ivPlayOrPauseAudio))
    }

    @Test
    fun `play and pause toggle the audio and its icon, and the speed bar gives x0,5 to x1,5`() {
        audio(101, 3, durationMs = 60_000)
        val reader = open(101, wait = false)
        // Set while the page loads, before anything is prepared: kept for the first page.
        reader.requireView().findViewById<SeekBar>(R.id.sbSoundSpeed).progress = 25
        AppTestSupport.waitUntil { rendered(reader) }
        assertEquals("x0.75", text(reader, R.id.tvSoundSpeedThumb))
        assertEquals(0.75f, players.last().playbackParams.speed)

        // The first click pauses the audio that started on open.
        click(reader, R.id.ivPlayOrPauseAudio)
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.state)
        assertEquals(R.drawable.ic_new_audio_open_sound, shownDrawable(reader, R.id.ivPlayOrPauseAudio))
        assertTrue(reader.requireView().findViewById<View>(R.id.ivNextPage).isEnabled)
        click(reader, R.id.ivPlayOrPauseAudio)
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        assertEquals(R.drawable.ic_new_audio_close_sound, shownDrawable(reader, R.id.ivPlayOrPauseAudio))

        val speed = reader.requireView().findViewById<SeekBar>(R.id.sbSoundSpeed)
        // Progress 0 gives x0.50, 100 gives x1.50, and 50 gives x1 with no decimals; each value is
        // also applied to the newest player.
        for ((progress, label, value) in listOf(Triple(0, "x0.50", 0.5f), Triple(100, "x1.50", 1.5f), Triple(50, "x1", 1f))) {
            speed.progress = progress
            assertEquals(label, text(reader, R.id.tvSoundSpeedThumb))
            assertEquals(value, players.last().playbackParams.speed)
        }
    }

    @Test
    fun `the end of a page's audio turns the page, and the end of the last opens the finished screen`() {
        // null makes every page last as long as its server file, so page ends arrive at times
        // derived from file sizes.
        audio(101, 3, durationMs = null)
        val reader = open(101)
        AppTestSupport.waitUntil { (0..2).all { audioFile(101, it).exists() } }

        // The extra 100 ms moves the clock past the end of page 0's audio. For example, a
        // 40,000-byte file gives 20,000 ms, so the looper runs 20,100 ms.
        idle(fileMs(101, 0) + 100L)
        assertEquals("2/3", text(reader, R.id.tvCurrentPage))
        // The new page's player takes the kept file for page 1.
        assertEquals(DataSource.toDataSource(audioFile(101, 1).path), player.dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        idle(fileMs(101, 1) + 100L)
        assertEquals("3/3", text(reader, R.id.tvCurrentPage))
        idle(fileMs(101, 2) + 100L)
        // When the last page's audio ends, the finished screen opens instead of another page.
        assertTrue(top() is BookFinishedFragment)
    }

    @Test
    fun `a page whose audio is not kept yet plays its own link, not the previous page's`() {
        audio(101, 3, durationMs = 4000)
        val reader = open(101)
        AppTestSupport.waitUntil { (0..2).all { audioFile(101, it).exists() } }
        // Deleting page 1's kept file forces the reader to fall back to that page's server link.
        audioFile(101, 1).delete()

        // 4100 ms passes the end of page 0's 4000 ms of audio, so the page turns.
        idle(4100)
        assertEquals("2/3", text(reader, R.id.tvCurrentPage))
        val secondPageLink = DataSource.toDataSource("${AppTestSupport.server.baseUrl()}files/sounds/101/2.mp3")
        // The source must be page 2's own link, not the source used for page 1.
        AppTestSupport.waitUntil { player.dataSource == secondPageLink }
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
    }

    @Test
    fun `the transcript sheet shows the page's text and follows the page`() {
        audio(101, 3, durationMs = 4000)
        val reader = open(101)
        // Page texts arrive asynchronously and are stored in Hawk; the transcript sheet reads them
        // from there.
        AppTestSupport.waitUntil { Hawk.contains("bookTextListKey") }
        click(reader, R.id.ivOpenTranscript)
        // The sheet is shown by the activity's fragment manager, not by the home root's child
        // manager.
        val sheet = home.supportFragmentManager.fragments.filterIsInstance<BookTextBottomDialog>().single()
        assertEquals("Ali sabah uyandı ve bir çorabının kayıp olduğunu gördü.", sheet.tvBookTranscript!!.text.toString())

        idle(4100)
        assertEquals("2/3", text(reader, R.id.tvCurrentPage))
        // After the audio turns the page, the open sheet shows page 2's text without being
        // reopened.
        assertEquals("Yatağın altına baktı, dolaba baktı ama çorap yoktu.", sheet.tvBookTranscript!!.text.toString())
        // The stored text list still holds one entry after the turn.
        assertEquals(1, Hawk.get<List<Any>>("bookTextListKey").size)

        // The close control sits in the sheet's dialog, not in the reader's views.
        sheet.dialog!!.findViewById<View>(R.id.ivCloseBookText).performClick()
        idle(500)
        assertFalse(sheet.isAdded)
    }

    @Test
    fun `the app in the background pauses the page audio and back in front resumes it`() {
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // The process is set to RESUMED first, so the later move to CREATED is a real transition
        // the reader observes.
        process.currentState = Lifecycle.State.RESUMED
        audio(101, 3, durationMs = 60_000)
        open(101)
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)

        // Dropping to CREATED is how the process lifecycle reports the app moving to the
        // background.
        process.currentState = Lifecycle.State.CREATED
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.state)
        process.currentState = Lifecycle.State.RESUMED
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
    }

    // --- how the app is driven ---

    /** Pushes the reader the way a book tap in the home feed does, and waits until it shows a page. */
    private fun open(bookId: Int, wait: Boolean = true): BookReadingFragment {
        // first() throws if the id is missing from the books loaded in setUp.
        val book = Zalrevel.booksRepository.first { it.id == bookId }
        val reader = BookReadingFragment.newInstance(book.id.toString(), book.page_count)
        // Uses the same container and back-stack name as a feed tap, so ivBack and
        // popBackStackImmediate unwind it the same way.
        homeRoot().childFragmentManager.beginTransaction().add(R.id.rootFrame, reader)
            .addToBackStack("bookViewerFragment").commit()
        // Hides the feed's fragments in the tab, so the reader is the only visible one.
        home.hideAllFragmentsInTab()
        idle(100)
        if (wait) {
            AppTestSupport.waitUntil { rendered(reader) }
            idle(100)
        }
        return reader
    }

    /**
     * Rendered means the download spinner is gone and the viewer is shown. A fragment with no view
     * yet counts as not rendered.
     */
    private fun rendered(reader: BookReadingFragment) = reader.view?.let {
        it.findViewById<View>(R.id.rlDownloadProgress).visibility == View.GONE &&
            it.findViewById<View>(R.id.bookPdfViewer).visibility == View.VISIBLE
    } ?: false

    private fun back(reader: BookReadingFragment) {
        idle(1000)
        click(reader, R.id.ivBack)
    }

    /**
     * Every resume dialog is checked for its prompt, its button labels and their order, and
     * lower-case text before the chosen button is pressed.
     */
    private fun answer(button: String) {
        AppTestSupport.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Kaldığın yerden devam etmek ister misin?", shadowOf(dialog).message.toString())
        val which = listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL)
            .map { dialog.getButton(it) }
        assertEquals(listOf("Hayır, başa dön!", "Evet, devam et!", "Geri"), which.map { it.text.toString() })
        assertTrue(which.none { it.isAllCaps })
        // first() throws if no button carries that label.
        which.first { it.text == button }.performClick()
        idle(100)
    }

    /**
     * Each click is followed by 200 ms of looper time so posted UI updates land before assertions.
     */
    private fun click(reader: BookReadingFragment, id: Int) {
        reader.requireView().findViewById<View>(id).performClick()
        idle(200)
    }

    /**
     * Page audio as the device knows it: the kept file of each page and its link on the server, each
     * [durationMs] long, or with null as long as the server's file.
     */
    private fun audio(bookId: Int, pages: Int, durationMs: Int? = 20_000) {
        for (page in 0 until pages) {
            // The second argument is the preparation delay, so both sources prepare at once.
            val info = ShadowMediaPlayer.MediaInfo(durationMs ?: fileMs(bookId, page), 0)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioFile(bookId, page).path), info)
            // The same info is registered under the kept file path and the server link, so
            // playback takes equal time from either source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("${AppTestSupport.server.baseUrl()}files/sounds/$bookId/${page + 1}.mp3"), info)
        }
    }

    /**
     * With no active network info, the app's connectivity checks see no connection.
     */
    private fun offline() =
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

    /**
     * Advances the paused main looper's clock and runs every task that falls due, which is how the
     * tests pass time through the reader's timers.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun homeRoot(): Fragment = home.supportFragmentManager.findFragmentByTag("homeRootFragment")!!

    /**
     * The last child fragment is the one most recently added, which is the screen on top.
     */
    private fun top(): Fragment = homeRoot().childFragmentManager.fragments.last()

    /**
     * The first book of the first featured collection; it is null until both nested lists have
     * bound that position.
     */
    private fun bookCell(feed: HomeFragment): View? =
        feed.requireView().findViewById<RecyclerView>(R.id.rvHomeFeaturedCollections).findViewHolderForAdapterPosition(0)
            ?.itemView?.findViewById<RecyclerView>(R.id.rvFeaturedCollectionBooks)?.findViewHolderForAdapterPosition(0)?.itemView

    /**
     * The page list is the RecyclerView inside the PDF viewer.
     */
    private fun pages(reader: BookReadingFragment): RecyclerView =
        reader.requireView().findViewById<MindevPDFViewer>(R.id.bookPdfViewer).findViewById(R.id.recyclerView)

    /**
     * Returns RecyclerView.NO_POSITION, which is -1, when no page is fully visible, for example
     * mid-scroll.
     */
    private fun visiblePage(reader: BookReadingFragment) =
        (pages(reader).layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()

    private fun pageView(reader: BookReadingFragment): View =
        pages(reader).findViewHolderForAdapterPosition(visiblePage(reader))!!.itemView.findViewById(R.id.ivBookPage)

    private fun text(reader: BookReadingFragment, id: Int) = reader.requireView().findViewById<TextView>(id).text.toString()

    /**
     * The resource id the shown drawable was created from, which lets icons be compared by id.
     */
    private fun shownDrawable(reader: BookReadingFragment, id: Int) =
        shadowOf(reader.requireView().findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * single() fails unless exactly one saved entry exists for the book.
     */
    private fun saved(bookId: Int) = Hawk.get<ArrayList<BookReadLocal>>("userReadingBooksKey").single { it.bookId == bookId }

    /**
     * Page indices here are zero-based, matching how the reader names its kept files.
     */
    private fun audioFile(bookId: Int, page: Int) = File(app.cacheDir, "downloaded_audios/$bookId/${bookId}_$page.mp3")

    /** The length of a page's audio file on the server: 16 kbps, so 16 bits a millisecond. */
    private fun fileMs(bookId: Int, page: Int) = serverFile("sounds/$bookId/${page + 1}.mp3").size * 8 / 16

    /**
     * Reads the file the server hands out, from AppTestSupport's data directory.
     */
    private fun serverFile(path: String) = AppTestSupport.dataDir.resolve("files/$path").toFile().readBytes()

    /**
     * Opens the named dataset through a new sync manager; tests read values back from it by key.
     */
    private fun dataset(name: String): Dataset = CognitoSyncManager(
        app, Regions.EU_CENTRAL_1, CognitoCachingCredentialsProvider(app, "pool", Regions.EU_CENTRAL_1)
    ).openOrCreateDataset(name)
}
