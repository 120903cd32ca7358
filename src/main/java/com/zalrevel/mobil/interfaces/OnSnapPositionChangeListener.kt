/*
 * Callback that receives the new snap position as an integer.
 */
package com.zalrevel.mobil.interfaces

interface OnSnapPositionChangeListener {
    fun onSnapPositionChange(position: Int)
}
