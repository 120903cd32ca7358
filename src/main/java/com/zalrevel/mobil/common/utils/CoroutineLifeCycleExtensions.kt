package com.zalrevel.mobil.common.utils

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Extension function so we can start a job from the lifecycle owner.
 */
fun <T> LifecycleOwner.load(loader: suspend () -> T): Deferred<T> {
    // Lazy start means the loader does not run until the deferred is started or awaited, for
    // example by then.
    val deferred = GlobalScope.async(
        context = Dispatchers.Default,
        start = CoroutineStart.LAZY,
        block = { loader.invoke() }
    )
    // The observer is registered against the owner's lifecycle before the deferred is handed back.
    lifecycle.addObserver(CoroutineLifeCycleObserver(deferred))
    return deferred
}

/**
 * Extension function to call a callback once the job is completed.
 */
infix fun <T> Deferred<T>.then(block: suspend (T) -> Unit) = GlobalScope.launch(Dispatchers.Main) {
    try {
        // Awaiting also starts a lazy deferred, and cancellation lands in the catch below, so
        // block never runs.
        val res = await()
        block(res)
    } catch (e: CancellationException) {
        // Only cancellation is caught here; a failure of the job or the callback fails the
        // launched job and reaches the uncaught exception handler.
    }
}
