/*
 * Tracks one book's reading progress as current page, total pages and a finished flag.
 */
package com.zalrevel.mobil.models

class BookReadLocal(
    var currentPage: Int,
    var totalPage: Int,
    var bookId: Int,
    var isFinishedReading: Boolean
) {
}
