/*
 * Holds one page's text content for a book, mapped by Gson from named JSON keys.
 */
package com.zalrevel.mobil.models

import com.google.gson.annotations.SerializedName

data class BookText(
    @SerializedName("id") val id: Int,
    @SerializedName("book_id") val book_id: Int,
    @SerializedName("page") val page: Int,
    @SerializedName("content") val content: String
)
