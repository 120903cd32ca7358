/*
 * Groups seven strings (platform, package name, product id, receipt, and the cognitoID, firebase
 * and onesignal values). Each is serialized under a JSON key equal to its property name.
 */
package com.zalrevel.mobil.models

import com.google.gson.annotations.SerializedName

data class IAPDto(
  @SerializedName("platform") val platform: String,
  @SerializedName("packageName") val packageName: String,
  @SerializedName("productId") val productId: String,
  @SerializedName("cognitoID") val cognitoID: String,
  @SerializedName("firebase") val firebase: String,
  @SerializedName("onesignal") val onesignal: String,
  @SerializedName("receipt") val receipt: String,
)
