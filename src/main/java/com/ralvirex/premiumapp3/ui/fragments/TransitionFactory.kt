/*
 * Builds androidx Slide transitions limited to one view, chosen by id, with the given duration in
 * milliseconds.
 */
package com.ralvirex.premiumapp3.ui.fragments

import androidx.transition.Slide
import androidx.transition.Transition

/**
 * Transitions that screens share.
 */
object TransitionFactory {
    /**
     * Slides the view with this id in from, or out to, the gravity's edge.
     */
    fun createSlide(gravity: Int, targetId: Int, duration: Long): Transition = Slide(gravity).apply {
        // Only the view with this id slides; other views are left out of the transition.
        addTarget(targetId)
        this.duration = duration
    }
}
