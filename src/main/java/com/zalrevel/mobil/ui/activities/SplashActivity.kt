/*
 * Runs the app's launch screen. Two chained Lottie animations play while, in parallel, the code
 * checks the stored subscription, compares the installed version code with the store's, loads
 * books and avatars, and pulls four Cognito Sync datasets into Hawk storage. Control passes
 * through callbacks in a fixed order: checkIfInAppPurchase, checkAvailableNewVersion, getData,
 * loadBooks or the cache, loadAvatars, buildAwsServices, initCognitoForAppSync, then the sync
 * chain driven by awsSyncState. The animation path and the data path meet through
 * isFinishedAnimation and isDataReady, and whichever finishes second opens Walkthrough or Home.
 * Most results land in Hawk keys and in fields of Zalrevel.
 */
package com.zalrevel.mobil.ui.activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.DisplayMetrics
import com.airbnb.lottie.LottieAnimationView
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager
import com.amazonaws.mobileconnectors.cognito.Dataset
import com.amazonaws.mobileconnectors.cognito.Record
import com.amazonaws.mobileconnectors.cognito.SyncConflict
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException
import com.amazonaws.regions.Regions
import com.facebook.FacebookSdk
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.inappmessaging.ktx.inAppMessaging
import com.google.firebase.ktx.Firebase
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.binding.BindingActivity
import com.zalrevel.mobil.common.enums.AwsSyncState
import com.zalrevel.mobil.common.enums.NotificationTypes
import com.zalrevel.mobil.common.enums.WebviewPageType
import com.zalrevel.mobil.common.extensions.ViewExtension.visible
import com.zalrevel.mobil.common.extensions.positiveButton
import com.zalrevel.mobil.common.extensions.showDialog
import com.zalrevel.mobil.common.utils.AwsDataHelper
import com.zalrevel.mobil.common.utils.BadgeHelper
import com.zalrevel.mobil.common.utils.UiUtils
import com.zalrevel.mobil.common.utils.jsonToIntArray
import com.zalrevel.mobil.databinding.ActivitySplashBinding
import com.zalrevel.mobil.models.Book
import com.zalrevel.mobil.models.BookReadLocal
import com.zalrevel.mobil.models.IAPValidationResponseItem
import com.zalrevel.mobil.models.LastAppVersion
import com.zalrevel.mobil.models.ReceiptDto
import com.zalrevel.mobil.models.StudentAvatar
import com.zalrevel.mobil.models.UserPoint
import com.zalrevel.mobil.service.repository.SplashRepository
import com.zalrevel.mobil.ui.adapters.AnimatorListenerAdapter
import com.orhanobut.hawk.Hawk
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import java.io.File
import java.util.Calendar
import java.util.Date
import timber.log.Timber

/**
 * Acts as its own Dataset.SyncCallback, so every synchronize call in the chain reports back to
 * onSuccess, onFailure or onConflict here. awsSyncState tells those methods which dataset has just
 * finished.
 */
