/*
 * Drives the Settings screen of HomeActivity's profile tab as a user does: opened through the gear
 * and the birth-year gate, then its rows, notification switch, FAQ loading and caching, web pages,
 * account screen, Facebook and Google sign-up, log out, and the restore and buy rows. Each test
 * starts the server, resets the birth-year flag and clears Firebase topic subscriptions; any
 * purchase handler a test installs is removed after it. The helpers take the last added fragment
 * of the profile tab's child FragmentManager as the screen on top and read the Settings rows by
 * their label text. Every tap goes through tap(), which first advances the main looper by 1.1 s.
 */
package com.zalrevel.mobil.settings

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager
import com.amazonaws.regions.Regions
import com.google.android.gms.auth.api.signin.SignInActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.orhanobut.hawk.Hawk
import com.revenuecat.purchases.*
import com.zalrevel.mobil.AppTestSupport
import com.zalrevel.mobil.AppTestSupport.dialogMessage
import com.zalrevel.mobil.AppTestSupport.pressOk
import com.zalrevel.mobil.AppTestSupport.setOnline
import com.zalrevel.mobil.AppTestSupport.waitUntil
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.enums.WebviewPageType
import com.zalrevel.mobil.models.Faq
import com.zalrevel.mobil.models.UserAccount
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.zalrevel.mobil.ui.activities.StoreActivity
import com.zalrevel.mobil.ui.fragments.FaqFragment
import com.zalrevel.mobil.ui.fragments.LoginRegisterFragment
import com.zalrevel.mobil.ui.fragments.ProfileFragment
import com.zalrevel.mobil.ui.fragments.SettingsFragment
import com.zalrevel.mobil.ui.fragments.UserAccountFragment
import com.zalrevel.mobil.ui.fragments.WebViewFragment
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.nio.file.Files
import java.time.Duration

