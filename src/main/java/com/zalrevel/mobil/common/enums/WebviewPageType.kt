/*
 * Pairs each web page type with the address it opens, read through value. The privacy and contract
 * pages request the android variant through a query parameter, and APP_PUBLIC_LINK points to the
 * app's store listing.
 */
package com.zalrevel.mobil.common.enums

enum class WebviewPageType(val value: String) {

    /**
     * SSS holds an empty string rather than an address.
     */
    SSS(""),
    CONTACT("https://www.app.example/mobileContactForm"),
    PRIVACY_POLICY("https://www.app.example/mobilePrivacyPolicy?type=android"),
    USER_CONTRACT("https://www.app.example/mobileConfidentialityAgreement?type=android"),
    APP_PUBLIC_LINK("https://play.google.com/store/apps/details?id=com.zalrevel.mobil")

}
