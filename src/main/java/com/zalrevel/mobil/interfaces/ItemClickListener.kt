/*
 * Single click callback with no arguments, so it carries no item data.
 */
package com.zalrevel.mobil.interfaces

interface ItemClickListener {
    fun onBookItemClicked()
}
