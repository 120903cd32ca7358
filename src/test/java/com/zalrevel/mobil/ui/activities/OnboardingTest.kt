/*
 * Takes a new user through WalkthroughActivity and LoginActivity under Robolectric. The tests
 * cover the pager and its indicator, the Begin button, which opens the profile screen only when
 * avatars are cached, and the Start Reading button, which checks the name, stores the profile in
 * Hawk and the cloud dataset, and opens Home only when the catalogue is cached. The avatar images
 * point at the API server through its base URL, and startLogin starts that server and caches the
 * avatars before LoginActivity is built. Every button press goes through tap, which first moves
 * the clock a second so the buttons' repeat guard lets it through.
 */
package com.zalrevel.mobil.ui.activities

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager
import com.amazonaws.regions.Regions
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.rd.PageIndicatorView
import com.zalrevel.mobil.AppTestSupport
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.models.Book
import com.zalrevel.mobil.models.StudentAvatar
import org.junit.After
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 3 and 4 (issue 5): the walkthrough and the profile screen, as a new user goes through them. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    /**
     * A getter, so each use reads the application of the current test.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Four avatars with ids 1 to 4 and image URLs on the API server; the profile screen shows one
     * page per avatar.
     */
    private val avatars = (1..4).map { StudentAvatar(it, "${AppTestSupport.server.baseUrl()}files/img/avatar_$it.png") }

    @After
    fun forgetCloudDataset() {
        // The dataset is static, so a later test would otherwise write into this test's dataset.
        Zalrevel.awsUserInfoDataSet = null
    }

    /** A tap as a user makes it: not within the first second (the buttons ignore quicker repeats). */
    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
        // Runs the work the click posted, such as showing a dialog or starting an activity, before
        // the test checks it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun walkthrough_swipingMovesTheIndicator() {
        val walkthrough = Robolectric.buildActivity(WalkthroughActivity::class.java).setup().get()
        val pager = walkthrough.findViewById<ViewPager>(R.id.viewpager)
        val indicator = walkthrough.findViewById<PageIndicatorView>(R.id.pager_indicator)
        assertEquals(4, pager.adapter!!.count)
        assertEquals(4, indicator.count)
        assertEquals(0, indicator.selection)

        // The indicator follows each page change right away, with no idling in between.
        pager.currentItem = 2
        assertEquals(2, indicator.selection)
        pager.currentItem = 3
        assertEquals(3, indicator.selection)
    }

    @Test
    fun begin_opensTheProfileScreenOnlyWhenAvatarsAreCached() {
        val first = Robolectric.buildActivity(WalkthroughActivity::class.java).setup().get()
        tap(first.findViewById(R.id.btnBegin))
        // Without cached avatars, Begin shows an information dialog and neither opens Login nor
        // finishes.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Bilgi", shadowOf(dialog).title)
        assertEquals("Şu anda hizmet veremiyoruz.", shadowOf(dialog).message)
        assertNull(shadowOf(first).nextStartedActivity)
        assertFalse(first.isFinishing)

        // Caches the avatars under the key the app reads, then a fresh walkthrough is built so the
        // new value is seen.
        Hawk.put("studentAvarsKey", avatars)
        val second = Robolectric.buildActivity(WalkthroughActivity::class.java).setup().get()
        tap(second.findViewById(R.id.btnBegin))
        assertEquals(LoginActivity::class.java.name, shadowOf(second).nextStartedActivity.component?.className)
        // The walkthrough finishes once Login is opened, so Back does not lead back to it.
        assertTrue(second.isFinishing)
    }

    private fun startLogin(): LoginActivity {
        AppTestSupport.startServer()
        Hawk.put("studentAvarsKey", avatars)
        return Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    @Test
    fun startReading_refusesAnEmptyOrBlankName_andNeedsTheCatalogue() {
        val login = startLogin()
        // An empty name brings a toast and stores no profile.
        tap(login.findViewById(R.id.btnStartToReading))
        assertEquals("Lütfen isim alanını boş bırakmayınız.", ShadowToast.getTextOfLatestToast())
        assertFalse(Hawk.contains("userProfileKey"))
        // A name of spaces, tabs and line breaks only is empty too.
        ShadowToast.reset()
        // Whitespace only counts as empty and is refused the same way.
        login.findViewById<EditText>(R.id.etvProfileName).setText(" \t\n ")
        tap(login.findViewById(R.id.btnStartToReading))
        assertEquals("Lütfen isim alanını boş bırakmayınız.", ShadowToast.getTextOfLatestToast())
        assertFalse(Hawk.contains("userProfileKey"))

        // With a name but no cached catalogue, the profile is kept and the service notice comes instead of Home.
        login.findViewById<EditText>(R.id.etvProfileName).setText("Ali")
        tap(login.findViewById(R.id.btnStartToReading))
        assertEquals("Ali", Hawk.get<String>("userProfileKey"))
        // The name is already stored before the missing catalogue stops the flow.
        assertEquals("Şu anda hizmet veremiyoruz.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun startReading_storesNameAndChosenAvatar_pushesThemToTheCloud_andOpensHome() {
        // Gives the app a real dataset to write into, so the test can read back what it pushed.
        val userInfo = CognitoSyncManager(app, Regions.EU_CENTRAL_1, CognitoCachingCredentialsProvider(app, "pool", Regions.EU_CENTRAL_1))
            .openOrCreateDataset("userInfo")
        Zalrevel.awsUserInfoDataSet = userInfo
        // Caches the catalogue, so Start Reading can go on to Home.
        Hawk.put("booksKey", Gson().fromJson(AppTestSupport.dataDir.resolve("books.json").toFile().readText(), Array<Book>::class.java).toList())
        val login = startLogin()
        val pager = login.findViewById<ViewPager>(R.id.viewpager)
        assertEquals(4, pager.adapter!!.count)

        // Page 2 is the third avatar, which is stored as 3 below.
        pager.currentItem = 2
        // Leading space, tab and newline test how the name is cleaned.
        login.findViewById<EditText>(R.id.etvProfileName).setText(" Ali\tCan\n")
        tap(login.findViewById(R.id.btnStartToReading))

        // The name loses its tabs and line breaks; the avatar is stored as the 1-based page.
        assertEquals("AliCan", Hawk.get<String>("userProfileKey"))
        assertEquals(3, Hawk.get<Int>("userAvatarKey"))
        // The cloud copy gets the same name and the avatar number as a string.
        assertEquals("AliCan", userInfo.get("username"))
        assertEquals("3", userInfo.get("character"))
        // Home is opened and Login finishes.
        assertEquals(HomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        assertTrue(login.isFinishing)
    }
}
