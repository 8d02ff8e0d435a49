/*
 * Plugs into androidx Visibility transitions: onAppear and onDisappear each return one AnimatorSet
 * that plays alpha and both scales together.
 */
package com.ralvirex.premiumapp3.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionValues
import androidx.transition.Visibility

/**
 * A view grows from 80% while fading in as it appears, and shrinks back while fading out as it
 * goes.
 */
class ScaleAndFade : Visibility() {
    override fun onAppear(sceneRoot: ViewGroup, view: View, startValues: TransitionValues?, endValues: TransitionValues?): Animator =
        animate(view, 0f, 1f)

    override fun onDisappear(sceneRoot: ViewGroup, view: View, startValues: TransitionValues?, endValues: TransitionValues?): Animator =
        animate(view, 1f, 0f)

    /**
     * Alpha and scale are driven by the same fraction, so the view's size follows its opacity.
     */
    private fun animate(view: View, from: Float, to: Float) = AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(view, View.ALPHA, from, to),
            ObjectAnimator.ofFloat(view, View.SCALE_X, scale(from), scale(to)),
            ObjectAnimator.ofFloat(view, View.SCALE_Y, scale(from), scale(to)),
        )
    }

    /**
     * Maps the alpha value to a scale: 0 gives 0.8, 0.5 gives 0.9 and 1 gives 1.
     */
    private fun scale(fraction: Float) = MIN_SCALE + (1 - MIN_SCALE) * fraction

    private companion object {
        const val MIN_SCALE = 0.8f
    }
}
