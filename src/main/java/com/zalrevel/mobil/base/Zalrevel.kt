/*
 * Sets up the app process when it starts: it initializes the local key-value store, analytics,
 * push tokens, purchases and a crash handler in onCreate. It then registers with the process
 * lifecycle, so that moving to the foreground or background updates the ambiance sound state held
 * on HomeActivity. The companion object holds process-wide mutable fields that other screens read
 * and write directly, and it lives as long as the process does.
 */
package com.zalrevel.mobil.base

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager
import com.amazonaws.mobileconnectors.cognito.Dataset
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.zalrevel.mobil.R
import com.zalrevel.mobil.common.enums.NotificationTypes
import com.zalrevel.mobil.common.enums.PlayerState
import com.zalrevel.mobil.common.extensions.StringExtension
import com.zalrevel.mobil.common.utils.AppExceptionHandler
import com.zalrevel.mobil.common.utils.ConnectionDetector
import com.zalrevel.mobil.common.utils.MyDeepLinkInMessagingClickListener
import com.zalrevel.mobil.models.Book
import com.zalrevel.mobil.models.BooksSectionedModel
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.orhanobut.hawk.Hawk
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import timber.log.Timber

class Zalrevel : Application(), LifecycleEventObserver {

    override fun onCreate() {
        super.onCreate()

        // This must be set before initFCMPush runs, because that method reads it and skips all
        // token work when it is null or offline.
        internetConnectionListener = ConnectionDetector(this)

        // Undelivered RxJava errors are swallowed so they don't crash the app
        RxJavaPlugins.setErrorHandler { e: Throwable ->
            val error = if (e is UndeliverableException) {
                // An UndeliverableException wraps the real failure, so its cause is used instead
                // of the wrapper.
                e.cause
            } else {
                e
            }
        }

        FacebookSdk.setClientToken(resources.getString(R.string.facebook_client_token))
        AppEventsLogger.activateApp(this)

        // Hawk must be built before any Hawk.get or Hawk.put below, including those inside the
        // Firebase callbacks and the sound-state key.
        Hawk.init(this).build()

        // Both calls share one try block, so an exception thrown synchronously by initFCMPush also
        // skips setupCrashHandler.
        try {
            initFCMPush()
            setupCrashHandler()
        } catch (e: Exception) {
            Timber.e(e)
        }

        configureOneSignal()

        Hawk.put("ambianceSoundStateKey", true)
		Purchases.debugLogsEnabled = true
		Purchases.configure(PurchasesConfiguration.Builder(this, "goog_REVENUECAT_API_KEY").build())
        // The observer is registered last, so its first ON_RESUME arrives only after every SDK
        // above has been configured.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

    }

    /**
     * This runs only when the device is online at startup. Both Firebase requests complete
     * asynchronously and write their results to Hawk when their callbacks run.
     */
    private fun initFCMPush() {
        if (internetConnectionListener != null && internetConnectionListener!!.isConnectingToInternet) {
            FirebaseInstallations.getInstance().getToken(true).addOnCompleteListener { task ->
                val fcmToken = task.result?.token
                if (fcmToken != null) {
                    Timber.d("FCM_Token: $fcmToken")
                    // initMessaging runs before the new token is saved. It therefore sees only a
                    // token stored by an earlier callback, and it subscribes only when none was
                    // stored yet.
                    initMessaging()
                    Hawk.put("fcmToken", fcmToken)
                }
            }

            FirebaseInstallations.getInstance().getId().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Timber.d("Installation ID: ${task.result}")
                    Hawk.put("fcmInstallationId", task.result)
                } else {
                    Timber.e("Unable to get Installation ID")
                    // The key is still written on failure, using StringExtension's empty value, so
                    // later reads find an entry.
                    Hawk.put("fcmInstallationId", with(StringExtension) { String.empty() })
                }
            }
        }
    }

    private fun initMessaging() {
        val fcmToken = Hawk.get<String?>("fcmToken", null)
        if (fcmToken == null) {
            //Subscribe the topic
            FirebaseMessaging.getInstance().subscribeToTopic("general")
        }
    }

    private fun setupCrashHandler() {
        val systemHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The previous default handler is passed into AppExceptionHandler. The !! throws if none
        // was set, and the try block in onCreate catches that.
        val customHandler = AppExceptionHandler(systemHandler!!, this)
        Thread.setDefaultUncaughtExceptionHandler(customHandler)
    }

    /**
     * While a book is being read, the sound state is left unchanged. Otherwise, going to the
     * background sets PAUSE_FOR_A_WHILE and returning sets CHECK_STATUS.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                if (HomeActivity.ambianceSoundState.value != PlayerState.BOOK_READING) {
                    HomeActivity.ambianceSoundState.value = PlayerState.CHECK_STATUS
                }
            }

            Lifecycle.Event.ON_PAUSE -> {
                if (HomeActivity.ambianceSoundState.value != PlayerState.BOOK_READING) {
                    HomeActivity.ambianceSoundState.value = PlayerState.PAUSE_FOR_A_WHILE
                }
            }

            else -> {}
        }
    }

    private fun configureOneSignal() {
    }

    /**
     * These fields are shared across activities for the whole process, and any caller can replace
     * them.
     */
    companion object {
        var isBookListFull: Boolean = false

        var birthYearChecked = false

        var booksRepository: MutableList<Book> = ArrayList()

        var sectionedBooks: MutableList<BooksSectionedModel> = ArrayList()

        var firebaseAnalytics: FirebaseAnalytics? = null

        var cognitoClient: CognitoSyncManager? = null

        var awsUserInfoDataSet: Dataset? = null

        var awsBookDataSet: Dataset? = null

        var awsFavBookDataSet: Dataset? = null

        var awsFavCharacterDataSet: Dataset? = null

        var internetConnectionListener: ConnectionDetector? = null

        var isExitBookDetail = false
        var visibleCounter = 0

        var nothingDisplayBtnState: Boolean = false
        var nothingDisplayStateText: String? = null
        var isSendBookDetailScreenView = false
        var visibleSettingsCounter = 0
        var isStorePopupOpens: Boolean = false
        var isLookupDataLoaded: Boolean = false
        var notificationType: NotificationTypes? = null

        var homeActivity: HomeActivity? = null

        var achievedBadges: ArrayList<String> = ArrayList()

        /**
         * A single listener instance is created with the companion and reused wherever it is
         * referenced.
         */
        val inAppMessagingClickListener = MyDeepLinkInMessagingClickListener()
    }
}
