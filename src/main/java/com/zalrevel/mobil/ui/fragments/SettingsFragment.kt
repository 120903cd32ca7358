/*
 * Builds the settings menu from values stored in Hawk and restores subscriptions. A restore first
 * asks RevenueCat's restorePurchases; if that fails or finds no active subscription, it falls back
 * to querying Google Play Billing directly and acknowledging unacknowledged purchases. Both paths
 * write purchase identifiers to Hawk and may send an IAPDto through StoreRepository, whose
 * callback stores an expiration date before the result dialog appears. setupBillingClient runs
 * once during view setup and fills the billing client and offerings that the restore paths read
 * later. The rlProgress overlay is shown when list building or a restore starts and hidden when
 * each path finishes.
 */
package com.zalrevel.mobil.ui.fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amazonaws.mobile.client.AWSMobileClient
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.queryPurchasesAsync
import com.google.gson.Gson
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.common.extensions.ViewExtension.gone
import com.zalrevel.mobil.common.utils.BillingManager
import com.zalrevel.mobil.common.utils.setSafeOnClickListener
import com.zalrevel.mobil.databinding.FragmentSettingsBinding
import com.zalrevel.mobil.models.IAPDto
import com.zalrevel.mobil.models.PurchaseResponse
import com.zalrevel.mobil.service.repository.StoreRepository
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.zalrevel.mobil.ui.adapters.SettingsAdapter
import com.orhanobut.hawk.Hawk
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.models.StoreProduct

import kotlinx.coroutines.runBlocking

class SettingsFragment : BindingFragment<FragmentSettingsBinding>(R.layout.fragment_settings)
{

    /**
     * Set by setupBillingClient and null until then; every billing helper checks for null before
     * using it.
     */
    private var billingClient: BillingClient? = null
    /**
     * Holds the last connection outcome reported to the listener in checkIfBillingClientIsReady.
     */
    private var isBillingServiceConnected = false
    /**
     * Filled asynchronously by getOfferingsWith in setupBillingClient. As a lateinit, reading it
     * before that callback runs, or after an offerings error, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var offeringList: Offerings
    private lateinit var settingsAdapter: SettingsAdapter
    /**
     * This one list instance is appended to by setUpUiElements, cleared and refilled by
     * refreshAdapter, and handed to each new SettingsAdapter.
     */
    private val settingsList = mutableListOf<String>()
    /**
     * Created in onSetupView after setUpUiElements and disposed in onDestroyView. Calls on it are
     * null-safe, so receipt sends are skipped while it is null.
     */
    var storeRepository: StoreRepository? = null

    override fun reloadBookLists()
    {
    }

    override fun reloadCharacterList()
    {
    }

    /**
     * Runs only when the fragment is shown again (hidden is false). The screenview event is logged
     * only while the global counter is still zero, so the first showing logs and moves the counter
     * from 0 to 1, and later showings only increment it. The list is then rebuilt so that login or
     * purchase changes made elsewhere appear. The cast throws if the host is not a HomeActivity.
     */
    override fun onHiddenChanged(hidden: Boolean)
    {
        super.onHiddenChanged(hidden)
        if (!hidden)
        {
            if (Zalrevel.visibleSettingsCounter == 0)
            {
                firebaseLogEvent(FirebaseEventNames.screenview, FirebaseEventKeys.screenview, "settings")
            }
            Zalrevel.visibleSettingsCounter += 1
            (activity as HomeActivity).showTabLayout()

            refreshAdapter()
        }
    }

    lateinit var mActivity: Activity
    /**
     * mActivity is set only when the context is an Activity; otherwise it stays uninitialized and
     * reading it throws.
     */
    override fun onAttach(context: Context)
    {
        super.onAttach(context)

        when (context)
        {
            is Activity ->
            {
                mActivity = context
            }
        }
    }

    /**
     * setUpUiElements runs first and also starts billing setup, so storeRepository is still null
     * during that work. This screenview log runs every time and does not touch
     * visibleSettingsCounter.
     */
    override fun onSetupView(rootView: View)
    {

        setUpUiElements()
        initUiFonts()
        firebaseLogEvent(FirebaseEventNames.screenview, FirebaseEventKeys.screenview, "settings")

        storeRepository = StoreRepository()


    }

