/*
 * Mutable badge record: an integer icon plus title, description and earned-description texts.
 */
package com.zalrevel.mobil.models

data class Badge(
    var icon: Int,
    var title: String,
    var description: String,
    var earnedDescription: String
)
