/*
 * Describes one store product with Gson-mapped fields and also keeps the source SkuDetails object
 * in skuDetailData. Because the class is Serializable, Java serialization of an instance also
 * serializes skuDetailData and succeeds only if that object can be serialized.
 */
package com.zalrevel.mobil.models

import com.android.billingclient.api.SkuDetails
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * price_amount_micros holds the price in millionths of the currency unit, so 1.99 is 1990000.
 */
data class SkuDetailModel(

    @SerializedName("skuDetailsToken")
    val skuDetailsToken: String,
    @SerializedName("productId")
    val productId: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("price")
    val price: String,
    @SerializedName("price_amount_micros")
    val price_amount_micros: Long,
    @SerializedName("price_currency_code")
    val price_currency_code: String,
    @SerializedName("subscriptionPeriod")
    val subscriptionPeriod: String,
    @SerializedName("freeTrialPeriod")
    val freeTrialPeriod: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String,
    var skuDetailData: SkuDetails
): Serializable
