/*
 * Builds the login page and hands every action to LoginPageViewModel: phone entry with a dial-code
 * button, e-mail, and the Google, Facebook and Apple providers. Which sign-in options appear is
 * read once from the view model when the view is created. Provider sign-ins share one result
 * launcher and a context provider, so results come back through onActivityResult. The phone field
 * is two-way: typing writes to viewModel.telephone, and text the view model pushes is written with
 * the watcher detached.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.ralvirex.premiumapp3.databinding.LoginPageBinding
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.registration.OAuthController.OAuthTypes
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.utils.onEditorAction
import com.ralvirex.premiumapp3.viewmodels.registration.LoginPageViewModel

/**
 * The login page: phone number with its country, e-mail, and the sign-in providers.
 */
class LoginPageFragment : BaseFragment<LoginPageBinding>() {

    private val viewModel: LoginPageViewModel by getViewModel()

    /**
     * Google's and Facebook's sign-in screens answer here; registered with the fragment, as
     * launchers must be.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The ActivityResult is passed on unchanged, and the view model works out which provider
        // it belongs to.
        viewModel.onActivityResult(it)
    }

    /**
     * The lambda reads activity each time it is called, so the view model gets the current
     * activity, or null once the fragment is detached, rather than one captured when the field was
     * created.
     */
    private val contextProvider = ContextProvider { activity }

    /**
     * Every change to the text replaces viewModel.telephone, so the view model always holds the
     * full current number.
     */
    private val telephoneWatcher = SimpleTextWatcher { viewModel.telephone = it }

    override val fragmentTag: String
        get() = "LoginPageFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LoginPageBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // These flags are read once rather than observed, so a change after the view exists
            // only shows when the view is recreated.
            phoneContainer.isVisible = viewModel.isPhoneEnabled
            googleButton.isVisible = viewModel.isGoogleEnabled
            facebookButton.isVisible = viewModel.isFacebookEnabled
            appleButton.isVisible = viewModel.isAppleEnabled
            dialCode.setOnClickListener { viewModel.onDialCodeClicked() }
            // The block returns true only for the Go action, which also confirms the number. Every
            // other action returns false.
            telephoneEditText.onEditorAction {
                (it == EditorInfo.IME_ACTION_GO).also { go -> if (go) viewModel.onTelephoneConfirmClicked() }
            }
            telephoneConfirm.setOnClickListener { viewModel.onTelephoneConfirmClicked() }
            emailButton.setOnClickListener { viewModel.onEmailClicked() }
            // The three provider buttons differ only in the OAuthTypes value; all of them share
            // the launcher and contextProvider.
            googleButton.setOnClickListener { viewModel.onProviderClicked(OAuthTypes.Google, contextProvider, resultLauncher) }
            facebookButton.setOnClickListener { viewModel.onProviderClicked(OAuthTypes.Facebook, contextProvider, resultLauncher) }
            appleButton.setOnClickListener { viewModel.onProviderClicked(OAuthTypes.Apple, contextProvider, resultLauncher) }
            termsButton.setOnClickListener { viewModel.onTermsClicked() }
        }
        with(viewModel) {
            topPaddingLiveData.observe(viewLifecycleOwner) { binding.root.setPadding(0, it, 0, 0) }
            hideKeyboardLiveData.observe(viewLifecycleOwner) { binding.hideKeyboard() }
            dialCodeLiveData.observe(viewLifecycleOwner) { binding.dialCode.text = it }
            telephoneLiveData.observe(viewLifecycleOwner) {
                // Detached while the text is set, so it does not echo back.
                binding.telephoneEditText.setCustomTextWatcher(null)
                binding.telephoneEditText.setText(it)
                // The same telephoneWatcher instance is put back, so typing afterwards updates
                // viewModel.telephone again.
                binding.telephoneEditText.setCustomTextWatcher(telephoneWatcher)
            }
            // An empty string marks the field as being in error without showing any message text.
            telephoneError.observe(viewLifecycleOwner) { binding.telephoneEditText.setError("") }
            // Each time countryCodesReady emits, the view model's updateDialCode is called, and
            // the emitted value is ignored.
            countryCodesReady.observe(viewLifecycleOwner) { updateDialCode() }
        }
    }

    override fun setupAnimations() = AnimationUtility.setupRegisterAnimations(this)

    override fun onBackKeyPressed() = viewModel.onBackClicked(isVisible)
}