    private fun initUiFonts()
    {
        // view!! throws if this runs when the fragment has no view; the font comes from the app's
        // assets.
        val tf = Typeface.createFromAsset(context?.assets, "fonts/HurmeGeometricSans4Bold.ttf")
        view!!.findViewById<TextView>(R.id.tvSettingsTitle)?.typeface = tf
        // The version label is a fixed literal, not read from package info.
        view!!.findViewById<TextView>(R.id.tvSettingsVersion)?.text = "Ver: 1.0.51"

    }

    /**
     * Appends without clearing, so it relies on running once per view; refreshAdapter handles
     * later rebuilds. The first entry depends on userAccount, six entries are fixed, the purchase
     * entry appears only without an inAppPurchaseId, and the logout entry appears only when logged
     * in. For example, logged in with no purchase gives 1+6+1+1 = 9 entries, and logged out with a
     * purchase gives 7.
     */
    private fun setUpUiElements()
    {
        view!!.findViewById<RelativeLayout>(R.id.rlProgress)?.visibility = View.VISIBLE

        if (Hawk.get<Any>("userAccount", null) != null)
        {
            settingsList.add("Hesabım")
        } else
        {
            settingsList.add("Üye Ol / Giriş Yap")
        }

        settingsList.add("Bildirimler")
        settingsList.add("Satın Almayı Geri Yükle")
        settingsList.add("Kullanım Koşulları")
        settingsList.add("Gizlilik Politikası")
        settingsList.add("Bize Ulaşın")
        settingsList.add("Sık Sorulan Sorular")

        if (Hawk.get<String>("inAppPurchaseId", null) == null)
        {
            settingsList.add("Satın Al")
        }

        if (Hawk.get<Any>("userAccount", null) != null)
        {
            settingsList.add("Çıkış Yap")
        }

        settingsAdapter = SettingsAdapter(this, requireContext(), settingsList)
        view!!.findViewById<RecyclerView>(R.id.rvSettings)?.apply()
        {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = settingsAdapter
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
        }

        view!!.findViewById<ImageView>(R.id.ivBackSettings)?.setSafeOnClickListener()
        {
            activity?.onBackPressed()
        }

        // post queues the notify and the overlay hide on the UI thread, so they run after the
        // current setup has returned.
        view!!.findViewById<RecyclerView>(R.id.rvSettings)?.post()
        {
            settingsAdapter.notifyDataSetChanged()
            view!!.findViewById<RelativeLayout>(R.id.rlProgress)?.visibility = View.GONE
        }

        // Starts at the end of UI setup; offerings arrive later through a callback.
        setupBillingClient()

    }

    /**
     * Same layout as setUpUiElements, except the list is cleared first, so repeated calls do not
     * duplicate entries. A fresh adapter replaces the old one each time.
     */
    fun refreshAdapter()
    {

        view!!.findViewById<RelativeLayout>(R.id.rlProgress)?.visibility = View.VISIBLE

        settingsList.clear()
        if (Hawk.get<Any>("userAccount", null) != null)
        {
            settingsList.add("Hesabım")
        } else
        {
            settingsList.add("Üye Ol / Giriş Yap")
        }

        settingsList.add("Bildirimler")
        settingsList.add("Satın Almayı Geri Yükle")
        settingsList.add("Kullanım Koşulları")
        settingsList.add("Gizlilik Politikası")
        settingsList.add("Bize Ulaşın")
        settingsList.add("Sık Sorulan Sorular")

        if (Hawk.get<String>("inAppPurchaseId", null) == null)
        {
            settingsList.add("Satın Al")
        }

        if (Hawk.get<Any>("userAccount", null) != null)
        {
            settingsList.add("Çıkış Yap")
        }

        settingsAdapter = SettingsAdapter(this, requireContext(), settingsList)
        view!!.findViewById<RecyclerView>(R.id.rvSettings)?.apply()
        {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = settingsAdapter
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
        }

        view!!.findViewById<RecyclerView>(R.id.rvSettings)?.post()
        {
            settingsAdapter.notifyDataSetChanged()
            view!!.findViewById<RelativeLayout>(R.id.rlProgress)?.visibility = View.GONE
        }


    }

