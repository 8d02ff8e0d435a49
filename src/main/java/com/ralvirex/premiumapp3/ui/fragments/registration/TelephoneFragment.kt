/*
 * Edits a phone number together with its dial code and sends each change and each confirm to
 * TelephoneViewModel. The view model supplies the title, the confirm label, the dial code and the
 * number, and flags an error. Tapping the dial code hands control to the view model. Text the view
 * model pushes is written with the watcher detached, so it is not reported back as typing.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.ralvirex.premiumapp3.databinding.TelephoneScreenBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.onEditorAction
import com.ralvirex.premiumapp3.viewmodels.registration.TelephoneViewModel

/**
 * The phone number with its country, for sign-up and for changing the profile's number.
 */
class TelephoneFragment : BaseFragment<TelephoneScreenBinding>() {

    private val viewModel: TelephoneViewModel by getViewModel()

    /**
     * Attached only inside the telephoneLiveData observer, so typing is reported only after that
     * LiveData has emitted once.
     */
    private val textWatcher = SimpleTextWatcher { viewModel.onTextChange(it) }

    override val fragmentTag: String
        get() = "TelephoneFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = TelephoneScreenBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.dialCode.setOnClickListener { viewModel.onDialCodeClicked() }
        // The block returns true only for Go, which then confirms. Other actions return false.
        binding.telephoneEditText.onEditorAction {
            (it == EditorInfo.IME_ACTION_GO).also { go -> if (go) viewModel.onConfirmClicked() }
        }
        binding.telephoneConfirm.setOnClickListener { viewModel.onConfirmClicked() }
        with(viewModel) {
            topPaddingLiveData.observe(viewLifecycleOwner) { binding.root.setPadding(0, it, 0, 0) }
            hideKeyboardLiveData.observe(viewLifecycleOwner) { binding.hideKeyboard() }
            titleTextLiveData.observe(viewLifecycleOwner) { binding.telephoneTitle.setText(it) }
            confirmTextLiveData.observe(viewLifecycleOwner) { binding.telephoneConfirm.setText(it) }
            dialCodeLiveData.observe(viewLifecycleOwner) { binding.dialCode.text = it }
            telephoneLiveData.observe(viewLifecycleOwner) {
                // Detaching first keeps the pushed number from reaching onTextChange, and the
                // watcher goes back on afterwards for the user's own typing.
                binding.telephoneEditText.setCustomTextWatcher(null)
                binding.telephoneEditText.setText(it)
                binding.telephoneEditText.setCustomTextWatcher(textWatcher)
            }
            // The error is set with an empty string, which marks the field without showing any
            // message text.
            telephoneError.observe(viewLifecycleOwner) { binding.telephoneEditText.setError("") }
            // updateDialCode runs on each emission, and the emitted value itself is ignored.
            countryCodesReady.observe(viewLifecycleOwner) { updateDialCode() }
        }
    }

    override fun setupAnimations() = AnimationUtility.setupRegisterAnimations(this)

    override fun onBackKeyPressed() = viewModel.onBackClicked(isVisible)
}
