/*
 * Edits a first and last name and reports both to NameViewModel whenever either field changes. The
 * view model drives the title, the confirm label, both field values and both field errors through
 * LiveData. Confirming comes from the confirm button or from Go on the last-name field. Text the
 * view model pushes is written with the watcher detached, so it is not reported back as user
 * typing.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.ralvirex.premiumapp3.databinding.NameScreenBinding
import com.ralvirex.premiumapp3.ui.controls.CustomEditText
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.onEditorAction
import com.ralvirex.premiumapp3.viewmodels.registration.NameViewModel

/**
 * First and last name, for sign-up and for changing the profile's name.
 */
class NameFragment : BaseFragment<NameScreenBinding>() {

    private val viewModel: NameViewModel by getViewModel()

    /**
     * One watcher serves both fields and reads both texts on every change, so onTextChange always
     * receives the full pair. For example, typing in the last name still sends the current first
     * name too.
     */
    private val textWatcher = SimpleTextWatcher {
        viewModel.onTextChange(binding.firstName.text, binding.lastName.text)
    }

    override val fragmentTag: String
        get() = "NameFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = NameScreenBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the last-name field confirms on Go, since it is the final field in the form.
        binding.lastName.onEditorAction {
            (it == EditorInfo.IME_ACTION_GO).also { go -> if (go) viewModel.onConfirmClicked() }
        }
        binding.nameConfirm.setOnClickListener { viewModel.onConfirmClicked() }
        with(viewModel) {
            topPaddingLiveData.observe(viewLifecycleOwner) { binding.root.setPadding(0, it, 0, 0) }
            hideKeyboardLiveData.observe(viewLifecycleOwner) { binding.hideKeyboard() }
            titleTextLiveData.observe(viewLifecycleOwner) { binding.nameTitle.setText(it) }
            confirmTextLiveData.observe(viewLifecycleOwner) { binding.nameConfirm.setText(it) }
            firstNameLiveData.observe(viewLifecycleOwner) { setText(binding.firstName, it) }
            lastNameLiveData.observe(viewLifecycleOwner) { setText(binding.lastName, it) }
            // Declaring the type as String? lets a null emission reach showError, where it clears
            // the error.
            firstNameError.observe(viewLifecycleOwner) { it: String? -> showError(binding.firstName, it) }
            lastNameError.observe(viewLifecycleOwner) { it: String? -> showError(binding.lastName, it) }
        }
    }

    /**
     * setText is the only place the watcher is attached, so a field reports typing only after its
     * LiveData has emitted at least once.
     */
    private fun setText(field: CustomEditText, text: String?) {
        // The watcher is removed first so that writing the text does not call onTextChange, and
        // then put back for the user's own typing.
        field.setCustomTextWatcher(null)
        field.setText(text)
        field.setCustomTextWatcher(textWatcher)
    }

    /**
     * Null clears the field's error.
     */
    private fun showError(field: CustomEditText, error: String?) = if (error == null) field.clearError() else field.setError(error)

    override fun setupAnimations() = AnimationUtility.setupRegisterAnimations(this)

    override fun onBackKeyPressed() = viewModel.onBackClicked(isVisible)
}
