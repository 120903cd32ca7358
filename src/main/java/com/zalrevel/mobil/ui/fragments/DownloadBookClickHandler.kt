/*
 * Click handler that only prints a fixed message to standard output.
 */
package com.zalrevel.mobil.ui.fragments

import android.view.View

internal object DownloadBookClickHandler : Function1<View, Unit> {
    override fun invoke(view: View) {
        print("Download Book Clicked, Not Featured Yet")
    }
}
