package com.zalrevel.mobil.common.utils

import java.util.Currency
import java.util.Locale

object LocaleHelper {

    /** The symbol of an ISO 4217 currency code, e.g. "TRY" gives "₺"; null for an unknown code. */
    fun getCurrencySymbol(currencyCode: String?): String? {
        val currency = runCatching { Currency.getInstance(currencyCode) }.getOrNull() ?: return null
        return currency.getSymbol(Locale("tr", "TR"))
    }
}
