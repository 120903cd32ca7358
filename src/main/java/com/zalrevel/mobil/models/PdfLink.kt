/*
 * Wraps one file location string parsed from JSON by Gson.
 */
package com.zalrevel.mobil.models

import com.google.gson.annotations.SerializedName

data class PdfLink(
    @SerializedName("fileLoc")
    val fileLoc: String
)
