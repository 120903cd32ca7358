/*
 * Hosts the app's main screen: a bottom navigation bar that switches between four root fragments,
 * each kept under a fixed tag and shown or hidden rather than replaced, plus overlay dialogs in
 * the activity layout for the birth-year check, a locked book and sync progress. Looping ambiance
 * audio is driven through the shared companion value ambianceSoundState: any code can post a
 * PlayerState, and the subscription made in initObservables creates, plays, pauses or releases the
 * ExoPlayer in response. onSetupView subscribes first and only then posts INIT, so the first state
 * finds a listener. Back presses close an open dialog first, then pop the current tab's child
 * stack, then return to the home tab, and finally exit on a second press within two seconds. Each
 * tab switch logs a Firebase navigation event built from the old and new tab.
 */
package com.zalrevel.mobil.ui.activities

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.net.Uri
import android.os.StrictMode
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentTransaction

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.AssetDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.inappmessaging.ktx.inAppMessaging
import com.google.firebase.ktx.Firebase
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.binding.BindingActivity
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.common.enums.NotificationTypes
import com.zalrevel.mobil.common.enums.PlayerState
import com.zalrevel.mobil.common.extensions.IntExtension.pxToFloat
import com.zalrevel.mobil.common.extensions.ViewExtension.gone
import com.zalrevel.mobil.common.extensions.ViewExtension.visible
import com.zalrevel.mobil.common.utils.MyDeepLinkInMessagingClickListener
import com.zalrevel.mobil.common.utils.ObservableVariable
import com.zalrevel.mobil.common.utils.setSafeOnClickListener
import com.zalrevel.mobil.databinding.ActivityHomeBinding
import com.zalrevel.mobil.ui.fragments.HomeFragment
import com.zalrevel.mobil.ui.fragments.roots.HomeRootFragment
import com.zalrevel.mobil.ui.fragments.roots.LibraryRootFragment
import com.zalrevel.mobil.ui.fragments.roots.ProfileRootFragment
import com.zalrevel.mobil.ui.fragments.roots.SearchRootFragment
import com.orhanobut.hawk.Hawk

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

import timber.log.Timber

/**
 * Also acts as the in-app-messaging deep-link listener: message clicks reach openFragment through
 * the LiveData observed in initObservables, and openFragment then selects a tab or opens the
 * store.
 */
