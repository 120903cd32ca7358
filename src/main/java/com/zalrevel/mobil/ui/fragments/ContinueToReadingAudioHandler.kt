package com.zalrevel.mobil.ui.fragments

import android.view.View

import com.zalrevel.mobil.R
import com.zalrevel.mobil.models.BookPageAudioLink
import com.zalrevel.mobil.ui.customs.okupdf.MindevPDFViewer

/**
 * Stores the fetched page audio link, shows the PDF viewer and marks the
 * book as continued and fully loaded.
 */
internal class ContinueToReadingAudioHandler(
    private val fragment: BookReadingFragment
) : Function1<BookPageAudioLink?, Unit> {
    override fun invoke(pageAudioLink: BookPageAudioLink?) {
        // A null link leaves the viewer hidden and every loading flag unchanged.
        if (pageAudioLink != null) {
            fragment.currentPageAudioLink = pageAudioLink.fileLoc
            // requireView throws if the fragment has no view, so this must run while it exists.
            fragment.requireView().findViewById<MindevPDFViewer>(R.id.bookPdfViewer)?.visibility = View.VISIBLE
            fragment.isContinueToReading = true
            fragment.isFullyPageLoaded = true
            fragment.isPageLoaded = true
        }
    }
}