/** Issue 12 (Settings, FAQ, web pages, account, sign-up, log out) and Settings' restore and buy rows (issue 13). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class SettingsTest {

    /**
     * Set by openSettings; every fragment helper reads through it, so openSettings must run before
     * them.
     */
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        AppTestSupport.startServer()
        // Reset so the birth-year gate appears again in each test; openSettings answers it.
        Zalrevel.birthYearChecked = false
        // Topic assertions then start from an empty subscription set.
        FirebaseMessaging.clearSubscribedTopics()
    }

    @After
    fun tearDown() {
        // Left installed, the handler would make restores in later tests find a paid customer.
        Purchases.testPurchaseHandler = null
    }

    @Test
    fun newUserSeesSignUpAndBuyRows_andBackClosesSettings() {
        val settings = openSettings()

        // With no stored account and no purchase, the list starts with the sign-up row and ends
        // with the buy row.
        assertEquals(
            listOf("Üye Ol / Giriş Yap", "Bildirimler", "Satın Almayı Geri Yükle", "Kullanım Koşulları",
                "Gizlilik Politikası", "Bize Ulaşın", "Sık Sorulan Sorular", "Satın Al"),
            rows().map { it.first }
        )
        assertEquals("Ayarlar", settings.requireView().findViewById<TextView>(R.id.tvSettingsTitle).text.toString())

        tap(settings.requireView().findViewById(R.id.ivBackSettings))
        waitUntil { top() is ProfileFragment }
    }

    @Test
    fun notificationSwitchFollowsThePushTopic_andKeepsItsState() {
        openSettings()
        // The switch both stores its state in Hawk and subscribes the device to the "general"
        // topic.
        row("Bildirimler").findViewById<View>(R.id.rvHomeSwitch).performClick()
        assertTrue(Hawk.get("notificationStateKey", false))
        assertTrue("general" in FirebaseMessaging.getSubscribedTopics())

        reopenSettings()
        val thumb = row("Bildirimler").findViewById<View>(R.id.ivSwitch)
        // The thumb is on when moved right by its own width; width > 0 rules out an unmeasured
        // view, where 0 == 0 would pass.
        assertTrue("the thumb shows the switch on", thumb.width > 0 && thumb.translationX == thumb.width.toFloat())

        // The list bound again leaves the thumb where it is.
        (top() as SettingsFragment).requireView().findViewById<RecyclerView>(R.id.rvSettings).adapter!!.notifyDataSetChanged()
        idleFor(Duration.ofMillis(100))
        assertEquals(thumb.width.toFloat(), row("Bildirimler").findViewById<View>(R.id.ivSwitch).translationX)

        // A second click turns the state off and unsubscribes from the topic.
        row("Bildirimler").findViewById<View>(R.id.rvHomeSwitch).performClick()
        assertFalse(Hawk.get("notificationStateKey", true))
        assertFalse("general" in FirebaseMessaging.getSubscribedTopics())
    }

    @Test
    fun faqComesFromTheServer_isCached_andOfflineWithoutCacheSaysSo() {
        openSettings()
        tap(row("Sık Sorulan Sorular"))
        waitUntil { faqTitles().isNotEmpty() }
        assertEquals("1. Uygulama hangi yaş grubu için hazırlandı?", faqTitles().first())
        // The loaded list is cached under faqListKey, all five entries.
        assertEquals(5, Hawk.get<List<Faq>>("faqListKey").size)

        // Offline: the cached copy
        setOnline(false)
        reopenFromSettings("Sık Sorulan Sorular")
        waitUntil { faqTitles().isNotEmpty() }
        assertEquals("1. Uygulama hangi yaş grubu için hazırlandı?", faqTitles().first())

        // Offline with nothing cached: the dialog, whose button goes back to Settings
        Hawk.delete("faqListKey")
        reopenFromSettings("Sık Sorulan Sorular")
        closeServiceDialog()

        // Online, a request that fails says so too.
        setOnline(true)
        val faqFile = AppTestSupport.dataDir.resolve("faq.json")
        val faqs = Files.readString(faqFile)
        // "{}" gives the FAQ request no list; the finally block restores the file so later tests
        // get the real answer.
        Files.writeString(faqFile, "{}")
        try {
            // Settings is already on top after the last dialog, so the row can be tapped directly.
            tap(row("Sık Sorulan Sorular"))
            closeServiceDialog()
        } finally {
            Files.writeString(faqFile, faqs)
        }
    }

    @Test
    fun faqAccountAndWebScreensFillTheirViewAgainWhenItIsMadeAgain() {
        Hawk.put("userAccount", UserAccount("Facebook", "Ece", "Yılmaz", "ece@example.com"))
        openSettings()
        // Detaching and attaching the top fragment destroys and recreates its view while keeping
        // the same instance; commitNow applies each transaction at once, so the attach sees the
        // detach done.
        fun remakeView(): View {
            val screen = top()!!
            tabFragments()!!.beginTransaction().detach(screen).commitNow()
            tabFragments()!!.beginTransaction().attach(screen).commitNow()
            idleFor(Duration.ofMillis(100))
            return screen.requireView()
        }

        tap(row("Sık Sorulan Sorular"))
        waitUntil { faqTitles().isNotEmpty() }
        remakeView()
        // The new view must be filled again, not left empty.
        waitUntil { faqTitles().isNotEmpty() }
        home.onBackPressed()
        waitUntil { top() is SettingsFragment }

        tap(row("Hesabım"))
        waitUntil { top() is UserAccountFragment }
        assertEquals("Ece Yılmaz", remakeView().findViewById<TextView>(R.id.tvUserAccountName).text.toString())
        home.onBackPressed()
        waitUntil { top() is SettingsFragment }

        tap(row("Bize Ulaşın"))
        waitUntil { top() is WebViewFragment }
        val web = remakeView()
        // The WebView's last loaded address is the page type's value.
        assertEquals(WebviewPageType.CONTACT.value, shadowOf(web.findViewById<WebView>(R.id.wvSettings)).lastLoadedUrl)
        assertEquals("Bize Ulaşın", web.findViewById<TextView>(R.id.tvSettingsTitle).text.toString())
    }

    @Test
    fun webPagesLoadTheirAddress_andOfflineShowTheDialog() {
        openSettings()
        // Each web row opens a WebViewFragment with that page's address and the row's label as
        // title; its back arrow returns to Settings before the next row.
        for ((label, page) in listOf("Kullanım Koşulları" to WebviewPageType.USER_CONTRACT,
            "Gizlilik Politikası" to WebviewPageType.PRIVACY_POLICY, "Bize Ulaşın" to WebviewPageType.CONTACT)) {
            tap(row(label))
            waitUntil { top() is WebViewFragment }
            val view = top()!!.requireView()
            assertEquals(page.value, shadowOf(view.findViewById<WebView>(R.id.wvSettings)).lastLoadedUrl)
            assertEquals(label, view.findViewById<TextView>(R.id.tvSettingsTitle).text.toString())
            tap(view.findViewById(R.id.ivBackSettings))
            waitUntil { top() is SettingsFragment }
        }

        // Offline, a web row shows the service dialog instead of loading the page.
        setOnline(false)
        tap(row("Bize Ulaşın"))
        closeServiceDialog()
    }

    @Test
    fun accountScreenShowsTheStoredAccount() {
        Hawk.put("userAccount", UserAccount("Facebook", "Ece", "Yılmaz", "ece@example.com"))
        openSettings()
        tap(row("Hesabım"))
        waitUntil { top() is UserAccountFragment }

        val view = top()!!.requireView()
        assertEquals("Hesabım", view.findViewById<TextView>(R.id.tvSettingsTitle).text.toString())
        // The name joins first and last name with a space, and each field must be visible, not
        // just filled.
        for ((id, text) in listOf(R.id.tvUserAccountName to "Ece Yılmaz", R.id.tvUserAccountEmail to "ece@example.com",
            R.id.tvUserAccountProvider to "Facebook ile bağlanıldı.")) {
            val tv = view.findViewById<TextView>(id)
            assertEquals(text, tv.text.toString())
            assertEquals(View.VISIBLE, tv.visibility)
        }
    }

    @Test
    fun facebookSignUpStoresTheAccount_syncsTheUserData_andOpensHome() {
        // What the user's cloud data set already holds (e.g. from another device)
        CognitoSyncManager(RuntimeEnvironment.getApplication(), Regions.EU_CENTRAL_1, null)
            .openOrCreateDataset("userInfo").put("username", "Bulut")
        openSettings()
        // Subscribed before the tap, so every state the sign-up emits is recorded.
        val dialogStates = syncDialogStates()
        tap(row("Üye Ol / Giriş Yap"))
        waitUntil { top() is LoginRegisterFragment }

        top()!!.requireView().findViewById<View>(R.id.btnAuthWithFacebook).performClick()
        // Waits for state 1, then idles 1.6 s so the rest of the flow can run.
        waitUntil { 1 in dialogStates }
        idleFor(Duration.ofMillis(1600))

        // The dialog passes through exactly these three states, in this order.
        assertEquals(listOf(0, 1, 2), dialogStates)
        val account = Hawk.get<UserAccount>("userAccount")
        // the stand-in's fixed placeholder account
        assertEquals(listOf("Facebook", "Deneme", "Kullanıcı", "deneme.kullanici@example.com"),
            listOf(account.loginType, account.firstName, account.lastName, account.mail))
        assertEquals("Bulut", Hawk.get<String>("userProfileKey"))
        // nextStartedActivity takes the intent out of the shadow's queue, so each call sees the
        // next one started.
        assertEquals(HomeActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun googleSignUp_cancelledKeepsTheButtons_signedInStoresTheAccount() {
        openSettings()
        val dialogStates = syncDialogStates()
        tap(row("Üye Ol / Giriş Yap"))
        waitUntil { top() is LoginRegisterFragment }
        val view = top()!!.requireView()

        // The user backs out of Google's sign-in screen
        view.findViewById<View>(R.id.loginFormGoogleLoginButton).performClick()
        // The sign-in button starts an activity for result; answering that request with
        // RESULT_CANCELED and no data is a cancelled sign-in.
        var request = shadowOf(home).nextStartedActivityForResult.intent
        shadowOf(home).receiveResult(request, Activity.RESULT_CANCELED, null)
        // A cancel still ends in state 2, and both auth buttons stay enabled with no account
        // stored.
        waitUntil { 2 in dialogStates }
        assertTrue(view.findViewById<View>(R.id.btnAuthWithFacebook).isEnabled)
        assertTrue(view.findViewById<View>(R.id.btnAuthWithGoogle).isEnabled)
        assertNull(Hawk.get<UserAccount>("userAccount"))

        // Android's part: the started sign-in activity runs, and its result goes back to the caller
        view.findViewById<View>(R.id.loginFormGoogleLoginButton).performClick()
        request = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(SignInActivity::class.java.name, request.component!!.className)
        // The library's SignInActivity is built from the captured intent and set up; its result
        // code and intent are handed back to home as the answer to the request.
        val signIn = shadowOf(Robolectric.buildActivity(SignInActivity::class.java, request).setup().get())
        shadowOf(home).receiveResult(request, signIn.resultCode, signIn.resultIntent)
        // Waits for both the stored account and state 1, then idles so the flow can finish.
        waitUntil { Hawk.get<UserAccount>("userAccount") != null && 1 in dialogStates }
        idleFor(Duration.ofMillis(1600))

        val account = Hawk.get<UserAccount>("userAccount")
        assertEquals(listOf("Google", "Deneme Kullanıcı", "deneme.kullanici@example.com"), listOf(account.loginType, account.firstName, account.mail))
        assertEquals(2, dialogStates.last())
        assertEquals(HomeActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun signedInPaidUserSeesAccountRows_andLogOutClearsTheAccount() {
        // A stored account and purchase id make the list show the account and log-out rows instead
        // of sign-up and buy.
        Hawk.put("userAccount", UserAccount("Google", "Ece", "", "ece@example.com"))
        Hawk.put("inAppPurchaseId", "GPA.1")
        openSettings()
        assertEquals(
            listOf("Hesabım", "Bildirimler", "Satın Almayı Geri Yükle", "Kullanım Koşulları", "Gizlilik Politikası",
                "Bize Ulaşın", "Sık Sorulan Sorular", "Çıkış Yap"),
            rows().map { it.first }
        )

        tap(row("Çıkış Yap"))
        // Log out rebuilds the list; the sign-up row first shows that the account is gone.
        waitUntil { rows().firstOrNull()?.first == "Üye Ol / Giriş Yap" }
        assertNull(Hawk.get<UserAccount>("userAccount"))
        assertFalse(rows().any { it.first == "Çıkış Yap" })
    }

    @Test
    fun settingsRestore_offlineNothingOrRestored_andBuyOpensTheStore() {
        openSettings()
        tap(row("Satın Al"))
        val store = shadowOf(home).nextStartedActivity
        assertEquals(StoreActivity::class.java.name, store.component!!.className)
        // The store is told it was opened from the settings fragment.
        assertEquals("SettingsFragment", store.getStringExtra("screen"))

        setOnline(false)
        tap(row("Satın Almayı Geri Yükle"))
        // Offline, restore only shows a toast and opens no dialog.
        assertEquals("İnternet bağlantısı yok", ShadowToast.getTextOfLatestToast())

        setOnline(true)
        tap(row("Satın Almayı Geri Yükle"))
        // With no test handler installed, restore finds no active purchase and stores no purchase
        // id.
        waitUntil { dialogMessage() == "Aktif bir satın alma bulunamadı." }
        pressOk()
        assertNull(Hawk.get<String>("inAppPurchaseId"))

        // A subscription bought on another device (only a test can make the billing stand-in paid)
        Purchases.testPurchaseHandler = object : TestPurchaseHandler {
            override fun customerInfo(appUserId: String) = CustomerInfo(
                EntitlementInfos(mapOf("admin" to EntitlementInfo("admin", true, "com.zalrevel.mobil.1month"))),
                setOf("com.zalrevel.mobil.1month"))
            override fun purchase(aPackage: Package) = null
        }
        tap(row("Satın Almayı Geri Yükle"))
        waitUntil { dialogMessage() == "Satın almalarınız geri yüklendi." }
        assertTrue(Hawk.get<String>("inAppPurchaseId").isNotEmpty())
        assertTrue(Hawk.get<String>("inAppPurchaseExpirationDate").toLong() > System.currentTimeMillis())
        pressOk()
        assertEquals(HomeActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    // ---- the app as the user drives it ----

    /** Home, the profile tab's gear and the birth-year gate: Settings as the user opens it. */
    private fun openSettings(): SettingsFragment {
        // Each call builds a new HomeActivity and replaces home.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.navigation_profile
        waitUntil { top() is ProfileFragment }
        tap(top()!!.requireView().findViewById(R.id.ivProfileSettings))
        // The year is typed into the gate's field; with 1980 the gate opens Settings.
        home.findViewById<EditText>(R.id.etvBirthYear).setText("1980")
        tap(home.findViewById(R.id.btnOpenSettings))
        // Waits until the rows are laid out, otherwise row() would find nothing.
        waitUntil { top() is SettingsFragment && rows().isNotEmpty() }
        return top() as SettingsFragment
    }

    /** Back to the profile and in again (the gate is passed once). */
    private fun reopenSettings() {
        // Keeps the same home and enters no year; birthYearChecked stays set within the test.
        home.onBackPressed()
        waitUntil { top() is ProfileFragment }
        tap(top()!!.requireView().findViewById(R.id.ivProfileSettings))
        waitUntil { top() is SettingsFragment && rows().isNotEmpty() }
    }

    private fun reopenFromSettings(label: String) {
        home.onBackPressed()
        waitUntil { top() is SettingsFragment }
        // Idles 100 ms so the returned Settings list is laid out before its row is looked up.
        idleFor(Duration.ofMillis(100))
        tap(row(label))
    }

    private fun closeServiceDialog() {
        // Waits for the dialog's message, confirms it with OK, then waits until Settings is on top
        // again.
        waitUntil { dialogMessage() == "Şu anda hizmet veremiyoruz." }
        pressOk()
        waitUntil { top() is SettingsFragment }
    }

    /**
     * Null until the profile tab's root fragment has been added.
     */
    private fun tabFragments(): FragmentManager? =
        home.supportFragmentManager.findFragmentByTag("profileRootFragment")?.childFragmentManager

    /**
     * lastOrNull over added fragments gives the screen pushed last; fragments no longer added are
     * skipped.
     */
    private fun top(): Fragment? = tabFragments()?.fragments?.lastOrNull { it.isAdded }

    /** The settings rows on screen: label and row view. */
    private fun rows(): List<Pair<String, View>> {
        // Empty whenever Settings is not on top or has no view, so waitUntil conditions can poll
        // it at any time.
        val list = (top() as? SettingsFragment)?.view?.findViewById<RecyclerView>(R.id.rvSettings) ?: return emptyList()
        // Only rows laid out as children of the RecyclerView are read.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .map { it.findViewById<TextView>(R.id.tvSettingsName).text.toString() to it }
    }

    /**
     * first throws NoSuchElementException when no row on screen has this label.
     */
    private fun row(label: String): View = rows().first { it.first == label }.second

    private fun faqTitles(): List<String> {
        val list = (top() as? FaqFragment)?.view?.findViewById<RecyclerView>(R.id.rvFaqList) ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvFaqTitle).text.toString() }
    }

    private fun syncDialogStates(): MutableList<Int> {
        val states = mutableListOf<Int>()
        // skip(1) drops the first emission; later states are appended in order.
        home.syncProcessOnApp.observable.skip(1).subscribe { states += it }
        return states
    }

    /** A tap some time after the last one (the app ignores taps that come too fast). */
    private fun tap(view: View) {
        // Advances 1100 ms before the click, then runs whatever the click posted to the main
        // looper.
        idleFor(Duration.ofMillis(1100))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Moves the main looper's clock forward, running every task due within the duration.
     */
    private fun idleFor(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)
}
