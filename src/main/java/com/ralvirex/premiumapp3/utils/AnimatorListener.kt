/*
 * Open so that anonymous objects can extend it; any callback they don't override is silently
 * ignored.
 */
package com.ralvirex.premiumapp3.utils

import android.animation.Animator

/**
 * An Animator.AnimatorListener whose callbacks do nothing, so a listener overrides only those it
 * needs.
 */
open class AnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
