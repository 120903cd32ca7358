/*
 * Pairs a possibly null book id with that book's text list.
 */
package com.zalrevel.mobil.models

data class CachedBookTextList(
  val bookId: String?,
  val textList: BookTextList,
) {
}
