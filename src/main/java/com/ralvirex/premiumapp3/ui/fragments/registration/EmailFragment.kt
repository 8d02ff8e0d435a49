/*
 * Runs the registration email screen. The fragment inflates its binding, registers the view model
 * as a lifecycle observer, and forwards text edits, the keyboard Go action and confirm clicks to
 * the view model. The view model drives the UI back through LiveData streams for top padding,
 * hiding the keyboard, email text, error state, title, button label and button enabled state.
 * Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.EmailScreenBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.onEditorAction
import com.ralvirex.premiumapp3.viewmodels.registration.EmailViewModel
import kotlin.LazyThreadSafetyMode

class EmailFragment : BaseFragment<EmailScreenBinding>() {
    override val fragmentTag: String
        get() = FRAGMENT_TAG

    /**
     * First accessed in onCreateView when it is added as a lifecycle observer, so setParameters
     * runs before any listener or observer reaches it. NONE mode does no locking, so that first
     * access must happen on a single thread.
     */
    private val viewModel: EmailViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[EmailViewModel::class.java].also { viewModel ->
            viewModel.setParameters(parameters)
        }
    }

    private val emailTextWatcher = SimpleTextWatcher { s ->
        viewModel.onEmailTextChange(s)
    }

    companion object {
        const val FRAGMENT_TAG = "EmailFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = EmailScreenBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
        setupObservers()
    }

    private fun setupListeners() {
        binding.emailEditText.setCustomTextWatcher(emailTextWatcher)

        binding.emailEditText.onEditorAction {
            // Go submits only while the confirm button is enabled, so the keyboard passes the same
            // gate as a click. Returning false leaves the action to default handling.
            if (it == EditorInfo.IME_ACTION_GO && binding.emailConfirm.isEnabled) {
                viewModel.onConfirmEmailClicked()
                true
            } else
                false
        }
        binding.emailConfirm.setOnClickListener {
            viewModel.onConfirmEmailClicked()
        }
    }

    private fun setupObservers() {
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) {
            binding.root.setPadding(0, it, 0, 0)
        }

        viewModel.hideKeyboardLiveData.observe(viewLifecycleOwner) {
            binding.hideKeyboard()
        }

        viewModel.emailLiveData.observe(viewLifecycleOwner) {
            // The watcher is detached while the text is set from code, so that text is not sent
            // back to onEmailTextChange as a new edit. It is reattached afterwards.
            binding.emailEditText.setCustomTextWatcher(null)
            binding.emailEditText.setText(it)
            binding.emailEditText.setCustomTextWatcher(emailTextWatcher)
        }

        viewModel.emailErrorLiveData.observe(viewLifecycleOwner) {
            // The emitted value is ignored, and every emission sets an empty error string.
            binding.emailEditText.setError("")
        }

        viewModel.titleTextLiveData.observe(viewLifecycleOwner) {
            binding.emailTitle.setText(it)
        }

        viewModel.confirmTextLiveData.observe(viewLifecycleOwner) {
            binding.emailConfirm.setText(it)
        }

        viewModel.confirmEnabledLiveData.observe(viewLifecycleOwner) {
            binding.emailConfirm.isEnabled = it
        }
    }

    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(
            this,
            R.id.emailBackground,
            R.id.emailTitle,
            R.id.emailEditText,
            R.id.emailConfirm
        )
    }

    override fun onBackKeyPressed() {
        viewModel.onBackClicked(isVisible)
    }
}
