/*
 * Wraps a single nullable receipt string under the JSON key receipt.
 */
package com.zalrevel.mobil.models

import com.google.gson.annotations.SerializedName

data class ReceiptDto (
    @SerializedName("receipt")
    var receipt: String?
)
