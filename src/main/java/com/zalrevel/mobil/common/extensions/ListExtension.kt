/*
 * Adds a list lookup that returns null for indexes at or past the size.
 */
package com.zalrevel.mobil.common.extensions

object ListExtension {
    fun <T> List<T>.safeGet(index: Int): T? {
        return if (this.size > index) {
            return this[index]
        } else {
            null
        }
    }
}
