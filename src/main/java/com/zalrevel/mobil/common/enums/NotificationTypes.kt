/*
 * Maps notification types to string codes; inAppPurchase is "0".
 */
package com.zalrevel.mobil.common.enums

enum class NotificationTypes(val value: String) {

    inAppPurchase("0"),

}
