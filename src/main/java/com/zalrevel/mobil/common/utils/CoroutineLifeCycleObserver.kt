/*
 * Cancels the given Deferred once its lifecycle owner reaches ON_DESTROY; it has an effect only
 * after it is added to a lifecycle.
 */
package com.zalrevel.mobil.common.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import kotlinx.coroutines.Deferred

class CoroutineLifeCycleObserver(private val deferred: Deferred<*>) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelRoutine() {
        if (!deferred.isCancelled) deferred.cancel()
    }
}
