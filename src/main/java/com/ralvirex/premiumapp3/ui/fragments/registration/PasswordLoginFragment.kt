/*
 * Collects the account password and forwards each keystroke and each confirm to
 * PasswordLoginViewModel. One screen serves several flows, and the view model picks the
 * description text and whether the forgot-password and use-e-mail links appear. It also enables
 * confirm and reports a wrong or failed password through LiveData. The field's watcher is set once
 * per view, and nothing here writes text back into the field.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.PasswordLoginBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.onEditorAction
import com.ralvirex.premiumapp3.viewmodels.registration.PasswordLoginViewModel

/**
 * The account's password, to sign in, verify or link a provider account.
 */
class PasswordLoginFragment : BaseFragment<PasswordLoginBinding>() {

    private val viewModel: PasswordLoginViewModel by getViewModel()

    override val fragmentTag: String
        get() = "PasswordLoginFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PasswordLoginBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // Every change passes the whole current text to onTextChange, which the view model can
            // use to decide confirmEnabledLiveData.
            passwordLoginEditText.setCustomTextWatcher(SimpleTextWatcher { viewModel.onTextChange(it) })
            // The block returns true only for Go, which then confirms. Any other action returns
            // false.
            passwordLoginEditText.onEditorAction {
                (it == EditorInfo.IME_ACTION_GO).also { go -> if (go) viewModel.onConfirmClicked() }
            }
            passwordLoginConfirm.setOnClickListener { viewModel.onConfirmClicked() }
            forgotPassword.setOnClickListener { viewModel.onForgotPasswordClicked() }
            useEmail.setOnClickListener { viewModel.onUseEmailClicked() }
        }
        with(viewModel) {
            topPaddingLiveData.observe(viewLifecycleOwner) { binding.root.setPadding(0, it, 0, 0) }
            hideKeyboardLiveData.observe(viewLifecycleOwner) { binding.hideKeyboard() }
            descriptionLiveData.observe(viewLifecycleOwner) { binding.passwordLoginDescription.text = it }
            // Visibility follows each emission, so a link can appear or disappear while the screen
            // is open.
            forgotPasswordVisible.observe(viewLifecycleOwner) { binding.forgotPassword.isVisible = it }
            useEmailVisible.observe(viewLifecycleOwner) { binding.useEmail.isVisible = it }
            confirmEnabledLiveData.observe(viewLifecycleOwner) { binding.passwordLoginConfirm.isEnabled = it }
            // The Boolean picks the message. True shows R.string.invalid_password and false shows
            // the generic R.string.error_message, so a wrong password reads differently from other
            // failures.
            passwordError.observe(viewLifecycleOwner) { incorrect ->
                binding.passwordLoginEditText.setError(
                    getString(if (incorrect) R.string.invalid_password else R.string.error_message)
                )
            }
        }
    }

    override fun setupAnimations() = AnimationUtility.setupRegisterAnimations(this)

    override fun onBackKeyPressed() = viewModel.onBackClicked(isVisible)
}
