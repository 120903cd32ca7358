package com.zalrevel.mobil.ui.fragments.roots

import android.view.View
import com.zalrevel.mobil.R
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.databinding.FragmentLibraryRootBinding
import com.zalrevel.mobil.ui.fragments.LibraryFragment

/**
 * Hosts the library tab by adding LibraryFragment to rootFrame. A restored or remade view keeps the
 * child already there instead of adding another.
 */
class LibraryRootFragment : BindingFragment<FragmentLibraryRootBinding>(R.layout.fragment_library_root) {

    override fun onSetupView(rootView: View) {

        if (childFragmentManager.findFragmentById(R.id.rootFrame) == null) childFragmentManager
            .beginTransaction()
            .add(R.id.rootFrame, LibraryFragment(), "libraryFragment")
            .commit()

    }

    override fun reloadBookLists() = Unit

    override fun reloadCharacterList() = Unit
}
