/*
 * Turns a nullable Boolean into a plain one, treating null as false.
 */
package com.zalrevel.mobil.common.extensions

object BooleanExtension {

    fun Boolean?.safeGet(): Boolean {
        return this ?: false
    }

}
