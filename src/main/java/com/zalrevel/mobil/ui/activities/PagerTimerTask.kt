/*
 * Runs on the Timer's thread and posts update to the handler's thread.
 */
package com.zalrevel.mobil.ui.activities

import android.os.Handler
import java.util.TimerTask

class PagerTimerTask(private val handler: Handler, val update: Runnable) : TimerTask() {

    override fun run() {
        handler.post(update)
    }
}
