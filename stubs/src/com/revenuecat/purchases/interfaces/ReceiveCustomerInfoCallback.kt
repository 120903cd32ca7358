// STAND-IN for RevenueCat's ReceiveCustomerInfoCallback (com.revenuecat.purchases.interfaces), written for
// this project from the app's calls only. Not the vendor's code.
package com.revenuecat.purchases.interfaces

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PurchasesError

interface ReceiveCustomerInfoCallback {
    fun onReceived(customerInfo: CustomerInfo)
    fun onError(error: PurchasesError)
}
