/*
 * Timber tree that adds every message to Crashlytics as a breadcrumb and, for ERROR priority, also
 * records a non-fatal exception.
 */
package com.zalrevel.mobil.base.logging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashReportingTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.log(message) // the log will be sent if any crash occurs
        when (priority) {
            // With no throwable, the message is wrapped in a new Throwable so error logs still
            // become recorded exceptions.
            Log.ERROR -> if (t == null) crashlytics.recordException(
                Throwable(
                    message
                )
            ) else {
                crashlytics.recordException(t)
            }
        }
    }
}
