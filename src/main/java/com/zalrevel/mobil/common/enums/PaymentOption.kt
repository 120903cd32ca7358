/*
 * Ties each subscription length to its identifier string in value.
 */
package com.zalrevel.mobil.common.enums

enum class PaymentOption(val value: String) {

    ONE_WEEK("com.zalrevel.mobil.1week"),
    ONE_MONTH("com.zalrevel.mobil.1month"),
    THREE_MONTH("com.zalrevel.mobil.3months")

}
