/*
 * Maps an avatar JSON object to its integer id and path string.
 */
package com.zalrevel.mobil.models

import com.google.gson.annotations.SerializedName

data class StudentAvatar(
    @SerializedName("id")
    val id: Int,
    @SerializedName("path")
    val path: String)
