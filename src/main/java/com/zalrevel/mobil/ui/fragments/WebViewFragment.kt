/*
 * Shows one web page chosen by pageType inside the layout's WebView, with a matching title, a
 * progress overlay and a back arrow. Each time the view is set up, onSetupView checks pageType and
 * then the connectivity listener on Zalrevel. When the listener reports no connection, the overlay
 * is hidden and a blocking dialog offers only a way back. Otherwise the WebView is configured and
 * the page URL is loaded. The page-finished callback and onDestroyView share isFragmentDestroyed,
 * and onDestroyView also resets Zalrevel.visibleSettingsCounter.
 */
package com.zalrevel.mobil.ui.fragments

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.common.enums.WebviewPageType
import com.zalrevel.mobil.databinding.FragmentWebViewBinding
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

class WebViewFragment : BindingFragment<FragmentWebViewBinding>(R.layout.fragment_web_view) {

    /**
     * Set in onDestroyView and cleared when setup runs on a new view. The page-finished callback
     * checks it first, because requireView() throws once the view is gone.
     */
    private var isFragmentDestroyed = false
    /**
     * Read on every onSetupView, so it must be assigned before the view is set up; while it is
     * null, setup only clears the destroyed flag and does nothing else.
     */
    var pageType: WebviewPageType? = null

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Logs a screen-view event with "settings" each time the fragment becomes hidden; becoming
        // visible logs nothing.
        if(hidden) firebaseLogEvent(FirebaseEventNames.screenview, FirebaseEventKeys.screenview, "settings")
    }

    override fun onSetupView(rootView: View) {

        isFragmentDestroyed = false

        if(pageType == null){
            return
        }

        // Only an explicit false from the listener counts as offline; with no listener registered,
        // the page is loaded as if online.
        if(Zalrevel.internetConnectionListener != null && Zalrevel.internetConnectionListener?.isConnectingToInternet() == false){
            if(isFragmentDestroyed){
                return
            }
            val pb: RelativeLayout? = requireView().findViewById(R.id.rlProgress)
            pb?.visibility = View.GONE
            openErrorDialog()
        }else {
            val pb: RelativeLayout? = requireView().findViewById(R.id.rlProgress)
            pb?.visibility = View.VISIBLE

            val webView: WebView? = requireView().findViewById(R.id.wvSettings)
            // Replacing the client also keeps link navigation inside this WebView; its only
            // addition is hiding the overlay once a page finishes.
            webView?.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    if(isFragmentDestroyed){
                        return
                    }
                    val pb: RelativeLayout? = requireView().findViewById(R.id.rlProgress)
                    pb?.visibility = View.GONE
                    super.onPageFinished(view, url)
                }
            }

            // Cache and history are wiped on every setup, so each new view fetches the page
            // afresh.
            requireView().findViewById<WebView?>(R.id.wvSettings)?.clearCache(true)
            requireView().findViewById<WebView?>(R.id.wvSettings)?.clearHistory()
            requireView().findViewById<WebView?>(R.id.wvSettings)?.settings?.javaScriptEnabled =true
            requireView().findViewById<WebView?>(R.id.wvSettings)?.settings?.javaScriptCanOpenWindowsAutomatically = true
            // Any other pageType loads nothing, so onPageFinished never fires and the progress
            // overlay stays visible.
            when(pageType){
                WebviewPageType.CONTACT -> {
                    // A null value skips loading but still sets the title, and the overlay then
                    // stays visible.
                    pageType?.value?.let {
                        requireView().findViewById<WebView>(R.id.wvSettings).loadUrl(
                            it
                        )
                    }
                    requireView().findViewById<TextView>(R.id.tvSettingsTitle).text = "Bize Ulaşın"
                }
                WebviewPageType.PRIVACY_POLICY ->  {
                    pageType?.value?.let {
                        requireView().findViewById<WebView>(R.id.wvSettings).loadUrl(
                            it
                        )
                    }
                    requireView().findViewById<TextView>(R.id.tvSettingsTitle).text = "Gizlilik Politikası"
                }
                WebviewPageType.USER_CONTRACT -> {
                    pageType?.value?.let {
                        requireView().findViewById<WebView>(R.id.wvSettings).loadUrl(
                            it
                        )
                    }
                    requireView().findViewById<TextView>(R.id.tvSettingsTitle).text = "Kullanım Koşulları"
                }
                WebviewPageType.SSS -> {
                    pageType?.value?.let {
                        requireView().findViewById<WebView>(R.id.wvSettings).loadUrl(
                            it
                        )
                    }
                    requireView().findViewById<TextView>(R.id.tvSettingsTitle).text = "Sıkça Sorulan Sorular"
                }
                else -> {}
            }


            // The arrow goes to the activity's back handling, not to the WebView's history.
            val view: ImageView? = requireView().findViewById(R.id.ivBackSettings)
            view?.setOnClickListener {
                activity?.onBackPressed()
            }

            // The soft input mode is set to pan once the keyboard opens and is not reset when it
            // closes.
            // Tied to this view's lifecycle, so the listener is dropped with the view.
            KeyboardVisibilityEvent.setEventListener(
                activity as Activity, viewLifecycleOwner
            ) { isOpen ->
                if (isOpen) {
                    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                }
            }
        }
    }

    private fun openErrorDialog() {
        // Without an attached activity there is nothing to build the dialog on, so no dialog is
        // shown.
        if(activity == null){
            return
        }
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setTitle("Bilgi")
        // The dialog cannot be cancelled, so its button is the only way out; the button dismisses
        // the dialog and then leaves through the activity's back handling.
        builder.setCancelable(false)
        builder.setMessage("Şu anda hizmet veremiyoruz.")
        builder.setPositiveButton("Geri Dön") { dialog, _ ->
            dialog.cancel()
            activity?.onBackPressed()
        }
        val alert: AlertDialog = builder.create()
        alert.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The counter is set to zero whatever its value, each time this view is torn down.
        Zalrevel.visibleSettingsCounter = 0
        isFragmentDestroyed = true
    }

    /**
     * Required by BindingFragment; this screen has no book or character list to refresh.
     */
    override fun reloadBookLists() = Unit

    override fun reloadCharacterList() = Unit
}
