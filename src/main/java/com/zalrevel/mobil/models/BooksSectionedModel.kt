/*
 * Holds a named section's mutable book list along with two integer fields.
 */
package com.zalrevel.mobil.models

class BooksSectionedModel {
  val sectionName: String
  var bookData: MutableList<Book>
  var seriesShort: Int
  var lastReadingItem: Int

  /**
   * seriesShort comes after the defaulted lastReadingItem, so a call that leaves lastReadingItem
   * out must name seriesShort.
   */
  constructor(sectionName: String, bookData: MutableList<Book>, lastReadingItem: Int = 1, seriesShort: Int) {
    this.sectionName = sectionName
    this.bookData = bookData
    this.lastReadingItem = lastReadingItem
    this.seriesShort = seriesShort
  }
}
