/*
 * Maps a null String to the empty string from String.empty().
 */
package com.zalrevel.mobil.common.extensions

object StringExtension {

    fun String?.safeGet(): String {
        return this ?: String.empty()
    }

    fun String.Companion.empty(): String {
        return ""
    }

}
