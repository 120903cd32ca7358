// STAND-IN for RevenueCat's PurchasesError and its error codes (com.revenuecat.purchases), written for this
// project from the app's calls only. Not the vendor's code. The app reads `message`; `code` says why.
package com.revenuecat.purchases

enum class PurchasesErrorCode(val description: String) {
    StoreProblemError("There was a problem with the store."),
    PurchaseNotAllowedError("The device or user is not allowed to make the purchase."),
    ProductNotAvailableForPurchaseError("The product is not available for purchase."),
    InvalidAppUserIdError("The app user id is not valid."),
}

class PurchasesError(
    val code: PurchasesErrorCode,
    val underlyingErrorMessage: String? = null,
) {
    val message: String get() = code.description

    override fun toString(): String =
        "PurchasesError(code=$code, message='$message', underlyingErrorMessage=$underlyingErrorMessage)"
}
