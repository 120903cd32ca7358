/*
 * Saves the response's expiration date to Hawk as a string, then calls onReady. A null response is
 * saved as "0".
 */
package com.zalrevel.mobil.ui.activities

import com.zalrevel.mobil.models.IAPResponse
import com.orhanobut.hawk.Hawk

/**
 * Invoked when expiration date has been successfully received.
 */
internal class ExpirationDateCallback(
    private val onReady: () -> Unit,
) : (IAPResponse?) -> Unit {
    override fun invoke(response: IAPResponse?) {
        val expireDate = response?.expirationDate ?: 0L
        Hawk.put("inAppPurchaseExpirationDate", expireDate.toString())
        onReady()
    }
}
