/*
 * Filters the shared book list by a case-insensitive name match as the user types, and shows the
 * matches in a vertical list or, when nothing matches, an empty view with a button that leads back
 * to the home tab. Each edit first runs searchBook, which stores the lowercased query, rebuilds
 * the adapter and switches between the list and the empty view. afterTextChanged then compares the
 * previous text with the current one to log a not-found query once per run of deletions.
 * lastSearchText, noResultFirebaseTrack and Zalrevel.nothingDisplayStateText carry that state from
 * one keystroke to the next and on to the go-home button.
 */
package com.zalrevel.mobil.ui.fragments

import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.common.utils.getPx
import com.zalrevel.mobil.common.utils.setSafeOnClickListener
import com.zalrevel.mobil.databinding.FragmentSearchBinding
import com.zalrevel.mobil.models.BooksSectionedModel
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.zalrevel.mobil.ui.adapters.LibrarySectionAdapter
import java.util.Locale

class SearchFragment : BindingFragment<FragmentSearchBinding>(R.layout.fragment_search) {
    /**
     * Holds the lowercased query last passed to searchBook, so reloadBookLists can filter
     * refreshed data with the same text.
     */
    var searchText: String = ""
    /**
     * Holds the field text as it was at the previous afterTextChanged, not lowercased; its length
     * against the current text tells a deletion from a typed character.
     */
    var lastSearchText: String = ""
    /**
     * Set once a not-found query is logged, so further deletions in the same run log nothing;
     * cleared when the text grows again.
     */
    var noResultFirebaseTrack = false
    private var searchResultAdapter: LibrarySectionAdapter? = null

    override fun reloadBookLists() {
        searchBook(searchText)
    }

    override fun reloadCharacterList() {}

