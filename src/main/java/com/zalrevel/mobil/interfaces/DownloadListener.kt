/*
 * Download callback with an integer progress status and an optional downloaded-book result.
 */
package com.zalrevel.mobil.interfaces

import com.zalrevel.mobil.models.DownloadedBook

interface  DownloadListener {
    fun  onDownloadComplete(downloadData: DownloadedBook? = null)
    fun  downloadProgress(status: Int)
}
