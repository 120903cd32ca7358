/*
 * Lets a user pick a character avatar from a horizontal pager and type a profile name before going
 * on to the home screen. onSetupView wires the screen: fonts and the avatar adapter, a fixed root
 * height with scrolling when the keyboard opens, then a page listener that keeps currentPage in
 * step with the selected avatar. Pressing the start button stores the name and currentPage in Hawk
 * and copies them to the AWS user data set when one exists. It then logs analytics events and
 * opens HomeActivity only if a book list is already stored.
 */
package com.zalrevel.mobil.ui.activities

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.binding.BindingActivity
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.common.utils.AwsDataHelper
import com.zalrevel.mobil.common.utils.setSafeOnClickListener
import com.zalrevel.mobil.databinding.ActivityLoginBinding
import com.zalrevel.mobil.models.StudentAvatar
import com.zalrevel.mobil.ui.adapters.CharacterSelectAdapter
import com.orhanobut.hawk.Hawk

import de.hdodenhof.circleimageview.CircleImageView

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

class LoginActivity : BindingActivity<ActivityLoginBinding>(R.layout.activity_login) {

    /**
     * 1-based index of the selected avatar. It starts at 1 so the first page counts as chosen
     * before any page change, and it is saved as the avatar choice.
     */
    private var currentPage = 1
    private val awsDataHelper = AwsDataHelper()
    private val tvLoginSubTitle by lazy { findViewById<TextView>(R.id.tvLoginSubTitle) }
    private val tvLoginInputTitle by lazy { findViewById<TextView>(R.id.tvLoginInputTitle) }
    private val viewpager by lazy { findViewById<ViewPager>(R.id.viewpager) }
    private val btnStartToReading by lazy { findViewById<View>(R.id.btnStartToReading) }
    private val etvProfileName by lazy { findViewById<EditText>(R.id.etvProfileName) }
    private val rvRoot by lazy { findViewById<View>(R.id.rvRoot) }
    private val rootScrollLayout by lazy { findViewById<ScrollView>(R.id.rootScrollLayout) }

    /**
     * The adapter is set before the pager gets its padding and page listener, and the screen-view
     * event is logged after all setup.
     */
    override fun onSetupView() {
        setUpUiElements()
        setUpPageScroll()
        preparePagerAnimations()
        firebaseLogEvent(
            FirebaseEventNames.screenview,
            FirebaseEventKeys.screenview,
            "profile_character"
        )
    }

    private fun setUpUiElements() {
        val typeface =
            Typeface.createFromAsset(assets, "fonts/HurmeGeometricSans4Bold.ttf")
        tvLoginSubTitle.typeface = typeface
        tvLoginInputTitle.typeface = typeface
        // The same list read from Hawk feeds both the image prefetch and the pager adapter.
        val avatars: List<StudentAvatar> = Hawk.get("studentAvarsKey")
        cacheAvatarsImages(avatars)
        viewpager.adapter = CharacterSelectAdapter(this, avatars)

        btnStartToReading.setSafeOnClickListener {
            // A null or whitespace-only name only shows a toast, and nothing is stored.
            if (etvProfileName.text.isNullOrBlank()) {
                Toast.makeText(this, "Lütfen isim alanını boş bırakmayınız.", Toast.LENGTH_LONG)
                    .show()
            } else {
                // Trims the ends, then removes runs of tabs and line breaks inside the name, e.g.
                // "  Ali\n\tVeli " becomes "AliVeli".
                val userName = etvProfileName.text.trim()
                    .replace("(\\t|\\r?\\n)+".toRegex(), "")
                Hawk.put(
                    "userProfileKey", userName
                )
                Hawk.put("userAvatarKey", currentPage)
                // Hawk always gets the values, while the AWS data set is updated only when it is
                // present.
                if (Zalrevel.awsUserInfoDataSet != null) {
                    awsDataHelper.notifyAWSDataSetChanged(
                        Zalrevel.awsUserInfoDataSet,
                        "username",
                        userName
                    )
                    awsDataHelper.notifyAWSDataSetChanged(
                        Zalrevel.awsUserInfoDataSet,
                        "character",
                        "$currentPage"
                    )
                }
                firebaseLogEvent(
                    FirebaseEventNames.select_content_profile_character_title,
                    FirebaseEventKeys.keyName,
                    "$currentPage"
                )
                firebaseLogEvent(
                    FirebaseEventNames.engagement,
                    FirebaseEventKeys.button,
                    "starttoread_profile_character"
                )
                firebaseLogEvent(
                    FirebaseEventNames.select_content_profile_name,
                    FirebaseEventKeys.keyName, userName
                )
                // Leaving needs a stored book list; finish() removes this screen so back does not
                // return here. Without the list, the dialog shows and the user stays on this
                // screen.
                if (Hawk.get<List<*>>("booksKey") != null) {
                    val intent = Intent(this, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    openErrorDialog()
                }
            }
        }
    }

    private fun openErrorDialog() {
        val dialogBuilder = AlertDialog.Builder(this)

        dialogBuilder.setTitle("Bilgi")
        // Back and outside taps do not close the dialog; only its button does.
        dialogBuilder.setCancelable(false)
        dialogBuilder.setMessage("Şu anda hizmet veremiyoruz.")
            .setPositiveButton(
                "Tamam"
            ) { dialog, id ->
                dialog.cancel()
            }

        val alert = dialogBuilder.create()
        alert.show()

    }

    private fun cacheAvatarsImages(avatars: List<StudentAvatar>) {
        // Images are prefetched only when a connection listener is set and reports a connection;
        // otherwise nothing is cached here.
        if (Zalrevel.internetConnectionListener != null && Zalrevel.internetConnectionListener!!.isConnectingToInternet()) {
            avatars.forEach {
                // downloadOnly fills Glide's disk cache at 250x250. The returned target is not
                // kept, so the loop does not wait for downloads.
                Glide.with(this)
                    .downloadOnly()
                    .load(it.path)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .submit(250, 250)
            }
        }
    }

    private fun preparePagerAnimations() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // Each side gets width / 3.9 of padding, e.g. 1080 px gives 276 px per side, leaving 528
        // px for the centre page. clipToPadding false lets neighbouring pages draw inside that
        // padding.
        val pageWidth = metrics.widthPixels / 3.9f
        viewpager.clipToPadding = false
        viewpager.setPadding(pageWidth.toInt(), 0, pageWidth.toInt(), 0)
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Direction of the last drag: -1 backwards, 1 forwards
            private var thresholdOffset = 0.5f
            // scrollStarted and checkDirection are set when a drag starts, so onPageScrolled reads
            // the direction only once per drag.
            private var scrollStarted = false
            private var checkDirection = false
            private var lastScrollDirection = 0

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (checkDirection) {
                    // The first offset after a drag starts decides the direction: 0.2 gives -1,
                    // while 0.7 or exactly 0.5 gives +1.
                    if (thresholdOffset > positionOffset) {
                        lastScrollDirection = -1
                    } else {
                        lastScrollDirection = +1
                    }
                    checkDirection = false
                }
            }

