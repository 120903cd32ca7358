/*
 * Drives HomeActivity under Robolectric against the API server that AppTestSupport starts. It
 * checks the bottom-tab shell, the Back rules, the birth-year gate, the locked-book bubble, the
 * sync overlay, the ambiance player, tapped push notifications and in-app message links. Every
 * test reaches Home through startHome, which destroys any earlier controller and waits until the
 * home tab's root holds a screen; screens and assertTabShown then find each tab's root fragment by
 * tag and read its children. The home field carries the live controller between the helpers and
 * tearDown. Time moves only through idle and later on the paused main looper, and the app's click
 * listeners ignore taps that come within a second.
 */
package com.zalrevel.mobil.ui.activities

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.InAppMessage
import com.google.firebase.messaging.RemoteMessage
import com.orhanobut.hawk.Hawk
import com.zalrevel.mobil.AppTestSupport
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.notification.ZalrevelFirebaseMessagingService
import com.zalrevel.mobil.service.ApiManager
import com.zalrevel.mobil.ui.fragments.BookReadingFragment
import com.zalrevel.mobil.ui.fragments.CharacterDetailFragment
import com.zalrevel.mobil.ui.fragments.HomeFragment
import com.zalrevel.mobil.ui.fragments.LibraryFragment
import com.zalrevel.mobil.ui.fragments.ProfileFragment
import com.zalrevel.mobil.ui.fragments.SearchFragment
import com.zalrevel.mobil.ui.fragments.SettingsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

/** Job 5 (home shell), 18 (push: a tapped notification, Splash, Home, the store for its type) and 19 (in-app message links), through HomeActivity as the app starts it. */
@RunWith(RobolectricTestRunner::class)
class HomeShellTest {

    /**
     * Toast the birth-year gate shows for a year it rejects; it is compared verbatim, so it must
     * equal the app's string character for character.
     */
    private val refusal = "Bu sayfaya giriş izniniz bulunmuyor."
    /**
     * Toast from a first Back at the Home root; a second Back within two seconds finishes the
     * activity.
     */
    private val exitHint = "Çıkış için tekrar geri butonuna dokunun."
    /**
     * Each entry pairs a bottom-bar menu id with the tag of that tab's root fragment in the
     * activity's fragment manager and the class of the first screen in the root's child manager;
     * assertTabShown and the recreate test look tabs up by these.
     */
    private val tabs = listOf(
        Triple(R.id.navigation_home, "homeRootFragment", HomeFragment::class.java),
        Triple(R.id.navigation_library, "libraryRootFragment", LibraryFragment::class.java),
        Triple(R.id.navigation_search, "searchRootFragment", SearchFragment::class.java),
        Triple(R.id.navigation_profile, "profileRootFragment", ProfileFragment::class.java)
    )
    /**
     * Controller of the Home under test, kept so startHome and tearDown can destroy it; a test
     * that destroys Home itself sets it to null, so tearDown does not destroy it a second time.
     */
    private var home: ActivityController<HomeActivity>? = null

    @Before
    fun setUp() {
        // Each test needs the API server running before Home asks it for anything.
        AppTestSupport.startServer()
        // Zalrevel is process-wide, so an adult year accepted in one test would otherwise skip the
        // gate in the next.
        Zalrevel.birthYearChecked = false
    }

    @After
    fun tearDown() {
        // Leaves the process lifecycle (a static singleton) and the ambiance player as a new app finds them.
        home?.pause()?.stop()?.destroy()
        // Runs the tasks posted while destroying, so they finish before the next test starts.
        idle()
    }

