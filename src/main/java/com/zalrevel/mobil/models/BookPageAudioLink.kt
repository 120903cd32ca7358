/*
 * Holds one audio file location, which Gson reads from the fileLoc key.
 */
package com.zalrevel.mobil.models

import com.google.gson.annotations.SerializedName

data class BookPageAudioLink(
    @SerializedName("fileLoc")
    val fileLoc: String

)