    /**
     * A null connection listener counts as offline because the comparison is against true.
     */
    fun reStoreSubscription()
    {
        if (Zalrevel.internetConnectionListener?.isConnectingToInternet() == true)
        {
            view!!.findViewById<RelativeLayout>(R.id.rlProgress)?.visibility = View.VISIBLE
            // This if governs the whole try block, so a destroyed lifecycle skips both the dialog
            // and the restore.
            if (lifecycle.currentState != Lifecycle.State.DESTROYED)
            try
            {
                // One builder is shared by both restore paths. It is not cancelable, so only its
                // positive button closes the dialog.
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle("Satın Alma")
                builder.setCancelable(false)
                Purchases.sharedInstance.restorePurchases(object: ReceiveCustomerInfoCallback
                {
                    override fun onError(error: PurchasesError)
                    {
                        // A RevenueCat error hands the same builder to the direct Google Play
                        // query.
                        reStoreSubscriptionOld(builder)
                    }

                    override fun onReceived(customerInfo: CustomerInfo)
                    {
                        // The first ID in the active set is stored under all three Hawk keys. The
                        // fallback path instead stores an order ID, the JSON and a token.
                        if (customerInfo.activeSubscriptions.isNotEmpty())
                        {
                            val idMap = customerInfo.activeSubscriptions

                            Hawk.put("inAppPurchaseId", idMap.first())
                            Hawk.put("inAppPurchaseData", idMap.first())
                            Hawk.put("inAppPurchaseReceipt", idMap.first())

                            // Set before validation, so whichever dialog appears later relaunches
                            // HomeActivity when the button is pressed.
                            builder.setPositiveButton("Tamam") { dialog, _ ->
                                view!!.findViewById<RelativeLayout>(R.id.rlProgress)?.gone()
                                parentActivity?.let { HomeActivity.launch(it) }
                                dialog.dismiss() }

                            // The product comes from the entitlement keyed "admin". When that
                            // entitlement is absent, neither branch below runs and this path
                            // creates no dialog.
                            val productId: String? = customerInfo.entitlements["admin"]?.productIdentifier
                            if (productId != null)
                            {
                                // Looks up the current offering, which requires offeringList to
                                // have been set by setupBillingClient.
                                val tmpPackage = getPackageWithSelectedId(productId)
                                if (tmpPackage != null)
                                {
                                    // The dialog waits for the validation callback, which fires
                                    // after success, failure or an empty product ID.
                                    sendReceiptToAPIForValidate(tmpPackage.product)
                                    {
                                        view!!.findViewById<RelativeLayout>(R.id.rlProgress)?.gone()
                                        builder.setMessage("Satın almalarınız geri yüklendi.")
                                        builder.create().show()
                                    }
                                }
                                else
                                {
                                    view!!.findViewById<RelativeLayout>(R.id.rlProgress)?.gone()
                                    builder.setMessage("Satın almalarınız geri yüklendi.")
                                    builder.create().show()
                                }
                            }
                        }
                        else
                        {
                            reStoreSubscriptionOld(builder)
                        }
                    }
                })
            }
            catch (e: Exception)
            {
                // Only exceptions thrown synchronously here are caught; the callbacks run later,
                // outside this try.
                Log.d("ERROR", e.message.toString())
            }
        }
        else
        {
            Toast.makeText(parentActivity, "İnternet bağlantısı yok", Toast.LENGTH_SHORT).show()
        }
    }

