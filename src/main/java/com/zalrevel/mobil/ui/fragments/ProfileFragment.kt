/*
 * Shows the user's profile, including name, avatar path, points and achieved badges, as rows of a
 * single RecyclerView filled from values stored in Hawk. onSetupView builds the adapter once,
 * marks "profile" as visited, and logs a screen-view event. When the fragment is shown again,
 * onHiddenChanged calls reloadPage, which re-reads the same stored values and pushes them into the
 * existing adapter. The settings icon asks HomeActivity to open settings, and only on success adds
 * SettingsFragment on top with a back-stack entry.
 */
package com.zalrevel.mobil.ui.fragments

import android.graphics.Typeface
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrevel.mobil.R
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.common.utils.BadgeHelper
import com.zalrevel.mobil.common.utils.setSafeOnClickListener
import com.zalrevel.mobil.databinding.FragmentProfileBinding
import com.zalrevel.mobil.interfaces.OnProfileItemClick
import com.zalrevel.mobil.models.Badge
import com.zalrevel.mobil.models.StudentAvatar
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.zalrevel.mobil.ui.adapters.ProfileAdapter
import com.zalrevel.mobil.ui.adapters.ProfileEntity
import com.orhanobut.hawk.Hawk

class ProfileFragment : BindingFragment<FragmentProfileBinding>(R.layout.fragment_profile),
    OnProfileItemClick {

    /**
     * Stays null until onSetupView runs; reloadPage only updates the adapter once it exists.
     */
    private var profileAdapter: ProfileAdapter? = null

    /**
     * Called when the fragment is hidden or shown by a fragment transaction. Each reveal refreshes
     * the data from storage and logs another screen view.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            (activity as? HomeActivity)?.showTabLayout()
            reloadPage()
            firebaseLogEvent(
                FirebaseEventNames.screenview,
                FirebaseEventKeys.screenview,
                "profile"
            )
        }
    }

    override fun onSetupView(rootView: View) {
        // The bold face is used for the title and passed to the adapter together with the regular
        // face.
        val typeface: Typeface =
            Typeface.createFromAsset(context?.assets, "fonts/HurmeGeometricSans4Bold.ttf")
        val typefaceRegular: Typeface =
            Typeface.createFromAsset(context?.assets, "fonts/HurmeGeometricSans4Regular.ttf")

        // The stored list is read, "profile" is added only if missing, and the list is written
        // back, so this code adds the name at most once.
        if (!Hawk.get("visitedPagesListKey", ArrayList<String>()).contains("profile")) {
            val list = Hawk.get("visitedPagesListKey", ArrayList<String>())
            list.add("profile")
            Hawk.put("visitedPagesListKey", list)
        }

        val userPoint: Int = Hawk.get("profilePointKey", 0)
        val userProfile: String? = Hawk.get("userProfileKey", null)
        val studentAvatars: ArrayList<StudentAvatar>? = Hawk.get("studentAvarsKey", null)
        // Defaults to 1, which maps to the first avatar when no choice is stored.
        val userAvatarId: Int? = Hawk.get("userAvatarKey", 1)

        // Avatar ids are 1-based; 0 falls back to the first avatar
        val avatarPath = if (studentAvatars != null) {
            // Worked example: a stored id of 3 reads index 2, while an id of 0 is first turned
            // into 1 and reads index 0. With no avatar list stored, the path stays an empty
            // string.
            studentAvatars[if (userAvatarId == 0) {
                1
            } else {
                userAvatarId!!
            } - 1].path
        } else {
            ""
        }

        // Runs before BadgeHelper.getBadgeList is read for the adapter below, and again in
        // reloadPage before each refresh.
        BadgeHelper.setBadges()
        // "N/A" is shown when no profile name has been stored.
        val profileEntity = ProfileEntity(userProfile ?: "N/A", avatarPath, userPoint)
        val badgeList: ArrayList<String> = Hawk.get("achievedBadgeKey")
        profileAdapter = ProfileAdapter(
            badgeList,
            typeface,
            typefaceRegular,
            BadgeHelper.getBadgeList(),
            profileEntity,
            this
        )

        setUpUiElements()

        view?.findViewById<TextView>(R.id.tvProfileTitle)?.let {
            it.typeface = typeface
        }

        firebaseLogEvent(
            FirebaseEventNames.screenview,
            FirebaseEventKeys.screenview,
            "profile"
        )
    }

    override fun onSettingsItemClicked() {}

    override fun onBadgeItemClicked() {}

    private fun setUpUiElements() {
        // Attaching the adapter is posted to a later main-thread turn, and the view is looked up
        // again inside the callback in case it changed in the meantime.
        view?.findViewById<RecyclerView>(R.id.rvProfile)?.post {
            view?.findViewById<RecyclerView>(R.id.rvProfile)?.let {
                it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
                it.adapter = profileAdapter
                it.isNestedScrollingEnabled = false
                // The size is not fixed because reloadPage can change the content. With the item
                // animator removed, the full refresh redraws rows without change animations.
                it.setHasFixedSize(false)
                it.itemAnimator = null
            }
        }

        view?.findViewById<ImageView>(R.id.ivProfileSettings)?.setSafeOnClickListener {
            firebaseLogEvent(
                FirebaseEventNames.engagement, FirebaseEventKeys.button,
                "settings_profile"
            )
            (activity as? HomeActivity)?.openSettingsPage { isSuccess ->
                if (isSuccess) {
                    // The settings page is added over rootFrame rather than replacing it, and the
                    // "settingsFragment" back-stack entry lets back navigation return here.
                    // HomeActivity then hides the fragments in the tab.
                    val fragmentManager = requireFragmentManager()
                    val transaction = fragmentManager.beginTransaction()
                    transaction.add(R.id.rootFrame, SettingsFragment())
                        .addToBackStack("settingsFragment").commit()
                    (activity as HomeActivity).hideAllFragmentsInTab()
                }
            }
        }
    }

    /**
     * Reads the same stored values as onSetupView, but updates the existing adapter instead of
     * building a new one. notifyDataSetChanged then rebinds every row.
     */
    private fun reloadPage() {
        val userPoint: Int = Hawk.get("profilePointKey", 0)
        val userProfile: String? = Hawk.get("userProfileKey", null)
        val studentAvatars: ArrayList<StudentAvatar>? = Hawk.get("studentAvarsKey", null)
        val userAvatarId: Int? = Hawk.get("userAvatarKey", 1)

        val avatarPath = if (studentAvatars != null) {
            studentAvatars[if (userAvatarId == 0) {
                1
            } else {
                userAvatarId!!
            } - 1].path
        } else {
            ""
        }

        BadgeHelper.setBadges()
        val profileEntity = ProfileEntity(userProfile ?: "N/A", avatarPath, userPoint)
        val badgeList = Hawk.get<ArrayList<String>>("achievedBadgeKey")

        profileAdapter?.let {
            it.updateProfileEntity(profileEntity)
            it.updateAchievedBadgeList(badgeList)
            it.notifyDataSetChanged()
        }

        Log.d("ProfilePage", "PageReloaded")
    }

    private fun openSettings() {
        view?.findViewById<RelativeLayout>(R.id.rvBirthYearDialog)?.let {
            it.visibility = View.GONE
        }
    }

    /**
     * Both reload hooks do nothing on this screen.
     */
    override fun reloadBookLists() {}
    override fun reloadCharacterList() {}
}
