/*
 * Passes a completed transaction to StoreActivity.handlePurchase only when the customer's "admin"
 * entitlement is active.
 */
package com.zalrevel.mobil.ui.activities

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.models.StoreTransaction

/**
 * Handles a completed purchase when the "admin" entitlement is active.
 */
internal class EntitlementPurchaseHandler(
    private val activity: StoreActivity,
) : (StoreTransaction, CustomerInfo) -> Unit {
    override fun invoke(product: StoreTransaction, customerInfo: CustomerInfo) {
        when {
            // A missing entitlement gives null, which fails the == true check, so nothing happens.
            customerInfo.entitlements["admin"]?.isActive == true ->
                activity.handlePurchase(product)
        }
    }
}