    // Queries Google Play Billing directly for purchases to restore
    fun reStoreSubscriptionOld(builder: AlertDialog.Builder)
    {
        // The Boolean from checkIfBillingClientIsReady is ignored, so the query runs even on
        // false; runPurchaseQuery itself reports false when there is no client. runBlocking lets
        // this non-suspend callback call the suspend query and blocks its thread until that query
        // finishes.
        checkIfBillingClientIsReady {
            runBlocking {

                runPurchaseQuery { isSuccess, purchase ->
                    view!!.findViewById<RelativeLayout>(R.id.rlProgress)?.gone()

                    // The button always dismisses the dialog but relaunches HomeActivity only
                    // after a success. A null parentActivity returns from the lambda once the
                    // dialog is dismissed.
                    builder.setPositiveButton("Tamam") { dialog, _ ->
                        view!!.findViewById<RelativeLayout>(R.id.rlProgress)?.gone()
                        dialog.dismiss()
                        if (isSuccess)
                        {
                            HomeActivity.launch(parentActivity ?: return@setPositiveButton)
                        }
                    }

                    // A found purchase is validated before the dialog appears. No purchase gives
                    // the "not found" message with no server call.
                    if (isSuccess)
                    {
                        if (purchase != null)
                        {
                            sendReceiptToAPIForValidateOld(purchase)
                            {
                                view!!.findViewById<RelativeLayout>(R.id.rlProgress)?.gone()
                                builder.setMessage("Satın almalarınız geri yüklendi.")
                                builder.create().show()
                            }
                        }
                        else
                        {
                            view!!.findViewById<RelativeLayout>(R.id.rlProgress)?.gone()
                            builder.setMessage("Satın almalarınız geri yüklendi.")
                            builder.create().show()
                        }
                    }
                    else
                    {
                        view!!.findViewById<RelativeLayout>(R.id.rlProgress)?.gone()
                        builder.setMessage("Aktif bir satın alma bulunamadı.")
                        builder.create().show()
                    }
                }
            }
        }

    }

    /**
     * The BillingManager callback and any offerings error are both ignored. On error offeringList
     * stays unset.
     */
    private fun setupBillingClient()
    {
        billingClient = BillingManager.setupBillingClient(requireContext()) { _, _ -> }
        Purchases.sharedInstance.getOfferingsWith({ error -> }) { offering ->
            offeringList = offering
        }
    }

