/*
 * Shows a screen for entering a verification code. It forwards typing, editor actions, clicks,
 * back presses and SMS consent results to ValidationCodeViewModel, and writes the LiveData the
 * view model publishes back onto the bound views. The binding is created and the view model is
 * added as a lifecycle observer in onCreateView; listeners and observers are wired only
 * afterwards, in onViewCreated, because both need the binding. Reading the SMS is a round trip:
 * one LiveData starts the SmsRetriever user-consent request, a second delivers an intent that is
 * launched for a result, and that result goes back to the view model. A boolean from parameters
 * selects which transitions the screen uses.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.ValidationCodeBinding
import com.ralvirex.premiumapp3.services.CrashlyticsController
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.registration.ValidationCodeViewModel
import com.google.android.gms.auth.api.phone.SmsRetriever

/**
 * The views hold no logic of their own: each listener and observer below only passes values
 * between the binding and the view model.
 */
class ValidationCodeFragment : BaseFragment<ValidationCodeBinding>() {

    /**
     * Receives all user input, and is also registered as a lifecycle observer in onCreateView so
     * it sees this fragment's lifecycle events.
     */
    private val viewModel: ValidationCodeViewModel by getViewModel()

    /**
     * Created once per fragment instance and attached to the code field in setupListeners; each
     * text change goes unchanged to the view model.
     */
    private val textWatcher = SimpleTextWatcher { input ->
        viewModel.onTextChanged(input)
    }

    /**
     * Passes the action id, whether the field is enabled and its current text; the view model's
     * Boolean result tells the field whether the action was consumed.
     */
    private val actionListener = TextView.OnEditorActionListener { view, actionId, _ ->
        viewModel.onEditorAction(
            actionId,
            view.isEnabled,
            view.text.toString()
        )
    }

