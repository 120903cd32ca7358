/*
 * Holds a purchase record parsed from JSON by Gson, with annotations matching its mixed-case keys.
 */
package com.zalrevel.mobil.models

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable so missing keys stay null; dates come as Long values and as ready-made
 * strings, and status flags as Boolean.
 */
data class IAPResponse(
    @SerializedName("Platform")
    val platform: String?,
    @SerializedName("ProductId")
    val productId: String?,
    @SerializedName("TransactionID")
    val transactionId: String?,
    @SerializedName("PurchaseDate")
    val purchaseDate: Long?,
    @SerializedName("ExpirationDate")
    val expirationDate: Long?,
    @SerializedName("ReadablePurchaseDate")
    val readablePurchaseDate: String?,
    @SerializedName("ReadableExpirationDate")
    val readableExpirationDate: String?,
    @SerializedName("Hash")
    val hash: String?,
    @SerializedName("processed")
    val isProcessed: Boolean?,
    @SerializedName("willBeProcessed")
    val willBeProcessed: Boolean?,
    @SerializedName("isExpired")
    val isExpired: Boolean?
)
