/*
 * Runs the given action when tapped. updateDrawState does not call super, so only the underline is
 * set and ClickableSpan's link colouring is skipped.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A tappable phrase in a text that runs its action; underlined, in the text's own colour.
 */
class HyperlinkSpan(private val action: () -> Unit) : ClickableSpan() {
    override fun onClick(widget: View) = action()

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = true
    }
}
