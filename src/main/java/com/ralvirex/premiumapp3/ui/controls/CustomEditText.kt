/*
 * Builds its children in code: a row holding the EditText, which takes the spare width, and the
 * toggle, with an error line below. An internal watcher, added once in init, clears the error on
 * any text change, including setText. That watcher stays when setCustomTextWatcher swaps the
 * screen's watcher. Whether the field is a password is fixed at inflation, from inputType.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher

/**
 * The app's text field: an EditText with an error state, an error message below it and, for
 * password input, a show/hide toggle. It takes android:hint, android:inputType and
 * android:imeOptions from its layout. Each field has one text watcher and one editor-action
 * listener at a time, so a screen can detach them while it sets text itself.
 */
class CustomEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val editText = EditText(context)
    private val passwordToggle = TextView(context)
    private val errorText = TextView(context)
    private var textWatcher: TextWatcher? = null
    private val isPassword: Boolean

    var hasError = false
        private set

    init {
        orientation = VERTICAL
        // Indexes 0, 1 and 2 follow this array's order. obtainStyledAttributes expects the ids in
        // ascending order, so an added attribute must keep that order.
        val attributes = context.obtainStyledAttributes(
            attrs, intArrayOf(android.R.attr.hint, android.R.attr.inputType, android.R.attr.imeOptions)
        )
        editText.hint = attributes.getText(0)
        // Without android:inputType the field is plain text; imeOptions defaults to 0.
        editText.inputType = attributes.getInt(1, InputType.TYPE_CLASS_TEXT)
        editText.imeOptions = attributes.getInt(2, 0)
        attributes.recycle()
        editText.isSingleLine = true
        // A bit test on inputType. Example: textPassword is TYPE_CLASS_TEXT 0x01 plus
        // TYPE_TEXT_VARIATION_PASSWORD 0x80; 0x81 and 0x80 gives 0x80, so the field is a password.
        isPassword = editText.inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD == InputType.TYPE_TEXT_VARIATION_PASSWORD
        if (isPassword) editText.transformationMethod = PasswordTransformationMethod.getInstance()

        passwordToggle.setText(R.string.password_show)
        // setPadding takes pixels, so PADDING is 16 px on every side.
        passwordToggle.setPadding(PADDING, PADDING, PADDING, PADDING)
        passwordToggle.visibility = if (isPassword) View.VISIBLE else View.GONE
        passwordToggle.setOnClickListener { togglePassword() }

        val row = LinearLayout(context)
        row.addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(passwordToggle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        errorText.setTextColor(Color.RED)
        errorText.visibility = View.GONE
        addView(errorText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Never removed by setCustomTextWatcher, which only tracks textWatcher.
        editText.addTextChangedListener(SimpleTextWatcher { if (hasError) clearError() })
    }

    val text: String
        get() = editText.text.toString()

    var hint: CharSequence?
        get() = editText.hint
        set(value) {
            editText.hint = value
        }

    /**
     * Replaces the field's watcher; null leaves the field unwatched.
     */
    fun setCustomTextWatcher(watcher: TextWatcher?) {
        // The previous custom watcher is removed first, so at most one is attached.
        textWatcher?.let { editText.removeTextChangedListener(it) }
        textWatcher = watcher
        watcher?.let { editText.addTextChangedListener(it) }
    }

    /**
     * Replaces any earlier listener; null removes it.
     */
    fun setCustomEditorAction(listener: TextView.OnEditorActionListener?) = editText.setOnEditorActionListener(listener)

    /**
     * Sets the text and puts the cursor after it.
     */
    fun setText(text: CharSequence?) {
        editText.setText(text)
        // Null text leaves an empty field with the cursor at 0.
        editText.setSelection(editText.text.length)
    }

    /**
     * Marks the field as wrong; a non-empty message is shown below it. Typing clears the mark.
     */
    fun setError(message: String) {
        // An empty message turns the field red without a message line. A null background gets no
        // tint.
        hasError = true
        editText.background?.setTint(Color.RED)
        errorText.text = message
        errorText.visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
    }

    fun clearError() {
        hasError = false
        // A null tint list removes the red tint.
        editText.background?.setTintList(null)
        errorText.text = ""
        errorText.visibility = View.GONE
    }

    fun setEditTextInvisible(invisible: Boolean) {
        // INVISIBLE keeps the field's space in the layout.
        editText.visibility = if (invisible) View.INVISIBLE else View.VISIBLE
    }

    fun setPasswordInvisible(invisible: Boolean) {
        // A field that is not a password never shows the toggle, whatever is passed.
        passwordToggle.visibility = if (invisible || !isPassword) View.GONE else View.VISIBLE
    }

    fun setMaxTextLength(length: Int) {
        // Replaces all earlier filters with this one length limit.
        editText.filters = arrayOf(InputFilter.LengthFilter(length))
    }

    fun setTypeface(typeface: Typeface?) {
        editText.typeface = typeface
    }

    override fun setEnabled(enabled: Boolean) {
        // Passed down because the children do not follow the layout's own enabled state.
        super.setEnabled(enabled)
        editText.isEnabled = enabled
        passwordToggle.isEnabled = enabled
    }

    private fun togglePassword() {
        // The current method tells which way to switch; the label then names what the next tap
        // will do.
        val hidden = editText.transformationMethod is PasswordTransformationMethod
        editText.transformationMethod =
            if (hidden) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        passwordToggle.setText(if (hidden) R.string.password_hide else R.string.password_show)
        // Puts the cursor back at the end after the switch.
        editText.setSelection(editText.text.length)
    }

    private companion object {
        const val PADDING = 16
    }
}