    /**
     * Each call starts a new connection. onReady(true) fires only for an OK setup, and any other
     * response code calls nothing, so the caller's chain stops there. A later disconnect calls
     * onReady(false), so onReady can run more than once.
     */
    private fun checkIfBillingClientIsReady(onReady: (Boolean) -> Unit)
    {
        if (billingClient != null)
        {
            billingClient!!.startConnection(object: BillingClientStateListener
            {
                override fun onBillingSetupFinished(billingResult: BillingResult)
                {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK)
                    {
                        Log.d("Store", "Billing client is ready to run queries")
                        isBillingServiceConnected = true
                        onReady(true)
                    }
                }

                override fun onBillingServiceDisconnected()
                {
                    isBillingServiceConnected = false
                    onReady(false)
                }
            })
        }
        else
        {
            onReady(false)
        }
    }

    /**
     * Only subscriptions are queried, and only when the device supports them. With two returned
     * purchases, the first one's order ID, JSON and token go to Hawk. Every purchased,
     * unacknowledged purchase is acknowledged, but onReady does not wait for those asynchronous
     * acknowledgements. Any Throwable reports (false, null).
     */
    private suspend fun runPurchaseQuery(onReady: (Boolean, Purchase?) -> Unit)
    {
        try
        {
            val purchases = mutableListOf<Purchase>()
            if (billingClient == null)
            {
                onReady(false, null)
                return
            }

            // These strings match the library's FeatureType.SUBSCRIPTIONS and subscription product
            // type values.
            if (billingClient!!.isFeatureSupported("subscriptions").responseCode == BillingClient.BillingResponseCode.OK)
            {
                val subscriptionResult = billingClient?.queryPurchasesAsync("subs")
                val resultTyped = subscriptionResult?.purchasesList
                if (resultTyped != null)
                {
                    purchases.addAll(resultTyped)
                }
            }

            val result = if (purchases.isNotEmpty())
            {
                Hawk.put("inAppPurchaseId", purchases.first().orderId)
                Hawk.put("inAppPurchaseData", purchases.first().originalJson)
                Hawk.put("inAppPurchaseReceipt", purchases.first().purchaseToken)
                true
            }
            else
            {
                false
            }

            for (purchase in purchases)
            {
                if (!purchase.isAcknowledged)
                {
                    // Pending purchases are skipped; only those in the PURCHASED state are
                    // acknowledged.
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED)
                    {
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                        billingClient?.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                            val billingResponseCode = billingResult.responseCode
                            val billingDebugMessage = billingResult.debugMessage

                            Log.d("Store", "Acknowledge Purchase: $billingResponseCode - Message: $billingDebugMessage")
                        }
                    }
                }
            }
            onReady(result, purchases.firstOrNull())

        }
        catch (ex: Throwable)
        {
            onReady(false, null)
        }
    }

    /**
     * Returns null when there is no current offering or no package whose product sku equals id.
     */
    private fun getPackageWithSelectedId(id: String): Package?
    {
        return offeringList.current?.availablePackages?.firstOrNull {
            it.product.sku == id
        }
    }

    /**
     * Parses the JSON into PurchaseResponse and overwrites the three Hawk purchase keys. A null
     * product ID or token is passed on as "". A null parse result (Gson returns null for empty
     * input) or any exception passes ("", ""). Callers treat an empty product ID as the signal to
     * skip the server call.
     */
    private fun getSubsIdFromJson(purchaseJson: String, onData: (String, String) -> Unit)
    {
        try
        {
            val purchaseResponse = Gson().fromJson(purchaseJson, PurchaseResponse::class.java)
            if (purchaseResponse != null)
            {
                Hawk.put("inAppPurchaseId", purchaseResponse.productId)
                Hawk.put("inAppPurchaseData", purchaseJson)
                Hawk.put("inAppPurchaseReceipt", purchaseResponse.purchaseToken)
                onData(purchaseResponse.productId ?: "", purchaseResponse.purchaseToken ?: "")
            }
            else
            {
                onData("", "")
            }
        }
        catch (ex: Throwable)
        {
            onData("", "")
        }
    }

    /**
     * The token sent comes from the Purchase object, not from the parsed JSON. onReady runs in all
     * three outcomes: server success, server failure and an empty product ID.
     */
    fun sendReceiptToAPIForValidateOld(purchase: Purchase, onReady: () -> Unit)
    {
        getSubsIdFromJson(purchase.originalJson) { productId, _ ->
            if (productId.isNotEmpty())
            {
                val iapDto = IAPDto(
                    "google",
                    "com.zalrevel.mobil",
                    productId,
                    AWSMobileClient.getInstance().identityId ?: "",
                    Hawk.get<String>("fcmToken", null) ?: "",
                    "",
                    purchase.purchaseToken
                )

                // A missing response or expiration date stores 0, written to Hawk as the string
                // "0".
                storeRepository?.sendReceiptToAPI(iapDto, { data ->

                    val date = data?.expirationDate ?: 0L
                    Hawk.put("inAppPurchaseExpirationDate", date.toString())
                    onReady()
                },
                    {
                        onReady()
                    })
            }
            else
            {
                onReady()
            }
        }
    }

    /**
     * Same flow as sendReceiptToAPIForValidateOld, but the token comes from the JSON parsed out of
     * product.toString().
     */
    private fun sendReceiptToAPIForValidate(product: StoreProduct, onReady: () -> Unit)
    {
        getSubsIdFromJson(product.toString()) { productId, purchaseToken ->
            if (productId.isNotEmpty())
            {
                val fcmToken: String? = Hawk.get<String>("fcmToken", null)
                val iapDto = IAPDto(
                    "google",
                    "com.zalrevel.mobil",
                    productId,
                    AWSMobileClient.getInstance().identityId ?: "",
                    fcmToken ?: "",
                    "",
                    purchaseToken
                )

                storeRepository?.sendReceiptToAPI(iapDto, { data ->

                    val date = data?.expirationDate ?: 0L
                    Hawk.put("inAppPurchaseExpirationDate", date.toString())
                    onReady()
                },
                    {
                        onReady()
                    })
            }
            else
            {
                onReady()
            }
        }
    }

    /**
     * Disposes the repository with the view. The field is not cleared; onSetupView creates a new
     * one for the next view.
     */
    override fun onDestroyView()
    {
        super.onDestroyView()
        storeRepository?.dispose()
    }

    override fun onDestroy()
    {
        super.onDestroy()
    }

}
