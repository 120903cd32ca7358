/*
 * App Startup initializer that only writes a log line; listing TimberInitializer as its dependency
 * makes the crash-reporting tree planted before that line is logged.
 */
package com.zalrevel.mobil.base.initializer

import android.content.Context
import androidx.startup.Initializer
import timber.log.Timber

class AppComponentInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        Timber.i("AppComponentInitializer is initialized")
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(TimberInitializer::class.java)
    }
}
