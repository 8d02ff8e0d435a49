/*
 * Runs a two-field password screen whose state lives in SetPasswordViewModel. Edits and confirm
 * actions flow from the views into the view model, and its LiveData streams flow back to set field
 * text, error marks, the button's enabled state and label, the progress bars and the title.
 * onCreateView must run first: it inflates the binding and creates the view model by registering
 * it as a lifecycle observer. onViewCreated then wires the listeners and observers, which all
 * share one text watcher.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.PasswordBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.registration.SetPasswordViewModel
import kotlin.LazyThreadSafetyMode

class SetPasswordFragment : BaseFragment<PasswordBinding>(), TextView.OnEditorActionListener {

    /**
     * Created on first access, which is the addObserver call in onCreateView. ViewModelProvider
     * scoped to this fragment returns a retained instance after recreation, but setParameters
     * still runs again for each new fragment instance.
     */
    private val viewModel: SetPasswordViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(SetPasswordViewModel::class.java).apply {
            setParameters(parameters)
        }
    }

    /**
     * Both fields use the same watcher, so an edit in either one reports both current texts
     * together.
     */
    private fun setupListeners() {
        binding.newPassword.setCustomTextWatcher(textWatcher)
        binding.confirmPassword.setCustomTextWatcher(textWatcher)
        binding.confirmPassword.setCustomEditorAction(this)
        // The keyboard is hidden before confirming. The keyboard Go action in onEditorAction
        // confirms without hiding it.
        binding.changePasswordConfirm.setOnClickListener {
            binding.hideKeyboard()
            viewModel.onConfirmClicked()
        }
    }

    /**
     * The watcher reads binding each time it fires, so it must only fire while the view exists.
     */
    private val textWatcher = SimpleTextWatcher {
        viewModel.onTextChange(binding.newPassword.text, binding.confirmPassword.text)
    }

    private fun setupObservers() {
        with(viewModel) {
            topPaddingLiveData.observe(viewLifecycleOwner, { topPadding ->
                binding.root.setPadding(0, topPadding, 0, 0)
            })
            // The watcher is detached while the text is set so the update is not reported back
            newPasswordLiveData.observe(viewLifecycleOwner, { text ->
                binding.newPassword.setCustomTextWatcher(null)
                binding.newPassword.setText(text)
                binding.newPassword.setCustomTextWatcher(textWatcher)
            })
            confirmPasswordLiveData.observe(viewLifecycleOwner, { text ->
                binding.confirmPassword.setCustomTextWatcher(null)
                binding.confirmPassword.setText(text)
                binding.confirmPassword.setCustomTextWatcher(textWatcher)
            })
            // The flag only switches the field's error state on or off. No message text is taken
            // from the view model.
            newPasswordErrorLiveData.observe(viewLifecycleOwner, { hasError ->
                if (hasError) {
                    binding.newPassword.setError("")
                } else {
                    binding.newPassword.clearError()
                }
            })
            confirmPasswordErrorLiveData.observe(viewLifecycleOwner, { hasError ->
                if (hasError) {
                    binding.confirmPassword.setError("")
                } else {
                    binding.confirmPassword.clearError()
                }
            })
            changePasswordConfirmLiveData.observe(viewLifecycleOwner, {
                binding.changePasswordConfirm.isEnabled = it
            })
            // The value false means work is pending. It shows both progress bars and disables both
            // fields, hiding their contents. The value true reverses all of this.
            passwordValidation.observe(viewLifecycleOwner) { enabled ->
                binding.confirmPasswordProgressBar.isVisible = !enabled
                binding.newPasswordProgressBar.isVisible = !enabled

                binding.confirmPassword.isEnabled = enabled
                binding.newPassword.isEnabled = enabled

                binding.confirmPassword.setEditTextInvisible(!enabled)
                binding.confirmPassword.setPasswordInvisible(!enabled)

                binding.newPassword.setEditTextInvisible(!enabled)
                binding.newPassword.setPasswordInvisible(!enabled)
            }
            passwordRequirements.observe(viewLifecycleOwner) { text ->
                binding.passwordRequirements.text = text
            }
            titleTextLiveData.observe(viewLifecycleOwner, {
                binding.passwordTitle.setText(it)
            })
            confirmTextLiveData.observe(viewLifecycleOwner, {
                binding.changePasswordConfirm.setText(it)
            })
        }
    }

    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(
                this,
                R.id.passwordBackground,
                R.id.passwordTitle,
                R.id.passwordRequirements,
                R.id.newPassword,
                R.id.newPasswordProgressBar,
                R.id.confirmPassword,
                R.id.confirmPasswordProgressBar,
                R.id.changePasswordConfirm
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PasswordBinding.inflate(inflater, container, false)
        // Passing the view model here triggers its lazy creation. Adding the same observer again
        // when the view is recreated is ignored by the lifecycle registry.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners must be set before observers. The text observers reattach textWatcher after
        // setting text, so the watcher has to be in place from setupListeners first.
        setupListeners()
        setupObservers()
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only IME_ACTION_GO confirms. Returning false for any other action leaves it to the
        // default editor handling.
        return if (actionId == EditorInfo.IME_ACTION_GO) {
            viewModel.onConfirmClicked()
            true
        } else {
            false
        }
    }

    override fun onBackKeyPressed() {
        // The fragment's current visibility is passed along so the view model can decide how to
        // treat the back press.
        viewModel.onBackClicked(this.isVisible)
    }

    companion object {
        const val FRAGMENT_TAG = "SetPasswordFragment"
    }

    /**
     * Returns the companion constant, so every instance reports the same tag.
     */
    override val fragmentTag: String
        get() = FRAGMENT_TAG
}
