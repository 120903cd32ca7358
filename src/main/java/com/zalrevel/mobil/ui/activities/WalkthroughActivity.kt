/*
 * Shows a four-slide onboarding pager with a scaled bottom animation and a start button, and logs
 * Firebase screen, button and scroll events. onSetupView first styles the views and wires the
 * button, then fills the pager, and only then reports the screen view. The start button goes to
 * login only when a student list is stored in Hawk under "studentAvarsKey"; otherwise it shows a
 * blocking info dialog. Slide titles, images and descriptions are built as parallel lists, so
 * index i of each list makes up slide i.
 */
package com.zalrevel.mobil.ui.activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.zalrevel.mobil.R
import com.zalrevel.mobil.common.binding.BindingActivity
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.common.extensions.ContextExtension
import com.zalrevel.mobil.common.utils.setSafeOnClickListener
import com.zalrevel.mobil.databinding.ActivityWalkthroughBinding
import com.zalrevel.mobil.ui.adapters.WalkthroughSliderAdapter
import com.orhanobut.hawk.Hawk
import com.rd.PageIndicatorView

class WalkthroughActivity :
    BindingActivity<ActivityWalkthroughBinding>(R.layout.activity_walkthrough) {

    override fun onSetupView() {
        setUpUiElements()
        setUpAdapters()

        firebaseLogEvent(
            FirebaseEventNames.screenview,
            FirebaseEventKeys.screenview, "onboarding"
        )
    }

    private fun setUpUiElements() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // Density divides both sides and cancels out, so this is width/height in pixels times
        // 1.04. For example, 1080×2340 gives 0.4615 × 1.04 = 0.48.
        val deviceRatio =
            ((displayMetrics.widthPixels / displayMetrics.density) / (displayMetrics.heightPixels / displayMetrics.density)).times(1.04)
        val assetRatio = 375.0 / 812.0

        // Compares the screen shape with the 375×812 asset shape (0.4618). The example above gives
        // about 1.039, which stretches the animation horizontally by about 4%.
        val finalRatio = deviceRatio / assetRatio

        findViewById<LottieAnimationView>(R.id.ltBottomAnimationView).apply {
            scaleX = finalRatio.toFloat()
        }

        // Loads the font from the app assets on each setup. createFromAsset throws if the file is
        // not under fonts/.
        val typefaceBold = Typeface.createFromAsset(assets, "fonts/HurmeGeometricSans4Bold.ttf")

        findViewById<TextView>(R.id.tvBtnBegin).typeface = typefaceBold

        findViewById<LinearLayout>(R.id.btnBegin).setSafeOnClickListener {

            firebaseLogEvent(
                FirebaseEventNames.engagement,
                FirebaseEventKeys.button, "start_onboarding"
            )

            // Any stored list, even an empty one, counts as present. Only a missing or null value
            // shows the error dialog.
            if (Hawk.get<List<String>?>("studentAvarsKey") != null) {

                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
                // Finishing here takes onboarding off the back stack, so pressing Back on login
                // does not return here.
                finish()

            } else {
                openErrorDialog()
            }
        }

    }

    private fun openErrorDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Bilgi")
        // Back and outside touches cannot close it, so the Tamam button is the only way to dismiss
        // it.
        builder.setCancelable(false)
        builder.setMessage("Şu anda hizmet veremiyoruz.")
        builder.setPositiveButton("Tamam") { dialog, _ ->
            dialog.cancel()
        }

        val errorDialog: AlertDialog = builder.create()
        errorDialog.show()
    }

    private fun setUpAdapters() {

        val sliderTitleList = mutableListOf<String>()

        sliderTitleList.add("ZALREVEL’a Hoş Geldiniz!")
        sliderTitleList.add("Okumayı Sevdiren Hikâyeler")
        sliderTitleList.add("Yüzlerce Özgün Hikâye")
        sliderTitleList.add("Her Ay Yeni Hikâyeler")

        val imageList = mutableListOf<Drawable>()
        imageList.add(with(ContextExtension) { getDrawableRes(R.drawable.ic_tutorial_slide01) })
        imageList.add(with(ContextExtension) { getDrawableRes(R.drawable.ic_tutorial_slide02) })
        imageList.add(with(ContextExtension) { getDrawableRes(R.drawable.ic_tutorial_slide03) })
        imageList.add(with(ContextExtension) { getDrawableRes(R.drawable.ic_tutorial_slide04) })

        val descriptionList = mutableListOf<String>()
        descriptionList.add("ZALREVEL, çocuklar için hazırlanmış bir dijital hikâye platformudur.")
        descriptionList.add("ZALREVEL; okuma, anlama ve dinleme becerilerini geliştirmenin yanı sıra “çocuğa görelik ilkesi” esas alınarak okul ve aile içi eğitimine destek olacak şekilde hazırlanmıştır.")
        descriptionList.add("Platformda; eğitici, öğretici ve eğlenceli içeriğe sahip yüzlerce hikâye bulunmaktadır.")
        descriptionList.add("ZALREVEL kütüphanesi, her ay yeni hikâyeler eklenerek güncellenmektedir.")

        // Each slide's title, description and image are matched only by position, so the three
        // lists must keep the same order.
        findViewById<ViewPager>(R.id.viewpager).adapter =
            WalkthroughSliderAdapter(this, sliderTitleList, descriptionList, imageList)

        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // not used
            }

            override fun onPageSelected(position: Int) {

                // Moves the dot indicator to the newly selected page so it follows swipes.
                findViewById<PageIndicatorView>(R.id.pager_indicator).setSelection(position)

                firebaseLogEvent(FirebaseEventNames.engagement, FirebaseEventKeys.scroll, "horizontal_onboarding")
                // Position is zero-based, so the first slide is logged as "0" and the last as "3".
                firebaseLogEvent(FirebaseEventNames.select_content_onboarding_slider_number, FirebaseEventKeys.keyName, position.toString())

            }

            override fun onPageScrollStateChanged(state: Int) {
                // not used
            }

        })
    }

    companion object {

        /**
         * Starts onboarding from any context without finishing the caller.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, WalkthroughActivity::class.java))
        }

    }

}
