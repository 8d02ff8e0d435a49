/*
 * Makes text bold with a span set on the SpannableString itself, then returns that same object.
 */
package com.ralvirex.premiumapp3.utils

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan

/**
 * Bolds the whole text, or only what comes before the first until character when it has one.
 */
fun SpannableString.bold(until: Char? = null): CharSequence {
    // For example, "Name: value" with ':' bolds "Name"; with no ':' in the text, or no until, the
    // whole text is bold.
    val end = until?.let { indexOf(it) }?.takeIf { it >= 0 } ?: length
    setSpan(StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    return this
}
