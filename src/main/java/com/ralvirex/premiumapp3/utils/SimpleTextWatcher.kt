/*
 * Turns TextWatcher into a single callback; the hooks before and during a change are left empty.
 */
package com.ralvirex.premiumapp3.utils

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher that only reports the new text, once each change is done.
 */
class SimpleTextWatcher(private val onChanged: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * A null Editable is reported as an empty string, never as null.
     */
    override fun afterTextChanged(s: Editable?) = onChanged(s?.toString().orEmpty())
}
