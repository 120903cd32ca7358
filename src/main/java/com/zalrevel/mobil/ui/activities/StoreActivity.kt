/*
 * Runs the subscription paywall screen. It shows auto-rotating header slides and three
 * subscription options (one week, one month, three months) priced from the RevenueCat current
 * offering. A purchase runs through RevenueCat, and the resulting transaction is posted to the
 * backend through StoreRepository before moving to HomeActivity or SplashActivity. Restore first
 * asks RevenueCat and can fall back to a direct Play Billing subscription query. The click
 * handlers, price rendering and purchase code share the selected option and product id, the loaded
 * offering and the prices. Purchase identifiers are kept in Hawk under the inAppPurchaseId,
 * inAppPurchaseData and inAppPurchaseReceipt keys.
 */
package com.zalrevel.mobil.ui.activities

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager

import com.amazonaws.mobile.client.AWSMobileClient
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.google.gson.Gson
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.binding.BindingActivity
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.common.enums.PaymentOption
import com.zalrevel.mobil.common.enums.WebviewPageType
import com.zalrevel.mobil.common.extensions.ContextExtension.getDrawableRes
import com.zalrevel.mobil.common.extensions.ViewExtension.gone
import com.zalrevel.mobil.common.extensions.ViewExtension.visible
import com.zalrevel.mobil.common.utils.BillingManager
import com.zalrevel.mobil.common.utils.LocaleHelper
import com.zalrevel.mobil.common.utils.UiUtils.makeStatusBarTransparent
import com.zalrevel.mobil.common.utils.UiUtils.setMarginTop
import com.zalrevel.mobil.common.utils.getPx
import com.zalrevel.mobil.common.utils.setClickableContent
import com.zalrevel.mobil.common.utils.setSafeOnClickListener
import com.zalrevel.mobil.databinding.ActivityNewStoreBinding
import com.zalrevel.mobil.models.IAPDto
import com.zalrevel.mobil.models.PurchaseResponse
import com.zalrevel.mobil.service.repository.StoreRepository
import com.zalrevel.mobil.ui.adapters.StoreSlideAdapter
import com.orhanobut.hawk.Hawk
import com.rd.PageIndicatorView
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import com.revenuecat.purchases.models.Period
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.models.getGoogleProduct
import com.revenuecat.purchases.purchasePackageWith
import com.revenuecat.purchases.Package

import java.util.Timer
import java.util.TimerTask

import kotlin.math.roundToInt

import kotlinx.coroutines.runBlocking

import timber.log.Timber

/**
 * Registers as a RevenueCat UpdatedCustomerInfoListener, so onReceived at the bottom of the class
 * is its customer-info callback, separate from the restore callback inside reStoreSubscriptions.
 */
