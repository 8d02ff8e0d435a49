/*
 * Shows only the sign-in methods the view model enables and sends the chosen one to
 * UserVerifyViewModel. Password and phone are plain calls. Apple, Facebook and Google also pass a
 * ContextProvider, and Facebook and Google pass the activity-result launcher, whose result comes
 * back through onActivityResult. The visibility of every button and of the "or" separator follows
 * its own Boolean LiveData through showWhen.
 */
package com.ralvirex.premiumapp3.ui.fragments.userprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.UserVerifyScreenBinding
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.userprofile.UserVerifyViewModel

/**
 * Asks the user to prove who they are, with the sign-in methods their account has, before a change.
 */
class UserVerifyFragment : BaseFragment<UserVerifyScreenBinding>() {

    private val viewModel: UserVerifyViewModel by getViewModel()

    override val fragmentTag: String
        get() = FRAGMENT_TAG

    // Registered before the fragment is created, as the activity-result API requires.
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The ActivityResult is handed over untouched; the view model reads its result code and
        // data.
        viewModel.onActivityResult(it)
    }

    /**
     * The lambda reads activity at each call, so it yields the activity attached at that moment,
     * or null after detach, not the null present when the field is initialised.
     */
    private val contextProvider = ContextProvider { activity }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = UserVerifyScreenBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            verifyPassword.setOnClickListener { viewModel.onPasswordLoginClicked() }
            verifyPhone.setOnClickListener { viewModel.onPhoneLoginClicked() }
            // Apple gets no launcher, so its flow does not return through this fragment's
            // onActivityResult.
            verifyApple.setOnClickListener { viewModel.onLoginWithAppleClicked(contextProvider) }
            verifyFacebook.setOnClickListener { viewModel.onLoginWithFacebookClicked(contextProvider, launcher) }
            verifyGoogle.setOnClickListener { viewModel.onLoginWithGoogleClicked(contextProvider, launcher) }
            showWhen(viewModel.passwordLoginLiveData, verifyPassword)
            showWhen(viewModel.phoneLoginLiveData, verifyPhone)
            showWhen(viewModel.appleLoginLiveData, verifyApple)
            showWhen(viewModel.facebookLoginLiveData, verifyFacebook)
            showWhen(viewModel.googleLoginLiveData, verifyGoogle)
            // The separator has its own flag in the view model instead of being derived here from
            // the other buttons.
            showWhen(viewModel.showOrLiveData, verifyOr)
        }
    }

    /**
     * False gives GONE, so a hidden method takes no space in the layout; the observer ends with
     * the view.
     */
    private fun showWhen(liveData: LiveData<Boolean>, view: View) {
        liveData.observe(viewLifecycleOwner) { view.visibility = if (it) View.VISIBLE else View.GONE }
    }

    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(this, R.id.userVerifyBackground)
    }

    override fun onBackKeyPressed() {
        viewModel.onBackClicked(isVisible)
    }

    companion object {
        const val FRAGMENT_TAG = "UserVerifyFragment"
    }
}
