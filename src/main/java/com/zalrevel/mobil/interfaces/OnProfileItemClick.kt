/*
 * Two argument-free callbacks, one for badge items and one for settings.
 */
package com.zalrevel.mobil.interfaces

interface OnProfileItemClick {
    fun onBadgeItemClicked()
    fun onSettingsItemClicked()
}
