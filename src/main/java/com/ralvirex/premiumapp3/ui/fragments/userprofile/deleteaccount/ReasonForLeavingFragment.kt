/*
 * Builds one button for each reason offered by ReasonForLeavingViewModel and reports the tapped
 * reason back to it. The list is read once, when the view is created, and is not observed, so the
 * buttons show the reasons as they were at that moment.
 */
package com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.ReasonForLeavingScreenBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.userprofile.deleteaccount.ReasonForLeavingViewModel

/**
 * Asks why the user leaves; a tap on a reason goes on to the last step.
 */
class ReasonForLeavingFragment : BaseFragment<ReasonForLeavingScreenBinding>() {

    private val viewModel: ReasonForLeavingViewModel by getViewModel()

    override val fragmentTag: String
        get() = FRAGMENT_TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ReasonForLeavingScreenBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty list leaves reasonList without buttons; each new view starts from a fresh
        // binding, so buttons are never added twice.
        viewModel.reasons.forEach { reason ->
            binding.reasonList.addView(Button(requireContext()).apply {
                text = reason
                // The lambda captures this button's own reason, so each button reports the text it
                // shows.
                setOnClickListener { viewModel.onReasonClicked(reason) }
            })
        }
    }

    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(this, R.id.reasonBackground)
    }

    override fun onBackKeyPressed() {
        viewModel.onBackClicked(isVisible)
    }

    companion object {
        const val FRAGMENT_TAG = "ReasonForLeavingFragment"
    }
}
