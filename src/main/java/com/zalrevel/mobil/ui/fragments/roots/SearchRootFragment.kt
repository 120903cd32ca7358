package com.zalrevel.mobil.ui.fragments.roots

import android.view.View
import com.zalrevel.mobil.R
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.databinding.FragmentSearchRootBinding
import com.zalrevel.mobil.ui.fragments.SearchFragment

/**
 * Hosts the search tab by adding SearchFragment to rootFrame. A restored or remade view keeps the
 * child already there instead of adding another.
 */
class SearchRootFragment : BindingFragment<FragmentSearchRootBinding>(R.layout.fragment_search_root) {

    override fun onSetupView(rootView: View) {

        if (childFragmentManager.findFragmentById(R.id.rootFrame) == null) childFragmentManager
            .beginTransaction()
            .add(R.id.rootFrame, SearchFragment(), "searchFragment")
            .commit()

    }

    override fun reloadBookLists() = Unit

    override fun reloadCharacterList() = Unit
}