class SplashActivity :
    BindingActivity<ActivitySplashBinding>(R.layout.activity_splash),
    Dataset.SyncCallback {

    internal var splashRepository = SplashRepository()
    /**
     * Null until initCognitoForAppSync starts the chain; while it is null, the sync callbacks
     * return without doing anything.
     */
    private var awsSyncState: AwsSyncState? = null
    /**
     * Looked up lazily and typed nullable, so each use goes through a null check.
     */
    private val viewLottieSplashAnimationView: LottieAnimationView? by lazy { findViewById<LottieAnimationView>(R.id.ltBaseAnimationView) }
    private val viewLottieLogoAnimationView: LottieAnimationView? by lazy { findViewById<LottieAnimationView>(R.id.ltLogoAnimationView) }

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * isDataReady and isFinishedAnimation gate navigation; isSplashAnimationStarted and
     * isSplashAnimationLoaded gate the logo animation. In each pair, the event that comes second
     * sees the other flag already set and acts.
     */
    private var isDataReady = false
    private var isFinishedAnimation = false
    private var isSplashAnimationStarted = false
    private var isSplashAnimationLoaded = false

    companion object {
        /**
         * Starts the splash with a bare Intent that carries no extras.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, SplashActivity::class.java))
        }
    }

    override fun onSetupView() {
        UiUtils.adjustFontScale(this.resources.configuration, this, this.windowManager)

        prepareUi()
        initNotifications()
        // A push's type code ("type") comes in the Intent that opened the app; Home acts on it.
        Zalrevel.notificationType = NotificationTypes.inAppPurchase.takeIf { it.value == intent.getStringExtra("type") }

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        Zalrevel.firebaseAnalytics = firebaseAnalytics

        // Facebook's automatic event logging and advertiser ID collection are switched off at
        // launch, before any data work begins.
        FacebookSdk.setAutoLogAppEventsEnabled(false)
        FacebookSdk.setAdvertiserIDCollectionEnabled(false)

        Firebase.inAppMessaging.addClickListener(Zalrevel.inAppMessagingClickListener)

        // The version check waits for the purchase check to call back, and getData runs only after
        // the version check lets the user through. A required update therefore stops the data
        // chain, and navigation with it.
        checkIfInAppPurchase {
            checkAvailableNewVersion()
        }
    }

    private fun initNotifications() {
        // Seeds the setting with true only on first run; a false stored by an earlier run is left
        // alone.
        val notificationState: Boolean? = Hawk.get("notificationStateKey")
        if (notificationState == null) {
            Hawk.put("notificationStateKey", true)
        }
    }

    private fun prepareUi() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val heightPixels = displayMetrics.heightPixels
        val widthPixels = displayMetrics.widthPixels
        val density = displayMetrics.density
        val dpHeight = heightPixels / density
        val dpWidth = widthPixels / density
        // The scale rises linearly with the width-to-height ratio in dp. For example, a screen 360
        // dp wide and 720 dp high gives 0.5 × 1.04 / 0.4618… ≈ 1.126. Only scaleX is set, so the
        // splash animation stretches horizontally.
        val scaleViaScreenSize = (dpWidth / dpHeight * 1.04) / 0.4618226600985222

        if (viewLottieSplashAnimationView != null) {
            viewLottieSplashAnimationView?.scaleX = scaleViaScreenSize.toFloat()
            viewLottieSplashAnimationView?.enableMergePathsForKitKatAndAbove(true) // To look good on some devices
            // The logo plays only after the splash animation has both started and had its
            // composition loaded. These two callbacks can come in either order, so each one checks
            // the other's flag before playing the logo.
            viewLottieSplashAnimationView?.addAnimatorListener(AnimatorListenerAdapter(onAnimationStart = {
                isSplashAnimationStarted = true

                when {
                    isSplashAnimationLoaded -> {
                        viewLottieLogoAnimationView?.visible()
                        viewLottieLogoAnimationView?.playAnimation()
                    }
                }
            }))
            viewLottieSplashAnimationView?.addLottieOnCompositionLoadedListener { composition ->
                isSplashAnimationLoaded = true
                when {
                    isSplashAnimationStarted -> {
                        viewLottieLogoAnimationView?.visible()
                        viewLottieLogoAnimationView?.playAnimation()
                    }
                }
            }
        }

        if (viewLottieLogoAnimationView != null) {
            viewLottieLogoAnimationView?.enableMergePathsForKitKatAndAbove(true) // To look good on some devices
            // The end of the logo animation is the animation side of the navigation gate. If data
            // is not ready yet, markDataReady navigates later instead.
            viewLottieLogoAnimationView?.addAnimatorListener(AnimatorListenerAdapter(onAnimationEnd = {
                isFinishedAnimation = true

                if (isDataReady) {
                    BadgeHelper.setBadges()
                    gotoCorrectScreen()
                }
            }))
        }
    }

    // Validates the stored in-app purchase receipt and refreshes the local purchase data.
    private fun checkIfInAppPurchase(onCheckedIAP: () -> Unit) {
        val receiptString: String? = Hawk.get("inAppPurchaseReceipt", "")
        // Offline, no receipt check is possible, so the only local rule is expiry. The stored
        // expiration date is a string of epoch milliseconds, and once the current time passes it,
        // every purchase key is deleted. For example, a stored value of 1000 is long past, so the
        // data is cleared; with no stored date, nothing changes.
        if (Zalrevel.internetConnectionListener?.isConnectingToInternet() != true) {
            val expirationDate: String? = Hawk.get("inAppPurchaseExpirationDate", null)
            if (expirationDate != null) {
                val date: Date = Calendar.getInstance().time
                if (date.time > expirationDate.toLong()) {
                    clearLocalPurchaseData()
                }
            }
            onCheckedIAP()
            return
        }

        // RevenueCat is asked first. Its answer (whether the "admin" entitlement is active, and
        // its expiry in ms) decides what happens when the server says the receipt is expired or
        // the check fails.
        isSubscribedRevenueCat { subscribed, expirationDate ->
            if (receiptString != null) {
                // Only the first item of the validation response is read, and a null isValid or
                // isExpired counts as 0. An empty list, or isValid 0 with isExpired 0, matches no
                // branch, so the stored data is kept and the flow simply continues.
                splashRepository.checkIfReceiptValid(
                    receiptDto = ReceiptDto(receiptString),
                    onSuccess = { receiptDto: ArrayList<IAPValidationResponseItem>? ->
                        if (receiptDto != null) {
                            // receipt is invalid and expired: keep RevenueCat's expiration date if subscribed, otherwise clear the local purchase data
                            if (receiptDto.isNotEmpty() && (receiptDto[0].isValid ?: 0) == 0 && (receiptDto[0].isExpired ?: 0) == 1) {
                                if (subscribed) {
                                    Hawk.put("inAppPurchaseExpirationDate", expirationDate.toString())
                                } else {
                                    clearLocalPurchaseData()
                                }
                            }

                            // receipt is valid but expired: update the expiration date from RevenueCat if it is active
                            else if (receiptDto.isNotEmpty() && (receiptDto[0].isValid ?: 0) == 1 && (receiptDto[0].isExpired ?: 0) == 1) {
                                if (subscribed) {
                                    Hawk.put("inAppPurchaseExpirationDate", expirationDate.toString())
                                } else {
                                    clearLocalPurchaseData()
                                }
                            }

                            // receipt is valid and active: store its expiration date and sync purchases with RevenueCat
                            else if (receiptDto.isNotEmpty() && (receiptDto[0].isValid ?: 0) == 1 && (receiptDto[0].isExpired ?: 0) == 0) {
                                // The receipt's own expiry is saved, or 0 when it is missing; the
                                // offline check treats 0 as already expired and clears the data.
                                Hawk.put("inAppPurchaseExpirationDate", (receiptDto[0].expirationDate ?: 0L).toString())
                                if (!subscribed) {
                                    // The receipt is active but RevenueCat shows no active
                                    // entitlement, so the store's existing purchases are sent to
                                    // RevenueCat.
                                    Purchases.sharedInstance.syncPurchases()
                                }
                            }

                            onCheckedIAP()
                        }
                    },
                    onError = {
                        if (subscribed) {
                            // When validation fails, a RevenueCat subscription still refreshes the
                            // local expiry; otherwise the stored purchase data is left as it was.
                            Hawk.put("inAppPurchaseExpirationDate", expirationDate.toString())
                        }
                        onCheckedIAP()
                    }
                )
            } else {
                clearLocalPurchaseData()
                onCheckedIAP()
            }
        }
    }

    /**
     * Removes the four purchase keys together; both the offline expiry check and the
     * expired-receipt branches use this to reset the stored purchase state.
     */
    internal fun clearLocalPurchaseData() {
        Hawk.delete("inAppPurchaseReceipt")
        Hawk.delete("inAppPurchaseId")
        Hawk.delete("inAppPurchaseExpirationDate")
        Hawk.delete("inAppPurchaseData")
    }

    /**
     * Reports whether the "admin" entitlement is active, along with its expiration in epoch
     * milliseconds. An error or an inactive entitlement reports false and 0.
     */
    private fun isSubscribedRevenueCat(isSubscribed: (Boolean, Long) -> Unit) {
        Purchases.sharedInstance.getCustomerInfo(object : ReceiveCustomerInfoCallback {
            override fun onError(error: PurchasesError) {
                isSubscribed(false, 0)
            }

            override fun onReceived(customerInfo: CustomerInfo) {
                if (customerInfo.entitlements["admin"]?.isActive == true) {
                    customerInfo.entitlements["admin"]?.expirationDate?.time?.let {
                        isSubscribed(true, it)
                    }
                } else {
                    isSubscribed(false, 0)
                }
            }
        })
    }

    /**
     * Offline, the decision falls back to the latest version saved by an earlier online check.
     */
    private fun checkAvailableNewVersion() {
        if (Zalrevel.internetConnectionListener?.isConnectingToInternet() != true) {
            checkAppVersionLocally()
        } else {
            // version code of the installed app
            val currentAppVersionCode = 219
            splashRepository.getAvailableStoreAppVersion(
                onSuccess = { lastVersion: LastAppVersion? ->
                    if (lastVersion == null) {
                        checkAppVersionLocally()
                    } else {
                        // Saved for checkAppVersionLocally to use on a later offline launch.
                        Hawk.put("latestAppVersionKey", lastVersion.android)
                        Hawk.put("latestAppVersionStoreUrl", lastVersion.androidUrl)

                        // A missing android value becomes one below the installed code, so the
                        // comparison is false. With installed 219 and android 220, this forced
                        // dialog shows with only an update button and getData never runs, so the
                        // splash stays until the app is updated.
                        if (currentAppVersionCode < (lastVersion.android ?: (currentAppVersionCode - 1))) {
                            val builder = AlertDialog.Builder(this)
                            val alertDialog = builder.create()
                            alertDialog.setCancelable(false)
                            alertDialog.setCanceledOnTouchOutside(false)
                            builder.setCancelable(false)
                            builder.setTitle("Güncelleme")
                            builder.setMessage("Uygulamanın yeni bir versiyonu bulunuyor. Lütfen kullanmaya başlamadan önce güncelleyiniz.")
                            builder.setPositiveButton("Güncelle") { _, _ ->
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(lastVersion.androidUrl ?: WebviewPageType.APP_PUBLIC_LINK.value)
                                startActivity(intent)
                            }
                            builder.show()
                        } else if (currentAppVersionCode < (lastVersion.androidOptional ?: (currentAppVersionCode - 1))) {
                            // The optional threshold works the same way, but its dialog adds a No
                            // button that continues to getData. For example, android 219 with
                            // androidOptional 220 lands here.
                            val builder = AlertDialog.Builder(this)
                            val alertDialog = builder.create()
                            alertDialog.setCancelable(false)
                            alertDialog.setCanceledOnTouchOutside(false)
                            builder.setCancelable(false)
                            builder.setTitle("Güncelleme")
                            builder.setMessage("Uygulamanın yeni bir versiyonu bulunuyor. Lütfen kullanmaya başlamadan önce güncelleyiniz.")
                            builder.setPositiveButton("Güncelle") { _, _ ->
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(lastVersion.androidUrl ?: WebviewPageType.APP_PUBLIC_LINK.value)
                                startActivity(intent)
                            }
                            builder.setNegativeButton(
                                android.R.string.no
                            ) { _, _ ->
                                alertDialog.cancel()
                                getData()
                            }
                            builder.show()
                        } else {
                            // Up to date: installed 219 against android 219 and androidOptional
                            // 219 goes straight on to loading data.
                            getData()
                        }
                    }
                },
                onFailure = {
                    checkAppVersionLocally()
                }
            )
        }
    }

    private fun checkAppVersionLocally() {
        // version code of the installed app
        val currentAppVersionCode = 219
        // Reads the values that checkAvailableNewVersion saved. With none saved, the user goes
        // straight on, and only the required version is checked here, not androidOptional.
        val latestAppVersion = Hawk.get<Int>("latestAppVersionKey", null)
        val appVersionStoreLink = Hawk.get<String>("latestAppVersionStoreUrl", null)
        when {
            latestAppVersion == null -> getData()
            currentAppVersionCode < latestAppVersion -> {
                // As in the online forced case, this dialog has only the update button and does
                // not call getData.
                showDialog { builder, _ ->
                    builder.setTitle("Güncelleme")
                    builder.setCancelable(false)
                    builder.setMessage("Uygulamanın yeni bir versiyonu bulunuyor. Lütfen kullanmaya başlamadan önce güncelleyiniz.")
                    builder.positiveButton {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(appVersionStoreLink ?: WebviewPageType.APP_PUBLIC_LINK.value)
                        startActivity(intent)
                    }
                }
            }
            else -> getData()
        }
    }

    private fun getData() {
        // When offline with no cached books, the screen waits on a dialog whose button tries again.
        if (Zalrevel.internetConnectionListener?.isConnectingToInternet() != true) {
            val cachedBooks = Hawk.get<List<Book>>("booksKey", null)
            if (cachedBooks != null) {
                // Setting isBookListFull and booksRepository from the cache lets the rest of the
                // chain, including syncReadBooks, look books up without the network.
                Zalrevel.isBookListFull = true
                Zalrevel.booksRepository = cachedBooks.toMutableList()
                loadAvatars()
            } else showRetryDialog()
        } else {
            loadBooks()
        }
    }

    private fun showRetryDialog() {
        showDialog { builder, _ ->
            builder.setTitle("Hata")
            builder.setMessage("İnternet bağlantınızı kontrol edin.")
            // Each tap reruns getData, which checks connectivity again and may show this dialog
            // once more.
            builder.positiveButton("Tekrar Dene") { getData() }
        }
    }

    private fun loadBooks() {
        // On success, the flagged list replaces booksRepository and is cached under booksKey, so
        // offline launches and this method's failure path see the same free flags.
        splashRepository.getBooks(
            onSuccess = { books: List<Book> ->
                var increment = 0
                for (book: Book in books) {
                    // Only the first book whose series_name contains "Evdeki" is flagged free.
                    // increment goes from 0 to 1 on that book, and 1 % 2 is never 0 again, so
                    // later matches stay as they came.
                    if (book.series_name?.contains("Evdeki") == true) {
                        if (increment % 2 == 0) {
                            increment++
                            book.isFreeSeriesBook = 1
                            book.isFree = 1
                        }
                    }
                }

                Zalrevel.isBookListFull = true
                Zalrevel.booksRepository = books.toMutableList()

                Hawk.put("booksKey", books)

                loadAvatars()
            },
            onFailure = { error: Throwable ->
                Timber.e(error)
                val cachedBooks = Hawk.get<List<Book>>("booksKey", null)
                if (cachedBooks != null) {
                    // If the load fails and there is no cache, the retry dialog is shown.
                    Zalrevel.isBookListFull = true
                    Zalrevel.booksRepository = cachedBooks.toMutableList()
                    loadAvatars()
                } else showRetryDialog()
            }
        )
    }

    private fun loadAvatars() {
        // Whether avatars load or not, the chain always goes on to AWS setup and Cognito sync. A
        // failure keeps whatever avatar list was cached earlier.
        splashRepository.getAvatars(
            onSuccess = { avatars: List<StudentAvatar> ->
                Hawk.put("studentAvarsKey", avatars)
                buildAwsServices { res ->
                    if (res) {
                        initCognitoForAppSync()
                    } else {
                        initCognitoForAppSync()
                    }
                }
            },
            onFailure = {
                val avatars = Hawk.get<List<StudentAvatar>>("studentAvarsKey", null)
                if (avatars != null) {
                    buildAwsServices { res ->
                        if (res) {
                            initCognitoForAppSync()
                        } else {
                            initCognitoForAppSync()
                        }
                    }
                } else {
                    buildAwsServices { res ->
                        if (res) {
                            initCognitoForAppSync()
                        } else {
                            initCognitoForAppSync()
                        }
                    }
                }
            }
        )
    }

    /**
     * Calls onBuildReady once: true when AWSMobileClient reports a user state, and false on its
     * error callback or when initialize throws right away.
     */
    private fun buildAwsServices(onBuildReady: (Boolean) -> Unit) {
        try {
            AWSMobileClient.getInstance().initialize(this, object : Callback<UserStateDetails> {
                override fun onResult(result: UserStateDetails) {
                    Timber.i("AWS Client Init - UserState: " + result.userState + " IdentityIde: " + AWSMobileClient.getInstance().identityId)
                    Timber.i("AWS Client Init - IdentityIde: " + result.userState)

                    onBuildReady(true)
                }

                override fun onError(e: Exception) {
                    Timber.e(e)
                    onBuildReady(false)
                }
            })
        } catch (e: Throwable) {
            Timber.e(e)

            onBuildReady(false)
        }
    }

    internal fun initCognitoForAppSync() {
        try {
            // Both the credentials provider and the sync manager use EU_CENTRAL_1, the region the
            // identity pool is reached in.
            val credentialsProvider = CognitoCachingCredentialsProvider(
                applicationContext,
                "YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.EU_CENTRAL_1
            )

            Zalrevel.cognitoClient =
                CognitoSyncManager(
                    applicationContext,
                    Regions.EU_CENTRAL_1,
                    credentialsProvider
                )

            // The four datasets are opened and kept on Zalrevel; the sync methods below,
            // checkUserPointForTheBook and the AwsDataHelper calls reach them through those
            // fields.
            Zalrevel.awsUserInfoDataSet = Zalrevel.cognitoClient?.openOrCreateDataset("userInfo")
            Zalrevel.awsBookDataSet = Zalrevel.cognitoClient?.openOrCreateDataset("booksRead")
            Zalrevel.awsFavBookDataSet = Zalrevel.cognitoClient?.openOrCreateDataset("favBooks")
            Zalrevel.awsFavCharacterDataSet = Zalrevel.cognitoClient?.openOrCreateDataset("favCharacters")

            // awsSyncState must be set before synchronize, because the callbacks route on it.
            // userInfo goes first, so its point value is stored before syncReadBooks adds points
            // for books.
            this.awsSyncState = AwsSyncState.STATE_USERINFO
            Zalrevel.awsUserInfoDataSet?.synchronize(this)
        } catch (e: Throwable) {
            // Any setup failure skips the sync chain but still marks data ready, so the screen can
            // still navigate.
            markDataReady()
        }
    }

    /**
     * Runs on the main thread, like the animation's end, so the two flags never miss each other
     * when the last sync callback comes on a worker thread.
     */
    private fun markDataReady() = runOnUiThread {
        isDataReady = true

        if (isFinishedAnimation) {
            BadgeHelper.setBadges()
            gotoCorrectScreen()
        }
    }

    /**
     * Each success advances the state, copies the finished dataset into Hawk and starts the next
     * dataset's sync, in this order: user info, books read, favorite books, favorite characters.
     * The state changes before synchronize so that the next callback is handled as the next step.
     */
    override fun onSuccess(dataset: Dataset?, newRecords: MutableList<Record>?) {
        when (this.awsSyncState) {
            AwsSyncState.STATE_USERINFO -> {
                this.awsSyncState = AwsSyncState.STATE_BOOKS_READ
                syncUserInfo()
                Zalrevel.awsBookDataSet?.synchronize(this)
            }

            AwsSyncState.STATE_BOOKS_READ -> {
                this.awsSyncState = AwsSyncState.STATE_FAVORITED_BOOKS
                syncReadBooks()
                Zalrevel.awsFavBookDataSet?.synchronize(this)
            }

            AwsSyncState.STATE_FAVORITED_BOOKS -> {
                this.awsSyncState = AwsSyncState.STATE_FAVORITED_CHARACTERS
                syncFavBooks()
                Zalrevel.awsFavCharacterDataSet?.synchronize(this)
            }

            AwsSyncState.STATE_FAVORITED_CHARACTERS -> {
                syncFavCharacters()
                markDataReady()
            }

            else -> return
        }
    }

    /**
     * Mirrors onSuccess but copies nothing, so one failing dataset does not stop the chain, and
     * the last step marks data ready either way.
     */
    override fun onFailure(dse: DataStorageException?) {
        when (this.awsSyncState) {
            AwsSyncState.STATE_USERINFO -> {
                this.awsSyncState = AwsSyncState.STATE_BOOKS_READ
                Zalrevel.awsBookDataSet?.synchronize(this)
            }

            AwsSyncState.STATE_BOOKS_READ -> {
                this.awsSyncState = AwsSyncState.STATE_FAVORITED_BOOKS
                Zalrevel.awsFavBookDataSet?.synchronize(this)
            }

            AwsSyncState.STATE_FAVORITED_BOOKS -> {
                this.awsSyncState = AwsSyncState.STATE_FAVORITED_CHARACTERS
                Zalrevel.awsFavCharacterDataSet?.synchronize(this)
            }

            AwsSyncState.STATE_FAVORITED_CHARACTERS -> markDataReady()

            else -> return
        }
    }

    override fun onDatasetsMerged(dataset: Dataset?, datasetNames: MutableList<String>?): Boolean {
        return false
    }

    override fun onDatasetDeleted(dataset: Dataset?, datasetName: String?): Boolean {
        return false
    }

    /**
     * Returning true lets the sync go on to onSuccess, which moves the chain on; false cancels it,
     * and onFailure moves the chain on instead.
     */
    override fun onConflict(dataset: Dataset?, conflicts: MutableList<SyncConflict>?): Boolean {
        when (this.awsSyncState) {
            AwsSyncState.STATE_BOOKS_READ -> {
                val resolvedRecords: MutableList<Record> = ArrayList()
                if (conflicts != null) {
                    for (conflict: SyncConflict in conflicts) {
                        // For books read, the remote record wins every conflict. Other states
                        // cancel without resolving.
                        resolvedRecords.add(conflict.resolveWithRemoteRecord())
                    }
                }

                // The resolved records are written to the local dataset before returning true, so
                // onSuccess then reads the remote page values through syncReadBooks.
                dataset?.resolve(resolvedRecords)
                return true
            }

            else -> return false
        }
    }


    /**
     * Copies three known keys into Hawk, character and point as numbers and username as text; any
     * other key is ignored. For example, point 40 becomes profilePointKey 40, and username later
     * decides in gotoCorrectScreen whether Home opens.
     */
    private fun syncUserInfo() {
        Zalrevel.awsUserInfoDataSet?.allRecords?.forEach { record: Record ->
            if (record.key != null) {
                when (record.key) {
                    "character" -> Hawk.put("userAvatarKey", record.value.toInt())
                    "point" -> Hawk.put("profilePointKey", record.value.toInt())
                    "username" -> Hawk.put("userProfileKey", record.value)
                }
            }
        }
    }

    /**
     * Merges remote favorite character ids into the local list as a union: local [3, 5] with
     * remote [5, 7] becomes [3, 5, 7]. Nothing local is removed, and the list is written back only
     * when the remote one has entries.
     */
    private fun syncFavCharacters() {
        val characterIds = Zalrevel.awsFavCharacterDataSet?.get("characterIds")
        characterIds?.let {
            val remoteCharacterIds = jsonToIntArray("characterId", it)
            val favoriteCharacterIds = Hawk.get<ArrayList<Int>>("userFavoritesCharactersKey", arrayListOf())

            if (remoteCharacterIds.any()) {
                for (id: Int in remoteCharacterIds) {
                    if (!favoriteCharacterIds.contains(id)) {
                        favoriteCharacterIds.add(id)
                    }
                }

                Hawk.put("userFavoritesCharactersKey", favoriteCharacterIds)
            }
        }
    }

    /**
     * Same union merge as syncFavCharacters, but ids are stored as strings, so each remote Int is
     * converted before comparing; remote 12 matches a local "12".
     */
    private fun syncFavBooks() {
        val bookIds = Zalrevel.awsFavBookDataSet?.get("bookIds")
        bookIds?.let {
            val remoteBookIds = jsonToIntArray("bookId", it)
            val likedBookIds = Hawk.get<ArrayList<String>>("userLikedBooksKey", arrayListOf())

            if (remoteBookIds.any()) {
                for (id: Int in remoteBookIds) {
                    if (!likedBookIds.contains(id.toString())) {
                        likedBookIds.add(id.toString())
                    }
                }

                Hawk.put("userLikedBooksKey", likedBookIds)
            }
        }
    }

    /**
     * Each record maps a book id key to a current page value. Remote pages overwrite local
     * progress for known books, local entries whose book is not in booksRepository are removed,
     * and remote books missing from the catalog are skipped. When the remote dataset is empty,
     * local progress is pushed up instead.
     */
    private fun syncReadBooks() {
        val records = Zalrevel.awsBookDataSet?.allRecords
        val readingBooks = Hawk.get<ArrayList<BookReadLocal>>("userReadingBooksKey", arrayListOf())

        when {
            !records.isNullOrEmpty() -> {
                records.forEach { record ->
                    if (readingBooks.any { book -> book.bookId == record.key.toInt() }) {
                        // For a book already tracked locally, the page comes from the record and
                        // the total from the catalog, and the entry keeps its place in the list.
                        // Reaching the page count awards points and marks the entry finished; a
                        // finished entry is never unmarked here.
                        val index = readingBooks.indexOfFirst { book -> book.bookId == record.key.toInt() }
                        val localBook = readingBooks.first { book -> book.bookId == record.key.toInt() }
                        val book = Zalrevel.booksRepository.firstOrNull { it.id == record.key.toInt() }
                        if (book != null) {
                            localBook.apply {
                                currentPage = record.value.toInt()
                                totalPage = book.page_count
                                if (totalPage == currentPage) {
                                    checkUserPointForTheBook(book.id)
                                }
                                if (totalPage == currentPage) {
                                    isFinishedReading = true
                                }
                            }

                            readingBooks.removeAt(index)
                            readingBooks.add(index, localBook)
                        } else {
                            readingBooks.removeAt(index)
                        }
                    } else {
                        // For example, key 12 with value 30, where book 12 has page_count 30, adds
                        // a finished entry and awards points for book 12.
                        val book = Zalrevel.booksRepository
                            .firstOrNull { it.id == record.key.toInt() } ?: return@forEach
                        if (record.value.toInt() == book.page_count) {
                            checkUserPointForTheBook(book.id)
                        }
                        readingBooks.add(
                            BookReadLocal(
                                currentPage = record.value.toInt(),
                                totalPage = book.page_count,
                                bookId = record.key.toInt(),
                                isFinishedReading = record.value.toInt() == book.page_count
                            )
                        )
                    }
                }

                Hawk.put("userReadingBooksKey", readingBooks)
            }
            else -> {
                // Each local entry is sent as book id to current page, so an empty remote dataset
                // receives this device's progress.
                if (!readingBooks.isNullOrEmpty()) {
                    readingBooks.forEach {
                        AwsDataHelper().notifyAWSDataSetChanged(
                            dataset = Zalrevel.awsBookDataSet,
                            key = it.bookId.toString(),
                            value = it.currentPage.toString()
                        )
                    }
                }
            }
        }
    }

    /**
     * Awards 10 points per finished book, once per book id. With stored points [(4, 10)] and book
     * 9, the list becomes [(4, 10), (9, 10)], and the total 20 is saved as profilePointKey and
     * sent to the userInfo dataset as point; a book already in the list changes nothing.
     */
    private fun checkUserPointForTheBook(bookId: Int) {
        when (val points: ArrayList<UserPoint>? = Hawk.get("profilePointListKey")) {
            null -> {
                val newPoints: ArrayList<UserPoint> = arrayListOf()
                val pointData = UserPoint(bookId, 10)
                newPoints.add(pointData)
                Hawk.put("profilePointListKey", newPoints)
                Hawk.put("profilePointKey", pointData.point)
                AwsDataHelper().notifyAWSDataSetChanged(
                    dataset = Zalrevel.awsUserInfoDataSet,
                    key = "point",
                    value = pointData.point.toString()
                )
            }
            else -> {
                if (!points.any { point -> point.bookId == bookId }) {
                    points.add(UserPoint(bookId, 10))
                    Hawk.put("profilePointListKey", points)
                    var totalPoints = 0
                    points.forEach { totalPoints += it.point }
                    Hawk.put("profilePointKey", totalPoints)
                    AwsDataHelper().notifyAWSDataSetChanged(
                        dataset = Zalrevel.awsUserInfoDataSet,
                        key = "point",
                        value = totalPoints.toString()
                    )
                }
            }
        }
    }

    /**
     * Deletes the downloaded_books cache folder once per install, tracked by
     * clearedOldCacheDataKey, and calls onDataCleared synchronously on both paths.
     */
    private fun clearCacheForOldVersions(onDataCleared: () -> Unit) {
        val clearedData = Hawk.get("clearedOldCacheDataKey", false)
        when (clearedData) {
            false -> {
                val fileCache = File(cacheDir, "/downloaded_books")
                if (fileCache.exists()) {
                    fileCache.deleteRecursively()
                }
                Hawk.put("clearedOldCacheDataKey", true)
                onDataCleared()
            }
            true -> {
                onDataCleared()
            }
        }
    }

    /**
     * Runs only after both the animation gate and the data gate are passed. A stored user profile
     * name sends the user to Home, otherwise to the walkthrough; finish removes the splash from
     * the back stack.
     */
    private fun gotoCorrectScreen() {
        clearCacheForOldVersions {
            when (Hawk.get<String>("userProfileKey", null)) {
                null -> {
                    WalkthroughActivity.launch(this)
                    this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    finish()
                }
                else -> {
                    HomeActivity.launch(this)
                    this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        splashRepository.dispose()
    }
}
