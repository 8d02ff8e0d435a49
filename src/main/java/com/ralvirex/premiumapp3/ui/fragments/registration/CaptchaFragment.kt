/*
 * Runs the captcha check when the verify button is tapped and reports the outcome to
 * CaptchaViewModel. The view model is told about the tap first. CaptchaClient then runs against
 * the hosting activity and calls back into the view model once with either success or failure.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import captcha.CaptchaClient
import com.ralvirex.premiumapp3.databinding.CaptchaScreenBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.registration.CaptchaViewModel

/**
 * The captcha before an e-mail or phone sign-in; the captcha service runs when the user asks.
 */
class CaptchaFragment : BaseFragment<CaptchaScreenBinding>() {

    private val viewModel: CaptchaViewModel by getViewModel()

    override val fragmentTag: String
        get() = "CaptchaFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CaptchaScreenBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.captchaVerify.setOnClickListener {
            // Called before the client starts, so the view model knows a check is under way before
            // either callback can fire.
            viewModel.onVerifyClicked()
            // A successful check goes to onCaptchaSolved by method reference; a failure ignores
            // its argument and calls onCaptchaFailed. requireActivity throws if the fragment is
            // detached, but a click only happens while it is attached.
            CaptchaClient.verify(requireActivity(), viewModel::onCaptchaSolved) { viewModel.onCaptchaFailed() }
        }
        // The padding observer is tied to the view's lifecycle, so it stops when the view is
        // destroyed.
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { binding.root.setPadding(0, it, 0, 0) }
    }

    override fun setupAnimations() = AnimationUtility.setupRegisterAnimations(this)

    override fun onBackKeyPressed() = viewModel.onBackClicked(isVisible)
}
