/*
 * Holds per-platform version numbers and an Android link parsed by Gson.
 */
package com.zalrevel.mobil.models

import com.google.gson.annotations.SerializedName

/**
 * Only android is mutable after parsing.
 */
data class LastAppVersion(
    @SerializedName("iOS")
    val iOS: Int?,
    @SerializedName("Android")
    var android: Int?,
    @SerializedName("iOSOptional")
    val iOSOptional: Int?,
    @SerializedName("AndroidOptional")
    val androidOptional: Int?,
    @SerializedName("Android_url")
    val androidUrl: String?
)
