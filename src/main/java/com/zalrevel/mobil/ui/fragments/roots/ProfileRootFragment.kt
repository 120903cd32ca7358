package com.zalrevel.mobil.ui.fragments.roots

import android.view.View
import com.zalrevel.mobil.R
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.databinding.FragmentProfileRootBinding
import com.zalrevel.mobil.ui.fragments.ProfileFragment

/**
 * Hosts the profile tab by adding ProfileFragment to rootFrame. A restored or remade view keeps the
 * child already there instead of adding another.
 */
class ProfileRootFragment : BindingFragment<FragmentProfileRootBinding>(R.layout.fragment_profile_root) {

    override fun onSetupView(rootView: View) {

        if (childFragmentManager.findFragmentById(R.id.rootFrame) == null) childFragmentManager
            .beginTransaction()
            .add(R.id.rootFrame, ProfileFragment(), "profileFragment")
            .commit()

    }

    override fun reloadBookLists() = Unit

    override fun reloadCharacterList() = Unit
}
