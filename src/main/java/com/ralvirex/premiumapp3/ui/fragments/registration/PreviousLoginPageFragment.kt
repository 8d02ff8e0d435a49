/*
 * Offers the way the user last signed in again and passes each choice to
 * PreviousLoginPageViewModel. loginLiveData picks which of four buttons shows: plain login, Apple,
 * Google or Facebook. The other-options and terms buttons are always wired. Google and Facebook
 * return through the result launcher, while Apple gets only the context provider.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.ralvirex.premiumapp3.databinding.PreviousLoginPageBinding
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.registration.PreviousLoginPageViewModel
import com.ralvirex.premiumapp3.viewmodels.registration.PreviousLoginPageViewModel.Type

/**
 * Offers the way the user last signed in again, with "other options" for the login page.
 */
class PreviousLoginPageFragment : BaseFragment<PreviousLoginPageBinding>() {

    private val viewModel: PreviousLoginPageViewModel by getViewModel()

    /**
     * Registered as a field initializer, so it exists before the fragment starts. Its results go
     * to the view model's onActivityResult.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.onActivityResult(it)
    }

    /**
     * The activity is read when the provider is called, not when the fragment is created, so the
     * view model gets null once the fragment is detached.
     */
    private val contextProvider = ContextProvider { activity }

    override val fragmentTag: String
        get() = "PreviousLoginPageFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PreviousLoginPageBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // The logo is read once when the view is created. A null result leaves whatever image
            // the layout already shows.
            viewModel.getLogo()?.let { previousLoginLogo.setImageBitmap(it) }
            loginButton.setOnClickListener { viewModel.onLoginClicked() }
            appleButton.setOnClickListener { viewModel.onLoginWithAppleClicked(contextProvider) }
            googleButton.setOnClickListener { viewModel.onLoginWithGoogleClicked(contextProvider, resultLauncher) }
            facebookButton.setOnClickListener { viewModel.onLoginWithFacebookClicked(contextProvider, resultLauncher) }
            otherOptionsButton.setOnClickListener { viewModel.onLoginWithOtherClicked() }
            termsButton.setOnClickListener { viewModel.onTermsClicked() }
        }
        with(viewModel) {
            topPaddingLiveData.observe(viewLifecycleOwner) { binding.root.setPadding(0, it, 0, 0) }
            descriptionLiveData.observe(viewLifecycleOwner) { binding.previousLoginDescription.text = it }
            // An empty string hides the extra line entirely, so it leaves no blank gap.
            extraLiveData.observe(viewLifecycleOwner) {
                binding.previousLoginExtra.text = it
                binding.previousLoginExtra.isVisible = it.isNotEmpty()
            }
            // Exactly the button whose Type matches is shown and the other three are hidden. For
            // example, Type.Google shows only googleButton.
            loginLiveData.observe(viewLifecycleOwner) { type ->
                binding.loginButton.isVisible = type == Type.Login
                binding.appleButton.isVisible = type == Type.Apple
                binding.googleButton.isVisible = type == Type.Google
                binding.facebookButton.isVisible = type == Type.Facebook
            }
        }
    }

    override fun setupAnimations() = AnimationUtility.setupRegisterAnimations(this)

    override fun onBackKeyPressed() = viewModel.onBackClicked(isVisible)
}
