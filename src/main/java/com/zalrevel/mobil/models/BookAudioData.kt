/*
 * Pairs a page number with that page's audio link; both fields are mutable.
 */
package com.zalrevel.mobil.models

class BookAudioData(
    var page: Int,
    var audioLink: String
) {
}
