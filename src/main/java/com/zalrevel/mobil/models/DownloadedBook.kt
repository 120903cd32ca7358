/*
 * Holds a download outcome: two boolean flags and an optional file that defaults to null.
 */
package com.zalrevel.mobil.models

import java.io.File

class DownloadedBook {
  var status = false
  var isDownloaded = false
  var file: File? = null

  constructor(status: Boolean, file: File? = null, isDownloaded: Boolean) {
    this.status = status
    this.file = file
    this.isDownloaded = isDownloaded
  }
}
