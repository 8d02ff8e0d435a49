/*
 * First screen of account deletion. Confirm, cancel and the privacy policy link each go straight
 * to DeleteAccountViewModel, which decides where they lead. The fragment keeps no state of its
 * own; apart from the clicks, it only closes the keyboard when the view model emits on
 * hideKeyboardLiveData.
 */
package com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.DeleteAccountScreenBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.userprofile.deleteaccount.DeleteAccountViewModel

/**
 * First step of deleting the account: what it means, with the privacy policy.
 */
class DeleteAccountFragment : BaseFragment<DeleteAccountScreenBinding>() {

    private val viewModel: DeleteAccountViewModel by getViewModel()

    override val fragmentTag: String
        get() = FRAGMENT_TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DeleteAccountScreenBinding.inflate(inflater, container, false)
        // Attached to the fragment's lifecycle, so the view model receives the fragment's
        // lifecycle events.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.deleteAccountConfirm.setOnClickListener { viewModel.onDeleteAccountClicked() }
        binding.deleteAccountCancel.setOnClickListener { viewModel.onCancelClicked() }
        binding.deleteAccountPrivacy.setOnClickListener { viewModel.onPrivacyPolicyClicked() }
        // Bound to viewLifecycleOwner, so the observer ends with the view; the emitted value is
        // unused.
        viewModel.hideKeyboardLiveData.observe(viewLifecycleOwner) { binding.hideKeyboard() }
    }

    override fun setupAnimations() {
        // The background view is the target that slides and fades in the transitions.
        AnimationUtility.setupRegisterAnimations(this, R.id.deleteAccountBackground)
    }

    override fun onBackKeyPressed() {
        viewModel.onBackClicked(isVisible)
    }

    companion object {
        const val FRAGMENT_TAG = "DeleteAccountFragment"
    }
}
