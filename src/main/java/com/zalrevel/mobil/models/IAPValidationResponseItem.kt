/*
 * Holds one purchase-check entry from JSON via Gson, with annotations mapping its camelCase and
 * snake_case keys.
 */
package com.zalrevel.mobil.models

import com.google.gson.annotations.SerializedName

/**
 * Status flags are Int? rather than Boolean, so Gson expects numbers for them and callers must
 * compare values; null means the key was absent, and updatedAt stays an unparsed string.
 */
data class IAPValidationResponseItem(
    @SerializedName("cognitoID")
    val cognitoId: String?,
    @SerializedName("platform")
    val platform: String?,
    @SerializedName("environment")
    val environment: String?,
    @SerializedName("productID")
    val productId: String?,
    @SerializedName("packageName")
    val packageName: String?,
    @SerializedName("transactionID")
    val transactionId: String?,
    @SerializedName("purchaseDate")
    val purchaseDate: Long?,
    @SerializedName("expirationDate")
    val expirationDate: Long?,
    @SerializedName("isProcessed")
    val isProcessed: Int?,
    @SerializedName("isExpired")
    val isExpired: Int?,
    @SerializedName("isTrial")
    val isTrial: Int?,
    @SerializedName("isCanceled")
    val isCanceled: Int?,
    @SerializedName("isValid")
    val isValid: Int?,
    @SerializedName("updated_at")
    val updatedAt: String?
)
