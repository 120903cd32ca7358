package com.zalrevel.mobil.ui.activities

/**
 * Invoked when expiration date could not be received.
 */
internal class ValidationFailureCallback(
    private val onReady: () -> Unit,
) : (Throwable?) -> Unit {
    /**
     * The failure is ignored, and the flow continues without writing an expiration date.
     */
    override fun invoke(t: Throwable?) {
        onReady()
    }
}
