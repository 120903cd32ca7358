/*
 * Builds a RecyclerView list of settings rows from a list of label strings, and the label text
 * alone decides each row's layout and what a tap does. A label equal to "Bildirimler" gets the
 * switch layout and SwitchtViewHolder; every other label gets the default layout and
 * DefaultViewHolder. A tap on a default row is matched against fixed labels to log an analytics
 * event through the parent BindingFragment and then push a fragment onto R.id.rootFrame, start
 * StoreActivity, sign out, or call back into SettingsFragment. The switch row reads and writes the
 * Boolean stored in Hawk under "notificationStateKey", slides its thumb, and subscribes to or
 * unsubscribes from the "general" messaging topic. Most branches cast the parent to
 * BindingFragment and its activity to HomeActivity without a check, so those casts throw if the
 * host is anything else.
 */
package com.zalrevel.mobil.ui.adapters

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobile.client.AWSMobileClient
import com.facebook.login.LoginManager
import com.google.firebase.messaging.FirebaseMessaging
import com.zalrevel.mobil.R
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.common.enums.WebviewPageType
import com.zalrevel.mobil.common.utils.setSafeOnClickListener
import com.zalrevel.mobil.ui.activities.HomeActivity
import com.zalrevel.mobil.ui.activities.StoreActivity
import com.zalrevel.mobil.ui.fragments.FaqFragment
import com.zalrevel.mobil.ui.fragments.LoginRegisterFragment
import com.zalrevel.mobil.ui.fragments.SettingsFragment
import com.zalrevel.mobil.ui.fragments.UserAccountFragment
import com.zalrevel.mobil.ui.fragments.WebViewFragment
import com.orhanobut.hawk.Hawk
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The order of settings sets the row positions. A label must match one of the exact strings in
 * bindView's when-block, or its row shows the text but a tap does nothing.
 */
