/*
 * Tests StoreActivity opened with the "screen" extra HomeFragment: the header slides and
 * indicator, plan prices and trial texts, plan selection, payment with and without the
 * entitlement, restore offline, online and from Google Play, the terms and privacy links, and the
 * back button. Each test starts the server and marks lookup data as loaded; teardown removes the
 * Purchases and BillingClient test hooks and takes every store activity opened during the test
 * through pause, stop and destroy. Payments and restores are steered by installing a
 * Purchases.testPurchaseHandler whose customerInfo and purchase answers decide the outcome.
 */
package com.zalrevel.mobil.settings

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.TestPurchaseSource
import com.orhanobut.hawk.Hawk
import com.rd.PageIndicatorView
import com.revenuecat.purchases.*
import com.revenuecat.purchases.models.StoreTransaction
import com.zalrevel.mobil.AppTestSupport
import com.zalrevel.mobil.AppTestSupport.dialogMessage
import com.zalrevel.mobil.AppTestSupport.pressOk
import com.zalrevel.mobil.AppTestSupport.setOnline
import com.zalrevel.mobil.AppTestSupport.waitUntil
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.enums.WebviewPageType
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.zalrevel.mobil.ui.activities.SplashActivity
import com.zalrevel.mobil.ui.activities.StoreActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Issue 13: the store (paywall) as a locked book opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class StoreTest {

    /**
     * The most recent store; openStore replaces it.
     */
    private lateinit var store: StoreActivity
    /**
     * Every controller built by openStore, so tearDown also destroys the first store of a test
     * that opens two.
     */
    private val opened = mutableListOf<ActivityController<StoreActivity>>()

    @Before
    fun setUp() {
        AppTestSupport.startServer()
        // With lookup data loaded, back only finishes the store; the back test sets it false to
        // see the route through Splash.
        Zalrevel.isLookupDataLoaded = true
    }

    @After
    fun tearDown() {
        Purchases.testPurchaseHandler = null
        BillingClient.testPurchaseSource = null
        opened.forEach { it.pause().stop().destroy() }
    }

    @Test
    fun slidesAdvanceByThemselves_withTheIndicator() {
        openStore()
        val pager = store.findViewById<ViewPager>(R.id.view_pager_header)
        val indicator = store.findViewById<PageIndicatorView>(R.id.view_header_pager_indicator)
        // Four header slides.
        assertEquals(4, indicator.count)
        // The pager must move to the second slide by itself within the wait, and the indicator
        // must follow.
        waitUntil(8000) { pager.currentItem == 1 }
        assertEquals(1, indicator.selection)
    }

    @Test
    fun pricesAndTrialTextsOfTheThreePlans() {
        openStore()
        assertEquals("₺29,99", text(R.id.text_first_item_price))
        assertEquals("₺79,99", text(R.id.text_third_item_price))
        assertEquals("₺199,99", text(R.id.text_second_item_normal_price))
        // The expected texts agree with 3 × 79,99 = 239.97, 199,99 / 3 = 66.663 shown as 66.66 per
        // month, and 199,99 being about 16.7% below 239.97, shown as %17.
        assertEquals("₺239.97", text(R.id.text_second_item_discounted_price))
        assertEquals("(₺66.66/AY)", text(R.id.text_second_item_per_month_price))
        assertEquals("%17 indirim", text(R.id.text_popular_item_percentage_of_discount))
        assertTrue(text(R.id.text_store_bottom_description).endsWith(
            "1 haftalık planda 3 günlük ücretsiz deneme ve 1 aylık planda 7 günlük ücretsiz deneme"))
    }

    @Test
    fun aPlanTapSelectsIt_withItsTrialTextAndButton() {
        openStore()
        // A selected plan has alpha 1 and a visible check; the others drop to 0.6 with their check
        // gone.
        tap(store.findViewById(R.id.layout_one_month_payment))
        assertSelected(R.id.layout_one_month_payment, R.id.image_one_month_selected_check)
        assertUnselected(R.id.layout_one_week_payment, R.id.image_one_week_selected_check)
        assertEquals("7 günlük ücretsiz deneme, sonra aylık ödeme.", text(R.id.text_promotion_description))
        assertEquals("Ücretsiz Denemeyi Başlat", text(R.id.text_pay_button))

        // The 3-month plan has no trial
        tap(store.findViewById(R.id.layout_three_month_payment))
        assertSelected(R.id.layout_three_month_payment, R.id.image_three_month_selected_check)
        assertUnselected(R.id.layout_one_month_payment, R.id.image_one_month_selected_check)
        assertEquals("İstediğin zaman iptal edebilirsin.", text(R.id.text_promotion_description))
        assertEquals("Ödemeye Devam Et", text(R.id.text_pay_button))
    }

    @Test
    fun payingWithTheUnpaidStandIn_leavesTheUserUnpaid() {
        openStore()
        tap(store.findViewById(R.id.layout_start_payment))
        // With no test handler the purchase is refused; its error description is toasted, nothing
        // is stored, no activity starts and the store stays open.
        assertEquals(PurchasesErrorCode.PurchaseNotAllowedError.description, ShadowToast.getTextOfLatestToast())
        assertNull(Hawk.get<String>("inAppPurchaseId"))
        assertNull(shadowOf(store).nextStartedActivity)
        assertFalse(store.isFinishing)
    }

    @Test
    fun aPaidPurchase_needsTheEntitlement_storesItsKeys_validatesTheReceipt_andOpensHome() {
        openStore()
        tap(store.findViewById(R.id.layout_one_month_payment))

        // The store takes the money but grants no "admin" entitlement: nothing is unlocked
        payWith(CustomerInfo())
        assertNull(Hawk.get<String>("inAppPurchaseId"))

        // With the entitlement, the store stores the transaction's order id and token, validates
        // the receipt with the server, and finishes into HomeActivity.
        payWith(adminCustomer())
        waitUntil { store.isFinishing }
        assertEquals("GPA.1234-5678", Hawk.get<String>("inAppPurchaseId"))
        assertEquals("purchase-token-1", Hawk.get<String>("inAppPurchaseReceipt"))
        // The server's answer for a 1-month receipt
        val expires = Hawk.get<String>("inAppPurchaseExpirationDate").toLong()
        // The server's expiry for a one-month receipt must lie at least 27 days ahead.
        assertTrue(expires > System.currentTimeMillis() + Duration.ofDays(27).toMillis())
        assertEquals(HomeActivity::class.java.name, shadowOf(store).nextStartedActivity.component!!.className)
    }

    @Test
    fun restore_offlineSaysSo_andNothingToRestoreSaysSo() {
        openStore()
        setOnline(false)
        tap(store.findViewById(R.id.button_restore))
        assertEquals("İnternet bağlantısı yok", ShadowToast.getTextOfLatestToast())

        setOnline(true)
        tap(store.findViewById(R.id.button_restore))
        waitUntil { dialogMessage() == "Aktif bir satın alma bulunamadı." }
        assertNull(Hawk.get<String>("inAppPurchaseId"))
        // The progress bar is hidden again once restore is over.
        assertEquals(View.GONE, store.findViewById<View>(R.id.layout_progress_bar).visibility)
    }

    @Test
    fun restore_findsASubscriptionOfTheAccount_orAnOldPlayPurchase() {
        openStore()
        Purchases.testPurchaseHandler = object : TestPurchaseHandler {
            override fun customerInfo(appUserId: String) = adminCustomer()
            override fun purchase(aPackage: Package): StoreTransaction? = null
        }
        tap(store.findViewById(R.id.button_restore))
        waitUntil { dialogMessage() == "Satın almalarınız geri yüklendi." }
        // An entitlement restore stores the product id as the purchase id, unlike a payment, which
        // stores the order id.
        assertEquals("com.zalrevel.mobil.1month", Hawk.get<String>("inAppPurchaseId"))
        assertTrue(Hawk.get<String>("inAppPurchaseExpirationDate").toLong() > System.currentTimeMillis())
        pressOk()
        assertEquals(HomeActivity::class.java.name, shadowOf(store).nextStartedActivity.component!!.className)

        // Not known to the subscription service, but owned on Google Play
        Purchases.testPurchaseHandler = null
        Hawk.deleteAll()
        BillingClient.testPurchaseSource = TestPurchaseSource {
            listOf(Purchase("""{"orderId":"GPA.9","productId":"com.zalrevel.mobil.1week","purchaseToken":"old-token"}""", ""))
        }
        // A second store; the first stays in opened and is destroyed in tearDown.
        openStore()
        tap(store.findViewById(R.id.button_restore))
        waitUntil { dialogMessage() == "Satın almalarınız geri yüklendi." }
        // Order id and token come from the Play purchase's JSON.
        assertEquals("GPA.9", Hawk.get<String>("inAppPurchaseId"))
        assertEquals("old-token", Hawk.get<String>("inAppPurchaseReceipt"))
    }

    @Test
    fun termsAndPrivacyLinksOpenTheirPages() {
        openStore()
        val description = store.findViewById<TextView>(R.id.text_store_bottom_description)
        val text = description.text as Spanned
        for ((phrase, page) in listOf("kullanım koşullarımızı" to WebviewPageType.USER_CONTRACT,
            "gizlilik politikamızı" to WebviewPageType.PRIVACY_POLICY)) {
            // Finds the phrase and clicks the one ClickableSpan over it; single fails if none or
            // several cover it.
            val start = text.indexOf(phrase)
            text.getSpans(start, start + phrase.length, ClickableSpan::class.java).single().onClick(description)
            val shown = shadowOf(store).nextStartedActivity
            // Each link starts an ACTION_VIEW intent carrying the page's address.
            assertEquals(Intent.ACTION_VIEW, shown.action)
            assertEquals(page.value, shown.dataString)
        }
    }

    @Test
    fun backClosesTheStore_orGoesThroughSplashWhenNothingIsLoaded() {
        openStore()
        tap(store.findViewById(R.id.button_back))
        assertTrue(store.isFinishing)
        assertNull(shadowOf(store).nextStartedActivity)

        // Without lookup data, back finishes the store and starts SplashActivity.
        Zalrevel.isLookupDataLoaded = false
        openStore()
        tap(store.findViewById(R.id.button_back))
        assertTrue(store.isFinishing)
        assertEquals(SplashActivity::class.java.name, shadowOf(store).nextStartedActivity.component!!.className)
    }

    // ---- helpers ----

    /** As a locked book on the home feed opens it. */
    private fun openStore() {
        val intent = Intent(RuntimeEnvironment.getApplication(), StoreActivity::class.java).putExtra("screen", "HomeFragment")
        store = Robolectric.buildActivity(StoreActivity::class.java, intent).also { opened += it }.setup().get()
        // Runs the work that setup posted to the main looper before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * An active "admin" entitlement on the monthly product, the shape every paid check here relies
     * on.
     */
    private fun adminCustomer() = CustomerInfo(
        EntitlementInfos(mapOf("admin" to EntitlementInfo("admin", true, "com.zalrevel.mobil.1month"))),
        setOf("com.zalrevel.mobil.1month"))

    /** Only test code may make the billing stand-in take a payment. */
    private fun payWith(customer: CustomerInfo) {
        // customerInfo answers with the given customer; purchase returns a transaction with a
        // fixed order id and token, the package's SKU and the current time.
        Purchases.testPurchaseHandler = object : TestPurchaseHandler {
            override fun customerInfo(appUserId: String) = customer
            override fun purchase(aPackage: Package) = StoreTransaction("GPA.1234-5678", listOf(aPackage.product.sku),
                System.currentTimeMillis(), "purchase-token-1", JSONObject().put("orderId", "GPA.1234-5678"))
        }
        // The pay button starts the purchase through the handler just installed.
        tap(store.findViewById(R.id.layout_start_payment))
    }

    private fun assertSelected(option: Int, check: Int) {
        assertEquals(1f, store.findViewById<View>(option).alpha)
        assertEquals(View.VISIBLE, store.findViewById<View>(check).visibility)
    }

    private fun assertUnselected(option: Int, check: Int) {
        // An unselected plan is dimmed to 0.6 and its check is removed from layout.
        assertEquals(0.6f, store.findViewById<View>(option).alpha)
        assertEquals(View.GONE, store.findViewById<View>(check).visibility)
    }

    private fun text(id: Int) = store.findViewById<TextView>(id).text.toString()

    /** A tap some time after the last one (the app ignores taps that come too fast). */
    private fun tap(view: View) {
        // Advances 1100 ms before the click, then runs whatever the click posted to the main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
