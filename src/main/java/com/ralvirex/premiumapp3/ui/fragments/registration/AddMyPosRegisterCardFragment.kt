/*
 * Shows the two choices, add a card or skip, and passes each tap to RegisterCardViewModel, which
 * decides what follows. onCreateView inflates the layout and attaches the view model to the
 * fragment's lifecycle. onViewCreated then wires the buttons and applies the top padding the view
 * model publishes.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.databinding.AddCardMyPosRegisterBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.registration.RegisterCardViewModel

/**
 * The card step after sign-up with MyPOS: add a card or skip.
 */
class AddMyPosRegisterCardFragment : BaseFragment<AddCardMyPosRegisterBinding>() {

    private val viewModel: RegisterCardViewModel by getViewModel()

    override val fragmentTag: String
        get() = "AddMyPosRegisterCardFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AddCardMyPosRegisterBinding.inflate(inflater, container, false)
        // The view model is attached before onViewCreated runs, so it receives the fragment's
        // lifecycle events alongside the listeners set up there.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with viewLifecycleOwner, so the observer ends with this view and a recreated
        // view gets a fresh one.
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { binding.root.setPadding(0, it, 0, 0) }
        binding.addMyPosCardAdd.setOnClickListener { viewModel.onAddCardClicked() }
        binding.addMyPosCardSkip.setOnClickListener { viewModel.onSkipClicked() }
    }

    override fun setupAnimations() = AnimationUtility.setupRegisterAnimations(this)

    /**
     * Back is handled exactly like the skip button.
     */
    override fun onBackKeyPressed() = viewModel.onSkipClicked()
}
