// STAND-IN for RevenueCat's UpdatedCustomerInfoListener (com.revenuecat.purchases.interfaces), written for
// this project from the app's calls only. Not the vendor's code. (The app implements it; the stand-in
// Purchases never changes a customer's state, so it has nothing to notify.)
package com.revenuecat.purchases.interfaces

import com.revenuecat.purchases.CustomerInfo

fun interface UpdatedCustomerInfoListener {
    fun onReceived(customerInfo: CustomerInfo)
}
