package com.zalrevel.mobil.ui.fragments.roots

import android.view.View
import com.zalrevel.mobil.R
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.databinding.FragmentHomeRootBinding
import com.zalrevel.mobil.ui.fragments.HomeFragment

/**
 * Hosts the home tab by adding HomeFragment to rootFrame. A restored or remade view keeps the child
 * already there instead of adding another.
 */
class HomeRootFragment : BindingFragment<FragmentHomeRootBinding>(R.layout.fragment_home_root) {

    override fun onSetupView(rootView: View) {

        if (childFragmentManager.findFragmentById(R.id.rootFrame) == null) childFragmentManager
            .beginTransaction()
            .add(R.id.rootFrame, HomeFragment(), "homeFragment")
            .commit()

    }

    override fun reloadBookLists() = Unit

    override fun reloadCharacterList() = Unit
}
