/*
 * Sets fragment transitions and checks whether the system's animation scales allow them.
 * setupRegisterAnimations first consults areSystemAnimationsEnabled and then gives the fragment
 * four new Slide plus Fade sets, all aimed at the given view ids.
 */
package com.ralvirex.premiumapp3.utils

import android.provider.Settings
import android.view.Gravity
import androidx.fragment.app.Fragment
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.ApplicationInstance

object AnimationUtility {
    /**
     * In milliseconds, shared by the slide and the fade of each set.
     */
    private const val DURATION = 300L

    /**
     * The sign-in screens' transitions: their views slide in from the end and out to the start,
     * and the other way round when going back. Nothing is set while the system's animations are
     * off.
     */
    fun setupRegisterAnimations(fragment: Fragment, vararg viewIds: Int) {
        if (!areSystemAnimationsEnabled()) return
        // Builds a new TransitionSet on each call, so each of the four transition properties gets
        // its own instance.
        fun slide(gravity: Int) = TransitionSet().apply {
            addTransition(Slide(gravity).apply { viewIds.forEach { addTarget(it) } })
            addTransition(Fade().apply { viewIds.forEach { addTarget(it) } })
            duration = DURATION
        }
        fragment.enterTransition = slide(Gravity.END)
        fragment.exitTransition = slide(Gravity.START)
        // Reenter runs when the screen above this one is popped, so views come back from the start
        // side they left towards.
        fragment.reenterTransition = slide(Gravity.START)
        fragment.returnTransition = slide(Gravity.END)
    }

    /**
     * False when the user (or a test run) has turned the animator or transition scale off.
     */
    fun areSystemAnimationsEnabled(): Boolean {
        // A missing setting reads as 1, so a device without it counts as animated.
        val resolver = ApplicationInstance.context.contentResolver
        return Settings.Global.getFloat(resolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f &&
            Settings.Global.getFloat(resolver, Settings.Global.TRANSITION_ANIMATION_SCALE, 1f) != 0f
    }
}
