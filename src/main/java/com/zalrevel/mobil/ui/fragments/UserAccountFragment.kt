/*
 * Shows the user account stored in Hawk under "userAccount": full name, email and a login-type
 * line, with each row made visible only when its fields are non-null. The back arrow calls the
 * activity's back action. onDestroyView resets Zalrevel.visibleSettingsCounter to 0 and sets the
 * destroyed flag, which onSetupView clears again whenever the view is rebuilt.
 */
package com.zalrevel.mobil.ui.fragments

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.databinding.FragmentUserAccountBinding
import com.zalrevel.mobil.models.UserAccount
import com.orhanobut.hawk.Hawk

class UserAccountFragment : BindingFragment<FragmentUserAccountBinding>(R.layout.fragment_user_account) {
    private var isFragmentDestroyed: Boolean = false

    override fun reloadBookLists() {}

    override fun reloadCharacterList() {}

    override fun onSetupView(rootView: View) {
        // A view made again (back from the back stack) is live again.
        isFragmentDestroyed = false

        requireView().findViewById<TextView>(R.id.tvSettingsTitle)?.text = "Hesabım"

        var user: UserAccount? = null

        // Passing null as the default makes Hawk.get return null when nothing is stored, so the
        // whole block is skipped and the rows keep their layout visibility.
        if (Hawk.get("userAccount", user) != null) {
            user = Hawk.get("userAccount")
            // A null part is rendered as the text "null" by the string template. The visibility
            // checks below decide whether such a row is shown.
            requireView().findViewById<TextView>(R.id.tvUserAccountName)?.text =
                "${user?.firstName} ${user?.lastName}"
            requireView().findViewById<TextView>(R.id.tvUserAccountEmail)?.text = user?.mail
            requireView().findViewById<TextView>(R.id.tvUserAccountProvider)?.text =
                "${user?.loginType} ile bağlanıldı."

            // Once onDestroyView has set the flag, setup stops here until the view is made again.
            if (isFragmentDestroyed) return
            // The name row is shown if either the first or the last name is present.
            if (user?.firstName != null || user?.lastName != null) {
                requireView().findViewById<TextView>(R.id.tvUserAccountName)?.visibility =
                    View.VISIBLE
            }

            if (user?.mail != null) {
                requireView().findViewById<TextView>(R.id.tvUserAccountEmail)?.visibility =
                    View.VISIBLE
            }

            if (user?.loginType != null) {
                requireView().findViewById<TextView>(R.id.tvUserAccountProvider)?.visibility =
                    View.VISIBLE
            }

        }

        requireView().findViewById<ImageView>(R.id.ivBackSettings).setOnClickListener {
            activity?.onBackPressed()
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset on every view teardown, before the flag is set.
        Zalrevel.visibleSettingsCounter = 0
        isFragmentDestroyed = true
    }

}
