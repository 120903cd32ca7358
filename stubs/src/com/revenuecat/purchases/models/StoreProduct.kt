// STAND-IN for RevenueCat's store product models (com.revenuecat.purchases.models): StoreProduct,
// GoogleStoreProduct, getGoogleProduct, Price, Period, PricingPhase, SubscriptionOption(s). Written for this
// project from the app's calls only; not the vendor's code. The products themselves come from the stand-in's
// own table in Purchases.kt.
package com.revenuecat.purchases.models

import org.json.JSONObject

/** A price: `formatted` for display, `amountMicros` in millionths of the currency unit. */
class Price(
    val formatted: String,
    val amountMicros: Long,
    val currencyCode: String,
)

/** A length of time such as 3 days ("P3D") or 1 month ("P1M"). */
class Period(
    val value: Int,
    val unit: Unit,
    val iso8601: String,
) {
    enum class Unit { DAY, WEEK, MONTH, YEAR, UNKNOWN }

    override fun toString(): String = iso8601
}

class PricingPhase(
    val billingPeriod: Period,
    val price: Price,
)

class SubscriptionOption(
    val id: String,
    val pricingPhases: List<PricingPhase>,
) {
    /** The phase that costs nothing (a free trial), if this option has one. */
    val freePhase: PricingPhase? get() = pricingPhases.firstOrNull { it.price.amountMicros == 0L }
}

class SubscriptionOptions(options: List<SubscriptionOption>) : List<SubscriptionOption> by options {
    /** The first option that starts with a free phase, or null when no option has a free trial. */
    val freeTrial: SubscriptionOption? get() = firstOrNull { it.freePhase != null }
}

interface StoreProduct {
    val id: String
    val sku: String get() = id
    val price: Price
    val period: Period?
    val subscriptionOptions: SubscriptionOptions?
}

class GoogleStoreProduct(
    val productId: String,
    override val price: Price,
    val title: String,
    val description: String,
    override val period: Period?,
    override val subscriptionOptions: SubscriptionOptions?,
) : StoreProduct {
    override val id: String get() = productId

    /** The product as a JSON object (productId, type, price, ..., skuDetailsToken); the app parses it. */
    override fun toString(): String = JSONObject()
        .put("productId", productId)
        .put("type", "subs")
        .put("price", price.formatted)
        .put("price_amount_micros", price.amountMicros)
        .put("price_currency_code", price.currencyCode)
        .put("subscriptionPeriod", period?.iso8601 ?: "")
        .put("freeTrialPeriod", subscriptionOptions?.freeTrial?.freePhase?.billingPeriod?.iso8601 ?: "")
        .put("title", title)
        .put("description", description)
        .put("skuDetailsToken", "stand-in-product-token-$productId")
        .toString()
}

/** The Google Play side of a product, or null when the product is not a Google Play one. */
fun StoreProduct.getGoogleProduct(): GoogleStoreProduct? = this as? GoogleStoreProduct
