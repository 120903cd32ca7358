/*
 * Holds one book's catalogue data as Gson reads it from JSON, with each annotated field taking the
 * value of its named key. Three unannotated mutable fields hold lock state, the last reading
 * section and new-book marking, and each has a default.
 */
package com.zalrevel.mobil.models

import com.google.gson.annotations.SerializedName

/**
 * isFree, isFreeSeriesBook and orientation are vars, so they can change after parsing; the other
 * keyed fields are fixed. Because this is a data class, equality and copy cover every constructor
 * field, so two books that differ only in isLocked are not equal.
 */
data class Book(
    @SerializedName("id") val id: Int,
    @SerializedName("globed_id") val globed_id: String,
    @SerializedName("order") val order: String,
    @SerializedName("name") val name: String,
    @SerializedName("grade") val grade: Int,
    @SerializedName("level") val level: Int,
    @SerializedName("fileloc") val fileloc: String,
    @SerializedName("soundloc") val soundloc: String,
    @SerializedName("transcriptloc") val transcriptloc: String,
    @SerializedName("language") val language: String,
    @SerializedName("genre") val genre: String,
    @SerializedName("word_count") val word_count: Int,
    @SerializedName("page_count") val page_count: Int,
    @SerializedName("pageFlip") val pageFlip: Int,
    @SerializedName("description") val description: String,
    @SerializedName("bookPicture") val bookPicture: String,
    @SerializedName("bookBadge") val bookBadge: String?,
    @SerializedName("author") val author: String,
    @SerializedName("illustrator") val illustrator: String,
    @SerializedName("serial_code") val serial_code: Int,
    @SerializedName("series_name") val series_name: String?,
    @SerializedName("is_free") var isFree: Int?,
    @SerializedName("series_short") val seriesShort: Int,
    @SerializedName("readWithoutOrder") var isFreeSeriesBook: Int? = 0,
    @SerializedName("orientation") var orientation: Int?, // 0 yatay 1 dikey
    var isLocked: Boolean = false,
    var lastSectionReadingItem: Int = 1, //0 video okuma 1 sesli okuma 2 okuduğunu anlama testi
    var isnewBook: Boolean = false
)