            override fun onPageSelected(position: Int) {
                currentPage = position + 1
                // Page views are found by a tag equal to their item index, and the selected page's
                // border is hidden; a view that is not found is skipped through the safe calls.
                val currentPageView = viewpager.findViewWithTag<View>(viewpager.currentItem)
                currentPageView?.findViewById<CircleImageView>(R.id.ivCharacterBorder)?.visibility = View.GONE
                // With lastScrollDirection still 0, no drag has happened yet, so only the current
                // border is hidden. Away from position 0, both directions show the neighbours'
                // borders. At position 0, -1 changes nothing more and +1 shows only the next
                // page's border.
                when (lastScrollDirection) {
                    -1 -> {
                        if (position != 0) {
                            val prevPageView =
                                viewpager.findViewWithTag<View>(viewpager.currentItem - 1)
                            prevPageView?.findViewById<CircleImageView>(R.id.ivCharacterBorder)?.visibility = View.VISIBLE
                            val nextPageView =
                                viewpager.findViewWithTag<View>(viewpager.currentItem + 1)
                            nextPageView?.findViewById<CircleImageView>(R.id.ivCharacterBorder)?.visibility = View.VISIBLE
                        }

                    }
                    1 -> {
                        if (position != 0) {
                            val prevPageView =
                                viewpager.findViewWithTag<View>(viewpager.currentItem - 1)
                            prevPageView?.findViewById<CircleImageView>(R.id.ivCharacterBorder)?.visibility = View.VISIBLE
                            val nextPageView =
                                viewpager.findViewWithTag<View>(viewpager.currentItem + 1)
                            nextPageView?.findViewById<CircleImageView>(R.id.ivCharacterBorder)?.visibility = View.VISIBLE
                        } else {
                            currentPageView?.findViewById<CircleImageView>(R.id.ivCharacterBorder)?.visibility = View.GONE
                            val nextPageView =
                                viewpager.findViewWithTag<View>(viewpager.currentItem + 1)
                            nextPageView?.findViewById<CircleImageView>(R.id.ivCharacterBorder)?.visibility = View.VISIBLE
                        }
                    }
                }
                firebaseLogEvent(
                    FirebaseEventNames.engagement,
                    FirebaseEventKeys.slider,
                    "profile_character"
                )
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Only the first DRAGGING state arms the direction check. Any other state,
                // including a repeated DRAGGING, clears scrollStarted.
                if (!scrollStarted && state == ViewPager.SCROLL_STATE_DRAGGING) {
                    scrollStarted = true
                    checkDirection = true
                } else {
                    scrollStarted = false
                }
            }
        })
    }

    private fun setUpPageScroll() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val height = metrics.heightPixels
        // The cast throws unless rvRoot sits in a RelativeLayout. Its height becomes screen height
        // minus status bar height, e.g. 1920 − 72 = 1848.
        val params = rvRoot.layoutParams as RelativeLayout.LayoutParams
        params.height = height
        params.height -= getStatusBarHeight()
        rvRoot.layoutParams = params

        KeyboardVisibilityEvent.setEventListener(
            this
        ) { isOpen ->
            if (isOpen) {
                val lastChild = rootScrollLayout.getChildAt(rootScrollLayout.childCount - 1)
                val bottom: Int = lastChild.bottom + rootScrollLayout.paddingBottom
                // This scroll brings the last child's bottom edge plus padding to the viewport's
                // bottom edge. For example, a bottom of 2000 with scrollY 300 and height 1200
                // scrolls 500 px down, and a negative delta scrolls up.
                val delta = bottom - (rootScrollLayout.scrollY + rootScrollLayout.height)
                rootScrollLayout.smoothScrollBy(0, delta)
            }
        }
    }
}