class StoreActivity : BindingActivity<ActivityNewStoreBinding>(R.layout.activity_new_store),
    UpdatedCustomerInfoListener {
    /**
     * Stays null until onSetupView creates it after prepareUi; the ?. calls in the receipt methods
     * skip posting while it is null, and onDestroy disposes it.
     */
    private var storeRepository: StoreRepository? = null
    /**
     * Direct Play Billing client used for the restore fallback query and for acknowledging
     * purchases; purchases themselves go through RevenueCat.
     */
    private var billingClient: BillingClient? = null

    /**
     * Holds the "screen" intent extra when one is given; it stays null otherwise.
     */
    private var fromScreenName: String? = null

    /**
     * All view lookups are lazy and nullable, so a missing id yields null and every ?. call on it
     * silently does nothing.
     */
    private val viewPagerHeader: ViewPager? by lazy { findViewById(R.id.view_pager_header) }
    private val viewHeaderPagerIndicator: PageIndicatorView? by lazy {
        findViewById(
            R.id.view_header_pager_indicator
        )
    }
    private val layoutOneWeekOption: RelativeLayout? by lazy {
        findViewById(R.id.layout_one_week_payment)
    }
    private val tvOneWeekOptionPrice: TextView? by lazy { findViewById(R.id.text_first_item_price) }
    private val ivOneWeekOptionSelectedCheck: ImageView? by lazy {
        findViewById(R.id.image_one_week_selected_check)
    }
    private val layoutOneMonthOption: RelativeLayout? by lazy {
        findViewById(R.id.layout_one_month_payment)
    }
    private val tvOneMonthOptionPrice: TextView? by lazy { findViewById(R.id.text_third_item_price) }
    private val ivOneMonthOptionSelectedCheck: ImageView? by lazy {
        findViewById(R.id.image_one_month_selected_check)
    }
    private val layoutThreeMonthOption: RelativeLayout? by lazy {
        findViewById(R.id.layout_three_month_payment)
    }
    private val tvThreeMonthOptionDiscount: TextView? by lazy {
        findViewById(R.id.text_popular_item_percentage_of_discount)
    }
    private val tvThreeMonthOptionDiscountedPrice: TextView? by lazy {
        findViewById(R.id.text_second_item_discounted_price)
    }
    private val tvThreeMonthOptionNonDiscountedPrice: TextView? by lazy {
        findViewById(R.id.text_second_item_normal_price)
    }
    private val tvThreeMonthOptionMonthlyPrice: TextView? by lazy {
        findViewById(R.id.text_second_item_per_month_price)
    }
    private val ivThreeMonthOptionSelectedCheck: ImageView? by lazy {
        findViewById(R.id.image_three_month_selected_check)
    }
    private val tvPayButton: TextView? by lazy { findViewById(R.id.text_pay_button) }
    private val btnPay: LinearLayout? by lazy { findViewById(R.id.layout_start_payment) }
    private val btnRestore: Button? by lazy { findViewById(R.id.button_restore) }
    private val btnBack: Button? by lazy { findViewById(R.id.button_back) }
    private val tvBottomDescription: TextView? by lazy { findViewById(R.id.text_store_bottom_description) }
    private val tvPromotionText: TextView? by lazy { findViewById(R.id.text_promotion_description) }
    private val tvPDialogMessage: TextView? by lazy { findViewById(R.id.text_progress_description) }
    private val pDialog: ConstraintLayout? by lazy { findViewById(R.id.layout_progress_bar) }


    /**
     * Written by the billing connection listener: true only after setup finishes with response
     * code OK, and reset to false on disconnect.
     */
    private var isBillingServiceConnected = false
    /**
     * One Timer for the activity's lifetime; it is cancelled in onDestroy, and a cancelled
     * java.util.Timer cannot schedule again.
     */
    private val pagerTimer = Timer()

    /**
     * Default selection; selectedProductId below must name the same plan, because the pay button
     * looks up the package by the id, not by the option.
     */
    private var selectedPaymentOption: PaymentOption = PaymentOption.ONE_WEEK
    private var selectedProductId: String? = "com.zalrevel.mobil.1week"
    /**
     * Page the auto-advance shows next; onPageSelected overwrites it, so a manual swipe moves the
     * rotation to the user's page.
     */
    private var currentPage = 0

    /**
     * Per-plan promotion texts filled by handleProduct and shown when an option is tapped; they
     * stay empty until offerings have been processed.
     */
    private var textPromotionOneWeek: String = ""
    private var textPromotionOneMonth: String = ""
    private var textPromotionThreeMonth: String = ""

    /**
     * Set from the RevenueCat offerings callback; both handleProduct and the package lookup read
     * its current offering, so both do nothing useful while it is null.
     */
    private var offeringList: Offerings? = null
    private var selectedSkuDetail: SkuDetails? = null
    /**
     * Prices in major currency units taken from micros; 0 means not loaded yet and suppresses the
     * derived three-month texts.
     */
    private var oneWeekPrice = 0F
    private var oneMonthPrice = 0F
    private var threeMonthPrice = 0F
    /**
     * Copied from the price of the chosen plan each time the pay button is tapped.
     */
    private var selectedSubsPrice = 0F


    /**
     * When the activity was opened with intent data and Hawk already holds an inAppPurchaseId, it
     * finishes, first launching SplashActivity if lookup data is not loaded yet.
     */
    override fun onSetupView() {
        if (intent?.data != null) {
            val key = Hawk.get<String>("inAppPurchaseId",null)
            if (key != null) {
                if(Zalrevel.isLookupDataLoaded){
                    finish()
                }else{
                    SplashActivity.launch(this)
                    finish()
                }
            }

        }


        makeStatusBarTransparent()

        // Pushes the header pager below the status bar, because the status bar is made
        // transparent: top margin = system window top inset + getPx(20).
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.layout_activity_store)) { _, insets ->
            viewPagerHeader?.let {
                it.setMarginTop(
                    insets.systemWindowInsetTop + getPx(20)
                )
            }
            // Consuming the insets stops child views from applying the same top inset again.
            insets.consumeSystemWindowInsets()
        }

        if (intent.getStringExtra("screen") != null) {
            fromScreenName = intent.getStringExtra("screen")
        }

        firebaseLogEvent(
            FirebaseEventNames.screenview,
            FirebaseEventKeys.screenview,
            "pricing"
        )

        // prepareUi must run before the billing calls, because handleProduct writes into the text
        // views and re-applies the link spans that setupUiElements sets up.
        prepareUi()
        storeRepository = StoreRepository()
        setupBillingClient()
        runGetSkuDetailsQuery()

    }


    private fun prepareUi() {
        setupUiElements()
        setupClickListeners()
        setupPagerAdapter()
    }

    /**
     * Strikes through the text that shows three times the monthly price, and turns two fixed
     * phrases in the bottom description into links. It is called again at the end of
     * handleProduct, because replacing the text drops the earlier spans.
     */
    private fun setupUiElements() {
        tvThreeMonthOptionDiscountedPrice?.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG

        // The phrase must appear verbatim in the current description text for the link to attach;
        // if the dynamic text ever changes that wording, the links would be lost.
        tvBottomDescription?.setClickableContent(
            "kullanım koşullarımızı",
            { openUserContract() },
            true,
                this
        )
        tvBottomDescription?.setClickableContent(
            "gizlilik politikamızı",
            { openPrivacyPolicy() },
            true,
            this
        )
    }

    private fun setupClickListeners() {
        setupStoreOptions()
        // Logs the skip event, then either closes the screen or restarts through SplashActivity
        // when lookup data has not been loaded yet, so the user never lands on a screen without
        // that data.
        btnBack?.setSafeOnClickListener {
            firebaseLogEvent(
                FirebaseEventNames.engagement,
                FirebaseEventKeys.button,
                "skip_pricing"
            )

            if(Zalrevel.isLookupDataLoaded){
                finish()
            }else{
                SplashActivity.launch(this)
                finish()
            }
        }
        btnRestore?.setSafeOnClickListener {
            // Restore is only attempted when the connection listener reports an internet
            // connection; otherwise a short toast is shown and nothing else happens.
            if (Zalrevel.internetConnectionListener?.isConnectingToInternet() == true) {
                reStoreSubscriptions()
            }else{
                Toast.makeText(this,"İnternet bağlantısı yok",Toast.LENGTH_SHORT).show()
            }

        }
        // Logs the chosen plan and records its price, then starts a RevenueCat purchase for the
        // package matching selectedProductId, with separate error and success handlers.
        btnPay?.setSafeOnClickListener {
            when(selectedPaymentOption){
                PaymentOption.ONE_WEEK -> {
                    firebaseLogEvent(
                        FirebaseEventNames.select_content_subscription_type,
                        FirebaseEventKeys.keyName,
                        "1 HAFTA"
                    )
                    selectedSubsPrice = oneWeekPrice
                }
                PaymentOption.ONE_MONTH -> {
                    firebaseLogEvent(
                        FirebaseEventNames.select_content_subscription_type,
                        FirebaseEventKeys.keyName,
                        "1 AY"
                    )
                    selectedSubsPrice = oneMonthPrice
                }
                PaymentOption.THREE_MONTH -> {
                    firebaseLogEvent(
                        FirebaseEventNames.select_content_subscription_type,
                        FirebaseEventKeys.keyName,
                        "3 AY"
                    )
                    selectedSubsPrice = threeMonthPrice
                }
            }
            // If the offerings have not loaded, or the id is not in the current offering, no
            // package is found and the tap does nothing beyond the analytics event.
            selectedProductId?.let {
                val packageToPurchase = getPackageWithSelectedId(selectedProductId = it)
                packageToPurchase?.let { aPackage ->
                    Purchases.sharedInstance.purchasePackageWith(
                        this,
                        aPackage,
                        PurchaseErrorHandler(this),
                        EntitlementPurchaseHandler(this)
                    )
                }
            }
        }
    }

    /**
     * Linear search of the current offering's packages by product sku. It returns the first match,
     * or null when offerings, the current offering or a matching sku are absent.
     */
    private fun getPackageWithSelectedId(selectedProductId: String): Package? {
        return offeringList?.current?.availablePackages?.find {
            it.product.sku == selectedProductId
        }
    }

    /**
     * Connects the slide adapter and sizes the dot indicator to the adapter count, then starts the
     * auto-advance timer and keeps the indicator and currentPage in step with page changes.
     */
    private fun setupPagerAdapter() {
        val adapter = StoreSlideAdapter(this)
        viewPagerHeader?.adapter = adapter
        viewHeaderPagerIndicator?.count = adapter.count

        startPagerTimer()

        viewPagerHeader?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Keeps the indicator dot and the auto-advance position on the page the pager actually
            // shows, whether the change came from a swipe or from the timer.
            override fun onPageSelected(position: Int) {
                viewHeaderPagerIndicator?.selection = position
                currentPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * The Timer fires on its own background thread, so the page change is wrapped in a Runnable
     * and passed together with a Handler bound to the looper of the thread running onSetupView.
     */
    private fun startPagerTimer() {
        val handler = Handler()
        val update = Runnable {
            // Wraps the rotation: when currentPage reaches 4 it restarts at 0. Post-increment
            // shows page currentPage first, so currentPage 2 shows page 2 and leaves 3 for the
            // next tick.
            if (currentPage == 4) {
                currentPage = 0
            }
            viewPagerHeader?.setCurrentItem(currentPage++, true)
        }
        // The first tick comes after 2000 ms, then one every 2000 ms until onDestroy cancels the
        // timer.
        pagerTimer.schedule(PagerTimerTask(handler, update), 2000, 2000)
    }

    /**
     * Each option handler ignores taps on the option that is already selected. Otherwise it dims
     * the old option, stores the new option and its product id, highlights the new option, and
     * shows that plan's promotion text.
     */
    private fun setupStoreOptions() {
        layoutOneWeekOption?.setOnClickListener {
            if (selectedPaymentOption == PaymentOption.ONE_WEEK)
                return@setOnClickListener
            // This must run before selectedPaymentOption is reassigned, because
            // toggleLastSelectedOptionButton reads the field to decide which option to dim.
            toggleLastSelectedOptionButton(selectedPaymentOption)
            selectedPaymentOption = PaymentOption.ONE_WEEK
            selectedProductId = "com.zalrevel.mobil.1week"
            tvPayButton?.setText(resources.getString(R.string.store_continue_to_pay_button_text))
            togglePaymentButtonStates()

            tvPromotionText?.visible()
            tvPromotionText?.setText(textPromotionOneWeek)
            // The second setText decides the final button label. A plan whose promotion equals the
            // static promotion string (no free trial found) gets the continue-to-pay label; any
            // other text, including the empty text before offerings load, gets the purchase label.
            if(textPromotionOneWeek == resources.getString(R.string.store_purchase_one_week_promotion_text)){
                tvPayButton?.setText(resources.getString(R.string.store_continue_to_pay_button_text))
            }else{
                tvPayButton?.setText(resources.getString(R.string.store_purchase_button_text))
            }

            firebaseLogEvent(
                FirebaseEventNames.engagement,
                FirebaseEventKeys.selection,
                "subscription_pricing"
            )
        }

        layoutOneMonthOption?.setOnClickListener {
            if (selectedPaymentOption == PaymentOption.ONE_MONTH)
                return@setOnClickListener
            toggleLastSelectedOptionButton(selectedPaymentOption)
            selectedPaymentOption = PaymentOption.ONE_MONTH
            selectedProductId = "com.zalrevel.mobil.1month"
            tvPayButton?.setText(resources.getString(R.string.store_purchase_button_text))
            togglePaymentButtonStates()

            tvPromotionText?.visible()
            tvPromotionText?.setText(textPromotionOneMonth)
            if(textPromotionOneMonth == resources.getString(R.string.store_purchase_one_week_promotion_text)){
                tvPayButton?.setText(resources.getString(R.string.store_continue_to_pay_button_text))
            }else{
                tvPayButton?.setText(resources.getString(R.string.store_purchase_button_text))
            }

            firebaseLogEvent(
                FirebaseEventNames.engagement,
                FirebaseEventKeys.selection,
                "subscription_pricing"
            )

        }

        // Same pattern as the other two options, applied to the three-month views and the 3months
        // product id.
        layoutThreeMonthOption?.setOnClickListener {
            if (selectedPaymentOption == PaymentOption.THREE_MONTH)
                return@setOnClickListener
            toggleLastSelectedOptionButton(selectedPaymentOption)
            selectedPaymentOption = PaymentOption.THREE_MONTH
            selectedProductId = "com.zalrevel.mobil.3months"
            tvPayButton?.setText(resources.getString(R.string.store_continue_to_pay_button_text))

            togglePaymentButtonStates()

            tvPromotionText?.visible()
            tvPromotionText?.setText(textPromotionThreeMonth)

            if(textPromotionThreeMonth == resources.getString(R.string.store_purchase_one_week_promotion_text)){
                tvPayButton?.setText(resources.getString(R.string.store_continue_to_pay_button_text))
            }else{
                tvPayButton?.setText(resources.getString(R.string.store_purchase_button_text))
            }

            firebaseLogEvent(
                FirebaseEventNames.engagement,
                FirebaseEventKeys.selection,
                "subscription_pricing"
            )
        }
    }


    /**
     * Dims the currently selected option to alpha 0.6, swaps in its inactive background and hides
     * its check mark. The switch reads the selectedPaymentOption field; every caller shown passes
     * that same value.
     */
    private fun toggleLastSelectedOptionButton(paymentOption: PaymentOption) {
        when (selectedPaymentOption) {
            PaymentOption.ONE_WEEK -> {
                layoutOneWeekOption?.alpha = 0.6f
                layoutOneWeekOption?.background =
                    getDrawableRes(R.drawable.inactive_popular_rounded_store_view)
                ivOneWeekOptionSelectedCheck?.gone()
            }
            PaymentOption.ONE_MONTH -> {
                layoutOneMonthOption?.alpha = 0.6f
                layoutOneMonthOption?.background =
                    getDrawableRes(R.drawable.rounded_inactive_store_view)
                ivOneMonthOptionSelectedCheck?.gone()
            }
            PaymentOption.THREE_MONTH -> {
                layoutThreeMonthOption?.alpha = 0.6f
                layoutThreeMonthOption?.background =
                    getDrawableRes(R.drawable.rounded_inactive_store_view)
                ivThreeMonthOptionSelectedCheck?.gone()
            }
        }
    }

    /**
     * Mirror of the dimming step: restores alpha 1 and the active background, and shows the check
     * for the option now in selectedPaymentOption. The one-week option uses the "popular"
     * drawables.
     */
    private fun togglePaymentButtonStates() {
        when (selectedPaymentOption) {
            PaymentOption.ONE_WEEK -> {
                layoutOneWeekOption?.alpha = 1f
                layoutOneWeekOption?.background =
                    getDrawableRes(R.drawable.popular_rounded_store_view)
                ivOneWeekOptionSelectedCheck?.visible()

            }
            PaymentOption.ONE_MONTH -> {
                layoutOneMonthOption?.alpha = 1f
                layoutOneMonthOption?.background =
                    getDrawableRes(R.drawable.rounded_store_view)
                ivOneMonthOptionSelectedCheck?.visible()
            }
            PaymentOption.THREE_MONTH -> {
                layoutThreeMonthOption?.alpha = 1f
                layoutThreeMonthOption?.background =
                    getDrawableRes(R.drawable.rounded_store_view)
                ivThreeMonthOptionSelectedCheck?.visible()
            }
        }
    }


    /**
     * Requests RevenueCat offerings, storing them and re-running handleProduct when they arrive,
     * with errors going to BillingErrorLogger. It separately opens a Play Billing connection that
     * is needed later by the restore fallback.
     */
    private fun setupBillingClient() {
        Purchases.sharedInstance.getOfferingsWith(
            BillingErrorLogger
        ) { offerings ->
            offeringList = offerings
            handleProduct()
        }
        // The purchase-update listener passed to BillingManager ignores its arguments, because
        // purchases made on this screen complete through RevenueCat's callbacks.
        billingClient = BillingManager.setupBillingClient(this) { _, _ -> }
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Any response code other than OK, such as billing unavailable, leaves the flag
                // false.
                isBillingServiceConnected = billingResult.responseCode == BillingClient.BillingResponseCode.OK
            }

            override fun onBillingServiceDisconnected() {
                isBillingServiceConnected = false
            }
        })

    }

    /**
     * Runs handleProduct synchronously. If the offerings callback has not fired yet, offeringList
     * is null, the loop is skipped and only the bottom description is set, with an empty trial
     * list.
     */
    private fun runGetSkuDetailsQuery() {
        handleProduct()
    }

    /**
     * Walks the packages of the current offering, fills each plan's price views and promotion
     * text, and builds one joined free-trial sentence for the bottom description. Packages can
     * arrive in any order, so each cross-plan figure is computed in whichever branch runs second.
     */
    private fun handleProduct() {
        // Free-trial descriptions of all products, joined for the bottom text
        var freeTrialDescriptions = ""
        offeringList?.current?.availablePackages?.forEach { aPackage ->
            val skuDetail = aPackage.product.getGoogleProduct()
            // Play prices come in micros; for example 4990000 micros / 1000000 = 4.99. A package
            // without a Google product gives 0, which the later != 0f checks treat as not loaded.
            val price = skuDetail?.price?.amountMicros?.toFloat()?.div(1000000f) ?: 0f
            val currencyCode = skuDetail?.price?.currencyCode
            // Falls back to "-" when LocaleHelper returns no symbol for the currency code.
            val currencySymbol = LocaleHelper.getCurrencySymbol(currencyCode) ?: "-"

            Log.e("newSkuDetail", skuDetail.toString())

            // Matched by Play product id against the PaymentOption values; packages with any other
            // id are ignored.
            when (skuDetail?.productId) {
                PaymentOption.ONE_WEEK.value -> {
                    tvOneWeekOptionPrice?.text = skuDetail.price.formatted
                    oneWeekPrice = price

                    tvPromotionText?.visible()
                    tvPromotionText?.text = resources?.getString(R.string.store_purchase_one_week_promotion_text)

                    Log.e("TAG",skuDetail.toString())

                    // A free trial replaces the static promotion with a dynamic text containing
                    // the formatted trial period, and adds a clause for this plan to the bottom
                    // description.
                    if(skuDetail.subscriptionOptions?.freeTrial != null){
                        resources?.getString(R.string.store_purchase_one_week_promotion_text_dynimic, formatBillingPeriod(skuDetail.subscriptionOptions?.freeTrial?.freePhase?.billingPeriod))
                            ?.let {
                                textPromotionOneWeek = String.format(it) }
                        resources?.getString(R.string.store_bottom_description_add_text, "1 haftalık", formatBillingPeriod(skuDetail.subscriptionOptions?.freeTrial?.freePhase?.billingPeriod))
                            ?.let {
                                // Clauses are joined with " ve ": the first clause is added bare
                                // and each later one is prefixed, so two trial plans give "A ve
                                // B".
                                freeTrialDescriptions += if(freeTrialDescriptions != "") " ve " else ""
                                freeTrialDescriptions += String.format(it) }
                    } else {
                        // Without a trial, the promotion becomes the static one-week string, which
                        // the option click handlers compare against to pick the pay button label.
                        textPromotionOneWeek = resources?.getString(R.string.store_purchase_one_week_promotion_text).toString()


                    }
                }
                PaymentOption.ONE_MONTH.value -> {
                    tvOneMonthOptionPrice?.text = skuDetail.price.formatted
                    oneMonthPrice = price
                    // Shows three months at the monthly rate in the struck-through view; for
                    // example a monthly price of 10 gives 30 next to the currency symbol.
                    if (oneMonthPrice != 0f) {
                        val discountedPrice = oneMonthPrice * 3
                        tvThreeMonthOptionDiscountedPrice?.text = resources.getString(
                            R.string.store_oneyear_option_discounted_price,
                            currencySymbol,
                            discountedPrice
                        )
                    }
                    // Discount is the share saved against three monthly payments: with monthly 10
                    // and three-month 24, (30 − 24) / 30 × 100 = 20, rounded and shown after a "%"
                    // prefix. It only runs once the three-month price is known.
                    if (threeMonthPrice != 0f) {
                        val threeMonthsAtMonthlyPrice = oneMonthPrice * 3
                        val discount = ((threeMonthsAtMonthlyPrice - threeMonthPrice) / threeMonthsAtMonthlyPrice) * 100
                        tvThreeMonthOptionDiscount?.text =
                            "%" + resources.getString(
                                R.string.store_oneyear_option_discount,
                                discount.roundToInt()
                            )
                    }

                    if(skuDetail.subscriptionOptions?.freeTrial != null){
                        resources?.getString(R.string.store_purchase_one_month_promotion_text_dynimic, formatBillingPeriod(skuDetail.subscriptionOptions?.freeTrial?.freePhase?.billingPeriod))
                            ?.let {
                                textPromotionOneMonth = String.format(it) }
                        resources?.getString(R.string.store_bottom_description_add_text, "1 aylık", formatBillingPeriod(skuDetail.subscriptionOptions?.freeTrial?.freePhase?.billingPeriod))
                            ?.let {
                                freeTrialDescriptions += if(freeTrialDescriptions != "") " ve " else ""
                                freeTrialDescriptions += String.format(it) }
                    } else {
                        textPromotionOneMonth= resources?.getString(R.string.store_purchase_one_week_promotion_text).toString()
                    }
                    Log.e("TAG", textPromotionOneMonth)
                }
                PaymentOption.THREE_MONTH.value -> {
                    tvThreeMonthOptionNonDiscountedPrice?.text = skuDetail.price.formatted
                    threeMonthPrice = price
                    // Shows the three-month price per month: 24 / 3 = 8 appears as "(" + symbol +
                    // "8.00/AY)", with the decimal separator of the default locale.
                    if (threeMonthPrice != 0f) {
                        val monthlyPrice = threeMonthPrice / 3
                        tvThreeMonthOptionMonthlyPrice?.text =
                            ("(" + currencySymbol + "${String.format("%.2f", monthlyPrice)}" + "/AY)")
                    }
                    // Same discount formula as in the monthly branch, run here when the monthly
                    // price arrived first.
                    if (oneMonthPrice != 0f) {
                        val threeMonthsAtMonthlyPrice = oneMonthPrice * 3
                        val discount = ((threeMonthsAtMonthlyPrice - threeMonthPrice) / threeMonthsAtMonthlyPrice) * 100
                        tvThreeMonthOptionDiscount?.text =
                            "%" + resources.getString(
                                R.string.store_oneyear_option_discount,
                                discount.roundToInt()
                            )
                    }
                    if(skuDetail.subscriptionOptions?.freeTrial != null){
                        resources?.getString(R.string.store_purchase_three_month_promotion_text_dynimic, formatBillingPeriod(skuDetail.subscriptionOptions?.freeTrial?.freePhase?.billingPeriod))
                            ?.let {
                                textPromotionThreeMonth = String.format(it) }
                        resources?.getString(R.string.store_bottom_description_add_text, "3 aylık", formatBillingPeriod(skuDetail.subscriptionOptions?.freeTrial?.freePhase?.billingPeriod))
                            ?.let {
                                freeTrialDescriptions += if(freeTrialDescriptions != "") " ve " else ""
                                freeTrialDescriptions += String.format(it) }
                    } else {
                        textPromotionThreeMonth= resources?.getString(R.string.store_purchase_one_week_promotion_text).toString()
                    }
                    Log.e("TAG", textPromotionThreeMonth)
                    Log.e("TAG", skuDetail.toString())
                }
            }
        }

        // Inserts the joined trial clauses, possibly empty, into the bottom description template.
        resources?.getString(R.string.store_bottom_description_dynamic, freeTrialDescriptions)
            ?.let {
                tvBottomDescription?.text = String.format(it) }
        // Re-applies the strike-through and link spans, because setting the new text above removed
        // them.
        setupUiElements()
    }

    /**
     * Builds the period text as "<count> <unit word>", where the unit word is chosen by comparing
     * the Period unit's enum name with the PaymentTimeOption values. Units with no match give an
     * empty unit word.
     */
    private fun formatBillingPeriod(billingPeriod: Period? ): String{
        val unitText = when(billingPeriod?.unit?.name) {
            PaymentTimeOption.DAY.value -> "günlük"
            PaymentTimeOption.WEEK.value -> "haftalık"
            PaymentTimeOption.MONTH.value -> "aylık"
            else -> ""
        }
        // A null period gives the text "null" followed by a space, because the safe call turns the
        // missing value into null before toString.
        return billingPeriod?.value.toString()+ " " + unitText

    }

    /**
     * Internal visibility lets purchase handlers in the same module call it. It switches to the UI
     * thread, shows the progress overlay, stores the order id, raw JSON and token in Hawk, and
     * then posts the receipt.
     */
    internal fun handlePurchase(product: StoreTransaction) {
        runOnUiThread {
            tvPDialogMessage?.text = resources.getString(R.string.store_payment_loading_text)
            pDialog?.visible()
            // These three Hawk keys are read back by onSetupView, where a stored inAppPurchaseId
            // closes the screen on deep-link launches.
            Hawk.put("inAppPurchaseId",product.orderId)
            Hawk.put("inAppPurchaseData",product.originalJson)
            Hawk.put("inAppPurchaseReceipt",product.purchaseToken)
            sendReceiptToAPI(product)
        }
    }

    /**
     * Builds an IAPDto from the FCM token, the AWS identity id (empty when absent) and the
     * transaction's purchase token, and posts it. The success and failure paths both hide the
     * overlay and leave the screen.
     */
    private fun sendReceiptToAPI(product: StoreTransaction) {
        val fcmToken: String? = Hawk.get("fcmToken", "null")
        val awsClient = AWSMobileClient.getInstance()
        val customId = awsClient.identityId ?: ""
        // The product id comes from the current selection, not from the transaction, so it reports
        // whatever option was selected when the purchase callback runs.
        val subsId = (selectedProductId ?: "")
        val receipt = product.purchaseToken
        val dto = IAPDto(
            platform = "google",
            packageName = "com.zalrevel.mobil",
            productId = subsId,
            cognitoID = customId,
            firebase = fcmToken ?: "",
            onesignal = "",
            receipt = receipt
        )

        // On success the expiration date is stored as text, with 0 when the response or its date
        // is null. Both callbacks go to HomeActivity when lookup data is loaded and to
        // SplashActivity otherwise, finishing this activity.
        storeRepository?.sendReceiptToAPI(dto, { iapResponse ->
            val expirationDate = iapResponse?.expirationDate ?: 0L
            Hawk.put("inAppPurchaseExpirationDate",expirationDate.toString())
            pDialog?.gone()
            if(Zalrevel.isLookupDataLoaded){
                HomeActivity.launch(this@StoreActivity)
                finish()
            }else{
                SplashActivity.launch(this)
                finish()
            }
        }, { error ->
            pDialog?.gone()
            if(Zalrevel.isLookupDataLoaded){
                HomeActivity.launch(this@StoreActivity)
                finish()
            }else{
                SplashActivity.launch(this)
                finish()
            }
        })
    }

    /**
     * Shows the restore overlay and prepares a non-cancelable dialog builder that the later steps
     * fill in. It then asks RevenueCat to restore; errors, and results without active
     * subscriptions, go to the Play Billing fallback paths.
     */
    private fun reStoreSubscriptions() {
        tvPDialogMessage?.text = resources.getString(R.string.store_payment_restore_loading_text)
        pDialog?.visible()
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Satın Alma")
        builder.setCancelable(false)
        Purchases.sharedInstance.restorePurchases(
            object : ReceiveCustomerInfoCallback {
                // runBlocking bridges this non-suspending callback to the suspend fallback check,
                // blocking the callback's thread until it finishes.
                override fun onError(error: PurchasesError) {
                    runBlocking {
                        checkOldPurchaseAfterError(builder)
                    }
                }

                override fun onReceived(customerInfo: CustomerInfo) {
                    // restores all purchases in RevenueCat and returns updated info
                    pDialog?.gone()
                    // Only a non-empty activeSubscriptions set counts as restored here; the
                    // "admin" entitlement then supplies the product id to look for in the current
                    // offering.
                    if (customerInfo.activeSubscriptions.isNotEmpty()) {
                        // When the "admin" entitlement or its product id is missing, nothing
                        // further happens beyond hiding the overlay.
                        customerInfo.entitlements["admin"]?.productIdentifier?.let {
                            val subscriptionPackage = getPackageWithSelectedId(it)
                            var isSelectedIdInPlaylist = false
                            subscriptionPackage?.let { subsPackage ->
                                sendReceiptToAPIForValidate(
                                    subsPackage.product,
                                    RestoreSuccessAction(customerInfo, builder, this@StoreActivity)
                                )
                                isSelectedIdInPlaylist = true
                            }
                            // When the entitlement's product is not in the current offering, the
                            // first active subscription id is written into all three Hawk keys and
                            // the dialog is shown directly, without posting to the backend.
                            if (!isSelectedIdInPlaylist) {
                                Hawk.put("inAppPurchaseId",customerInfo.activeSubscriptions.first())
                                Hawk.put("inAppPurchaseData",customerInfo.activeSubscriptions.first())
                                Hawk.put("inAppPurchaseReceipt",customerInfo.activeSubscriptions.first())
                                builder.setMessage("Satın almalarınız geri yüklendi.")
                                builder.setPositiveButton("Tamam") { dialog, which
                                    ->
                                    dialog.dismiss()
                                }
                                builder.create().show()
                            }
                        }
                    } else {
                        // No active subscriptions on RevenueCat: falls back to querying Play
                        // Billing directly.
                        runBlocking {
                            checkOldPurchaseAfterRestore(builder)
                        }
                    }
                }
            }
        )
    }

    /**
     * Runs the Play Billing query and hides the overlay, then shows one of two fixed messages in
     * the shared builder depending on whether any subscription purchase was found.
     */
    internal suspend fun checkOldPurchase(builder: AlertDialog.Builder) {
        runRestorePurchaseQuery { result, purchase: Purchase? ->
            pDialog?.gone()
            if (result) {
                builder.setMessage("Satın almalarınız geri yüklendi.")
                builder.setPositiveButton("Tamam") { dialog, which
                    ->
                    dialog.dismiss()
                }
                builder.create().show()
            } else {
                builder.setMessage("Aktif bir satın alma bulunamadı.")
                builder.setPositiveButton("Tamam") { dialog, which ->
                    dialog.dismiss()
                }
                builder.create().show()
            }
        }
    }

    /**
     * Collects subscription purchases from the Play Billing client and stores the first one in
     * Hawk. It acknowledges each purchased but unacknowledged item, and reports through onReady
     * whether the list was non-empty, together with that first purchase.
     */
    private suspend fun runRestorePurchaseQuery(onReady: (Boolean, Purchase?) -> Unit) {
        try {
            val allPurchases = arrayListOf<Purchase>()
            // With no billing client the elvis branch reports (false, null) at once.
            billingClient?.let {
                var result = false

                // The subscription query only runs when the device reports SUBSCRIPTIONS support;
                // otherwise the list stays empty and the result is false.
                if (it.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode ==
                    BillingClient.BillingResponseCode.OK) {
                    val purchaseResult =
                        it.queryPurchasesAsync(BillingClient.SkuType.SUBS)
                    allPurchases.addAll(purchaseResult.purchasesList)
                }

                var purchaseToRestore: Purchase? = null

                // The result depends only on the list being non-empty; the first purchase is
                // stored and returned whatever its purchase state.
                if (allPurchases.isNotEmpty()) {
                    Hawk.put("inAppPurchaseId",allPurchases.first().orderId)
                    Hawk.put("inAppPurchaseData",allPurchases.first().originalJson)
                    Hawk.put("inAppPurchaseReceipt",allPurchases.first().purchaseToken)
                    purchaseToRestore = allPurchases.first()
                    result = true
                }

                // Only items in state PURCHASED that are not yet acknowledged are acknowledged;
                // pending and other states are skipped.
                for (item in allPurchases) {
                    if (item.purchaseState != Purchase.PurchaseState.PURCHASED) continue
                    if (!item.isAcknowledged) {
                        val acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(item.purchaseToken)
                        billingClient?.acknowledgePurchase(
                            acknowledgePurchaseParams.build()
                        ) { billingResult ->
                            val responseCode = billingResult.responseCode
                            val debugMessage = billingResult.debugMessage
                            Timber.d("Acknowledge Purchase: $responseCode - Message: $debugMessage")
                        }
                    }
                }

                // onReady runs right after the acknowledgement requests are sent, without waiting
                // for their results, which are only logged.
                onReady(result, purchaseToRestore)
            } ?: onReady(false, null)
        } catch (e: Throwable) {
            // Any exception from the query, including Play Billing client errors, is logged and
            // reported as no purchase found.
            Timber.e(e)
            onReady(false, null)
        }
    }


    /**
     * Parses the given text as a PurchaseResponse with Gson and, when parsing yields an object,
     * stores its product id, the raw text and its token in Hawk. It always calls onData, passing
     * "" for missing fields.
     */
    private fun getSubsIdFromJson(
        purchaseJson: String,
        onData: (subsId: String, receipt: String) -> Unit
    ) {
        try {
            val purchaseResponse: PurchaseResponse? =
                Gson().fromJson(purchaseJson, PurchaseResponse::class.java)
            if (purchaseResponse != null) {
                Hawk.put("inAppPurchaseId",purchaseResponse.productId)
                Hawk.put("inAppPurchaseData",purchaseJson)
                Hawk.put("inAppPurchaseReceipt",purchaseResponse.purchaseToken)
            }
            onData(
                purchaseResponse?.productId ?: "",
                purchaseResponse?.purchaseToken ?: ""
            )
        } catch (e: Throwable) {
            // Parse failures report two empty strings, which sendReceiptToAPIForValidate treats as
            // nothing to validate.
            onData("", "")
        }
    }

    /**
     * Uses the product's string form as the JSON input. Without a product id it calls onReady at
     * once; otherwise it posts an IAPDto and hands onReady to both the expiration and the failure
     * callbacks, so completion runs either way.
     */
    private fun sendReceiptToAPIForValidate(product: StoreProduct, onReady: () -> (Unit)) {
        getSubsIdFromJson(product.toString()) { productId, purchaseToken ->
            if (productId.isNotEmpty()) {
                val fcmToken: String? =
                    Hawk.get("fcmToken", null)
                val awsClient = AWSMobileClient.getInstance()
                val customId = awsClient.identityId ?: ""
                val subsId = productId
                val receipt = purchaseToken
                val dto = IAPDto(
                    platform = "google",
                    packageName = "com.zalrevel.mobil",
                    productId = subsId,
                    cognitoID = customId,
                    firebase = fcmToken ?: "",
                    onesignal = "",
                    receipt = receipt
                )

                storeRepository?.sendReceiptToAPI(
                    dto,
                    ExpirationDateCallback(onReady),
                    ValidationFailureCallback(onReady)
                )
            } else {
                // An empty product id skips the backend call but still completes the restore flow.
                onReady()
            }
        }
    }


    /**
     * Opens the user contract URL in whatever app handles ACTION_VIEW; openPrivacyPolicy below
     * does the same for the privacy policy URL.
     */
    private fun openUserContract() {
        val webIntent: Intent =
            Intent(
                "android.intent.action.VIEW",
                Uri.parse(WebviewPageType.USER_CONTRACT.value)
            )
        startActivity(webIntent)
    }

    private fun openPrivacyPolicy() {
        val webIntent: Intent =
            Intent(
                "android.intent.action.VIEW",
                Uri.parse(WebviewPageType.PRIVACY_POLICY.value)
            )
        startActivity(webIntent)
    }

    /**
     * Tears down the work started in onSetupView: it stops the slide timer and disposes the
     * repository so that no pending request outlives the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Without this cancel, the timer thread would keep posting page changes for a destroyed
        // activity.
        pagerTimer.cancel()
        storeRepository?.dispose()
    }

    // Called by RevenueCat when the customer info is updated
    override fun onReceived(customerInfo: CustomerInfo) {
        customerInfo.entitlements["admin"]?.let { entitlement ->
            if (entitlement.isActive) {
            }
        }
    }

    private fun verifyValidSignature(signedData: String, signature: String): Boolean {
        return true
    }

}