    /**
     * Showing the fragment again through hide/show does not rebuild its view, so the tab layout
     * and the screen-view event from onSetupView are repeated here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            (activity as HomeActivity).showTabLayout()
            firebaseLogEvent(
                eventName = FirebaseEventNames.screenview,
                eventKey = FirebaseEventKeys.screenview,
                value = "search"
            )
        }

    }
    override fun onSetupView(rootView: View) {
        firebaseLogEvent(
            eventName = FirebaseEventNames.screenview,
            eventKey = FirebaseEventKeys.screenview,
            value = "search"
        )
        setUpUiElements()
    }

    private fun setUpUiElements() {
        //Set up typeface
        val contentTypeFace =
            Typeface.createFromAsset(context?.assets, "fonts/HurmeGeometricSans4Regular.ttf")
        requireView().findViewById<EditText>(R.id.etvSearchBook)?.typeface = contentTypeFace

        //Set up search text change observer for edit text
        requireView().findViewById<EditText>(R.id.etvSearchBook)
            ?.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // onTextChanged runs before afterTextChanged, so the list already reflects the
                    // new text when the tracking logic below runs.
                    searchBook(s.toString())
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // When the field is cleared, the adapter is removed and the empty view hidden,
                    // so the screen shows neither old results nor the no-results message.
                    if (s?.length == 0) {
                        requireView().findViewById<RecyclerView>(R.id.rvSearchBook)?.adapter = null
                        requireView().findViewById<RelativeLayout>(R.id.lySearchBooksEmptyView)
                            ?.setVisibility(
                                View.GONE
                            )
                    }

                    //NoResult Firebase Tracking
                    val filteredList = Zalrevel.booksRepository.filter {
                        // Filters on lastSearchText, the text from before this edit, not on the
                        // current field.
                        it.name.lowercase(Locale.getDefault()).contains(lastSearchText.lowercase(Locale.getDefault()))
                    }
                    // For example, the user typed "xyz" with no match and deletes to "xy": 3 > 2,
                    // the flag is false and "xyz" matches nothing, so "xyz" is logged once and the
                    // flag is set, and deleting on to "x" logs nothing more.
                    if (lastSearchText.length > requireView().findViewById<EditText>(R.id.etvSearchBook).text.length &&
                        !noResultFirebaseTrack &&
                        filteredList.isEmpty() == true
                    ) {
                        noResultFirebaseTrack = true
                        firebaseLogEvent(
                            eventName = FirebaseEventNames.screenview,
                            eventKey = FirebaseEventKeys.screenview,
                            value = "search_unsuccessful"
                        )
                        firebaseLogEvent(
                            eventName = FirebaseEventNames.select_content_query_search_notfound,
                            eventKey = FirebaseEventKeys.keyName,
                            value = lastSearchText
                        )
                    } else if (lastSearchText.length < requireView().findViewById<EditText>(R.id.etvSearchBook).text.length) {
                        noResultFirebaseTrack = false
                    }
                    // Runs on typing as well as deleting, and stores the unmatched earlier query
                    // for the go-home button to log.
                    if (filteredList.isEmpty() == true) {
                        Zalrevel.nothingDisplayBtnState = true
                        Zalrevel.nothingDisplayStateText = lastSearchText
                    }
                    // Records the current text for the comparison on the next edit.
                    lastSearchText = requireView().findViewById<EditText>(R.id.etvSearchBook)?.text.toString()
                }
            })

        requireView().findViewById<RecyclerView>(R.id.rvSearchBook)?.let {
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            // searchResultAdapter is still null until the first search, so the list starts empty.
            it.adapter = searchResultAdapter
            it.isNestedScrollingEnabled = false
            it.setHasFixedSize(true)
        }

        requireView().findViewById<Button>(R.id.btnGoHome)?.setSafeOnClickListener {
            Zalrevel.nothingDisplayBtnState = false
            this@SearchFragment.firebaseLogEvent(
                eventName = FirebaseEventNames.screenview,
                eventKey = FirebaseEventKeys.screenview,
                value = "feed_search_unsuccessful"
            )

            // The pending not-found text is logged once and then cleared, so a second tap does not
            // repeat it.
            if (Zalrevel.nothingDisplayStateText != null) {
                this@SearchFragment.firebaseLogEvent(
                    eventName = FirebaseEventNames.select_content_query_search_notfound,
                    eventKey = FirebaseEventKeys.keyName,
                    value = Zalrevel.nothingDisplayStateText ?: ""
                )
                Zalrevel.nothingDisplayStateText = null
            }
            //Switch to home tab
            (activity as HomeActivity).findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId =
                R.id.navigation_home


        }
    }

    private fun searchBook(query: String) {
        // Both the query and the book names are lowercased with the default locale, which makes
        // the contains check case-insensitive.
        searchText = query.lowercase(Locale.getDefault())
        val searchResultList =
            Zalrevel.booksRepository.filter { book -> book.name.lowercase(Locale.getDefault()).contains(searchText) }
        if (searchResultList.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rvSearchBook)?.visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.lySearchBooksEmptyView)?.visibility =
                View.GONE

            val display: Display?
            val displayMetrics = DisplayMetrics()

            @Suppress("deprecation")
            display = activity?.windowManager?.defaultDisplay
            display?.getMetrics(displayMetrics)

            @Suppress("deprecation")
            val width = displayMetrics.widthPixels - getPx(78)

            // For each match, every section is scanned. When a section holds the book,
            // lastSectionReadingItem becomes that section's count of unlocked books (for example,
            // 5 books with 3 unlocked gives 3). If the book sits in several sections, the last one
            // wins.
            searchResultList.forEach { resultBook ->
                Zalrevel.sectionedBooks.forEach { booksSection: BooksSectionedModel ->
                    val selectedBookSections =
                        booksSection.bookData.filter { sectionedResultBook ->
                            sectionedResultBook.id == resultBook.id
                        }

                    if (selectedBookSections.isNotEmpty()) {
                        resultBook.lastSectionReadingItem =
                            booksSection.bookData.count { !it.isLocked }
                    }
                }
            }
            // A new adapter is built on every keystroke that finds matches, over a mutable copy of
            // the results.
            searchResultAdapter =
                LibrarySectionAdapter(
                    this@SearchFragment,
                    requireContext(),
                    searchResultList.toMutableList(),
                    isLikedSection = true,
                    isSearchSection = true
                ).apply {
                    setHasStableIds(true)
                }
            requireView().findViewById<RecyclerView>(R.id.rvSearchBook)?.adapter =
                searchResultAdapter

        } else {
            // With no match, the list is hidden and the empty view shown, while the old adapter
            // stays attached.
            requireView().findViewById<RecyclerView>(R.id.rvSearchBook)?.visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.lySearchBooksEmptyView)?.visibility =
                View.VISIBLE
        }
    }


}
