/*
 * Builds a home screen with two switchable feeds: books grouped into series sections, and
 * characters split into a favorites grid and a grid of the rest. `onSetupView` attaches both
 * presenters, builds the book sections from the app-wide repository, then asks the character
 * presenter to load; the presenter calls back into `loadSuccessCharactersData` or
 * `showCharactersErrorMessage`. `currentPage` (0 = books, 1 = characters) is shared by the tab
 * switch, the analytics labels and the deep-link handlers. A deep link that arrives before its
 * data is stored as an id plus a flag and replayed once the books or characters finish loading.
 * The ambient-sound toggle is read from Hawk storage and pushed into
 * `HomeActivity.ambianceSoundState`.
 */
package com.zalrevel.mobil.ui.fragments

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Typeface
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.common.enums.PlayerState
import com.zalrevel.mobil.common.extensions.FragmentExtension.getColorRes
import com.zalrevel.mobil.common.utils.MyDeepLinkInMessagingClickListener
import com.zalrevel.mobil.common.utils.setSafeOnClickListener
import com.zalrevel.mobil.databinding.FragmentHomeBinding
import com.zalrevel.mobil.interfaces.BookInterface
import com.zalrevel.mobil.interfaces.CharacterInterface
import com.zalrevel.mobil.interfaces.ItemClickListener
import com.zalrevel.mobil.models.Book
import com.zalrevel.mobil.models.BookReadLocal
import com.zalrevel.mobil.models.BooksSectionedModel
import com.zalrevel.mobil.models.Character
import com.zalrevel.mobil.presenters.BookPresenter
import com.zalrevel.mobil.presenters.CharacterPresenter
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.zalrevel.mobil.ui.activities.StoreActivity
import com.zalrevel.mobil.ui.adapters.CharactersAdapter
import com.zalrevel.mobil.ui.adapters.FeaturedBooksCollectionAdapter
import com.orhanobut.hawk.Hawk

/**
 * Serves as the view for both the book and the character presenters, and as the item click
 * listener for the featured books adapter.
 */
