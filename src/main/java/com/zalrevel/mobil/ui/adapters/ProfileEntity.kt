/*
 * Immutable value bound into the profile header row: name, avatar URL and points.
 */
package com.zalrevel.mobil.ui.adapters

data class ProfileEntity(
    val profileName: String, val avatarUrl: String, val userPoint: Int
)
