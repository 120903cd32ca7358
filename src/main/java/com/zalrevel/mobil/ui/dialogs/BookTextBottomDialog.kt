/*
 * Shows a page's text in a bottom sheet whose height is a share of the screen height, with a
 * larger share in landscape. Callers set isLandscape and bookPageText before the sheet is built:
 * setupDialog reads the first, and initializeView copies the second into the TextView. After that,
 * updateCurrentPage replaces the text in place, and the close icon dismisses the sheet.
 */
package com.zalrevel.mobil.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalrevel.mobil.R
import com.zalrevel.mobil.common.extensions.FragmentExtension
import com.zalrevel.mobil.common.extensions.IntExtension
import com.zalrevel.mobil.common.extensions.StringExtension.empty

class BookTextBottomDialog : BottomSheetDialogFragment() {
    /**
     * Read only in setupDialog, so changing it after the sheet is built does not resize it.
     */
    var isLandscape = false

    private var mActivity: Activity? = null
    private var mBehavior: BottomSheetBehavior<*>? = null
    /**
     * Null until setupDialog runs, so updateCurrentPage does nothing before then.
     */
    var tvBookTranscript: TextView? = null

    var bookPageText = String.empty()

    override fun setupDialog(dialog: Dialog, style: Int) {
        val view = View.inflate(context, R.layout.bookreading_booktext_dialog, null)
        dialog.setContentView(view)

        // The inflated view's parent is the sheet container inside a CoordinatorLayout. Its params
        // carry the BottomSheetBehavior and the height set below.
        val layoutParams = (view.parent as View).layoutParams as CoordinatorLayout.LayoutParams

        mBehavior = layoutParams.behavior as BottomSheetBehavior<*>?
        if (mBehavior != null) {
            mBehavior!!.isHideable = true
            mBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        }
        val parent = view.parent as View
        val bottomSheetBehavior = BottomSheetBehavior.from(parent)
        view.measure(0, 0)
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

        // Screen height in pixels passed through percent, with 55 in landscape and 40 otherwise.
        val sheetHeight = with(IntExtension) { if (isLandscape) displayMetrics.heightPixels.percent(55) else displayMetrics.heightPixels.percent(40) }
        bottomSheetBehavior.peekHeight = sheetHeight
        view.findViewById<RelativeLayout>(R.id.baseView).layoutParams.height = sheetHeight
        // The same height goes to the peek height, the inner baseView and the container, so the
        // sheet opens at that fixed size.
        layoutParams.height = sheetHeight
        (view.parent as View).setBackgroundColor(with(FragmentExtension) { getColorRes(android.R.color.transparent) })
        parent.layoutParams = layoutParams
        initializeView(parent)
    }

    private fun initializeView(view: View) {
        val ivCloseBottomSheet = view.findViewById<ImageView>(R.id.ivCloseBookText)
        tvBookTranscript = view.findViewById(R.id.tvBookTrascript)

        tvBookTranscript?.text = bookPageText


        ivCloseBottomSheet.setOnClickListener {
            dismiss()
        }

    }

    fun updateCurrentPage(bookPageText: String) {
        // Skips the literal text "null" and leaves the previous page shown.
        if (bookPageText != "null")
            tvBookTranscript?.text = bookPageText
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Check that the activity context is an Activity class.
        if (context is Activity) {
            mActivity = context
        }
    }


}
