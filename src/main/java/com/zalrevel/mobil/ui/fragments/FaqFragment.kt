/*
 * Shows the FAQ list in a RecyclerView while a progress overlay covers the screen. When the shared
 * connectivity listener reports no connection, the list comes from the Hawk cache under
 * "faqListKey". Otherwise it comes from ApiManager.getFaq, and each non-null result is cached
 * under that key for later offline visits. If there is no cached list or the request fails, the
 * overlay is hidden and a blocking dialog sends the user back. The isFragmentDestroyed flag makes
 * late callbacks skip view work once the view is gone.
 */
package com.zalrevel.mobil.ui.fragments

import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrevel.mobil.R
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.binding.BindingFragment
import com.zalrevel.mobil.common.utils.setSafeOnClickListener
import com.zalrevel.mobil.databinding.FragmentFaqBinding
import com.zalrevel.mobil.models.Faq
import com.zalrevel.mobil.service.ApiManager
import com.zalrevel.mobil.ui.adapters.FaqAdapter
import com.orhanobut.hawk.Hawk

class FaqFragment : BindingFragment<FragmentFaqBinding>(R.layout.fragment_faq) {

    /**
     * Set in onDestroyView and cleared when the view is made again; checked before any view work,
     * so callbacks that arrive after the view is gone do nothing.
     */
    private var isFragmentDestroyed = false

    override fun onSetupView(rootView: View) {
        // The same fragment instance can get a new view after onDestroyView set the flag, so it
        // must be reset here or every later callback would return early.
        isFragmentDestroyed = false
        
        view?.findViewById<RelativeLayout>(R.id.rlProgress)?.let {
            it.visibility = View.VISIBLE
        }

        view?.findViewById<TextView>(R.id.tvSettingsTitle)?.let {
            it.text = "Sık Sorulan Sorular"
        }

        view?.findViewById<ImageView>(R.id.ivBackSettings)?.let {
            it.setSafeOnClickListener {
                activity?.onBackPressed()
            }
        }

        // With no listener registered, the offline branch is skipped and the network request
        // always runs.
        if (Zalrevel.internetConnectionListener != null) {
            val internetConnectionListener = Zalrevel.internetConnectionListener
            // Offline: fall back to the cached list
            if (internetConnectionListener != null && !internetConnectionListener.isConnectingToInternet()) {
                // Hawk returns null when nothing is stored under the key, which holds until a
                // fetch has succeeded at least once.
                val faqList: List<Faq>? = Hawk.get("faqListKey")
                if (faqList != null) {
                    fillFaqList(faqList)
                } else {
                    if (isFragmentDestroyed) return
                    view?.findViewById<RelativeLayout>(R.id.rlProgress)?.let {
                        it.visibility = View.GONE
                    }
                    openErrorDialog()
                }
                // Returning here means no request is made while offline, whether or not the cache
                // held a list.
                return
            }
        }

        ApiManager.getFaq()
            .doOnError { }
            .subscribe(
                {
                    if (it != null) {
                        fillFaqList(it)
                        // A null result is neither shown nor cached, and the progress overlay then
                        // stays visible.
                        Hawk.put("faqListKey", it)
                    }
                },
                {
                    // A failed request hides the spinner and shows the error dialog.
                    if (isFragmentDestroyed) return@subscribe
                    view?.findViewById<RelativeLayout>(R.id.rlProgress)?.visibility = View.GONE
                    openErrorDialog()
                }
            )
    }

    private fun openErrorDialog() {
        // requireActivity would throw if the fragment is not attached, so the dialog is skipped in
        // that case.
        if (activity == null) return
        
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("Bilgi")
        // Because the dialog cannot be cancelled, its button is the only way out: it closes the
        // dialog and navigates back.
        builder.setCancelable(false)
        builder.setMessage("Şu anda hizmet veremiyoruz.")
        builder.setPositiveButton("Geri Dön") { dialog, _ ->
            dialog.cancel()
            activity?.onBackPressed()
        }
        builder.create().show()
    }

    /**
     * Both reload hooks do nothing on this screen.
     */
    override fun reloadBookLists() {}
    override fun reloadCharacterList() {}

    private fun fillFaqList(faqList: List<Faq>) {
        if (isFragmentDestroyed) return
        
        // Each call builds a new adapter, so a second call replaces the list rather than appending
        // to it.
        val faqAdapter = FaqAdapter(this, requireContext(), faqList)
        view?.findViewById<RecyclerView>(R.id.rvFaqList)?.let {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            it.adapter = faqAdapter
            it.isNestedScrollingEnabled = false
            it.setHasFixedSize(true)
        }

        // Hiding the overlay is posted to run after work already queued on the main thread. The
        // flag is checked again because the view may be destroyed by then, and requireView would
        // throw.
        view?.findViewById<RecyclerView>(R.id.rvFaqList)?.post {
            if (isFragmentDestroyed) return@post
            requireView().findViewById<RelativeLayout>(R.id.rlProgress).visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Leaving this screen resets the shared settings counter held in Zalrevel.
        Zalrevel.visibleSettingsCounter = 0
        isFragmentDestroyed = true
    }
}