class HomeFragment : BindingFragment<FragmentHomeBinding>(R.layout.fragment_home), BookInterface.View,
    CharacterInterface.View, ItemClickListener {

    /**
     * Attached in `onSetupView` before `checkBooksData`, because that method already calls
     * `charactersPresenter.loadCharacters()`.
     */
    private var booksPresenter: BookPresenter = BookPresenter()
    private var charactersPresenter: CharacterPresenter = CharacterPresenter()
    /**
     * Replaced by a new instance each time `setFeaturedBooksData` runs.
     */
    private var featuredBooksCollectionAdapter: FeaturedBooksCollectionAdapter? = null
    /**
     * Holds the series sections. `prepareBookCollections` appends to sections that already exist,
     * so a full rebuild has to clear this list first, as `reloadBookLists` does.
     */
    private var sectionedBooks = mutableListOf<BooksSectionedModel>()
    /**
     * The most recent character list. Deep links use it to find a character, and
     * `reloadCharacterList` re-renders from it.
     */
    private var allCharacterList: MutableList<Character> = mutableListOf()
    /**
     * Selected tab: 0 means the books feed and 1 means the characters feed. The tab-switch code
     * and the analytics labels both branch on it.
     */
    var currentPage = 0
    /**
     * Pending book deep link. It is set when the link arrives before the book repository is
     * filled, and `deepLinkBookDetail` clears it again.
     */
    private var bookId: Int? = null
    private var isGoBookDetail: Boolean = false
    /**
     * Pending character deep link, handled like the book one. `loadSuccessCharactersData` consumes
     * it and `deepLinkCharacterDetail` resets it.
     */
    private var characterId: Int? = null
    private var isGoCharacterDetail: Boolean = false
    /**
     * Starts true, so no scroll event is logged until the first finger lift (ACTION_UP or
     * ACTION_CANCEL) sets it false. The scroll listener sets it back to true after logging. As a
     * result at most one downward-scroll event is logged per touch gesture, and that event comes
     * from movement after the lift.
     */
    private var currentlyTouching = true
    /**
     * Same one-event-per-lift gate as `currentlyTouching`, but for the characters scroll view.
     */
    private var currentlyTouchingCharacters = true


    /**
     * Runs again whenever the fragment is shown. It restores the tab layout, logs a screen view
     * for whichever feed is selected, may open the store once, and reapplies the stored sound
     * state.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            (activity as HomeActivity).showTabLayout()

            // Page 0 is logged as the books feed; every other value is logged as the characters
            // feed.
            if (currentPage == 0) {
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
            // A one-shot request. The flag is cleared before the store is launched, so showing the
            // fragment again does not reopen the store.
            if (Zalrevel.isStorePopupOpens) {
                Zalrevel.isStorePopupOpens = false
                parentFragment?.activity?.let {
                    // The store opens only while no "inAppPurchaseId" value is stored in Hawk.
                    if (Hawk.get<String?>("inAppPurchaseId", null) == null) {
                        val storeIntent = Intent(it, StoreActivity::class.java)
                        storeIntent.putExtra("screen", "HomeFragment")
                        it.startActivity(storeIntent)
                    }
                }
            }
            // Reads the stored flag again, so that the icon and the activity's player state match
            // the persisted value every time the fragment becomes visible.
            initAmbianceSoundState()
        }
    }

    /**
     * Order matters here. The views and fonts are set up first, the presenters are attached before
     * any data is requested, and only then are the listeners and the deep-link observer
     * registered.
     */
    override fun onSetupView(rootView: View) {

        setUpUiElements()
        setUpTabBarSwitchAnimation()

        booksPresenter.attach(this)
        charactersPresenter.attach(this)
        checkBooksData()
        // Nested scrolling is disabled so these lists scroll together with the enclosing
        // `NestedScrollView` instead of on their own.
        requireView().findViewById<RecyclerView>(R.id.rvHomeFeaturedCollections).isNestedScrollingEnabled =
            false
        requireView().findViewById<RecyclerView>(R.id.rvHomeFavoriteCharacters).isNestedScrollingEnabled =
            false


        // The initial screen view is always logged as the books feed, because `currentPage` starts
        // at 0.
        firebaseLogEvent(
            FirebaseEventNames.screenview,
            FirebaseEventKeys.screenview,
            "feed_books"
        )

        // Logs only downward movement (`scrollY > oldScrollY`) that happens after the finger has
        // lifted. The gate is then closed again until the next lift.
        requireView().findViewById<NestedScrollView>(R.id.homeRootScroll)
            ?.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                if (scrollY > oldScrollY && !currentlyTouching) {
                    firebaseLogEvent(
                        FirebaseEventNames.engagement,
                        FirebaseEventKeys.scroll,
                        "vertical_feed_books"
                    )
                    currentlyTouching = true
                }
            }

        // Returning false lets the scroll view still handle the touch itself. `performClick` on
        // ACTION_UP keeps click accessibility intact.
        requireView().findViewById<NestedScrollView>(R.id.homeRootScroll)?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    v.performClick()
                    currentlyTouching = false
                }
                MotionEvent.ACTION_CANCEL -> {
                    currentlyTouching = false
                }
            }
            false // Continue to propagate the event
        }


        // Mirrors the books-feed scroll logging for the characters scroll view, using its own gate
        // flag.
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollViewCharacters)
            ?.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                if (scrollY > oldScrollY && !currentlyTouchingCharacters) {

                    firebaseLogEvent(
                        FirebaseEventNames.engagement,
                        FirebaseEventKeys.scroll,
                        "vertical_feed_characters"
                    )
                    currentlyTouchingCharacters = true
                }
            }


        requireView().findViewById<NestedScrollView>(R.id.nestedScrollViewCharacters)
            ?.setOnTouchListener { v, event ->

                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        v.performClick()
                        currentlyTouchingCharacters = false
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        currentlyTouchingCharacters = false
                    }
                }
                false // Return false to continue processing the event
            }


        // Records "home" in a persisted list of visited pages. The contains check keeps the entry
        // unique, and storage is only written when the entry is new.
        val visitedPagesList: ArrayList<String> =
            Hawk.get("visitedPagesListKey", ArrayList<String>())
        if (!visitedPagesList.contains("home")) {
            visitedPagesList.add("home")
            Hawk.put("visitedPagesListKey", visitedPagesList)
        }


        // The observer is bound to the fragment's own lifecycle. Each in-app-message deep link is
        // dispatched by type, and any other type is ignored.
        Zalrevel.inAppMessagingClickListener.deepLinkInMessagingMutableLiveData.observe(this) {
            when (it.type) {
                MyDeepLinkInMessagingClickListener.DeepLinkEnum.homebooks -> {
                    deepLinkOpenBooks()
                }

                MyDeepLinkInMessagingClickListener.DeepLinkEnum.homeCharacters -> {
                    deepLinkOpenCharacters()
                }

                MyDeepLinkInMessagingClickListener.DeepLinkEnum.characterDetail -> {
                    // The loop keeps the last character whose id matches. If the list is loaded
                    // but nothing matches, nothing opens and nothing is stored for later.
                    var selectedCharacter: Character? = null
                    if (allCharacterList.isNotEmpty()) {
                        for (character in allCharacterList) {
                            if (it.id != null && it.id == character.id) {
                                selectedCharacter = character
                            }
                        }
                        selectedCharacter?.let { singleCharacter ->
                            deepLinkCharacterDetail(singleCharacter)
                        }
                    } else {
                        // The characters are not loaded yet, so the id is kept for
                        // `loadSuccessCharactersData` to replay. If the link carried a null id,
                        // the later lookup can never match.
                        characterId = it.id
                        isGoCharacterDetail = true
                    }

                }

                MyDeepLinkInMessagingClickListener.DeepLinkEnum.bookDetail -> {
                    var selectedBook: Book? = null
                    // Same pattern as for characters, using the app-wide book repository. The
                    // books tab is shown before the reader is added on top of it.
                    if (Zalrevel.booksRepository.isNotEmpty()) {
                        for (book in Zalrevel.booksRepository) {
                            if (it.id != null && it.id == book.id) {
                                selectedBook = book
                            }
                        }
                        selectedBook?.let { singleBook ->
                            deepLinkOpenBooks()
                            deepLinkBookDetail(singleBook)
                        }
                    } else {
                        bookId = it.id
                        isGoBookDetail = true
                    }
                }

                else -> {}
            }
        }


        // Sets the sound icon and the player state from storage on the first setup.
        initAmbianceSoundState()
    }

    /**
     * The list is cleared first because `prepareBookCollections` appends to existing sections;
     * without this, every book would appear twice.
     */
    override fun reloadBookLists() {
        sectionedBooks.clear()
        checkBooksData()
    }

    /**
     * Re-renders from the cached list, so changes to the stored favorite ids re-split the two
     * grids. This also writes the list to storage again and replays any pending character link.
     */
    override fun reloadCharacterList() {
        loadSuccessCharactersData(allCharacterList)
    }

    /**
     * Does nothing unless the app-wide `isBookListFull` flag is set. In that case neither the
     * sections nor the characters are requested from here. The progress view is shown and then
     * hidden within the same synchronous call.
     */
    private fun checkBooksData() {
        if (Zalrevel.isBookListFull) {
            requireView().findViewById<RelativeLayout>(R.id.rlProgress).visibility = View.VISIBLE
            cacheBookImages(Zalrevel.booksRepository)
            prepareBookCollections(Zalrevel.booksRepository)
            charactersPresenter.loadCharacters()
            requireView().findViewById<RelativeLayout>(R.id.rlProgress).visibility = View.GONE
        }
    }

    /**
     * Prefetches every cover into Glide's disk cache at 250×250, but only when a connection
     * listener exists and reports a connection. The returned targets are not kept and nothing
     * waits for them to finish.
     */
    private fun cacheBookImages(books: MutableList<Book>) {
        if (Zalrevel.internetConnectionListener != null) {
            if (Zalrevel.internetConnectionListener?.isConnectingToInternet() == true) {
                for (book in books) {
                    Glide.with(this)
                        .downloadOnly()
                        .load(book.bookPicture)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .submit(250, 250)
                }
            }
        }
    }

    /**
     * Applies the bold and regular fonts to the tab labels and section titles, and wires the
     * settings and sound buttons.
     */
    private fun setUpUiElements() {

        val boldTypeface: Typeface = Typeface.createFromAsset(
            requireContext().assets,
            "fonts/HurmeGeometricSans4Bold.ttf"
        )
        val regularTypeface: Typeface = Typeface.createFromAsset(
            requireContext().assets,
            "fonts/HurmeGeometricSans4Regular.ttf"
        )

        requireView().findViewById<TextView>(R.id.tvSwitchBooks)?.typeface = boldTypeface
        requireView().findViewById<TextView>(R.id.tvSwithCharacters)?.typeface = regularTypeface
        requireView().findViewById<TextView>(R.id.tvFavoredCharactersTitle)?.typeface =
            boldTypeface
        requireView().findViewById<TextView>(R.id.tvAllCharactersTitle)?.typeface = boldTypeface

        // Logs which feed the settings button was pressed from. The settings page is added only if
        // the activity's `openSettingsPage` callback reports true.
        requireView().findViewById<ImageView>(R.id.ivSettings)?.setSafeOnClickListener {
            if (currentPage == 0) {
                firebaseLogEvent(
                    FirebaseEventNames.engagement,
                    FirebaseEventKeys.button,
                    "settings_feed_books"
                )

            } else {
                firebaseLogEvent(
                    FirebaseEventNames.engagement,
                    FirebaseEventKeys.button,
                    "settings_feed_characters"
                )
            }

            (activity as HomeActivity).openSettingsPage {
                if (it) {
                    // `add` plus `addToBackStack` keeps this fragment under the settings page, so
                    // back returns here. The other fragments of the tab are hidden afterwards.
                    parentFragmentManager
                        .beginTransaction()
                        .add(R.id.rootFrame, SettingsFragment())
                        .addToBackStack("settingsFragment")
                        .commit()
                    (activity as HomeActivity).hideAllFragmentsInTab()
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.ivGlobalSound)?.setOnClickListener {
            toggleAmbientSoundState()
        }
    }

    /**
     * Flips the UI to the opposite of the stored flag. For example, a stored true sets the
     * closed-sound icon and PAUSE. This method changes only the icon and the activity state; it
     * never writes the stored key itself.
     */
    private fun toggleAmbientSoundState() {
        val soundState = Hawk.get("ambianceSoundStateKey", false)
        soundState?.let {
            if (it) {
                Log.d("AmbianceSoundState", "HomeFragment | Ambiance Sound Ui State Changed: Off")
                requireView().findViewById<ImageView>(R.id.ivGlobalSound)
                    ?.setImageResource(R.drawable.ic_audio_close_sound)
                HomeActivity.ambianceSoundState.value = PlayerState.PAUSE
            } else {
                Log.d("AmbianceSoundState", "HomeFragment | Ambiance Sound Ui State Changed: On")
                requireView().findViewById<ImageView>(R.id.ivGlobalSound)
                    ?.setImageResource(R.drawable.ic_audio_open_sound)
                HomeActivity.ambianceSoundState.value = PlayerState.PLAY
            }
        }

        // The "mute" label is logged for both directions of the toggle; only the feed name
        // differs.
        if (currentPage == 0) {
            firebaseLogEvent(
                FirebaseEventNames.engagement,
                FirebaseEventKeys.button,
                "mute_feed_books"
            )
        } else {
            firebaseLogEvent(
                FirebaseEventNames.engagement,
                FirebaseEventKeys.button,
                "mute_feed_characters"
            )
        }

    }

    /**
     * Wires the two tab buttons. The indicator `ivSwitch` slides between translationX 0 (books)
     * and its own width (characters). For example, with a width of 180 px, choosing books animates
     * from 180 to 0 over 175 ms, while the incoming feed fades from alpha 0 to 1 over 250 ms.
     */
    private fun setUpTabBarSwitchAnimation() {

        val boldTypeface: Typeface = Typeface.createFromAsset(
            requireContext().assets,
            "fonts/HurmeGeometricSans4Bold.ttf"
        )
        val regularTypeface: Typeface = Typeface.createFromAsset(
            requireContext().assets,
            "fonts/HurmeGeometricSans4Regular.ttf"
        )


        // Tapping the tab that is already active does nothing, so the animation and the
        // screen-view event are not repeated.
        requireView().findViewById<RelativeLayout>(R.id.btnBooks)?.setSafeOnClickListener {
            if (currentPage != 0) {
                // If the indicator view is missing, the start value falls back to 0 and the slide
                // has no distance.
                val defaultX = requireView().findViewById<View>(R.id.ivSwitch)?.width?.toFloat() ?: 0f
                val animator: ObjectAnimator = ObjectAnimator.ofFloat(
                    requireView().findViewById<View>(R.id.ivSwitch), "translationX",
                    defaultX, 0f
                )
                animator.duration = 175
                animator.start()

                requireView().findViewById<TextView>(R.id.tvSwithCharacters)?.setTextColor(getColorRes(R.color.color_home_switch_unselected_text))
                requireView().findViewById<TextView>(R.id.tvSwitchBooks)
                    ?.setTextColor(getColorRes(R.color.color_home_switch_selected_text))


                requireView().findViewById<LinearLayout>(R.id.rvHomeCharacters)?.visibility = View.GONE

                // Alpha is set to 0 before the view is made visible, so the feed does not flash at
                // full opacity before the fade starts.
                requireView().findViewById<NestedScrollView>(R.id.homeRootScroll)?.alpha = 0f
                requireView().findViewById<NestedScrollView>(R.id.homeRootScroll)?.visibility =
                    View.VISIBLE
                // Scrolls back to the top each time the books feed is reopened.
                requireView().findViewById<NestedScrollView>(R.id.homeRootScroll)?.scrollTo(0, 0)

                val homeAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
                    requireView().findViewById<NestedScrollView>(R.id.homeRootScroll), "alpha",
                    0f, 1f
                )
                homeAnimator.duration = 250
                homeAnimator.start()

                requireView().findViewById<TextView>(R.id.tvSwitchBooks)?.typeface = boldTypeface
                requireView().findViewById<TextView>(R.id.tvSwithCharacters)?.typeface =
                    regularTypeface

                currentPage = 0

                firebaseLogEvent(
                    FirebaseEventNames.screenview,
                    FirebaseEventKeys.screenview,
                    "feed_books"
                )

            }
        }


        // Mirror of the books handler: it slides the indicator from 0 to its width, hides the
        // books scroll view and fades in the characters container.
        requireView().findViewById<RelativeLayout>(R.id.btnCharacters)?.setSafeOnClickListener {
            if (currentPage != 1) {

                val defaultX = requireView().findViewById<View>(R.id.ivSwitch)?.width?.toFloat() ?: 0f
                val animator: ObjectAnimator =
                    ObjectAnimator.ofFloat(
                        requireView().findViewById<View>(R.id.ivSwitch), "translationX",
                        0f, defaultX
                    )
                animator.duration = 175
                animator.start()

                requireView().findViewById<TextView>(R.id.tvSwitchBooks)
                    ?.setTextColor(getColorRes(R.color.color_home_switch_unselected_text))
                requireView().findViewById<TextView>(R.id.tvSwithCharacters)
                    ?.setTextColor(getColorRes(R.color.color_home_switch_selected_text))


                requireView().findViewById<NestedScrollView>(R.id.homeRootScroll)?.visibility =
                    View.GONE

                requireView().findViewById<LinearLayout>(R.id.rvHomeCharacters)?.alpha = 0f
                requireView().findViewById<LinearLayout>(R.id.rvHomeCharacters)?.visibility =
                    View.VISIBLE

                val characterAnimator: ObjectAnimator =
                    ObjectAnimator.ofFloat(
                        requireView().findViewById<LinearLayout>(R.id.rvHomeCharacters), "alpha",
                        0f, 1f
                    )
                characterAnimator.duration = 250
                characterAnimator.start()

                requireView().findViewById<TextView>(R.id.tvSwitchBooks)?.typeface = regularTypeface
                requireView().findViewById<TextView>(R.id.tvSwithCharacters)?.typeface =
                    boldTypeface

                currentPage = 1

                //Open Characters Firebase Event
                firebaseLogEvent(
                    FirebaseEventNames.screenview,
                    FirebaseEventKeys.screenview,
                    "feed_characters"
                )
            }
        }
    }

    /**
     * Only the hide request is acted on; a request to show progress is ignored.
     */
    override fun showProgress(show: Boolean) {
        if (!show) {
            requireView().findViewById<RelativeLayout>(R.id.rlProgress).visibility = View.GONE
        }
    }

    /**
     * Presenter path for books. It feeds `prepareBookCollections` directly, without clearing the
     * existing sections first.
     */
    override fun loadSuccessData(books: List<Book>) {
        prepareBookCollections(books.toMutableList())
    }

    /**
     * Caches the list in Hawk under "charactersKey", which `showCharactersErrorMessage` reads as
     * its offline fallback. It then prefetches the images, builds both grids and replays any
     * pending character deep link.
     */
    override fun loadSuccessCharactersData(characters: List<Character>) {
        Log.d("HomeFragmentX", "CharactersLoaded: ${characters.size}")
        allCharacterList = characters.toMutableList()
        Hawk.put("charactersKey", characters)
        cacheCharacterImages(allCharacterList)
        prepareCharactersList(allCharacterList)

        if (isGoCharacterDetail) {
            var selectedCharacter: Character? = null
            for (character in allCharacterList) {
                if (characterId != null && characterId == character.id) {
                    selectedCharacter = character
                }
            }
            selectedCharacter?.let { singleCharacter ->
                deepLinkCharacterDetail(singleCharacter)
            }
        }
    }

    /**
     * Builds the favorites grid first, then shows every other character in the main grid. For
     * example, with characters [1,2,3,4] and stored favorites [2,9], the favorites grid gets [2]
     * and the main grid [1,3,4]; id 9 matches nothing and is skipped.
     */
    private fun prepareCharactersList(characters: MutableList<Character>) {
        fillFavoriteCharacters(characters)
        // A copy is made so that removing favorites does not change `allCharacterList`, which the
        // caller still holds.
        val charactersList: MutableList<Character> = mutableListOf()
        for (character in characters) {
            charactersList.add(character)
        }

        val favoriteCharacterIds = Hawk.get<ArrayList<Int>?>("userFavoritesCharactersKey")
        if (favoriteCharacterIds != null && favoriteCharacterIds.any()) {
            for (i in favoriteCharacterIds.indices) {
                val character = charactersList.find { it.id == favoriteCharacterIds[i] }
                if (character != null) {
                    // `find` returns the first character with that id, and `remove` drops that one
                    // instance.
                    charactersList.remove(character)
                }
            }
        }

        Log.d("HomeFragmentX", "CharactersCleared: ${charactersList.size}")
        val adapter = CharactersAdapter(
            this,
            requireContext(),
            charactersList
        )
        // The main grid uses three columns, the same as the favorites grid.
        val manager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.rvHomeCharactersList)?.apply {
            this.layoutManager = manager
            this.isNestedScrollingEnabled = false
            this.setHasFixedSize(true)
            this.adapter = adapter
        }
    }

    /**
     * Same connectivity-gated 250×250 disk prefetch as `cacheBookImages`, applied to character
     * images.
     */
    private fun cacheCharacterImages(characters: MutableList<Character>) {
        if (Zalrevel.internetConnectionListener != null) {
            if (Zalrevel.internetConnectionListener?.isConnectingToInternet() == true) {
                for (character in characters) {
                    Glide.with(this)
                        .downloadOnly()
                        .load(character.image)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .submit(250, 250)
                }
            }
        }
    }

    /**
     * Book load errors are not handled here; the screen keeps whatever it already shows.
     */
    override fun showErrorMessage(error: String) {

    }

    /**
     * Falls back to the character list stored in Hawk, but only when a connection listener exists
     * and reports no connection, and only if that stored list is non-empty. Errors while online
     * leave the grids unchanged.
     */
    override fun showCharactersErrorMessage(error: String) {
        if (Zalrevel.internetConnectionListener != null) {
            if (Zalrevel.internetConnectionListener?.isConnectingToInternet() == false) {
                Hawk.get<MutableList<Character>>("charactersKey")?.let {
                    if (it.any()) {
                        allCharacterList = it
                        prepareCharactersList(it)
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the favorites section. The grid follows the order of the stored ids, not the
     * order of the character list: favorites [3,1] display 3 first, then 1. The section is hidden
     * when no ids are stored or when none of them match a loaded character.
     */
    private fun fillFavoriteCharacters(characters: MutableList<Character>) {
        val favCharactersId = Hawk.get<MutableList<Int>?>("userFavoritesCharactersKey")
        if (favCharactersId != null && favCharactersId.any()) {
            val favoritedCharacters: MutableList<Character> = mutableListOf()
            for (i in favCharactersId.indices) {
                characters.find { it.id == favCharactersId[i] }?.let { favoritedCharacters.add(it) }
            }
            if (favoritedCharacters.any()) {
                requireView().findViewById<RecyclerView>(R.id.rvHomeFavoriteCharacters)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvFavoredCharactersTitle)?.visibility =
                    View.VISIBLE
                val adapter = CharactersAdapter(
                    this,
                    requireContext(),
                    favoritedCharacters
                )
                requireView().findViewById<RecyclerView>(R.id.rvHomeFavoriteCharacters)?.apply {
                    this.layoutManager = GridLayoutManager(context, 3)
                    this.adapter = adapter
                    this.setHasFixedSize(true)
                    this.isNestedScrollingEnabled = false
                }
            } else {
                requireView().findViewById<RecyclerView>(R.id.rvHomeFavoriteCharacters)?.visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvFavoredCharactersTitle)?.visibility =
                    View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvFavoredCharactersTitle)?.visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvHomeFavoriteCharacters)?.visibility =
                View.GONE
        }
    }

    /**
     * Groups books by `series_name`, with null treated as an empty name. A section takes its
     * `seriesShort` from the first book of that series it meets. After grouping, sections are
     * sorted by `seriesShort` and books by `serial_code`, then the badge and lock flags are set.
     */
    private fun prepareBookCollections(books: MutableList<Book>) {
        for (i in 0 until books.size) {
            // `filter` returns every section with this name. Only the first one is used, and since
            // sections are created one per name, there is at most one.
            val section = sectionedBooks.filter { it.sectionName == (books[i].series_name ?: "") }
            if (section.isEmpty()) {
                val bookData: MutableList<Book> = mutableListOf()
                bookData.add(books[i])
                val booksSectionModel = BooksSectionedModel(
                    books[i].series_name ?: "",
                    bookData,
                    seriesShort = books[i].seriesShort
                )
                sectionedBooks.add(booksSectionModel)
            } else {
                section[0].bookData.add(books[i])
            }
        }

        // Sorting happens after grouping, so the input order of `books` does not affect the final
        // order.
        sectionedBooks.sortBy { it.seriesShort }
        val readBooks = Hawk.get(
            "userReadingBooksKey",
            ArrayList<BookReadLocal>()
        )
        for (section in sectionedBooks) {
            section.bookData.sortBy { it.serial_code }
            for (i in 0 until section.bookData.size) {
                //set book new badge
                if (!section.bookData[i].bookBadge.isNullOrEmpty()) {
                    // A non-empty badge marks the book as new. The flag is only ever set to true
                    // here, never reset.
                    section.bookData[i].isnewBook = true
                }

                //set book locked
                val isLocked =
                    if (i != 0 && readBooks?.none { it.bookId == section.bookData[i].id } == true && readBooks.none { it.bookId == section.bookData[i - 1].id }) {
                        true
                    } else if (Hawk.get<String?>("inAppPurchaseId", null) == null && section.bookData[i].isFree == 0) {
                        true
                    } else if (i != 0 && readBooks != null) {
                        // Ids are compared as strings. Example: section [A,B,C] with a purchase, A
                        // finished and B started: A and B are unlocked, but C is locked because B
                        // is not finished.
                        val readedItem =
                            readBooks.find { it.bookId.toString() == section.bookData[i - 1].id.toString() }
                        readedItem == null || !readedItem.isFinishedReading
                    } else false

                section.bookData[i].isLocked = isLocked

                if (!isLocked) {
                    // After the loop this is one more than the index of the last unlocked book; in
                    // the example above it ends at 2.
                    section.lastReadingItem = i + 1
                }
            }
        }
        // The sections are published app-wide and persisted before the adapter is rebuilt from
        // them.
        Zalrevel.sectionedBooks = sectionedBooks
        Hawk.put("secrion_books", sectionedBooks)
        setFeaturedBooksData()

        // A book link stored earlier is resolved against the `books` passed in. The books tab is
        // opened first and the reader is added on top of it.
        if (isGoBookDetail) {
            var selectedBook: Book? = null
            for (book in books) {
                if (bookId != null && bookId == book.id) {
                    selectedBook = book
                }
            }
            selectedBook?.let { singleBook ->
                deepLinkOpenBooks()
                deepLinkBookDetail(singleBook)
            }
        }
    }

    /**
     * Rebuilds the adapter from `sectionedBooks` on every call. The large item-view cache keeps
     * already-built section rows instead of rebinding them while scrolling.
     */
    private fun setFeaturedBooksData() {
        featuredBooksCollectionAdapter = FeaturedBooksCollectionAdapter(this, requireContext(), sectionedBooks)
        featuredBooksCollectionAdapter?.setItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rvHomeFeaturedCollections)?.apply {
            this.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            this.adapter = featuredBooksCollectionAdapter
            this.isNestedScrollingEnabled = false
            this.setHasFixedSize(true)
            this.setItemViewCacheSize(100)
        }
    }

    /**
     * A stored true sets the open-sound icon and PLAY; false, or a missing key, sets the closed
     * icon and PAUSE.
     */
    private fun initAmbianceSoundState() {
        val soundState = Hawk.get("ambianceSoundStateKey", false)
        if (soundState) {
            Log.d("AmbianceSoundState", "HomeFragment | SoundIcon: State From Local -> On")
            requireView().findViewById<ImageView>(R.id.ivGlobalSound)?.setImageResource(R.drawable.ic_audio_open_sound)
            HomeActivity.ambianceSoundState.value = PlayerState.PLAY
        } else {
            Log.d("AmbianceSoundState", "HomeFragment | SoundIcon: State From Local -> Off")
            requireView().findViewById<ImageView>(R.id.ivGlobalSound)?.setImageResource(R.drawable.ic_audio_close_sound)
            HomeActivity.ambianceSoundState.value = PlayerState.PAUSE
        }
    }

    /**
     * Needs a parent fragment that is a `BindingFragment`; otherwise the cast throws.
     */
    override fun onBookItemClicked() {
        Log.d("AmbianceSoundState", "HomeFragment | BookItemClicked")

        (parentFragment as BindingFragment<*>).firebaseLogEvent(
            FirebaseEventNames.engagement,
            FirebaseEventKeys.selection,
            "book_feed"
        )
    }

    /**
     * Performs the same switch to the books tab as the `btnBooks` handler, so a deep link leaves
     * the screen in the same state as a tap. A change to one of them should be copied to the
     * other.
     */
    private fun deepLinkOpenBooks() {

        val boldTypeface: Typeface = Typeface.createFromAsset(
            requireContext().assets,
            "fonts/HurmeGeometricSans4Bold.ttf"
        )
        val regularTypeface: Typeface = Typeface.createFromAsset(
            requireContext().assets,
            "fonts/HurmeGeometricSans4Regular.ttf"
        )


        // Already on books: no animation and no event.
        if (currentPage != 0) {
            val defaultX = requireView().findViewById<View>(R.id.ivSwitch)?.width?.toFloat() ?: 0f
            val animator: ObjectAnimator = ObjectAnimator.ofFloat(
                requireView().findViewById<View>(R.id.ivSwitch), "translationX",
                defaultX, 0f
            )
            animator.duration = 175
            animator.start()

            requireView().findViewById<TextView>(R.id.tvSwithCharacters)?.setTextColor(getColorRes(R.color.color_home_switch_unselected_text))
            requireView().findViewById<TextView>(R.id.tvSwitchBooks)
                ?.setTextColor(getColorRes(R.color.color_home_switch_selected_text))


            requireView().findViewById<LinearLayout>(R.id.rvHomeCharacters)?.visibility = View.GONE

            requireView().findViewById<NestedScrollView>(R.id.homeRootScroll)?.alpha = 0f
            requireView().findViewById<NestedScrollView>(R.id.homeRootScroll)?.visibility =
                View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.homeRootScroll)?.scrollTo(0, 0)

            val homeAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
                requireView().findViewById<NestedScrollView>(R.id.homeRootScroll), "alpha",
                0f, 1f
            )
            homeAnimator.duration = 250
            homeAnimator.start()

            requireView().findViewById<TextView>(R.id.tvSwitchBooks)?.typeface = boldTypeface
            requireView().findViewById<TextView>(R.id.tvSwithCharacters)?.typeface = regularTypeface

            currentPage = 0

            firebaseLogEvent(
                FirebaseEventNames.screenview,
                FirebaseEventKeys.screenview,
                "feed_books"
            )

        }
    }

    /**
     * Same as the `btnCharacters` handler, triggered by a deep link.
     */
    private fun deepLinkOpenCharacters() {


        val boldTypeface: Typeface = Typeface.createFromAsset(
            requireContext().assets,
            "fonts/HurmeGeometricSans4Bold.ttf"
        )
        val regularTypeface: Typeface = Typeface.createFromAsset(
            requireContext().assets,
            "fonts/HurmeGeometricSans4Regular.ttf"
        )


        // Already on characters: nothing happens.
        if (currentPage != 1) {

            val defaultX = requireView().findViewById<View>(R.id.ivSwitch)?.width?.toFloat() ?: 0f
            val animator: ObjectAnimator =
                ObjectAnimator.ofFloat(
                    requireView().findViewById<View>(R.id.ivSwitch), "translationX",
                    0f, defaultX
                )
            animator.duration = 175
            animator.start()

            requireView().findViewById<TextView>(R.id.tvSwitchBooks)
                ?.setTextColor(getColorRes(R.color.color_home_switch_unselected_text))
            requireView().findViewById<TextView>(R.id.tvSwithCharacters)
                ?.setTextColor(getColorRes(R.color.color_home_switch_selected_text))


            requireView().findViewById<NestedScrollView>(R.id.homeRootScroll)?.visibility =
                View.GONE

            requireView().findViewById<LinearLayout>(R.id.rvHomeCharacters)?.alpha = 0f
            requireView().findViewById<LinearLayout>(R.id.rvHomeCharacters)?.visibility =
                View.VISIBLE

            val characterAnimator: ObjectAnimator =
                ObjectAnimator.ofFloat(
                    requireView().findViewById<LinearLayout>(R.id.rvHomeCharacters), "alpha",
                    0f, 1f
                )
            characterAnimator.duration = 250
            characterAnimator.start()

            requireView().findViewById<TextView>(R.id.tvSwitchBooks)?.typeface = regularTypeface
            requireView().findViewById<TextView>(R.id.tvSwithCharacters)?.typeface = boldTypeface

            currentPage = 1

            //Open Characters Firebase Event
            firebaseLogEvent(
                FirebaseEventNames.screenview,
                FirebaseEventKeys.screenview,
                "feed_characters"
            )

        }

    }

    /**
     * Adds the character detail over `rootFrame` on the back stack, hides the tab's other
     * fragments and logs both the selection and the character's name. The unchecked casts require
     * a parent fragment hosted in `HomeActivity`.
     */
    private fun deepLinkCharacterDetail(item: Character) {

        parentFragmentManager
            .beginTransaction()
            .add(
                R.id.rootFrame,
                CharacterDetailFragment.newInstance(
                    item
                )
            )
            .addToBackStack("characterDetailFragment")
            .commit()

        (parentFragment?.activity as HomeActivity).hideAllFragmentsInTab()
        (parentFragment as BindingFragment<*>).firebaseLogEvent(
            FirebaseEventNames.engagement,
            FirebaseEventKeys.selection,
            "character_feed"
        )
        (parentFragment as BindingFragment<*>).firebaseLogEvent(
            FirebaseEventNames.select_content_character_feed,
            FirebaseEventKeys.keyName,
            item.name
        )

        // Clears the pending link so that a later character reload does not open the detail page
        // again.
        characterId = null
        isGoCharacterDetail = false
    }

    /**
     * Opens the reader with the book id as a string and its page count, on the back stack. The
     * safe cast skips hiding the tab's fragments if no `HomeActivity` is reachable.
     */
    private fun deepLinkBookDetail(book: Book) {

        parentFragmentManager
            .beginTransaction()
            .add(
                R.id.rootFrame,
                BookReadingFragment.newInstance(
                    book.id.toString(),
                    book.page_count
                )
            )
            .addToBackStack("bookViewerFragment")
            .commit()

        (parentFragment?.activity as? HomeActivity)?.hideAllFragmentsInTab()
        // Clears the pending book link so that a later rebuild of the sections does not reopen the
        // reader.
        bookId = null
        isGoBookDetail = false
    }

}
