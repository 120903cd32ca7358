// STAND-IN for Google Play Billing's listener interfaces (com.android.billingclient.api):
// BillingClientStateListener, PurchasesUpdatedListener, AcknowledgePurchaseResponseListener. Written for this
// project from the app's calls only; not the library's code.
package com.android.billingclient.api

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}