    /**
     * Runs every task due now on the main looper without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the clock run, e.g. past the 1 s guard of the app's safe click listener. */
    private fun later(ms: Long = 1100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Destroying the previous Home first keeps a single HomeActivity alive, which
     * Zalrevel.homeActivity points to; the optional intent carries what Splash passes on after a
     * push.
     */
    private fun startHome(intent: Intent? = null): HomeActivity {
        home?.pause()?.stop()?.destroy()
        // setup() takes the activity through create, start, resume and visible, so the views exist
        // when it returns.
        val controller = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        home = controller
        // The root fragments fill in asynchronously, so tests wait until the home root's child
        // manager holds a screen before they look at it.
        AppTestSupport.waitUntil { screens(controller.get(), "homeRootFragment").isNotEmpty() }
        return controller.get()
    }

    /**
     * Empty, not null, when the root is not added yet, so callers can use isNotEmpty, none or
     * lastOrNull directly.
     */
    private fun screens(activity: HomeActivity, rootTag: String): List<Fragment> =
        activity.supportFragmentManager.findFragmentByTag(rootTag)?.childFragmentManager?.fragments ?: emptyList()

    private fun nav(activity: HomeActivity) = activity.findViewById<BottomNavigationView>(R.id.bottomNavView)

    private fun assertTabShown(activity: HomeActivity, menuId: Int) {
        // Looks the tab up by menu id; an id missing from tabs throws NoSuchElementException.
        val (_, tag, firstScreen) = tabs.first { it.first == menuId }
        assertEquals(menuId, nav(activity).selectedItemId)
        assertTrue(nav(activity).menu.findItem(menuId).isChecked)
        // otherTag != tag is false for the shown tab, so it must be visible, and true for every
        // other root; a root that was never created is skipped.
        tabs.forEach { (_, otherTag, _) ->
            activity.supportFragmentManager.findFragmentByTag(otherTag)?.let { assertEquals(otherTag != tag, it.isHidden) }
        }
        // The first child is the tab's own root screen, whatever has been pushed on top of it.
        assertTrue(firstScreen.isInstance(screens(activity, tag).first()))
    }

    @Test
    fun tabsShowTheirRootsAndTheBarHighlightsTheShownTabAlsoAfterBackToHome() {
        val activity = startHome()
        assertTabShown(activity, R.id.navigation_home)
        // The sequence passes through Home and ends on Search, so the Back below starts from a
        // non-home tab.
        for (id in listOf(R.id.navigation_library, R.id.navigation_search, R.id.navigation_profile, R.id.navigation_home, R.id.navigation_search)) {
            activity.findViewById<View>(id).performClick()
            idle()
            assertTabShown(activity, id)
        }
        // Back from another tab goes to Home, and the bar follows it.
        activity.onBackPressed()
        idle()
        assertTabShown(activity, R.id.navigation_home)
        // Going back to Home must not count as the first of the two exit presses.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aRecreatedHomeKeepsOneScreenPerTab_andADestroyedHomeIsNotKept() {
        val first = startHome()
        // Tapping every tab creates all four roots before recreation, and the last tap leaves
        // Profile selected.
        tabs.forEach { (id, _, _) -> first.findViewById<View>(id).performClick(); idle() }
        // Recreation restores fragments from saved state; the counts below fail if the new
        // activity also adds a fresh root or first screen beside the restored ones.
        home!!.recreate()
        idle()
        val activity = home!!.get()
        // The static reference must follow the new instance, not the destroyed one.
        assertSame(activity, Zalrevel.homeActivity)
        tabs.forEach { (_, tag, firstScreen) ->
            assertEquals(tag, 1, activity.supportFragmentManager.fragments.count { it.tag == tag })
            assertEquals(tag, 1, screens(activity, tag).count { firstScreen.isInstance(it) })
        }
        assertTabShown(activity, R.id.navigation_profile)
        home!!.pause().stop().destroy()
        home = null
        // Destroying Home clears the static reference, so nothing keeps the dead activity.
        assertNull(Zalrevel.homeActivity)
    }

    @Test
    fun backPopsThePushedScreenThenNeedsASecondBackWithinTwoSecondsToExit() {
        Zalrevel.birthYearChecked = true // an adult's year was accepted earlier in this run
        val activity = startHome()
        // Moves the clock past the click guard so the settings tap is not ignored.
        later()
        activity.findViewById<View>(R.id.ivSettings).performClick()
        AppTestSupport.waitUntil { screens(activity, "homeRootFragment").lastOrNull() is SettingsFragment }

        // The first Back pops the pushed Settings off the home root's back stack, leaving the home
        // screen alone.
        activity.onBackPressed()
        idle()
        val homeRoot = activity.supportFragmentManager.findFragmentByTag("homeRootFragment")!!
        assertEquals(0, homeRoot.childFragmentManager.backStackEntryCount)
        assertTrue(screens(activity, "homeRootFragment").single() is HomeFragment)
        assertFalse(activity.isFinishing)

        // At the root the first Back only shows the hint.
        activity.onBackPressed()
        assertEquals(exitHint, ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        Thread.sleep(2100) // too late (the app reads the wall clock): this Back only warns again
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        // This is the second press within the window opened by the press just before it, so the
        // activity finishes.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun birthYearGateRefusesEmptyChildAndOldYearsAndLetsAnAdultIntoSettings() {
        val activity = startHome()
        val dialog = activity.findViewById<View>(R.id.rvBirthYearDialog)
        val year = activity.findViewById<EditText>(R.id.etvBirthYear)
        // Ages are measured against the device's current year: now - 17 is refused and now - 18
        // accepted below.
        val now = Calendar.getInstance()[Calendar.YEAR]
        assertEquals(View.GONE, dialog.visibility)

        later()
        // With birthYearChecked false, the settings icon opens the gate instead of pushing
        // Settings.
        activity.findViewById<View>(R.id.ivSettings).performClick()
        assertEquals(View.VISIBLE, dialog.visibility)
        // Back closes the gate first, without opening Settings and without the exit hint.
        ShadowToast.reset()
        activity.onBackPressed()
        assertEquals(View.GONE, dialog.visibility)
        assertEquals(0, ShadowToast.shownToastCount())

        later()
        activity.findViewById<View>(R.id.ivSettings).performClick()
        // Empty text, a 17-year-old's year, 1900, next year and letters each keep the gate open
        // and leave Settings closed.
        for (typed in listOf("", "${now - 17}", "1900", "${now + 1}", "abc")) {
            ShadowToast.reset()
            year.setText(typed)
            // Each button tap needs the clock moved past the guard, or it is ignored.
            later()
            activity.findViewById<View>(R.id.btnOpenSettings).performClick()
            idle()
            // The typed value is the assertion message, so a failure names the case; only "abc"
            // expects no toast at all.
            assertEquals(typed, if (typed == "abc") null else refusal, ShadowToast.getTextOfLatestToast())
            assertEquals(typed, View.VISIBLE, dialog.visibility)
        }
        // No rejected attempt may set the flag as a side effect.
        assertFalse(Zalrevel.birthYearChecked)
        assertTrue(screens(activity, "homeRootFragment").none { it is SettingsFragment })

        // The keyboard's Done key submits like the button.
        year.setText("${now - 18}")
        later()
        year.onEditorAction(EditorInfo.IME_ACTION_DONE)
        AppTestSupport.waitUntil { screens(activity, "homeRootFragment").lastOrNull() is SettingsFragment }
        assertEquals(View.GONE, dialog.visibility)
        assertTrue(Zalrevel.birthYearChecked)
    }

    @Test
    fun lockedBookBubbleShowsTheBookToReadFirstAndClosesByTapOrBack() {
        val activity = startHome()
        val bubble = activity.findViewById<View>(R.id.rvLockedBookDialog)
        // The number passed in is the position of the book to read first, and it is put into the
        // bubble's text.
        activity.openLockedBookDialog(2)
        assertEquals(View.VISIBLE, bubble.visibility)
        assertEquals("Hey! Önce serinin 2. kitabını okumalısın!", activity.findViewById<TextView>(R.id.tvLockedDialogText).text.toString())

        later()
        // Moves the clock past the guard so the tap on the bubble counts.
        bubble.performClick()
        assertEquals(View.GONE, bubble.visibility)
        // The tap closed it for good: the next Back is not swallowed.
        ShadowToast.reset()
        activity.onBackPressed()
        assertEquals(exitHint, ShadowToast.getTextOfLatestToast())

        // Within the 2 s exit window, Back closes an open bubble rather than the app.
        activity.openLockedBookDialog(3)
        // This Back falls within two seconds of the one that showed the exit hint, yet the
        // activity stays open because the open bubble takes the Back.
        activity.onBackPressed()
        assertEquals(View.GONE, bubble.visibility)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun syncOverlayShowsProgressThenDoneThenHides() {
        val activity = startHome()
        val overlay = activity.findViewById<View>(R.id.layout_synchronization_dialog)
        val progress = activity.findViewById<View>(R.id.progress_sync)
        val done = activity.findViewById<View>(R.id.image_sync_done)
        assertEquals(View.GONE, overlay.visibility)

        // Each state is asserted right after it is set, with no idling: 0 shows the overlay with
        // the spinner, 1 swaps the spinner for the done mark and success text, 2 hides the
        // overlay.
        activity.syncProcessOnApp.value = 0
        assertEquals(View.VISIBLE, overlay.visibility)
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals(View.GONE, done.visibility)

        activity.syncProcessOnApp.value = 1
        assertEquals(View.GONE, progress.visibility)
        assertEquals(View.VISIBLE, done.visibility)
        // The success line reuses the facebook_login_success string resource.
        assertEquals(activity.getString(R.string.facebook_login_success),
            activity.findViewById<TextView>(R.id.text_sync_process).text.toString())

        activity.syncProcessOnApp.value = 2
        assertEquals(View.GONE, overlay.visibility)
    }

    @Test
    fun ambianceFollowsTheAppAndTheSoundToggleWhichIsKeptInHawk() {
        val activity = startHome()
        // Home creates the player during setup, so it is non-null here.
        val player = activity.player!!
        assertEquals("asset:///audio/ambiance.mp3", player.currentMediaItem?.playbackProperties?.uri.toString())
        // Reaching STATE_READY shows the bundled asset was found and decoded, not only queued.
        AppTestSupport.waitUntil { player.playbackState == Player.STATE_READY } // the asset is found and read
        assertEquals(Player.REPEAT_MODE_ALL, player.repeatMode)
        // At least one renderer handles audio, so the ambiance can actually be heard.
        assertTrue((0 until player.rendererCount).any { player.getRendererType(it) == C.TRACK_TYPE_AUDIO })
        assertTrue(player.playWhenReady) // switched on at every app start

        // Robolectric installs no manifest provider, so lifecycle-process's part is played here.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // Starting from RESUMED lets the drop to CREATED below count as the app going to the
        // background.
        process.currentState = Lifecycle.State.RESUMED
        // Moves the activity and the process lifecycle to the background and back in the order a
        // real app does, running whileAway while both are stopped, then runs the posted work.
        fun leaveAndComeBack(whileAway: () -> Unit = {}) {
            home!!.pause().stop()
            process.currentState = Lifecycle.State.CREATED
            whileAway()
            home!!.start().resume()
            process.currentState = Lifecycle.State.RESUMED
            idle()
        }
        // Playback pauses while away and resumes on return, and the stored toggle stays true.
        leaveAndComeBack { assertFalse(player.playWhenReady) }
        assertTrue(player.playWhenReady)
        assertEquals(true, Hawk.get<Boolean>("ambianceSoundStateKey"))

        // The sound icon flips playback and writes the new state to Hawk at once.
        activity.findViewById<View>(R.id.ivGlobalSound).performClick()
        assertFalse(player.playWhenReady)
        assertEquals(false, Hawk.get<Boolean>("ambianceSoundStateKey"))
        leaveAndComeBack()
        assertFalse(player.playWhenReady) // the user's choice outlives the pause

        activity.findViewById<View>(R.id.ivGlobalSound).performClick()
        assertTrue(player.playWhenReady)
        assertEquals(true, Hawk.get<Boolean>("ambianceSoundStateKey"))

        home!!.pause().stop().destroy()
        home = null
        // Destroying Home releases the player and clears the field.
        assertNull(activity.player)
    }

    @Test
    fun aTappedPushOpensSplashThenHomeAndTheStoreOnTopOnlyForTheInAppPurchaseType() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(NotificationManager::class.java)
        val notifications = shadowOf(manager)
        // The messaging service is set up directly so its onMessageReceived can be fed built
        // messages.
        val service = Robolectric.setupService(ZalrevelFirebaseMessagingService::class.java)
        Hawk.put("userProfileKey", "Ayşe") // a returning user: Splash opens Home
        // Builds a message with a notification part and the given data pairs and hands it to the
        // service, as a message arriving while the app is in the foreground would be.
        fun push(title: String, vararg data: Pair<String, String>) = service.onMessageReceived(
            RemoteMessage.Builder().setFrom("/topics/general").setNotification(title, "Hemen oku!").setData(mapOf(*data)).build())
        /** Taps the notification on screen and runs the Splash that it opens up to Home. */
        fun tap(): HomeActivity {
            // single() also checks that only one notification is on screen, so a push that
            // replaced an earlier one passes and two side by side fail.
            val shown = notifications.allNotifications.single()
            // From Android 8 on, a notification posted to a channel that does not exist is not
            // shown.
            assertTrue(manager.getNotificationChannel(shown.channelId) != null)
            // From Android 12 on, a PendingIntent must be created as mutable or immutable, and
            // this one must be immutable.
            assertTrue(shown.contentIntent.isImmutable)
            // Robolectric records the activity the intent starts instead of launching it.
            shown.contentIntent.send()
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(SplashActivity::class.java.name, opened.component?.className)
            val splash = Robolectric.buildActivity(SplashActivity::class.java, opened).setup().get()
            // Splash finishes its work in the background, so the clock moves 50 ms per poll until
            // it starts the next activity.
            AppTestSupport.waitUntil { later(50); shadowOf(splash).peekNextStartedActivity() != null }
            // Home is started with the intent Splash built, so whatever the push carried reaches
            // Home through Splash.
            return startHome(shadowOf(splash).nextStartedActivity)
        }

        service.onMessageReceived(RemoteMessage.Builder().setFrom("/topics/general").addData("type", "0").build())
        // Only messages with a notification part put something on screen.
        assertEquals(0, notifications.allNotifications.size) // a data-only message is not shown

        push("Kampanya", "type" to "0")
        val shown = notifications.allNotifications.single()
        assertEquals("Kampanya", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Hemen oku!", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Tapping a type 0 push leads through Splash to Home, and Home then starts the store.
        val store = shadowOf(tap()).nextStartedActivity
        assertEquals(StoreActivity::class.java.name, store.component?.className)
        // A store opened from a push carries no screen extra, unlike one opened by the
        // subscription link.
        assertNull(store.getStringExtra("screen"))
        // A Home launched again later (after a restore or a sign-in) does not reopen the store.
        assertNull(shadowOf(startHome()).nextStartedActivity)

        // The newest push replaces an untapped one, with its own data: no code opens Home only.
        push("Kampanya", "type" to "0")
        // The second push has no data, so tap() below must show Home opening nothing.
        push("Yeni kitap")
        assertNull(shadowOf(tap()).nextStartedActivity)
    }

    @Test
    fun eachInAppLinkKindOpensItsScreen() {
        // What SplashActivity leaves behind: the catalogue in memory.
        Zalrevel.booksRepository = ArrayList()
        // Fills the in-memory catalogue from the API as Splash does; the test waits because the
        // result arrives asynchronously.
        ApiManager.loadBooks(1010).subscribe { Zalrevel.booksRepository = it.toMutableList() }
        AppTestSupport.waitUntil { Zalrevel.booksRepository.isNotEmpty() }
        // Marks the catalogue complete, as Splash leaves it.
        Zalrevel.isBookListFull = true
        val activity = startHome()
        // Delivers a click on an in-app message action whose URL is the app's scheme followed by
        // link, then runs the resulting main-thread work.
        fun click(link: String) {
            FirebaseInAppMessaging.getInstance().deliverClick(InAppMessage("c1", "kampanya"), Action("Zalrevel-InAppMessaging://$link"))
            idle()
        }
        fun homeFragment() = screens(activity, "homeRootFragment").first() as HomeFragment
        fun libraryFragment() = screens(activity, "libraryRootFragment").first() as LibraryFragment

        click("profile")
        assertTabShown(activity, R.id.navigation_profile)
        // The library link opens the Library tab on page 1 for liked books and page 0 for read
        // ones; the home links below pick page 1 for characters and 0 for books.
        click("likedBookInLibrary")
        assertTabShown(activity, R.id.navigation_library)
        assertEquals(1, libraryFragment().currentPage)
        click("readBookInLibrary")
        assertEquals(0, libraryFragment().currentPage)
        click("charactersInHome")
        assertTabShown(activity, R.id.navigation_home)
        assertEquals(1, homeFragment().currentPage)
        click("booksInHome")
        assertEquals(0, homeFragment().currentPage)

        // A character link with a numeric id pushes that character's detail onto the home root.
        click("characters?id=2")
        AppTestSupport.waitUntil { screens(activity, "homeRootFragment").lastOrNull() is CharacterDetailFragment }
        // Back pops the detail, so the home screen is alone again before the next link.
        activity.onBackPressed()
        idle()
        // A non-numeric id opens nothing; a further query parameter after the id is left out.
        click("characters?id=iki")
        assertTrue(screens(activity, "homeRootFragment").single() is HomeFragment)
        // The book id is read up to the &, and the utm_source parameter after it is ignored.
        click("books?id=101&utm_source=kampanya")
        AppTestSupport.waitUntil { screens(activity, "homeRootFragment").lastOrNull() is BookReadingFragment }
        activity.onBackPressed()
        idle()

        click("subscription")
        // The subscription link starts the store and names HomeFragment as the screen it came
        // from.
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(StoreActivity::class.java.name, store.component?.className)
        assertEquals("HomeFragment", store.getStringExtra("screen"))
        // The last link is kept and handed to the next Home screen: leave a harmless one.
        click("booksInHome")
    }
}
