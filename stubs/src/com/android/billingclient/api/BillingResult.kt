// STAND-IN for Google Play Billing's BillingResult (com.android.billingclient.api), written for this project
// from the app's calls only; not the library's code.
package com.android.billingclient.api

class BillingResult(
    val responseCode: Int = BillingClient.BillingResponseCode.OK,
    val debugMessage: String = "",
) {
    override fun toString(): String = "BillingResult(responseCode=$responseCode, debugMessage='$debugMessage')"
}
