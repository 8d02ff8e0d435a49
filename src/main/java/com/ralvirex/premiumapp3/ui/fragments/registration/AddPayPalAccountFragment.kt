/*
 * Displays a message and a sub-message that AddPayPalAccountViewModel supplies, and has no buttons
 * of its own. The view model is attached to the fragment's lifecycle in onCreateView.
 * onViewCreated observes the padding and both texts with the view's lifecycle, so updates stop
 * once the view is destroyed.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.databinding.AddPaypalAccountScreenBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.registration.AddPayPalAccountViewModel

/**
 * Shown while a PayPal account is linked: what is happening, and what the customer does on
 * PayPal's page.
 */
class AddPayPalAccountFragment : BaseFragment<AddPaypalAccountScreenBinding>() {

    private val viewModel: AddPayPalAccountViewModel by getViewModel()

    override val fragmentTag: String
        get() = "AddPayPalAccountFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AddPaypalAccountScreenBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { binding.root.setPadding(0, it, 0, 0) }
        // Each emission replaces the whole text, so the view model alone decides what the screen
        // says at each stage.
        viewModel.messageLiveData.observe(viewLifecycleOwner) { binding.addPayPalAccountMessage.text = it }
        viewModel.subMessageLiveData.observe(viewLifecycleOwner) { binding.addPayPalAccountSubMessage.text = it }
    }

    override fun setupAnimations() = AnimationUtility.setupRegisterAnimations(this)

    /**
     * Back is handed to the view model together with whether the fragment is currently visible.
     */
    override fun onBackKeyPressed() = viewModel.onBackClicked(isVisible)
}
