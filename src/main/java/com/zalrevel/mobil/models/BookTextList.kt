/*
 * Wraps the list of BookText items found under the JSON "data" key.
 */
package com.zalrevel.mobil.models

import com.google.gson.annotations.SerializedName

data class BookTextList(
  @SerializedName("data") val data: List<BookText>,
)
