/*
 * Describes a character from JSON with the ids of its books, and is Java Serializable.
 */
package com.zalrevel.mobil.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Character(
  @SerializedName("id") val id: Int,
  @SerializedName("book_id") val book_id: List<Int>,
  @SerializedName("name") val name: String,
  @SerializedName("image") val image: String,
  @SerializedName("content") val content: String,
) : Serializable
