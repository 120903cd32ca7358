/*
 * App Startup initializer with no dependencies that plants the crash-reporting tree into Timber.
 */
package com.zalrevel.mobil.base.initializer

import android.content.Context
import androidx.startup.Initializer
import com.zalrevel.mobil.base.logging.CrashReportingTree
import timber.log.Timber

class TimberInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        // Planting must come first, or the next log call would reach no tree.
        Timber.plant(CrashReportingTree())
        Timber.i("TimberInitializer is initialized.")
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

}
