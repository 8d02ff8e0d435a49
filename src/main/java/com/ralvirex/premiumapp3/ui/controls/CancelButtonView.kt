/*
 * Shows itself, optionally fading in from transparent over 350 ms, and hides without animation.
 * show returns early when the view is already visible, so repeated calls never restart the fade.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The awaiting-driver screen's cancel button, hidden until cancelling is offered.
 */
class CancelButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun show(animate: Boolean = false) {
        if (visibility == VISIBLE) return
        visibility = VISIBLE
        if (animate) {
            alpha = 0f
            animate().alpha(1f).duration = FADE_DURATION
        }
    }

    fun hide() {
        visibility = GONE
    }

    private companion object {
        const val FADE_DURATION = 350L
    }
}
