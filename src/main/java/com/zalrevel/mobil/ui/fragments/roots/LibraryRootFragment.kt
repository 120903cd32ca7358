package com.zalrevel.mobil.ui.fragments.roots

import android.view.View
import com.zalrevel.mobil.R
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.databinding.FragmentLibraryRootBinding
import com.zalrevel.mobil.ui.fragments.LibraryFragment

/**
 * Hosts the library tab by adding LibraryFragment to rootFrame. Each setup call adds a new
 * instance.
 */
class LibraryRootFragment : BindingFragment<FragmentLibraryRootBinding>(R.layout.fragment_library_root) {

    override fun onSetupView(rootView: View) {

        childFragmentManager
            .beginTransaction()
            .add(R.id.rootFrame, LibraryFragment(), "libraryFragment")
            .commit()

    }

    override fun reloadBookLists() = Unit

    override fun reloadCharacterList() = Unit
}