    /**
     * Registered as a property initializer because Activity Result launchers must be registered
     * before the fragment reaches STARTED; registering later, inside an observer, would throw.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        viewModel.onSmsResult(result)
    }

    override val fragmentTag: String
        get() = FRAGMENT_TAG

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // _binding is assigned here, so binding must not be read before onCreateView has run.
        _binding = ValidationCodeBinding.inflate(inflater, container, false)
        // Lets the view model react to this fragment's lifecycle events.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps need a live binding and viewLifecycleOwner, so they run here and not in
        // onCreate.
        setupListeners()
        setupObservers()
    }

    override fun onBackKeyPressed() {
        // Sends the fragment's current visibility along with the back press; the view model
        // decides what happens next.
        viewModel.onBackClicked(isVisible)
    }

    override fun setupAnimations() {
        // The flag chooses between the slide transitions built below and the register animations
        // set up by AnimationUtility.
        if (parameters.getBoolean("")) {
            changeProfileAnimations()
        } else {
            registerAnimations()
        }
    }

    private fun changeProfileAnimations() {
        // Enter slides wait this long before starting. With a 350 ms exit and a 350 ms start
        // delay, incoming content moves only after outgoing content has finished, about 700 ms in
        // total.
        val slideDuration = 350L

        // Content slides out upward and the confirm button downward, both speeding up as they
        // leave.
        exitTransition = TransitionSet().apply {
            addTransition(
                Slide(Gravity.TOP).apply {
                    addTarget(R.id.validationTitle)
                    addTarget(R.id.validationDescription)
                    addTarget(R.id.validationCode)
                    addTarget(R.id.resendLayout)
                    duration = slideDuration
                    interpolator = AccelerateInterpolator()
                }
            )
            addTransition(
                Slide(Gravity.BOTTOM).apply {
                    addTarget(R.id.validationCodeConfirm)
                    duration = slideDuration
                    interpolator = AccelerateInterpolator()
                }
            )
        }

        enterTransition = TransitionSet().apply {
            addTransition(
                Slide(Gravity.TOP).apply {
                    addTarget(R.id.validationTitle)
                    addTarget(R.id.validationDescription)
                    addTarget(R.id.validationCode)
                    addTarget(R.id.resendLayout)
                    startDelay = slideDuration
                    duration = slideDuration
                    interpolator = DecelerateInterpolator()
                }
            )
            addTransition(
                Slide(Gravity.BOTTOM).apply {
                    addTarget(R.id.validationCodeConfirm)
                    startDelay = slideDuration
                    duration = slideDuration
                    interpolator = DecelerateInterpolator()
                }
            )
        }

        // Reenter and return reuse the same sets, so navigating back plays the same motions as
        // navigating forward.
        reenterTransition = enterTransition

        returnTransition = exitTransition
    }

    private fun registerAnimations() {
        // Passes the background and each animated view id, including the use-password button that
        // the change-profile transitions leave out.
        AnimationUtility.setupRegisterAnimations(
            this,
            R.id.validationBackground,
            R.id.validationTitle,
            R.id.validationDescription,
            R.id.validationCode,
            R.id.resendLayout,
            R.id.validationCodeConfirm,
            R.id.use_password_instead
        )
    }

    private fun setupListeners() {
        // The code field is a custom view with its own setters for the text watcher and the editor
        // action.
        binding.validationCode.setCustomTextWatcher(textWatcher)
        binding.validationCode.setCustomEditorAction(actionListener)

        binding.resendCode.setOnClickListener {
            viewModel.onResendCodeClicked()
        }

        binding.validationCodeConfirm.setOnClickListener {
            // The field's text is read at click time, not cached from the watcher.
            viewModel.onConfirmCodeClicked(binding.validationCode.text)
        }

        binding.usePasswordInstead.setOnClickListener {
            viewModel.onUsePasswordClicked()
        }
    }

    private fun setupObservers() {
        viewModel.apply {

            topPaddingLiveData.observe(viewLifecycleOwner) {
                // The view model supplies the top padding in pixels; the other three sides are set
                // to zero.
                binding.root.setPadding(0, it, 0, 0)
            }

            hideKeyboardLiveData.observe(viewLifecycleOwner) {
                hideKeyboard(binding.root)
            }

            startSmsRetriever.observe(viewLifecycleOwner) {
                // Only starts listening for the SMS; the consent intent arrives later through
                // launchSmsRetriever.
                SmsRetriever.getClient(requireActivity()).startSmsUserConsent(null)
            }

            launchSmsRetriever.observe(viewLifecycleOwner) { intent ->
                try {
                    // A failed launch is recorded with Crashlytics instead of crashing the app,
                    // and no result for that intent reaches the view model.
                    resultLauncher.launch(intent)
                } catch (e: Exception) {
                    CrashlyticsController.recordException(e)
                }
            }

            descriptionText.observe(viewLifecycleOwner) {
                binding.validationDescription.text = it
            }

            validationCodeText.observe(viewLifecycleOwner) {
                binding.validationCode.setText(it)
            }

            timerText.observe(viewLifecycleOwner) {
                binding.timer.text = it
            }

            validationCodeError.observe(viewLifecycleOwner) {
                // The emitted value is not used; each emission only triggers the field's error
                // display.
                binding.validationCode.setError("")
            }

            resendCodeEnabled.observe(viewLifecycleOwner) { enabled ->
                binding.resendCode.isEnabled = enabled
                // The timer and an enabled resend button never show together: the countdown is
                // visible only while resending is disabled.
                binding.timer.visibility = if (enabled) View.GONE else View.VISIBLE
            }

            codeTypeFace.observe(viewLifecycleOwner) {
                binding.validationCode.setTypeface(it)
            }

            codeConfirmEnabled.observe(viewLifecycleOwner) {
                binding.validationCodeConfirm.isEnabled = it
            }

            titleText.observe(viewLifecycleOwner) {
                binding.validationTitle.text = it
            }

            otpLength.observe(viewLifecycleOwner) { length ->
                binding.validationCode.setMaxTextLength(length)
                // For a length of 4 the hint becomes "# # # # " with a trailing space, one marker
                // per expected character.
                binding.validationCode.hint = "# ".repeat(length)
            }

            usePasswordInstead.observe(viewLifecycleOwner) { show ->
                binding.usePasswordInstead.visibility =
                    if (show) View.VISIBLE else View.GONE
            }

            usePasswordText.observe(viewLifecycleOwner) { text ->
                binding.usePasswordInstead.text = text
            }
        }
    }

    companion object {
        /**
         * Returned as fragmentTag by every instance.
         */
        const val FRAGMENT_TAG = "ValidationCodeFragment"
    }

}
