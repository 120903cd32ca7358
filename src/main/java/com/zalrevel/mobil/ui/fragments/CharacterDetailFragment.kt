/*
 * Shows one character's detail screen: name, description, a 250×250 image, a list of the
 * character's books and a heart toggle for liking the character. The character arrives as a
 * Serializable argument through newInstance and is read in onCreate. onSetupView then fills the
 * views, builds the book list, and finally sets the heart from the stored favourites. Liking keeps
 * likedCharacter, the Hawk list under "userFavoritesCharactersKey" and the AWS favourites data set
 * in step, then asks HomeActivity to refresh its character lists.
 */
package com.zalrevel.mobil.ui.fragments

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.common.utils.AwsDataHelper
import com.zalrevel.mobil.common.utils.intListToJson
import com.zalrevel.mobil.common.utils.setSafeOnClickListener
import com.zalrevel.mobil.databinding.FragmentCharacterDetailBinding
import com.zalrevel.mobil.models.Book
import com.zalrevel.mobil.models.Character
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.zalrevel.mobil.ui.adapters.LibrarySectionAdapter
import com.orhanobut.hawk.Hawk

class CharacterDetailFragment :
    BindingFragment<FragmentCharacterDetailBinding>(R.layout.fragment_character_detail) {

    /**
     * Counts how many times the fragment has been shown since it was last hidden, so the show-time
     * screen view is logged only once per reveal.
     */
    private var visibilityCounter = 0
    private var characterDetail: Character? = null
    private var characterBooksAdapter: LibrarySectionAdapter? = null
    private var bookList = ArrayList<Book>()
    /**
     * Tells the heart click which branch to take; it is set true by checkCharacterLikeStatus and
     * flipped after each completed click.
     */
    private var likedCharacter = false


    companion object {
        const val ARG_PARAM = "selectedCharacter"

        /**
         * Puts the character in the arguments under ARG_PARAM, the same key that onCreate reads it
         * back from.
         */
        fun newInstance(selectedCharacter: Character) =
            CharacterDetailFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_PARAM, selectedCharacter)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key read here is the literal value of ARG_PARAM, so the two must stay equal.
        if (arguments != null) {
            characterDetail =
                ((arguments?.getSerializable("selectedCharacter")) as Character)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Shown again: for example hide, show, show logs one screen view and leaves the counter at
        // 2; a later hide resets it to 0 so the next show logs again.
        if (!hidden) {
            if (visibilityCounter == 0) firebaseLogEvent(
                FirebaseEventNames.screenview,
                FirebaseEventKeys.screenview,
                "character"
            )
            visibilityCounter += 1
            (activity as HomeActivity).showTabLayout()
        } else visibilityCounter = 0
    }

    /**
     * Order matters: checkCharacterLikeStatus runs last, so its liked icon is set after the click
     * listener exists and before any tap.
     */
    override fun onSetupView(rootView: View) {
        setUpUiElements()
        prepareCharacterBooks()
        checkCharacterLikeStatus()
    }

    private fun setUpUiElements() {
        // With no character nothing is bound, and the first screen view is not logged here.
        if (characterDetail != null) {
            firebaseLogEvent(
                FirebaseEventNames.screenview,
                FirebaseEventKeys.screenview,
                "character"
            )
            val hurmeFontBold: Typeface = Typeface.createFromAsset(
                context?.assets,
                "fonts/HurmeGeometricSans4Bold.ttf"
            )
            val hurmeFontRegular: Typeface = Typeface.createFromAsset(
                context?.assets,
                "fonts/HurmeGeometricSans4Regular.ttf"
            )

            // The safe calls let a missing view be skipped instead of failing the setup.
            requireView().findViewById<TextView>(R.id.tvCharacterDetailTitle)?.typeface =
                hurmeFontBold
            requireView().findViewById<TextView>(R.id.tvCharacterDescription)?.typeface =
                hurmeFontRegular
            requireView().findViewById<TextView>(R.id.tvStartReading)?.typeface =
                hurmeFontBold

            requireView().findViewById<TextView>(R.id.tvCharacterDetailTitle)?.text =
                characterDetail?.name
            // Disk caching is left to Glide, the memory cache is skipped, and the image is decoded
            // at 250×250 pixels.
            val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .override(250, 250)
            Glide
                .with(requireContext())
                .load(characterDetail?.image)
                .apply(options)
                .into(requireView().findViewById<RoundedImageView>(R.id.ivCharacterDetail))
            requireView().findViewById<TextView>(R.id.tvCharacterDescription)?.text =
                characterDetail?.content

            // The back tap logs its event first, then hands off to the activity's back handling.
            requireView().findViewById<ImageView>(R.id.ivBack)?.setSafeOnClickListener {
                firebaseLogEvent(
                    FirebaseEventNames.engagement,
                    FirebaseEventKeys.button,
                    "back_character"
                )
                requireActivity().onBackPressed()
            }

            requireView().findViewById<ImageView>(R.id.ivHearthCharacter)?.setOnClickListener {
                firebaseLogEvent(
                    FirebaseEventNames.engagement,
                    FirebaseEventKeys.button,
                    "like_character"
                )
                // A liked character is being unliked: the icon switches to the unliked drawable
                // and its id leaves the stored list.
                if (likedCharacter) {
                    firebaseLogEvent(
                        FirebaseEventNames.select_content_like_character,
                        FirebaseEventKeys.keyName,
                        "${characterDetail?.name ?: ""}_unlike"
                    )
                    Glide
                        .with(requireView().findViewById<ImageView>(R.id.ivHearthCharacter).context)
                        .load(R.drawable.ic_unliked_book)
                        .into(requireView().findViewById<ImageView>(R.id.ivHearthCharacter))
                    vibratePhone()
                    val favListCharacters: ArrayList<Int>? =
                        Hawk.get("userFavoritesCharactersKey")
                    // With no stored list there is nothing to remove, so storage and AWS are left
                    // untouched.
                    if (favListCharacters != null) {
                        val likedCharacterId =
                            favListCharacters.find { elem -> elem == characterDetail?.id }
                        if (likedCharacterId != null) {
                            favListCharacters.remove(likedCharacterId)
                            Hawk.put("userFavoritesCharactersKey", favListCharacters)
                            // The whole updated list goes to AWS, not just the removed id; after
                            // removing 7 from [3, 7, 9] it sends [3, 9].
                            AwsDataHelper().notifyAWSDataSetChanged(
                                Zalrevel.awsFavCharacterDataSet,
                                "characterIds",
                                intListToJson(
                                    "characterId",
                                    favListCharacters.toIntArray()
                                )
                            )
                        }
                    }
                } else {
                    firebaseLogEvent(
                        FirebaseEventNames.select_content_like_character,
                        FirebaseEventKeys.keyName,
                        "${characterDetail?.name ?: ""}_like"
                    )
                    Glide
                        .with(requireView().findViewById<ImageView>(R.id.ivHearthCharacter).context)
                        .load(R.drawable.ic_liked_book)
                        .into(requireView().findViewById<ImageView>(R.id.ivHearthCharacter))
                    vibratePhone()
                    val favListCharacter: ArrayList<Int>? =
                        Hawk.get("userFavoritesCharactersKey")
                    // The id is appended without a duplicate check; a missing id (-1) leaves the
                    // lambda before the list, the flag or the activity refresh is touched.
                    if (favListCharacter != null) {
                        val characterId = characterDetail?.id ?: -1
                        if (characterId == -1) return@setOnClickListener
                        favListCharacter.add(characterId)
                        Hawk.put("userFavoritesCharactersKey", favListCharacter)
                        AwsDataHelper().notifyAWSDataSetChanged(
                            Zalrevel.awsFavCharacterDataSet,
                            "characterIds",
                            intListToJson(
                                "characterId",
                                favListCharacter.toIntArray()
                            )
                        )
                    } else {
                        // A first favourite creates the list: a character with id 5 stores [5] and
                        // sends that single entry to AWS.
                        val newFavListArray: ArrayList<Int> = arrayListOf()
                        val characterId = characterDetail?.id ?: -1
                        if (characterId == -1) return@setOnClickListener
                        newFavListArray.add(characterId)
                        Hawk.put("userFavoritesCharactersKey", newFavListArray)
                        AwsDataHelper().notifyAWSDataSetChanged(
                            Zalrevel.awsFavCharacterDataSet,
                            "characterIds",
                            intListToJson(
                                "characterId",
                                newFavListArray.toIntArray()
                            )
                        )
                    }
                }
                // Reached only when the early returns above are not taken.
                likedCharacter = !likedCharacter

                (activity as HomeActivity).updateAllCharacterListsData()
            }
        }
    }

    /**
     * Only turns the heart to the liked state; when the id is not in the stored list the icon and
     * the flag keep their defaults.
     */
    private fun checkCharacterLikeStatus() {
        val favList: ArrayList<Int>? = Hawk.get("userFavoritesCharactersKey")
        if (favList != null) {
            // Compares the stored Int ids with the character's id; a null character id never
            // matches.
            val likedCharacterId = favList.find { elem -> elem == characterDetail?.id }
            if (likedCharacterId != null) {
                likedCharacter = true
                Glide
                    .with(requireView().findViewById<ImageView>(R.id.ivHearthCharacter).context)
                    .load(R.drawable.ic_liked_book)
                    .into(requireView().findViewById<ImageView>(R.id.ivHearthCharacter))
            }
        }
    }

    private fun prepareCharacterBooks() {
        if (characterDetail != null) {
            val displayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Ids with no match in Zalrevel.booksRepository are dropped silently, so the list can
            // be shorter than book_id.
            characterDetail?.book_id!!.forEach { bookId ->
                val book = Zalrevel.booksRepository.find {
                    it.id == bookId
                }
                if (book != null) bookList.add(book)
            }
            // Counted before sorting; filter makes a new list, so the later sort does not change
            // this count.
            val unlockedBooks = bookList.filter {
                !it.isLocked
            }
            // Sorts the list in place by serial_code, giving the order the adapter receives; with
            // ids [9, 3] the books come out ordered by serial code, not by their position in
            // book_id.
            bookList.sortBy { it.serial_code }
            // The adapter gets the shared bookList, the fragment itself and the number of unlocked
            // books; with three books of which one is locked it receives 2.
            characterBooksAdapter = LibrarySectionAdapter(
                this,
                requireContext(),
                bookList,
                true,
                null,
                true,
                unlockedBooks.size
            )

            requireView().findViewById<RecyclerView>(R.id.rvCharacterDetailBookList)?.apply {
                layoutManager =
                    LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
                adapter = characterBooksAdapter
                // Nested scrolling is off, and a fixed size tells RecyclerView that item changes
                // do not resize it.
                isNestedScrollingEnabled = false
                setHasFixedSize(true)
            }
        }
    }

    private fun vibratePhone() {
        // The vibrator service is looked up through the fragment's context each time a vibration
        // is made.
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // From API 26 a one-shot effect of 100 ms at the default amplitude is used; older devices
        // get a plain 200 ms vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(
                    100,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            vibrator.vibrate(200)
        }
    }

    /**
     * Does nothing: the book list is built once in prepareCharacterBooks and not reloaded here.
     */
    override fun reloadBookLists() {
    }

    /**
     * Does nothing here; the heart click instead asks HomeActivity to update all character lists.
     */
    override fun reloadCharacterList() {
    }
}