class HomeActivity :
    BindingActivity<ActivityHomeBinding>(R.layout.activity_home),
    MyDeepLinkInMessagingClickListener.DeepLinkInMessagingListener {

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Exit needs a second
     * press before backPressed + timeInterval. Starting at 0 means the first press can never exit,
     * because 0 + 2000 is always in the past.
     */
    private var backPressed: Long = 0
    /**
     * Reassigned for every transaction, because beginTransaction returns a new object each time
     * and a committed transaction is not reused. It is first assigned in initAndPrepareBottomTabs.
     */
    private lateinit var fragmentTransaction: FragmentTransaction
    /**
     * True while the birth-year dialog is shown. onBackPressed checks this flag before anything
     * else, so back closes the dialog instead of navigating.
     */
    private var isBirthdateDialogState = false
    /**
     * Returned by the touch listener on homeRootScrollLayout. While true, the listener consumes
     * touches, so the scroll view does not scroll. It is set only while the keyboard is open on
     * tab 0 or 3.
     */
    private var isRootScrollLocked = false
    /**
     * True while the locked-book overlay is shown. onBackPressed checks it second, after the
     * birth-year dialog.
     */
    private var isLockedBookDialogState = false
    /**
     * Looked up on first access and then cached. The nullable type lets callers use ?. when the
     * layout has no such view.
     */
    private val navigationView: BottomNavigationView? by lazy {
        findViewById(R.id.bottomNavView)
    }
    /**
     * The view attached to player in initAmbianceSound and detached in releaseAmbianceSound.
     */
    private val ambiancePlayer: PlayerView? by lazy {
        findViewById(R.id.view_ambiance_player)
    }
    /**
     * This and the next three views make up the sync dialog. Only the syncProcessOnApp
     * subscription changes them.
     */
    private val pbSyncDialogProcess: ProgressBar? by lazy {
        findViewById(R.id.progress_sync)
    }
    private val syncDialogLayout: ConstraintLayout? by lazy {
        findViewById(R.id.layout_synchronization_dialog)
    }
    private val ivSyncDialogDone: ImageView? by lazy {
        findViewById(R.id.image_sync_done)
    }
    private val tvSyncDialogProcess: TextView? by lazy {
        findViewById(R.id.text_sync_process)
    }
    /**
     * Null until INIT builds the player, and null again after RELEASE. checkPlayerStatus uses the
     * null case to decide whether to rebuild.
     */
    var player: ExoPlayer? = null
    /**
     * Guards the bar animations, so a repeated hide or show call does not restart the slide.
     */
    private var isTabHidden = false
    /**
     * Index into fragmentTags: 0 home, 1 library, 2 search, 3 profile, matching the mapping in
     * onNavigationItemSelected. It still holds the old tab while setFirebaseEventForTab runs.
     */
    private var selectedTab = 0

    /**
     * Filled once in initAndPrepareBottomTabs. Its order defines the selectedTab indices.
     */
    private val fragmentTags = arrayListOf<String>()
    /**
     * Window in milliseconds for the second back press that exits.
     */
    private var timeInterval = 2000
    /**
     * Holds both Rx subscriptions made in initObservables. onDestroy clears it after posting
     * RELEASE.
     */
    private val homeSubscriptions: CompositeDisposable = CompositeDisposable()
    /**
     * Sync dialog step: 0 shows the dialog, 1 switches it to the done state, and 2 hides it. The
     * initial -1 and any other value are ignored by the subscriber.
     */
    val syncProcessOnApp: ObservableVariable<Int> = ObservableVariable(-1)
    /**
     * Created once and reused. Its Boolean result tells the bar whether to highlight the tapped
     * item: false keeps the previous highlight.
     */
    private val onNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item -> onNavigationItemSelected(item) }

    /**
     * Runs the setup in order: register this activity globally, subscribe to state, create the
     * home root, wire the UI, handle a pending notification, then start the ambiance player.
     */
    override fun onSetupView() {
        // Lifts all StrictMode thread-policy checks for the thread this runs on, so disk or
        // network calls made there are not reported.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        // Keeps the screen on while this activity's window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Static reference that other code can reach. onDestroy clears it only if it still points
        // to this instance.
        Zalrevel.homeActivity = this
        Firebase.inAppMessaging.addClickListener(Zalrevel.inAppMessagingClickListener)

        initObservables()
        initAndPrepareBottomTabs()
        setUpUiElements()
        Zalrevel.isLookupDataLoaded = true

        // A pending in-app-purchase notification opens the store on top of home right after setup,
        // once: a Home launched later (after a restore or a sign-in) does not open it again.
        if (Zalrevel.notificationType != null) {
            // Only inAppPurchase leads to an action. Every other type is consumed without effect,
            // because the next step clears it either way.
            when (Zalrevel.notificationType) {
                NotificationTypes.inAppPurchase ->
                    startActivity(Intent(applicationContext, StoreActivity::class.java))
                else -> Unit
            }
            Zalrevel.notificationType = null
        }
        // Posted after initObservables has subscribed, so the subscriber builds the player. The
        // player starts paused until a PLAY state arrives.
        ambianceSoundState.value = PlayerState.INIT
    }

    /**
     * Sets up three listeners, which together turn posted values into player actions, sync-dialog
     * changes and deep-link navigation.
     */
    private fun initObservables() {
        val homeSubscription = ambianceSoundState.observable
            .subscribe {
                when (it) {
                    PlayerState.INIT -> initAmbianceSound()
                    PlayerState.PLAY -> togglePlayerStatus(true)
                    PlayerState.PAUSE -> togglePlayerStatus(false)
                    PlayerState.RELEASE -> releaseAmbianceSound()
                    // Stops playback without writing the saved preference, unlike PAUSE. A later
                    // CHECK_STATUS can therefore restore whatever the user last chose.
                    PlayerState.PAUSE_FOR_A_WHILE, PlayerState.BOOK_READING -> player?.playWhenReady = false
                    // Values not listed here, such as the initial NONE, fall through to the else
                    // branch and do nothing.
                    PlayerState.CHECK_STATUS -> checkPlayerStatus()
                    else -> Unit
                }
            }

        val syncSubscription = syncProcessOnApp.observable
            .subscribe {
                when (it) {
                    // Step 0 only makes the layout visible. The progress bar and text keep
                    // whatever state the layout gives them.
                    0 -> syncDialogLayout?.visible()
                    1 -> {
                        pbSyncDialogProcess?.gone()
                        ivSyncDialogDone?.visible()
                        // Step 1 hides the spinner, shows the done icon and reuses the
                        // facebook_login_success string as the completion text.
                        tvSyncDialogProcess?.text = getString(R.string.facebook_login_success)
                    }
                    2 -> syncDialogLayout?.gone()
                }
            }

        homeSubscriptions.add(homeSubscription)
        homeSubscriptions.add(syncSubscription)
        // Observed with this activity as the lifecycle owner, so values arrive only while it is
        // active and the observer is removed on destroy. Each value switches tab through
        // openFragment.
        Zalrevel.inAppMessagingClickListener.deepLinkInMessagingMutableLiveData.observe(this) { model ->
            openFragment(model.type, model.id)
        }
    }

    /**
     * Saves the user's play or pause choice under ambianceSoundStateKey before applying it.
     * checkPlayerStatus later reads that key to restore the same state.
     */
    private fun togglePlayerStatus(isActive: Boolean) {
        Hawk.put("ambianceSoundStateKey", isActive)
        player?.playWhenReady = isActive
    }

    /**
     * Unless the state is BOOK_READING, rebuilds a missing player by posting INIT. Otherwise it
     * reposts PLAY or PAUSE from the saved preference, defaulting to false, which gives PAUSE.
     * Each post goes back through the same subscriber. For example, saved true with a live player
     * gives PLAY, so playWhenReady becomes true.
     */
    private fun checkPlayerStatus() {
        if (ambianceSoundState.value != PlayerState.BOOK_READING) {
            if (player == null) {
                ambianceSoundState.value = PlayerState.INIT
            } else {
                Hawk.get<Boolean>("ambianceSoundStateKey", false)?.let {
                    ambianceSoundState.value = if (it) PlayerState.PLAY else PlayerState.PAUSE
                }
            }
        }
    }

    private fun setUpUiElements() {
        navigationView?.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
        // A null tint list makes the icons draw in their own drawable colors instead of the bar's
        // tint. A null ripple color removes the press ripple.
        navigationView?.itemIconTintList = null
        navigationView?.itemRippleColor = null

        // Loads one asset font and applies it to the three text views of the birth-year dialog.
        val typeFace =
            Typeface.createFromAsset(assets, "fonts/HurmeGeometricSans4Bold.ttf")
        findViewById<TextView>(R.id.tvDialogTitle).typeface =
            typeFace
        findViewById<TextView>(R.id.tvDialogMessage).typeface =
            typeFace
        findViewById<TextView>(R.id.btnCloseDialog).typeface =
            typeFace
        // A tap anywhere on the locked-book overlay closes it and clears its flag, just as back
        // does.
        findViewById<RelativeLayout>(R.id.rvLockedBookDialog).setSafeOnClickListener {
            isLockedBookDialogState = false
            findViewById<RelativeLayout>(R.id.rvLockedBookDialog).visibility =
                View.GONE
        }
        setUpPageScroll()
        initSettingsDialogListener()
    }

    private fun initSettingsDialogListener() {
        findViewById<EditText>(R.id.etvBirthYear)
            .setOnEditorActionListener { textView, actionId, keyEvent ->
                if ((keyEvent != null && (KeyEvent.KEYCODE_ENTER == keyEvent.keyCode)) || actionId == EditorInfo.IME_ACTION_DONE) {
                    findViewById<LinearLayout>(R.id.btnOpenSettings).callOnClick()
                }
                false
            }
    }

    /**
     * Logs the move first, while selectedTab still holds the old tab, so the event names the tab
     * being left. Choosing the tab that is already selected returns false; on home, it also
     * scrolls the feed back to the top.
     */
    private fun onNavigationItemSelected(item: MenuItem): Boolean {
        setFirebaseEventForTab(selectedTab, item.itemId)
        when (item.itemId) {
            R.id.navigation_home -> {
                when (selectedTab) {
                    0 -> {
                        // Reselecting home returns false after scrolling, so no fragment
                        // visibility changes.
                        scrollToUpAnyList()
                        return false
                    }
                    // Leaving search after a search that found nothing logs the unsuccessful
                    // screen view once, plus the query text if one is stored. It then clears both
                    // globals so the event is not repeated. The same block appears for library and
                    // profile.
                    2 -> {
                        if (Zalrevel.nothingDisplayBtnState) {
                            firebaseLogEvent(
                                FirebaseEventNames.screenview,
                                FirebaseEventKeys.screenview,
                                "search_unsuccessful"
                            )
                            if (Zalrevel.nothingDisplayStateText != null) {
                                firebaseLogEvent(
                                    FirebaseEventNames.select_content_query_search_notfound,
                                    FirebaseEventKeys.keyName,
                                    Zalrevel.nothingDisplayStateText ?: ""
                                )
                                Zalrevel.nothingDisplayStateText = null
                            }
                            Zalrevel.nothingDisplayBtnState = false
                        }
                    }
                }
                // selectedTab must be updated before setRootFragmentVisibility, because that
                // method shows or creates the fragment for this index.
                selectedTab = 0
                setRootFragmentVisibility()
            }
            R.id.navigation_library -> {
                when (selectedTab) {
                    1 -> return false
                    2 -> {
                        if (Zalrevel.nothingDisplayBtnState) {
                            firebaseLogEvent(
                                FirebaseEventNames.screenview,
                                FirebaseEventKeys.screenview,
                                "search_unsuccessful"
                            )
                            if (Zalrevel.nothingDisplayStateText != null) {
                                firebaseLogEvent(
                                    FirebaseEventNames.select_content_query_search_notfound,
                                    FirebaseEventKeys.keyName,
                                    Zalrevel.nothingDisplayStateText ?: ""
                                )
                                Zalrevel.nothingDisplayStateText = null
                            }
                            Zalrevel.nothingDisplayBtnState = false
                        }
                    }
                }
                selectedTab = 1
                setRootFragmentVisibility()
            }
            R.id.navigation_search -> {
                when (selectedTab) {
                    // Search has no leaving-search logging here because the only tab it can be
                    // left from into itself is search, which returns early.
                    2 -> return false
                }
                selectedTab = 2
                setRootFragmentVisibility()
            }
            R.id.navigation_profile -> {
                when (selectedTab) {
                    3 -> return false
                    2 -> {
                        if (Zalrevel.nothingDisplayBtnState) {
                            firebaseLogEvent(
                                FirebaseEventNames.screenview,
                                FirebaseEventKeys.screenview,
                                "search_unsuccessful"
                            )
                            if (Zalrevel.nothingDisplayStateText != null) {
                                firebaseLogEvent(
                                    FirebaseEventNames.select_content_query_search_notfound,
                                    FirebaseEventKeys.keyName,
                                    Zalrevel.nothingDisplayStateText ?: ""
                                )
                                Zalrevel.nothingDisplayStateText = null
                            }
                            Zalrevel.nothingDisplayBtnState = false
                        }
                    }
                }
                selectedTab = 3
                setRootFragmentVisibility()
            }
            else -> return false
        }
        // True lets the bar highlight the new item. Unknown ids return false above.
        return true
    }

    /**
     * Event values follow the pattern new_old, for example library to profile gives
     * "profile_bookcase". When leaving home, the suffix depends on HomeFragment.currentPage: 0
     * gives feed_books, anything else gives feed_characters. Reselecting the current tab logs
     * nothing, because no inner branch lists its own id.
     */
    private fun setFirebaseEventForTab(oldSelectedTab: Int, newItemId: Int) {
        when (oldSelectedTab) {
            0 -> {
                // Uses fragmentTags[selectedTab], which equals oldSelectedTab here because the
                // caller has not yet changed selectedTab. It takes the home root's first child as
                // the HomeFragment.
                val homeFragment =
                    supportFragmentManager.findFragmentByTag(fragmentTags[selectedTab])?.childFragmentManager?.fragments?.get(
                        0
                    ) as HomeFragment
                if (homeFragment.currentPage == 0) {
                    when (newItemId) {
                        R.id.navigation_library -> {
                            firebaseLogEvent(
                                FirebaseEventNames.engagement,
                                FirebaseEventKeys.navigation,
                                "bookcase_feed_books"
                            )
                        }
                        R.id.navigation_profile -> {
                            firebaseLogEvent(
                                FirebaseEventNames.engagement,
                                FirebaseEventKeys.navigation,
                                "profile_feed_books"
                            )
                        }
                        R.id.navigation_search -> {
                            firebaseLogEvent(
                                FirebaseEventNames.engagement,
                                FirebaseEventKeys.navigation,
                                "search_feed_books"
                            )
                        }
                    }
                } else {
                    when (newItemId) {
                        R.id.navigation_library -> {
                            firebaseLogEvent(
                                FirebaseEventNames.engagement,
                                FirebaseEventKeys.navigation,
                                "bookcase_feed_characters"
                            )
                        }
                        R.id.navigation_profile -> {
                            firebaseLogEvent(
                                FirebaseEventNames.engagement,
                                FirebaseEventKeys.navigation,
                                "profile_feed_characters"
                            )
                        }
                        R.id.navigation_search -> {
                            firebaseLogEvent(
                                FirebaseEventNames.engagement,
                                FirebaseEventKeys.navigation,
                                "search_feed_characters"
                            )
                        }
                    }
                }
            }
            1 -> {
                when (newItemId) {
                    R.id.navigation_home -> {
                        firebaseLogEvent(
                            FirebaseEventNames.engagement,
                            FirebaseEventKeys.navigation,
                            "feed_bookcase"
                        )
                    }
                    R.id.navigation_profile -> {
                        firebaseLogEvent(
                            FirebaseEventNames.engagement,
                            FirebaseEventKeys.navigation,
                            "profile_bookcase"
                        )
                    }
                    R.id.navigation_search -> {
                        firebaseLogEvent(
                            FirebaseEventNames.engagement,
                            FirebaseEventKeys.navigation,
                            "search_bookcase"
                        )
                    }
                }
            }
            2 -> {
                when (newItemId) {
                    R.id.navigation_home -> {
                        firebaseLogEvent(
                            FirebaseEventNames.engagement,
                            FirebaseEventKeys.navigation,
                            "feed_search"
                        )
                    }
                    R.id.navigation_library -> {
                        firebaseLogEvent(
                            FirebaseEventNames.engagement,
                            FirebaseEventKeys.navigation,
                            "bookcase_search"
                        )
                    }
                    R.id.navigation_profile -> {
                        firebaseLogEvent(
                            FirebaseEventNames.engagement,
                            FirebaseEventKeys.navigation,
                            "profile_search"
                        )
                    }
                }
            }
            3 -> {
                when (newItemId) {
                    R.id.navigation_home -> {
                        firebaseLogEvent(
                            FirebaseEventNames.engagement,
                            FirebaseEventKeys.navigation,
                            "feed_profile"
                        )
                    }
                    R.id.navigation_library -> {
                        firebaseLogEvent(
                            FirebaseEventNames.engagement,
                            FirebaseEventKeys.navigation,
                            "bookcase_profile"
                        )
                    }
                    R.id.navigation_search -> {
                        firebaseLogEvent(
                            FirebaseEventNames.engagement,
                            FirebaseEventKeys.navigation,
                            "search_profile"
                        )
                    }
                }
            }
        }
    }

    /**
     * Smoothly scrolls both the books and characters scroll views of the home tab's first child
     * back to the top. It does nothing on other tabs or when the home root is absent.
     */
    private fun scrollToUpAnyList() {
        if (selectedTab == 0) {
            val fragment =
                supportFragmentManager.findFragmentByTag(fragmentTags[selectedTab])?.childFragmentManager?.fragments?.get(
                    0
                )
            if (fragment != null) {
                val homeFragment = HomeFragment::class.java.cast(fragment)
                homeFragment.view!!.findViewById<NestedScrollView>(R.id.homeRootScroll)
                    .smoothScrollTo(0, 0)
                homeFragment.view!!.findViewById<NestedScrollView>(R.id.nestedScrollViewCharacters)
                    .smoothScrollTo(0, 0)
            }
        }
    }

    /**
     * Appends the four tags in index order. It must run only once per instance, since a second run
     * would append duplicates after index 3.
     */
    private fun initAndPrepareBottomTabs() {
        fragmentTags.add("homeRootFragment")
        fragmentTags.add("libraryRootFragment")
        fragmentTags.add("searchRootFragment")
        fragmentTags.add("profileRootFragment")

        fragmentTransaction = supportFragmentManager.beginTransaction()
        // Only the home root is created at start, unless the activity is being recreated and its
        // roots come back on their own. The other roots are added the first time their tab is
        // selected, in setRootFragmentVisibility.
        if (supportFragmentManager.findFragmentByTag(fragmentTags[selectedTab]) == null)
            fragmentTransaction.add(R.id.rootFrame, HomeRootFragment(), fragmentTags[selectedTab])
                .commit()
    }

    /**
     * Uses one transaction per tag: it hides every existing root except the selected one, then
     * shows the selected root and tells its topmost child it is visible again. Afterwards it
     * creates the selected root if it does not exist yet. For example, the first tap on search (2)
     * hides home, finds no search root to show, and adds SearchRootFragment through the when
     * branch below.
     */
    private fun setRootFragmentVisibility() {
        for (i in fragmentTags.indices) {
            fragmentTransaction = supportFragmentManager.beginTransaction()
            if (supportFragmentManager.findFragmentByTag(fragmentTags[i]) != null && i != selectedTab) {
                fragmentTransaction.hide(supportFragmentManager.findFragmentByTag(fragmentTags[i])!!)
                    .commit()
            } else if (supportFragmentManager.findFragmentByTag(fragmentTags[i]) != null && i == selectedTab) {
                fragmentTransaction.show(supportFragmentManager.findFragmentByTag(fragmentTags[i])!!)
                    .commit()
                val rootChildManager =
                    supportFragmentManager.findFragmentByTag(fragmentTags[i])?.childFragmentManager
                // The last child of the root's child manager is the one on top. Calling
                // onHiddenChanged(false) on it lets that screen react to its tab coming back.
                rootChildManager?.fragments?.get(rootChildManager.fragments.size - 1)
                    ?.onHiddenChanged(false)
            }
        }

        when {
            // Each branch creates the root type that matches the tab index, under that index's
            // tag. The tag lets later lookups find it.
            supportFragmentManager.findFragmentByTag(fragmentTags[selectedTab]) == null && selectedTab == 0 -> {
                fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.add(R.id.rootFrame, HomeRootFragment(), fragmentTags[selectedTab])
                    .commit()
            }
            supportFragmentManager.findFragmentByTag(fragmentTags[selectedTab]) == null && selectedTab == 1 -> {
                fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.add(R.id.rootFrame, LibraryRootFragment(), fragmentTags[selectedTab])
                    .commit()
            }
            supportFragmentManager.findFragmentByTag(fragmentTags[selectedTab]) == null && selectedTab == 2 -> {
                fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.add(R.id.rootFrame, SearchRootFragment(), fragmentTags[selectedTab])
                    .commit()
            }
            supportFragmentManager.findFragmentByTag(fragmentTags[selectedTab]) == null && selectedTab == 3 -> {
                fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.add(R.id.rootFrame, ProfileRootFragment(), fragmentTags[selectedTab])
                    .commit()
            }
        }
    }

    /**
     * Hides every child of the current tab except the first, the tab's base screen. It does not
     * touch the back stack. commitAllowingStateLoss lets this run even after the activity state is
     * saved.
     */
    fun hideAllFragmentsInTab() {
        supportFragmentManager.findFragmentByTag(fragmentTags[selectedTab])?.childFragmentManager?.let {
            it.fragments.forEachIndexed { index, fragment ->
                if (index != 0) {
                    it.beginTransaction().hide(fragment).commitAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Walks two levels, root fragments and their direct children, and asks every BindingFragment
     * child to reload its book lists. Roots themselves and deeper fragments are not visited.
     */
    fun updateAllBookListsData() {
        supportFragmentManager.fragments.forEach { fragment ->
            fragment.childFragmentManager.fragments.forEach { fragment ->
                if (fragment is BindingFragment<*>) {
                    fragment.reloadBookLists()
                }
            }
        }
    }

    /**
     * Same two-level walk as updateAllBookListsData, calling reloadCharacterList instead.
     */
    fun updateAllCharacterListsData() {
        supportFragmentManager.fragments.forEach { fragment ->
            fragment.childFragmentManager.fragments.forEach { fragment ->
                if (fragment is BindingFragment<*>) {
                    fragment.reloadCharacterList()
                }
            }
        }
    }

    /**
     * Slides the bar from its 90.pxToFloat offset back to 0 over 200 ms. The flag flips before the
     * animation is posted, so a second call made before it runs is already ignored. runOnUiThread
     * lets callers on other threads use this.
     */
    fun showTabLayout() {
        if (isTabHidden) {
            isTabHidden = false
            runOnUiThread {
                ObjectAnimator.ofFloat(
                    findViewById<BottomNavigationView>(R.id.bottomNavView),
                    "translationY",
                    90.pxToFloat,
                    0.pxToFloat
                ).apply {
                    duration = 200
                    start()
                }
            }
        }
    }

    /**
     * Mirror of showTabLayout: slides the bar down to the 90.pxToFloat offset over 200 ms, only if
     * it is not already hidden.
     */
    fun hideTabLayout() {
        if (!isTabHidden) {
            isTabHidden = true
            runOnUiThread {
                ObjectAnimator.ofFloat(
                    findViewById<BottomNavigationView>(R.id.bottomNavView),
                    "translationY",
                    0.pxToFloat,
                    90.pxToFloat
                ).apply {
                    duration = 200
                    start()
                }
            }
        }
    }

    /**
     * Shows the locked-book overlay with serialCode placed in the message, and sets the flag that
     * onBackPressed checks.
     */
    @SuppressLint("SetTextI18n")
    fun openLockedBookDialog(serialCode: Int) {
        isLockedBookDialogState = true
        findViewById<RelativeLayout>(R.id.rvLockedBookDialog).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvLockedDialogText).text =
            "Hey! Önce serinin $serialCode. kitabını okumalısın!"
    }

    /**
     * Gate in front of a settings page. If the birth year has already been accepted,
     * callback(true) runs at once with no dialog. Otherwise the dialog is shown: the close button
     * calls callback(false), and the open button calls callback(true) only after a valid year.
     * Both click listeners are replaced on every call, so only the latest callback is used.
     */
    fun openSettingsPage(callback: (isBirthDateChecked: Boolean) -> Unit) {
        firebaseLogEvent(
            FirebaseEventNames.screenview,
            FirebaseEventKeys.screenview,
            "question"
        )
        if (Zalrevel.birthYearChecked) {
            callback(true)
            return
        }
        findViewById<RelativeLayout>(R.id.rvBirthYearDialog)?.apply {
            visibility = View.VISIBLE
        }
        isBirthdateDialogState = true
        // Closing logs which screen the user returns to, using the same rules as the birth-year
        // branch of onBackPressed.
        findViewById<TextView>(R.id.btnCloseDialog).setOnClickListener {
            firebaseLogEvent(
                FirebaseEventNames.engagement,
                FirebaseEventKeys.button,
                "back_questionnaire"
            )
            hideKeyboard()
            findViewById<RelativeLayout>(R.id.rvBirthYearDialog)?.visibility = View.GONE
            isBirthdateDialogState = false
            if (selectedTab == 0) {
                val homeFragment =
                    supportFragmentManager.findFragmentByTag(fragmentTags[selectedTab])?.childFragmentManager?.fragments?.get(
                        0
                    ) as HomeFragment
                if (homeFragment.currentPage == 0) {
                    firebaseLogEvent(
                        FirebaseEventNames.screenview,
                        FirebaseEventKeys.screenview,
                        "feed_books"
                    )
                } else {
                    firebaseLogEvent(
                        FirebaseEventNames.screenview,
                        FirebaseEventKeys.screenview,
                        "feed_characters"
                    )
                }
            } else if (selectedTab == 3) {
                firebaseLogEvent(
                    FirebaseEventNames.screenview,
                    FirebaseEventKeys.screenview,
                    "profile"
                )
            }
            callback(false)
        }
        findViewById<LinearLayout>(R.id.btnOpenSettings).setSafeOnClickListener {
            firebaseLogEvent(
                FirebaseEventNames.engagement,
                FirebaseEventKeys.button,
                "settings_questionnaire"
            )
            hideKeyboard()
            // Trims the text, then removes runs of tabs and line breaks anywhere inside it. For
            // example, "19\n90" becomes "1990".
            val cleanText: String =
                findViewById<EditText>(R.id.etvBirthYear).text.trim().replace(Regex("(\\t|\\r?\\n)+"), "")
            // An empty entry shows the denial toast. toIntOrNull then returns null, so nothing
            // else happens.
            if (cleanText.isEmpty()) {
                Toast.makeText(
                    this,
                    "Bu sayfaya giriş izniniz bulunmuyor.",
                    Toast.LENGTH_LONG
                ).show()
            }
            val birthYear = cleanText.toIntOrNull()
            birthYear?.let {
                val currentYear = Calendar.getInstance()[Calendar.YEAR]
                // Compares only the year difference: a difference of 17 is rejected and 18 is
                // accepted. Any year of 1900 or earlier is rejected, so 1901 is the lowest year
                // accepted.
                if (currentYear - it < 18 || birthYear <= 1900) {
                    Toast.makeText(
                        this,
                        "Bu sayfaya giriş izniniz bulunmuyor.",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    findViewById<RelativeLayout>(R.id.rvBirthYearDialog)?.visibility = View.GONE
                    isBirthdateDialogState = false
                    // From here on, openSettingsPage skips the dialog and calls back true at once.
                    Zalrevel.birthYearChecked = true
                    callback(true)
                    // The entered year is logged only after it passes validation.
                    firebaseLogEvent(
                        FirebaseEventNames.select_content_questionnaire,
                        FirebaseEventKeys.keyName,
                        cleanText
                    )
                }
            }
        }
    }

    /**
     * Sizes lyRoot to the display height minus the status bar height. The touch listener returns
     * isRootScrollLocked; a true return consumes the touch, so homeRootScrollLayout does not
     * scroll.
     */
    private fun setUpPageScroll() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val params: RelativeLayout.LayoutParams =
            findViewById<LinearLayout>(R.id.lyRoot).layoutParams as RelativeLayout.LayoutParams
        params.height = height
        params.height -= getStatusBarHeight()
        findViewById<LinearLayout>(R.id.lyRoot).layoutParams = params
        findViewById<ScrollView>(R.id.homeRootScrollLayout)?.setOnTouchListener { v, event ->
            v.performClick()
            isRootScrollLocked
        }
        KeyboardVisibilityEvent.setEventListener(
            this,
            object : KeyboardVisibilityEventListener { override fun onVisibilityChanged(isOpen: Boolean) {
            // On tabs 0 and 3, an open keyboard hides the bar and the dialog's close button,
            // switches the window to resize mode and locks root scrolling. On every tab, it also
            // posts a scroll of the root to y 140 after 20 ms.
            if (isOpen) {
                when (selectedTab) {
                    0, 3 -> {
                        navigationView?.visibility = View.GONE
                        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                        findViewById<TextView>(R.id.btnCloseDialog).visibility = View.GONE
                        isRootScrollLocked = true
                    }
                }
                findViewById<ScrollView>(R.id.homeRootScrollLayout)
                    .postDelayed({
                        findViewById<ScrollView>(R.id.homeRootScrollLayout)
                            .scrollTo(0, 140)
                    }, 20)
            } else {
                // When the keyboard closes on tabs 0 and 3, this undoes each change made on open
                // and switches the window back to pan mode. The root scroll position is left where
                // it is.
                when (selectedTab) {
                    0, 3 -> {
                        navigationView?.visibility = View.VISIBLE
                        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                        findViewById<TextView>(R.id.btnCloseDialog).visibility = View.VISIBLE
                        isRootScrollLocked = false
                    }
                }
            }
        } })
    }

    /**
     * Checked in priority order: birth-year dialog, locked-book dialog, the current tab's child
     * back stack, a non-home tab, and finally the exit timer. For example, back on library with an
     * empty stack selects home. Back on home shows the toast and stamps the time. A second back
     * within 2000 ms finishes this activity and those below it in the task with the same affinity.
     */
    override fun onBackPressed() {
        if (isBirthdateDialogState) {
            isBirthdateDialogState = false
            if (selectedTab == 0) {
                val homeFragment =
                    supportFragmentManager.findFragmentByTag(fragmentTags[selectedTab])?.childFragmentManager?.fragments?.get(
                        0
                    ) as HomeFragment
                if (homeFragment.currentPage == 0) {
                    firebaseLogEvent(
                        FirebaseEventNames.screenview,
                        FirebaseEventKeys.screenview,
                        "feed_books"
                    )
                } else {
                    firebaseLogEvent(
                        FirebaseEventNames.screenview,
                        FirebaseEventKeys.screenview,
                        "feed_characters"
                    )
                }
            } else if (selectedTab == 3) {
                firebaseLogEvent(
                    FirebaseEventNames.screenview,
                    FirebaseEventKeys.screenview,
                    "profile"
                )
            }
            // Unlike the dialog's close button, back hides the dialog without calling any
            // openSettingsPage callback.
            findViewById<RelativeLayout>(R.id.rvBirthYearDialog).visibility = View.GONE
        } else if (isLockedBookDialogState) {
            isLockedBookDialogState = false
            findViewById<RelativeLayout>(R.id.rvLockedBookDialog).visibility = View.GONE
        } else {
            val selectedFragment =
                supportFragmentManager.findFragmentByTag(fragmentTags[selectedTab])
            if (selectedFragment!!.childFragmentManager.backStackEntryCount == 0) {
                if (backPressed + timeInterval > System.currentTimeMillis()) {
                    super.onBackPressed()
                    finishAffinity()
                } else {
                    if (selectedTab != 0) {
                        // The listener fired by the next line switches to home (and logs the tab
                        // change), and its true result lets the bar highlight home.
                        setSelectedItemNavigationBottom(R.id.navigation_home)
                    } else {
                        Toast.makeText(
                            this,
                            "Çıkış için tekrar geri butonuna dokunun.",
                            Toast.LENGTH_LONG
                        ).show()
                        backPressed = System.currentTimeMillis()
                    }
                }
            } else {
                // Pops one screen inside the current tab. It re-checks the ambiance state, returns
                // to portrait, tells the top child it is hidden and the one below it that it is
                // visible, shows that lower child, then pops. Because it indexes size - 2, it
                // relies on the tab holding at least two children.
                ambianceSoundState.value = PlayerState.CHECK_STATUS
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                supportFragmentManager.findFragmentByTag(fragmentTags[selectedTab])!!.childFragmentManager.let {
                    it.fragments[it.fragments.size - 1].onHiddenChanged(true)
                    it.fragments[it.fragments.size - 2].onHiddenChanged(false)
                    it.beginTransaction()
                        .show(it.fragments[it.fragments.size - 2])
                        .commitAllowingStateLoss()

                    it.popBackStack()
                }
            }
        }
    }

    /**
     * Builds a player only when none exists, so a repeated INIT does nothing. The looping track is
     * read from app assets through AssetDataSource. The player is prepared but stays paused until
     * PLAY sets playWhenReady.
     */
    private fun initAmbianceSound() {
        if (player == null) {
            Timber.d("HomeActivity | Started Player Initialized")
            player = SimpleExoPlayer.Builder(this).build()
            ambiancePlayer?.player = player
            val dataSourceFactory = DataSource.Factory { AssetDataSource(this) }
            val audioSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse("asset:///audio/ambiance.mp3")))

            player?.addMediaSource(audioSource)
            player?.prepare()
            player?.repeatMode = Player.REPEAT_MODE_ALL
            player?.playWhenReady = false
        }
    }

    /**
     * Posts RELEASE before clearing the subscriptions, so this instance's own subscriber still
     * receives it and frees the player. Clearing first would leave the player alive.
     */
    override fun onDestroy() {
        super.onDestroy()
        ambianceSoundState.value = PlayerState.RELEASE
        homeSubscriptions.clear()
        // A newer Home may already have taken the slot.
        if (Zalrevel.homeActivity === this) Zalrevel.homeActivity = null
    }

    /**
     * Setting selectedItemId fires the navigation listener as a tap would, so the tab switch and
     * its event logging run through onNavigationItemSelected.
     */
    private fun setSelectedItemNavigationBottom(id: Int) {
        navigationView?.selectedItemId = id
    }

    /**
     * Detaches the view and releases the player, then nulls the field, so the next INIT builds a
     * fresh player.
     */
    private fun releaseAmbianceSound() {
        player?.run {
            playWhenReady = false
            release()
            ambiancePlayer?.player = null
        }
        player = null
    }

    /**
     * Maps each deep-link target to a tab: the character and book targets go to home, the two
     * library targets to library, and profile to profile. Subscription opens the store instead. id
     * is not read in this method.
     */
    override fun openFragment(
        whereEnum: MyDeepLinkInMessagingClickListener.DeepLinkEnum,
        id: Int?
    ) {
        when (whereEnum) {
            MyDeepLinkInMessagingClickListener.DeepLinkEnum.characterDetail -> setSelectedItemNavigationBottom(
                R.id.navigation_home
            )
            MyDeepLinkInMessagingClickListener.DeepLinkEnum.homeCharacters -> setSelectedItemNavigationBottom(
                R.id.navigation_home
            )
            MyDeepLinkInMessagingClickListener.DeepLinkEnum.bookDetail -> setSelectedItemNavigationBottom(
                R.id.navigation_home
            )
            MyDeepLinkInMessagingClickListener.DeepLinkEnum.homebooks -> setSelectedItemNavigationBottom(
                R.id.navigation_home
            )
            MyDeepLinkInMessagingClickListener.DeepLinkEnum.readBooksLibrary -> setSelectedItemNavigationBottom(
                R.id.navigation_library
            )
            MyDeepLinkInMessagingClickListener.DeepLinkEnum.likeBooksLibrary -> setSelectedItemNavigationBottom(
                R.id.navigation_library
            )
            MyDeepLinkInMessagingClickListener.DeepLinkEnum.profile -> setSelectedItemNavigationBottom(
                R.id.navigation_profile
            )
            MyDeepLinkInMessagingClickListener.DeepLinkEnum.subscription -> startActivity(
                Intent(
                    this,
                    StoreActivity::class.java
                ).apply {
                    // The store receives "HomeFragment" under the "screen" extra as the screen it
                    // was opened from.
                    putExtra("screen", "HomeFragment")
                }
            )
            else -> Unit
        }
    }

    /**
     * ambianceSoundState is shared by every instance and by any class that posts to it. Its
     * initial NONE value is ignored by the subscriber.
     */
    companion object {
        val ambianceSoundState: ObservableVariable<PlayerState> = ObservableVariable(PlayerState.NONE)

        /**
         * Starts the home screen from any context with a plain intent, adding no extras or flags.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, HomeActivity::class.java))
        }
    }
}
