/*
 * Adapts lambdas to Animator.AnimatorListener. Each of the four callbacks passes its Animator to
 * the constructor lambda of the same name.
 */
package com.zalrevel.mobil.ui.adapters

import android.animation.Animator

/**
 * An Animator.AnimatorListener built from lambdas, so a caller names only the events it needs.
 */
class AnimatorListenerAdapter(
    val onAnimationStart: (Animator) -> Unit = {},
    val onAnimationEnd: (Animator) -> Unit = {},
    val onAnimationCancel: (Animator) -> Unit = {},
    val onAnimationRepeat: (Animator) -> Unit = {}
) : Animator.AnimatorListener {

    // Every lambda defaults to an empty one, so an event the caller did not pass does nothing.
    override fun onAnimationStart(animation: Animator) = onAnimationStart.invoke(animation)

    override fun onAnimationEnd(animation: Animator) = onAnimationEnd.invoke(animation)

    override fun onAnimationCancel(animation: Animator) = onAnimationCancel.invoke(animation)

    override fun onAnimationRepeat(animation: Animator) = onAnimationRepeat.invoke(animation)
}
