/*
 * Download completion callback that reports only a boolean state and no data.
 */
package com.zalrevel.mobil.interfaces

interface  GenericDownloadListener {
    fun  onDownloadComplete(state: Boolean)
}