class SettingsAdapter(private val parentFragment: Fragment, private val context: Context, private val settings: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View type codes are produced by getItemViewType and decoded by onCreateViewHolder, so
         * both must use the same pair.
         */
        private const val TYPE_DEFAULT = 1
        private const val TYPE_SWITCH = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_DEFAULT -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_settings, parent, false)
                DefaultViewHolder(view)
            }
            TYPE_SWITCH -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_settings_with_switch, parent, false)
                SwitchtViewHolder(view)
            }
            else -> {
                // Reached only for a type other than the two constants, which getItemViewType in
                // this class never returns.
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }

    override fun getItemCount() = settings.size

    override fun getItemViewType(position: Int): Int {
        // Only the exact label "Bildirimler" takes the switch layout. For labels ["Hesabım",
        // "Bildirimler", "Çıkış Yap"] the types are 1, 2, 1. The infix `and` evaluates both
        // checks, and the equality alone decides the result.
        return if (settings[position].isNotEmpty() and (settings[position]== "Bildirimler")) {
            TYPE_SWITCH
        } else {
            TYPE_DEFAULT
        }
    }

    override fun onBindViewHolder(itemViewHolder: RecyclerView.ViewHolder, position: Int) {
        // The font is loaded from assets on every bind and applied to tvSettingsName after
        // bindView has set its text.
        val typeFace =
            Typeface.createFromAsset(
                context.assets,
                "fonts/HurmeGeometricSans4Regular.ttf"
            )
        // The holder class was chosen by view type in onCreateViewHolder, so matching on it also
        // matches the inflated layout.
        when (itemViewHolder) {
            is DefaultViewHolder -> {
                itemViewHolder.bindView(parentFragment, context, settings[position], position)
                itemViewHolder.itemView.findViewById<TextView>(R.id.tvSettingsName).typeface = typeFace

            }

            is SwitchtViewHolder -> {
                itemViewHolder.bindView(parentFragment, context, settings[position], position)
                itemViewHolder.itemView.findViewById<TextView>(R.id.tvSettingsName).typeface = typeFace
            }
        }

    }

    /**
     * The row index doubles as the id, so an id follows the position, not the label.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Shows one label and routes taps by that label's text.
     */
    inner class DefaultViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {

        private val tvSettingsName: TextView = itemView.findViewById(R.id.tvSettingsName)

        fun bindView(
            parentFragment: Fragment,
            context: Context,
            item: String,
            position: Int)
        {
            tvSettingsName.text = item
            // The listener is set again on every bind and captures the current item, so a recycled
            // holder acts on its new label.
            itemView.setSafeOnClickListener {
                // A label not listed here falls through, and the tap does nothing.
                when (item) {
                    "Hesabım" -> {
                        (parentFragment as BindingFragment<*>).firebaseLogEvent(FirebaseEventNames.screenview, FirebaseEventKeys.screenview, "account")
                        // Each screen-opening branch adds the new fragment on top of rootFrame
                        // rather than replacing it, under back stack name "settingsFragment" so
                        // Back pops it. It then has HomeActivity hide the tab's fragments.
                        // fragmentManager!! throws if the parent is no longer attached.
                        parentFragment.fragmentManager!!.beginTransaction()
                            .add(R.id.rootFrame, UserAccountFragment())
                            .addToBackStack("settingsFragment")
                            .commit()
                        (parentFragment.activity as HomeActivity).hideAllFragmentsInTab()
                    }
                    "Sık Sorulan Sorular" -> {
                        (parentFragment as BindingFragment<*>).firebaseLogEvent(FirebaseEventNames.screenview, FirebaseEventKeys.screenview, "faq")
                        parentFragment.fragmentManager!!.beginTransaction()
                            .add(R.id.rootFrame, FaqFragment())
                            .addToBackStack("settingsFragment")
                            .commit()
                        (parentFragment.activity as HomeActivity).hideAllFragmentsInTab()
                    }
                    "Satın Al" -> {
                        // StoreActivity is started from the parent's activity whatever fragment
                        // hosts this list.
                        val intent = Intent(parentFragment.activity, StoreActivity::class.java)
                        // The "screen" extra copies bindingFragmentTag for the five known tags.
                        // Any other tag starts StoreActivity with no "screen" extra.
                        when ((parentFragment as BindingFragment<*>).bindingFragmentTag) {
                            "SettingsFragment" -> {
                                intent.putExtra("screen", "SettingsFragment")
                            }
                            "HomeFragment" -> {
                                intent.putExtra("screen", "HomeFragment")
                            }
                            "CharacterDetailFragment" -> {
                                intent.putExtra("screen", "CharacterDetailFragment")
                            }
                            "SearchFragment" -> {
                                intent.putExtra("screen", "SearchFragment")
                            }
                            "BookFinishedFragment" -> {
                                intent.putExtra("screen", "BookFinishedFragment")
                            }
                        }
                        parentFragment.activity?.startActivity(intent)
                    }
                    "Kullanım Koşulları" -> {
                        (parentFragment as BindingFragment<*>).firebaseLogEvent(FirebaseEventNames.screenview, FirebaseEventKeys.screenview, "membership_agreement_screen")
                        // pageType is set before the transaction so the WebViewFragment already
                        // knows which page to load when it is shown. The three WebView branches
                        // differ only in this value and the logged event name.
                        val webviewFragment = WebViewFragment().also {
                            it.pageType = WebviewPageType.USER_CONTRACT
                        }
                        parentFragment.fragmentManager!!.beginTransaction()
                            .add(R.id.rootFrame, webviewFragment)
                            .addToBackStack("settingsFragment")
                            .commit()
                        (parentFragment.activity as HomeActivity).hideAllFragmentsInTab()
                    }
                    "Gizlilik Politikası" -> {
                        (parentFragment as BindingFragment<*>).firebaseLogEvent(FirebaseEventNames.screenview, FirebaseEventKeys.screenview, "privacypolicy")
                        val webviewFragment = WebViewFragment().also {
                            it.pageType = WebviewPageType.PRIVACY_POLICY
                        }
                        parentFragment.fragmentManager!!.beginTransaction()
                            .add(R.id.rootFrame, webviewFragment)
                            .addToBackStack("settingsFragment")
                            .commit()
                        (parentFragment.activity as HomeActivity).hideAllFragmentsInTab()
                    }
                    "Bize Ulaşın" -> {
                        (parentFragment as BindingFragment<*>).firebaseLogEvent(FirebaseEventNames.screenview, FirebaseEventKeys.screenview, "contact")
                        val webviewFragment = WebViewFragment().also {
                            it.pageType = WebviewPageType.CONTACT
                        }
                        parentFragment.fragmentManager!!.beginTransaction()
                            .add(R.id.rootFrame, webviewFragment)
                            .addToBackStack("settingsFragment")
                            .commit()
                        (parentFragment.activity as HomeActivity).hideAllFragmentsInTab()
                    }
                    "Çıkış Yap" -> {
                        (parentFragment as? BindingFragment<*>)?.firebaseLogEvent(FirebaseEventNames.engagement, FirebaseEventKeys.button, "logout_settings")
                        // Facebook and AWS sign-out run inside runCatching. If LoginManager
                        // throws, signOut is skipped. Either outcome deletes "userAccount" and
                        // refreshes SettingsFragment, so the user appears signed out locally even
                        // when a remote call fails.
                        runCatching {
                            LoginManager.getInstance().logOut()
                            AWSMobileClient.getInstance().signOut()
                        }.onSuccess {
                            // The safe cast means a parent other than SettingsFragment just skips
                            // the refresh after the delete.
                            Hawk.delete("userAccount")
                            (parentFragment as? SettingsFragment)?.refreshAdapter()
                        }.onFailure {
                            Hawk.delete("userAccount")
                            (parentFragment as? SettingsFragment)?.refreshAdapter()
                        }
                    }
                    "Satın Almayı Geri Yükle" -> (parentFragment as SettingsFragment).reStoreSubscription()
                    "Üye Ol / Giriş Yap" -> {
                        // Unlike the other screen-opening branches, this one logs no analytics
                        // event before pushing LoginRegisterFragment.
                        parentFragment.fragmentManager!!.beginTransaction()
                            .add(R.id.rootFrame, LoginRegisterFragment())
                            .addToBackStack("settingsFragment")
                            .commit()
                        (parentFragment.activity as HomeActivity).hideAllFragmentsInTab()
                    }
                }
            }
        }

    }

    /**
     * Shows the notification toggle. The thumb position comes from translationX and the image from
     * two drawables, both driven by the flag stored in Hawk.
     */
    inner class SwitchtViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {

        private val tvSettingsName: TextView = itemView.findViewById(R.id.tvSettingsName)
        private val ivSwitch: CircleImageView = itemView.findViewById(R.id.ivSwitch)


        private val btnOpenNotifications: RelativeLayout = itemView.findViewById(R.id.btnOpenNotifications)
        private val btnCloseNotifications: RelativeLayout = itemView.findViewById(R.id.btnCloseNotifications)
        private val rvHomeSwitch: RelativeLayout = itemView.findViewById(R.id.rvHomeSwitch)
        /**
         * Set once the on-state offset has been scheduled. It lives on the holder, so it persists
         * across rebinds of the same holder.
         */
        private var isBinded: Boolean = false
        fun bindView(
            parentFragment: Fragment,
            context: Context,
            item: String,
            position: Int)
        {
            tvSettingsName.text = item
            // A missing key reads as false, so before any toggle the switch shows as off.
            val notificationState = Hawk.get<Boolean>("notificationStateKey", false)

            // Set current notification state when user open app
            if (notificationState) {
                if (isBinded) {
                    // Later binds with the flag on stop here after setting the text. The image,
                    // offset and click listener from the first bind stay as they are.
                    return
                } else {
                    // When the stored state is on, the thumb is moved right by its own width with
                    // no animation, the same end position the click animation uses, once the thumb
                    // is laid out and has a width. Later binds leave it where it is.
                    ivSwitch.doOnLayout { it.translationX = it.width.toFloat() }
                    isBinded = true
                    ivSwitch.setImageResource(R.drawable.bg_active_notification)
                }
            } else {
                // The off state only swaps the image. translationX and isBinded are left
                // unchanged.
                ivSwitch.setImageResource(R.drawable.bg_inactive_notification)
            }

            //Click to Switch to start or finish notifications
            rvHomeSwitch?.setOnClickListener {
                // Direction comes from the stored flag, read again on each tap, not from the
                // thumb's position or image. A flag of false switches on, and true switches off.
                if (!Hawk.get("notificationStateKey", false)) {
                    (parentFragment as BindingFragment<*>).firebaseLogEvent(FirebaseEventNames.select_content_notification_status,FirebaseEventKeys.keyName,"notification_on")
                    Hawk.put("notificationStateKey", true)
                    // Slides the thumb from 0 to its width over 175 ms. For a 48 px thumb it ends
                    // at 48f, the same offset doOnLayout applies for a stored on state.
                    val objectAnimator = ObjectAnimator.ofFloat(ivSwitch,"translationX",0f,ivSwitch.width.toFloat())
                    objectAnimator.duration = 175
                    objectAnimator.start()
                    ivSwitch.setImageResource(R.drawable.bg_active_notification)
                    // Subscribing after the flag is written means the flag reads on even if the
                    // topic request has not finished.
                    FirebaseMessaging.getInstance().subscribeToTopic("general")
                } else {
                    (parentFragment as BindingFragment<*>).firebaseLogEvent(FirebaseEventNames.select_content_notification_status,FirebaseEventKeys.keyName,"notification_off")
                    Hawk.put("notificationStateKey", false)
                    // Reverse slide from the thumb's width back to 0, so a 48 px thumb travels 48f
                    // to 0f in 175 ms.
                    val objectAnimator = ObjectAnimator.ofFloat(ivSwitch,"translationX",ivSwitch.width.toFloat(),0f)
                    objectAnimator.duration = 175
                    objectAnimator.start()
                    ivSwitch.setImageResource(R.drawable.bg_inactive_notification)
                    // Only the "general" topic is touched, matching the subscribe call in the
                    // other branch.
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("general")
                }
            }
        }
    }
}
