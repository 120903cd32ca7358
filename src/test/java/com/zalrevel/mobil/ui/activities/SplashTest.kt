/*
 * Runs SplashActivity as the launcher starts it against the API server that AppTestSupport starts,
 * and checks which screen it opens next and what it leaves in Hawk and Zalrevel. A new user goes
 * to the walkthrough and a user found in the cloud datasets goes to Home; an offline start goes on
 * from a cached catalogue or waits for one; and the version file can stop it with an update
 * dialog. Splash works on background threads while its animations run on the main looper's clock,
 * so runUntil moves that clock in 50 ms steps between polls, and nextScreen and shownDialog are
 * built on it. withDataFile swaps one of the server's JSON files for a test's record and restores
 * it afterwards.
 */
package com.zalrevel.mobil.ui.activities

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager
import com.amazonaws.regions.Regions
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.zalrevel.mobil.AppTestSupport
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.models.Book
import com.zalrevel.mobil.models.BookReadLocal
import com.zalrevel.mobil.models.StudentAvatar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.nio.file.Files
import java.time.Duration

/** Job 2 (issue 4): the splash as the launcher starts it, against the API server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {

    /**
     * A getter, so each use reads the application of the current test.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * The message of the update dialog, the same whether the version comes from the server or from
     * the cache.
     */
    private val updateText = "Uygulamanın yeni bir versiyonu bulunuyor. Lütfen kullanmaya başlamadan önce güncelleyiniz."

    private fun startSplash(): SplashActivity {
        AppTestSupport.startServer()
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    /** Lets the main looper's clock run (the Lottie animations) while the background calls come back. */
    private fun runUntil(done: () -> Boolean) = AppTestSupport.waitUntil {
        // Each poll moves the clock 50 ms, so the animation timers fire while the background calls
        // come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        done()
    }

    private fun nextScreen(splash: SplashActivity): Intent {
        // Waits until Splash has started something, then takes that intent, so any later start
        // shows up in assertOpensNothingMore.
        runUntil { shadowOf(splash).peekNextStartedActivity() != null }
        return shadowOf(splash).nextStartedActivity
    }

    private fun shownDialog(): AlertDialog {
        // Waits until a dialog is both created and showing, then returns it.
        runUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /** Runs the splash well past its logo animation and checks it opened nothing (more). */
    private fun assertOpensNothingMore(splash: SplashActivity) {
        // Sixty steps of 100 ms move the looper clock six seconds, with a short real sleep each
        // step so background answers can arrive and post their work.
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) }
        assertNull(shadowOf(splash).peekNextStartedActivity())
    }

    private fun assertStaysOnSplash(splash: SplashActivity) {
        assertOpensNothingMore(splash)
        assertFalse(splash.isFinishing)
    }

    private fun goOffline() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the app sees itself as offline, while the API server keeps
        // running.
        shadowOf(connectivity).setActiveNetworkInfo(null)
    }

    private fun serverBooks(): List<Book> =
        Gson().fromJson(AppTestSupport.dataDir.resolve("books.json").toFile().readText(), Array<Book>::class.java).toList()

    private fun <T> withDataFile(name: String, record: String, block: () -> T): T {
        val file = AppTestSupport.dataDir.resolve(name)
        // Keeps the file's text, so the record can be put back afterwards.
        val original = Files.readString(file)
        Files.writeString(file, record)
        try {
            return block()
        } finally {
            Files.writeString(file, original)
        }
    }

    @Test
    fun newUser_cachesCatalogueAndAvatars_thenOpensWalkthrough() {
        val splash = startSplash()

        // A user with no stored profile goes to the walkthrough, and Splash finishes.
        val next = nextScreen(splash)
        assertEquals(WalkthroughActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)

        val books = Hawk.get<List<Book>>("booksKey")
        // The cached catalogue keeps the server's order, and the in-memory copy matches it.
        assertEquals(serverBooks().map { it.id }, books.map { it.id })
        assertEquals(books.map { it.id }, Zalrevel.booksRepository.map { it.id })
        assertTrue(Zalrevel.isBookListFull)
        // Only the first "Evdeki" book is made free and readable out of order; the rest keep the server's flags.
        val evdeki = books.filter { it.series_name?.contains("Evdeki") == true }
        assertEquals(1, evdeki.first().isFree)
        assertEquals(1, evdeki.first().isFreeSeriesBook)
        // For every other book of the series, compares isFree with the server's flag for the same
        // id.
        assertEquals(serverBooks().filter { it.id in evdeki.drop(1).map { b -> b.id } }.map { it.isFree }, evdeki.drop(1).map { it.isFree })
        assertEquals(listOf(1, 2, 3, 4), Hawk.get<List<StudentAvatar>>("studentAvarsKey").map { it.id })
        // The Android field of the version file (219 here) is what gets cached as the latest
        // version.
        assertEquals(219, Hawk.get<Int>("latestAppVersionKey"))
        assertEquals(true, Hawk.get<Boolean>("notificationStateKey"))
        // Splash also sets up the in-app message click listener and analytics.
        assertTrue(Zalrevel.inAppMessagingClickListener != null && Zalrevel.firebaseAnalytics != null)
    }

    @Test
    fun returningUserFromTheCloud_getsNameAvatarAndProgress_thenOpensHome() {
        val sync = CognitoSyncManager(app, Regions.EU_CENTRAL_1, CognitoCachingCredentialsProvider(app, "pool", Regions.EU_CENTRAL_1))
        // The cloud profile Splash should restore: a name and avatar 3.
        sync.openOrCreateDataset("userInfo").apply { put("username", "Ayşe"); put("character", "3") }
        val finished = serverBooks().first()
        // Reading up to the book's page count marks it finished.
        sync.openOrCreateDataset("booksRead").put(finished.id.toString(), finished.page_count.toString())
        // Liked books are stored as a JSON object holding an array of ids.
        sync.openOrCreateDataset("favBooks").put("bookIds", "{\"bookId\":[${finished.id}]}")

        val splash = startSplash()

        assertEquals(HomeActivity::class.java.name, nextScreen(splash).component?.className)
        assertEquals("Ayşe", Hawk.get<String>("userProfileKey"))
        assertEquals(3, Hawk.get<Int>("userAvatarKey"))
        // Exactly one reading record is rebuilt, for the finished book.
        val read = Hawk.get<ArrayList<BookReadLocal>>("userReadingBooksKey").single()
        assertEquals(finished.id, read.bookId)
        assertTrue(read.isFinishedReading)
        // A finished book is worth 10 points, kept locally and pushed back to the cloud.
        assertEquals(10, Hawk.get<Int>("profilePointKey"))
        assertEquals("10", sync.openOrCreateDataset("userInfo").get("point"))
        // The liked ids come back as strings.
        assertEquals(listOf(finished.id.toString()), Hawk.get<ArrayList<String>>("userLikedBooksKey"))
    }

    @Test
    fun offlineWithCachedCatalogue_goesOnFromCache_andDropsAnExpiredPurchase() {
        val cached = serverBooks().take(2)
        Hawk.put("booksKey", cached)
        // A stored purchase whose expiration, 1000 milliseconds after the epoch, is long past.
        Hawk.put("inAppPurchaseId", "GPA.1")
        Hawk.put("inAppPurchaseReceipt", "token")
        Hawk.put("inAppPurchaseExpirationDate", "1000")
        // Offline, so Splash has to rely on the cached catalogue.
        goOffline()

        val splash = startSplash()

        assertEquals(WalkthroughActivity::class.java.name, nextScreen(splash).component?.className)
        // The in-memory catalogue is the two cached books, not the server's list.
        assertEquals(cached.map { it.id }, Zalrevel.booksRepository.map { it.id })
        // The expired purchase id and receipt are removed.
        assertFalse(Hawk.contains("inAppPurchaseId"))
        assertFalse(Hawk.contains("inAppPurchaseReceipt"))
    }

    @Test
    fun logoEndsBeforeTheData_andAFailedAvatarLoad_stillOpenExactlyOneScreen() {
        // "{}" is not the list the avatars file holds, so the avatar load fails.
        val splash = withDataFile("avatars.json", "{}") {
            startSplash().also {
                // A slow network: the logo animation ends before any answer is handled.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
                assertEquals(WalkthroughActivity::class.java.name, nextScreen(it).component?.className)
            }
        }
        // Runs on after the file is restored, to check that no second screen is opened.
        assertOpensNothingMore(splash)
        // A failed avatar load caches nothing.
        assertFalse(Hawk.contains("studentAvarsKey"))
    }

    @Test
    fun offline_withoutCachedCatalogue_waitsOnARetryDialog_andKeepsAPurchaseThatHasNotExpired() {
        Hawk.put("inAppPurchaseId", "GPA.2")
        // Expires one day from now (86,400,000 ms), so it must be kept.
        Hawk.put("inAppPurchaseExpirationDate", (System.currentTimeMillis() + 86_400_000).toString())
        AppTestSupport.setOnline(false)

        val splash = startSplash()

        // With no cached catalogue and no connection, Splash opens nothing.
        assertStaysOnSplash(splash)
        assertEquals("GPA.2", Hawk.get<String>("inAppPurchaseId"))
        val dialog = shownDialog()
        assertEquals("İnternet bağlantınızı kontrol edin.", shadowOf(dialog).message)
        // Not cancelable, so only the button leaves the dialog.
        assertFalse(shadowOf(dialog).isCancelable)
        // Back online, the button loads the catalogue and the splash goes on.
        AppTestSupport.setOnline(true)
        assertEquals("Tekrar Dene", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        // Presses the positive button, which retries the load now that the server answers.
        AppTestSupport.pressOk()
        assertEquals(WalkthroughActivity::class.java.name, nextScreen(splash).component?.className)
        // The retry caches the server's full catalogue.
        assertEquals(serverBooks().map { it.id }, Hawk.get<List<Book>>("booksKey").map { it.id })
    }

    @Test
    fun mandatoryUpdate_showsItsBlockingDialog_andStops() {
        val url = "https://play.google.com/store/apps/details?id=com.zalrevel.mobil"
        // Android 220 is above the 219 the other tests serve, so this record makes the update
        // mandatory.
        val splash = withDataFile("version.json", """{"iOS":219,"Android":220,"iOSOptional":219,"AndroidOptional":219,"Android_url":"$url"}""") {
            startSplash().also { shownDialog() }
        }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Güncelleme", shadowOf(dialog).title)
        assertEquals(updateText, shadowOf(dialog).message)
        assertFalse(shadowOf(dialog).isCancelable)
        // A mandatory update shows no visible No button.
        assertNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.takeIf { it.visibility == android.view.View.VISIBLE })
        assertStaysOnSplash(splash)
        // The mandatory version is cached for a later offline check.
        assertEquals(220, Hawk.get<Int>("latestAppVersionKey"))

        assertEquals("Güncelle", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        // The Update button opens the store URL from the version file with ACTION_VIEW.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val store = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(url, store.dataString)
        // Only the store intent is started; Splash goes no further.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun optionalUpdate_noButtonGoesOn() {
        // The mandatory version stays at 219 while the optional one is 221, so the dialog offers a
        // No button.
        val splash = withDataFile("version.json", """{"iOS":219,"Android":219,"iOSOptional":219,"AndroidOptional":221,"Android_url":"https://store.example/app"}""") {
            startSplash().also { shownDialog() }
        }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Güncelleme", shadowOf(dialog).title)
        // The mandatory version is what stays cached for the offline check.
        assertEquals(219, Hawk.get<Int>("latestAppVersionKey"))

        // No dismisses the optional update, and Splash goes on.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(WalkthroughActivity::class.java.name, nextScreen(splash).component?.className)
    }

    @Test
    fun offlineWithACachedMandatoryVersion_showsAFilledUpdateDialog_andStops() {
        Hawk.put("booksKey", serverBooks())
        // A cached mandatory version of 220 with its store URL, read when the server cannot be
        // reached.
        Hawk.put("latestAppVersionKey", 220)
        Hawk.put("latestAppVersionStoreUrl", "https://store.example/app")
        // Offline with a cached catalogue, so only the cached version can stop Splash.
        goOffline()

        val splash = startSplash()

        val dialog = shownDialog()
        assertEquals("Güncelleme", shadowOf(dialog).title)
        assertEquals(updateText, shadowOf(dialog).message)
        assertEquals("Güncelle", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        assertFalse(shadowOf(dialog).isCancelable)
        assertStaysOnSplash(splash)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The Update button opens the cached store URL.
        assertEquals("https://store.example/app", shadowOf(splash).nextStartedActivity.dataString)
    }
}
