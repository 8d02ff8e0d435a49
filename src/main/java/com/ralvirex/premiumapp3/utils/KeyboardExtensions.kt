/*
 * Keyboard and editor helpers: the soft keyboard is closed through InputMethodManager for the
 * window a view belongs to.
 */
package com.ralvirex.premiumapp3.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.ui.controls.CustomEditText

/**
 * Hides the soft keyboard of the window the view is in.
 */
fun hideKeyboard(view: View) {
    // When the service is unavailable, the cast yields null and nothing is hidden.
    val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Any view in the window would do; the binding's root is always at hand.
 */
fun ViewBinding.hideKeyboard() = hideKeyboard(root)

/**
 * The field's IME actions go to the handler, which returns whether it consumed the action.
 */
fun CustomEditText.onEditorAction(handler: (actionId: Int) -> Boolean) =
    setCustomEditorAction { _, actionId, _ -> handler(actionId) }
