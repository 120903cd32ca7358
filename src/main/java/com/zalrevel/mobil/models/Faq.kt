/*
 * One question and its reply, read from the JSON fields "question" and "reply".
 */
package com.zalrevel.mobil.models

import com.google.gson.annotations.SerializedName

data class Faq(
  @SerializedName("question") val question: String,
  @SerializedName("reply") val reply: String,
) {
}
