package com.zalrevel.mobil.common.utils

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.util.Log

import com.zalrevel.mobil.ui.activities.SplashActivity

import kotlin.system.exitProcess

/**
 * Restarts the app from SplashActivity once after a crash. If the same crash happens again in the
 * restarted activity, the crash goes to systemHandler instead.
 */
class AppExceptionHandler(
    private val systemHandler: Thread.UncaughtExceptionHandler,
    val application: Application
) : Thread.UncaughtExceptionHandler {
    /**
     * Counts started activities not yet stopped. At zero nothing is visible, so
     * lastStartedActivity is cleared and no restart is tried.
     */
    private var startCount = 0
    private var lastStartedActivity: Activity? = null

    /**
     * Keep track of the last started activity
     */
    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }
            override fun onActivityStarted(activity: Activity) {
                ++startCount
                lastStartedActivity = activity
            }
            override fun onActivityResumed(activity: Activity) {
            }
            override fun onActivityPaused(activity: Activity) {
            }
            override fun onActivityStopped(activity: Activity) {
                --startCount
                if (startCount <= 0) lastStartedActivity = null
            }
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }
            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }

    override fun uncaughtException(t: Thread?, e: Throwable) {
        // Copied into a local so the lifecycle callbacks can't change it during handling.
        val activity = lastStartedActivity
        if (activity != null) {
            // Only the restart intent built below sets these extras, so a first crash reads
            // false/null and always restarts.
            val restarted = activity.intent.getBooleanExtra(RESTARTED, false)
            val lastException = activity.intent.getSerializableExtra(LAST_EXCEPTION) as Throwable?
            if (restarted && isSameException(e, lastException)) {

                //The current exception is same as the last
                //The same happens successively twice
                //Quit the current activity
                killThisProcess { systemHandler.uncaughtException(t, e) }

            } else {

                //The current exception is different from the last
                //Restart the activity once again
                killThisProcess {
                    val restartIntent = Intent(application.applicationContext, SplashActivity::class.java).apply {
                        putExtra(RESTARTED, true) //prevent more restarts
                        putExtra(LAST_EXCEPTION, e)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    Log.d("BookReadingFragment", "Exception: $e")
                    activity.finish()
                    activity.startActivity(restartIntent)
                }

            }
        } else {
            //No activity to restart
            //Quit the current activity
            killThisProcess { systemHandler.uncaughtException(t, e) }

        }
    }

    /**
     * The two count as the same when class, top stack frame and message all match. A null
     * lastException never matches.
     */
    private fun isSameException(originalException: Throwable, lastException: Throwable?): Boolean {
        if (lastException == null) return false
        if (
        //exception types match
            originalException::class != lastException::class
            //stack traces match
            || originalException.stackTrace[0] != lastException.stackTrace.getOrNull(0)
            //messages match
            || originalException.message != lastException.message
        ) return false
        return true
    }

    /**
     * action runs before the process is killed. Exit code 10 is reached only if killProcess has
     * not already ended the process.
     */
    private fun killThisProcess(action: () -> Unit = {}) {
        action()
        Process.killProcess(Process.myPid()) // kill from Android
        exitProcess(10) // kill from Java
    }

    companion object {
        //Marks an activity started by a restart
        private const val RESTARTED = "appExceptionHandler_restarted"
        //The exception that caused the last restart
        private const val LAST_EXCEPTION = "appExceptionHandler_lastException"
    }
}
