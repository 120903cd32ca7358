/*
 * Three payment periods, each carrying its own name as its value.
 */
package com.zalrevel.mobil.ui.activities

enum class PaymentTimeOption(val value: String) {
    WEEK("WEEK"), MONTH("MONTH"), DAY("DAY")
}
