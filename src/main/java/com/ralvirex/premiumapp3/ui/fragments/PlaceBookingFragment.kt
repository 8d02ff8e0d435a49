/*
 * Drives the screen shown while a booking is being placed: it reads PlaceBookingController's
 * current state and turns it into a layout, such as loading text over a bottom sheet, a 3D Secure
 * web page, a one- or two-button message dialog, or a hand-off to the booking screen. handleState
 * is the hub; it runs for each EVENT_PLACE_BOOKING_STATE on the main thread and again on every
 * onResume, so a show method can run more than once for a state already on screen. The web layout
 * and the bottom sheet are swapped by animators whose listeners return early once _binding is
 * null, because an animation can end after the view is destroyed. currentURL, fadeAnimation and
 * screenNameDisplay are the state shared between methods, and screenNameDisplay is what
 * AnalyticsController.logScreen reports at the end of handleState. Every way out of the flow,
 * popBackStack or popToHomeFragment, clears the placing, payment and travel program state before
 * navigating.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.ralvirex.premiumapp3.databinding.PlaceBookingScreenBinding
import com.ralvirex.premiumapp3.events.EVENT_INSETS
import com.ralvirex.premiumapp3.events.EVENT_PLACE_BOOKING_STATE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.BookingScreen
import com.ralvirex.premiumapp3.services.BookingStateCacheController
import com.ralvirex.premiumapp3.services.LoyaltyController
import com.ralvirex.premiumapp3.services.PaymentController
import com.ralvirex.premiumapp3.services.PlaceBookingController
import com.ralvirex.premiumapp3.services.PlaceBookingController.BookingState
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.AnimatorListener
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.bold
import com.ralvirex.premiumapp3.utils.isLowMemoryDevice
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.PlaceBookingViewModel
import com.judopay.judokit.android.model.isCardPaymentWidget
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import kotlin.LazyThreadSafetyMode
import com.ralvirex.premiumapp3.R

/**
 * Also an OnGlobalLayoutListener so the web view and sheet sizes reach the view model after each
 * layout pass; it is added in onViewCreated and removed in onDestroyView.
 */
class PlaceBookingFragment : BaseFragment<PlaceBookingScreenBinding>(), OnGlobalLayoutListener, AnalyticsScreenReporter {

    companion object {
        const val FRAGMENT_TAG = "PlaceBookingFragment"
        
        /**
         * Screen names stored in screenNameDisplay for analytics. States that set none of them,
         * such as the transaction checks, keep reporting the last name set.
         */
        private const val THREE_D_SECURE_WEB = "3DSWeb"
        private const val SEARCHING = "Searching"
        private const val LOADING = "Loading"
        private const val CONFIRMING = "Confirming"
        private const val GOOGLE_PAY = "GooglePay"
        private const val JUDO_SDK = "JudoSDK"

        /**
         * Sends the result to PaymentController the same way resultLauncher does, but needs no
         * fragment instance.
         */
        @JvmStatic
        fun handleGooglePayResult(result: ActivityResult) = PaymentController.onGooglePayResult(result)
    }

    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.BOOKING }

    /**
     * Builds the no-cars message from three strings. The ETA is raised to at least 1, so an
     * average of 0 or below gives the singular one_minute text, while 7 gives x_minutes formatted
     * with 7. No space is added before continueMessage, so any separator has to come from the
     * strings themselves.
     */
    private fun getETAInMinutesMessage(): String {
        val eta = PlaceBookingController.getAverageETA().coerceAtLeast(1)
        val waitingMessage = getString(R.string.nocarsavailable_screen_The_average_waiting)
        val minutesMessage =
            if (eta == 1)
                getString(R.string.nocarsavailable_screen_one_minute)
            else
                getString(R.string.nocarsavailable_screen_x_minutes, eta)
        val continueMessage = getString(R.string.nocarsavailable_screen_continue)

        return "$waitingMessage $minutesMessage$continueMessage"
    }

    /**
     * The single alpha animator on webLayout. showLoadingLayout and showWebLayout cancel it before
     * starting a new one, so two fades never compete for the same alpha.
     */
    private var fadeAnimation: ObjectAnimator? = null

    /**
     * Created on first access, which is lifecycle.addObserver in onCreateView on the main thread;
     * NONE skips locking, so it must stay on that thread. ViewModelProvider can return a retained
     * instance, in which case setParameters runs again for each new fragment instance.
     */
    private val viewModel: PlaceBookingViewModel by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        ViewModelProvider(this)[PlaceBookingViewModel::class.java].apply {
            setParameters(parameters)
        }
    }

    /**
     * WebViewClient for wv3DSecurePage, attached in onViewCreated; its timeout is restarted on
     * every new 3D Secure load.
     */
    private val mClient = PaymentController.PaymentWebClient()
    /**
     * URL last loaded into the web view. It stops the same page from loading twice and marks page
     * events that belong to an older URL.
     */
    private var currentURL: String? = null
    /**
     * Empty until a state sets it, so screenName reports an empty string before the first named
     * state.
     */
    private var screenNameDisplay = ""

    override val screenName: () -> String = { screenNameDisplay }
    override val className: String = "PlaceBookingFragment"
    override val fragmentTag get() = FRAGMENT_TAG

    // Google Pay hands its result back through this launcher
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Registered in a property initializer because the Activity Result API requires
            // registration before the fragment starts; showPaymentInApp passes this launcher to
            // PaymentController.takeJudoPayment.
            PaymentController.onGooglePayResult(it)
        }

    /**
     * Slides the sheet down by its own height, then makes it INVISIBLE, not GONE, so it keeps its
     * size for onGlobalLayout. When the sheet is already hidden, only the deferred warning is
     * hidden.
     */
    private fun hideBottomSheet() {
        if (binding.bottomSheet.visibility == View.VISIBLE) {
            ObjectAnimator.ofFloat(
                binding.bottomSheet, View.TRANSLATION_Y,
                binding.bottomSheet.height.toFloat()
            ).apply {
                addListener(object : AnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The animation can end after onDestroyView, when binding can no longer be
                        // used.
                        if (_binding == null)
                            return

                        binding.bottomSheet.visibility = View.INVISIBLE
                    }
                })

                start()
            }
        }

        // The deferred warning disappears at once, without waiting for the slide.
        binding.placeBookingScreenDeferredLayout.isVisible = false
    }

    /**
     * Three parallel animators shrink and fade the progress view to zero. Nothing in this class
     * brings it back, so it stays hidden for the rest of the view's life.
     */
    private fun hideProgressBar() {
        ObjectAnimator.ofFloat(binding.progress, View.SCALE_Y, 1f, 0f).start()
        ObjectAnimator.ofFloat(binding.progress, View.SCALE_X, 1f, 0f).start()
        ObjectAnimator.ofFloat(binding.progress, View.ALPHA, 1f, 0f).start()
    }

    /**
     * Requires PaymentController.threeDPageData to be set in this state, or the !! throws. A new
     * URL is sent as a POST when post data exists and as a GET otherwise; a repeated URL is not
     * reloaded, and its timeout is not restarted.
     */
    private fun loadThreeDSecurePage() {
        screenNameDisplay = THREE_D_SECURE_WEB
        val url = PaymentController.threeDPageData!!.url

        if (url != currentURL) {
            currentURL = url

            val postData = PaymentController.threeDPageData!!.data
            if (postData != null) {
                binding.wv3DSecurePage.postUrl(url, postData)
            } else {
                binding.wv3DSecurePage.loadUrl(url)
            }

            mClient.startTimeout()
        }

        // Runs even for an unchanged URL, so the loading cover stays up until PageLoadFinished
        // reveals the page.
        showLoadingPage()
    }

    private fun setupObservers() {
        // Tied to viewLifecycleOwner, so the observer goes away with the view; the point list is
        // spread into setPoints' varargs.
        viewModel.getArchPositions().observe(viewLifecycleOwner) { points ->
            binding.placeBookingArch.setPoints(*points.toTypedArray())
        }
    }

    /**
     * Each dialog tag is passed as button1ScreenTag and listed in onDestroyView, so that dialog is
     * closed when the view is destroyed.
     */
    private val bookingCancelledTag = "BookingCancelled"
    /**
     * Both the close button and dismissal leave through popBackStack, which also clears the
     * controllers.
     */
    private fun showBookingCancelled() {
        showLoadingLayout()
        hideBottomSheet()

        val title = getString(R.string.booking_screen_booking_cancelled_title)
        val content = getString(R.string.booking_screen_booking_cancelled_message)
        val buttonTitle = getString(R.string.booking_screen_dialog_close)
        val style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON

        EVENT_UI_SHOW_MESSAGE_DIALOG(
            title,
            content,
            buttonTitle,
            style = style,
            button1Confirmation = { popBackStack() },
            dismissAction = { popBackStack() },
            button1ScreenTag = bookingCancelledTag
        )
    }

    /**
     * The text and progress bar change only for a booking confirmation; otherwise the previous
     * loading text stays. The success animation then leads to showBooking.
     */
    private fun showBookingConfirmed() {
        if (PlaceBookingController.isBookingConfirmation()) {
            val message = getString(R.string.confirmed_booking)
            val bookedText = SpannableString(message).bold()
            binding.loadingText.setText(bookedText)
            hideProgressBar()
        }

        showLoadingLayout()
        showBottomSheet()
        startSuccessAnimation()
    }

    /**
     * Records the booking id as the previous state, then clears the placing, payment, booking,
     * wallet and loyalty controllers before opening the booking screen. setPickup runs after
     * BookingController.clear(), so the clear cannot remove the cached GPS pickup.
     */
    private fun showBookingResult(booking: BookingContent) {
        BookingStateCacheController.setPreviousState(booking.bookingId)
        PlaceBookingController.clear()
        PaymentController.clear()
        BookingController.clear()
        WalletController.clear()
        LoyaltyController.clear()

        AddressController.cachedGPSPickup?.also {
            BookingController.setPickup(it)
        }

        PresentationController.showBookingScreen(booking)
    }

    /**
     * Returns the sheet to translationY 0 from wherever hideBottomSheet left it. It becomes
     * VISIBLE when the animation starts, so the slide itself can be seen.
     */
    private fun showBottomSheet() {
        if (binding.bottomSheet.visibility != View.VISIBLE) {
            ObjectAnimator.ofFloat(binding.bottomSheet, View.TRANSLATION_Y, 0f).apply {
                addListener(object : AnimatorListener() {
                    override fun onAnimationStart(animation: Animator) {
                        if (_binding == null)
                            return

                        binding.bottomSheet.visibility = View.VISIBLE
                    }
                })

                start()
            }
        }

        // The warning is only ever shown here; hideBottomSheet is what hides it again.
        if (PlaceBookingController.showDeferredWarning) {
            binding.placeBookingScreenDeferredLayout.isVisible = true
            binding.placeBookingScreenDeferredTitle.text =
                getString(R.string.warning_Text_Title, PlaceBookingController.getFormattedPreAuthPrice())
            binding.placeBookingScreenDeferredMessage.text =
                SettingsController.getDeferredWarningText()
        }
    }

    private val cantBookAtmTag = "CantBookAtm"
    private fun showCantBookAtm() {
        showLoadingLayout()
        hideBottomSheet()

        val title = getString(R.string.booking_screen_error_dialog_title)
        // Uses the controller's own error text when present, otherwise the generic no-cars
        // message.
        val content = PlaceBookingController.error ?:
            getString(R.string.nocarsavailable_screen_no_cars_available)
        val buttonTitle = getString(R.string.booking_screen_dialog_close)
        val style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON

        EVENT_UI_SHOW_MESSAGE_DIALOG(
            title,
            content,
            buttonTitle,
            style = style,
            button1Confirmation = { popBackStack() },
            dismissAction = { popBackStack() },
            button1ScreenTag = cantBookAtmTag
        )
    }

    /**
     * Shared by CheckingTransactionStatus, CheckingPayPalTransactionStatus and
     * AppInitiatedPurchaseInProgress. It does not change screenNameDisplay.
     */
    private fun showCheckingTransactionStatus() {
        val bankText = getString(R.string.hold_on_checking_bank)
        val bankTextSpan = SpannableString(bankText).bold()
        binding.loadingText.setText(bankTextSpan)

        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)

        showLoadingLayout()
        showBottomSheet()
    }

    /**
     * Used for both BookingPlaced and ConfirmingBooking.
     */
    private fun showConfirmingBooking() {
        screenNameDisplay = CONFIRMING

        val confirmingText = getString(R.string.hold_on_confirming_booking)
        val confirmingTextSpan = SpannableString(confirmingText).bold()
        binding.loadingText.setText(confirmingTextSpan)

        showLoadingLayout()
        showBottomSheet()
    }

    private val duplicateBookingTag = "DuplicateBooking"
    /**
     * Yes tells the controller to go on with the duplicate booking. No returns home, then posts
     * BookingListFragment.show() as a later main-loop message, so it runs after popToHomeFragment
     * has returned. Dismissing the dialog pops back.
     */
    private fun showDuplicateBooking() {
        showLoadingLayout()
        hideBottomSheet()

        val title = getString(R.string.nocarsavailable_screen_duplicate_title)
        val content = getString(R.string.nocarsavailable_screen_duplicate)
        val button1 = getString(R.string.nocarsavailable_screen_duplicate_yes)
        val button2 = getString(R.string.nocarsavailable_screen_duplicate_no)
        val style = CustomMessageDialogFragment.DialogStyle.TWO_BUTTON
        val theme = CustomMessageDialogFragment.DialogTheme.BLUE

        EVENT_UI_SHOW_MESSAGE_DIALOG(
            title = title,
            content = content,
            button1 = button1,
            button2 = button2,
            style = style,
            theme = theme,
            button1ScreenTag = duplicateBookingTag,
            button1Confirmation = { PlaceBookingController.confirmDuplicateBooking() },
            button2Confirmation = {
                popToHomeFragment()
                Handler(Looper.getMainLooper()).post {
                    BookingListFragment.show()
                }
            },
            dismissAction = { popBackStack() }
        )
    }

    private val failedTransactionStatusTag = "FailedTransactionStatus"
    private fun showFailedTransactionStatus() {
        // Stops the 3D Secure page so it does not keep loading behind the dialog; this dialog is
        // built from resource ids, not strings.
        binding.wv3DSecurePage.stopLoading()

        showLoadingLayout()
        hideBottomSheet()

        EVENT_UI_SHOW_MESSAGE_DIALOG(
            R.string.payment_failed_title,
            R.string.payment_failed_message,
            R.string.payment_failed_close,
            style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON,
            button1Confirmation = { popBackStack() },
            dismissAction = { popBackStack() },
            button1ScreenTag = failedTransactionStatusTag
        )
    }

    private val incorrectPasswordTag = "IncorrectPassword"
    private fun showIncorrectPassword() {
        showLoadingLayout()
        hideBottomSheet()

        val title = getString(R.string.invalid_password)
        val content = getString(R.string.invalid_password_message)
        val button = getString(R.string.booking_screen_dialog_close)
        val style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON

        EVENT_UI_SHOW_MESSAGE_DIALOG(
            title = title,
            content = content,
            button1 = button,
            style = style,
            button1Confirmation = { popBackStack() },
            dismissAction = { popBackStack() },
            button1ScreenTag = incorrectPasswordTag
        )
    }

    /**
     * A single-value ofFloat starts from webLayout's current alpha and fades it to 0. Cancelling a
     * running fade also calls that fade's onAnimationEnd, so an interrupted fade-out still sets
     * INVISIBLE before this one starts and sets VISIBLE again.
     */
    private fun showLoadingLayout() {
        fadeAnimation?.cancel()

        fadeAnimation = ObjectAnimator.ofFloat(binding.webLayout, View.ALPHA, 0f).apply {
            addListener(object : AnimatorListener() {
                override fun onAnimationStart(animation: Animator) {
                    if (_binding == null)
                        return

                    binding.webLayout.isVisible = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (_binding == null)
                        return

                    binding.webLayout.isInvisible = true
                }
            })

            start()
        }
    }

    private fun showLoadingPage() {
        val loadingText = getString(R.string.loading_ellipsis)
        val loadingTextSpan = SpannableString(loadingText).bold()
        binding.loadingText.setText(loadingTextSpan)
        // INVISIBLE keeps the web view's size, which onGlobalLayout still reports.
        binding.wv3DSecurePage.isInvisible = true

        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)

        showLoadingLayout()
        showBottomSheet()
    }

    /**
     * A finish event for a URL other than currentURL belongs to an older page, so the controller
     * is asked to reload instead. Only when the URL matches is the page revealed, back navigation
     * enabled and the sheet hidden; this is also the only state in which onBackKeyPressed leaves.
     */
    private fun showPageLoadFinished() {
        if (PaymentController.threeDPageData!!.url != currentURL)
            PaymentController.reloadThreeDSecurePage()
        else {
            binding.wv3DSecurePage.isVisible = true

            EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)

            showWebLayout()
            hideBottomSheet()
        }
    }

    /**
     * Uses the same stale-URL check as showPageLoadFinished; a matching URL shows the loading
     * cover under the LOADING screen name.
     */
    private fun showPageLoadStarted() {
        if (PaymentController.threeDPageData!!.url != currentURL)
            PaymentController.reloadThreeDSecurePage()
        else {
            screenNameDisplay = LOADING
            showLoadingPage()
        }
    }

    /**
     * Returns early without binding, before requireActivity is reached. A null purchase or widget
     * type counts as not a card, so the screen name becomes GOOGLE_PAY.
     */
    private fun showPaymentInApp() {
        if (_binding == null)
            return

        val isCardPayment = PaymentController.judoPurchase?.paymentWidgetType?.isCardPaymentWidget() ?: false
        screenNameDisplay = if (isCardPayment) JUDO_SDK else GOOGLE_PAY
        PaymentController.takeJudoPayment(requireActivity(), resultLauncher)
    }

    private val unsureTransactionStatusTag = "UnsureTransactionStatus"
    private fun showUnsureTransactionStatus() {
        binding.wv3DSecurePage.stopLoading()

        showLoadingLayout()
        hideBottomSheet()

        EVENT_UI_SHOW_MESSAGE_DIALOG(
            R.string.booking_unsure_connection_title,
            R.string.booking_unsure_connection_message,
            R.string.booking_unsure_connection_call,
            style = CustomMessageDialogFragment.DialogStyle.ONE_BUTTON,
            button1ScreenTag = unsureTransactionStatusTag,
            button1Confirmation = {
                popBackStack()
                PresentationController.callBookingVendor(null)
            },
            dismissAction = { popBackStack() }
        )
    }

    private fun showSearching() {
        screenNameDisplay = SEARCHING

        val searchingText = getString(R.string.ride_requested_new)
        val searchingTextSpan = SpannableString(searchingText).bold('\n')
        binding.loadingText.setText(searchingTextSpan)

        showLoadingLayout()
        showBottomSheet()
    }

    private val updateTimeWaitingTag = "UpdateTimeWaiting"
    /**
     * Yes asks the controller to accept the longer wait; No and dismissal both leave through
     * popBackStack.
     */
    private fun showUpdateTimeWaiting() {
        showLoadingLayout()
        hideBottomSheet()

        val title = getString(R.string.nocarsavailable_screen_we_are_sorry)
        val content = getETAInMinutesMessage()
        val button1 = getString(R.string.nocarsavailable_screen_yes)
        val button2 = getString(R.string.nocarsavailable_screen_no)
        val style = CustomMessageDialogFragment.DialogStyle.TWO_BUTTON
        val theme = CustomMessageDialogFragment.DialogTheme.BLUE

        EVENT_UI_SHOW_MESSAGE_DIALOG(
            title = title,
            content = content,
            button1 = button1,
            button2 = button2,
            style = style,
            theme = theme,
            button1ScreenTag = updateTimeWaitingTag,
            button1Confirmation = { PlaceBookingController.confirmUpdateTimeWaiting() },
            button2Confirmation = { popBackStack() },
            dismissAction = { popBackStack() }
        )
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // handleEventInset is called directly so the top padding applies now, without waiting for
        // an EVENT_INSETS.
        setupObservers()
        handleEventInset()

        binding.wv3DSecurePage.webViewClient = mClient

        val settings = binding.wv3DSecurePage.settings
        // 3D Secure pages run in this web view, so JavaScript is on; zoom is allowed by gesture
        // while the on-screen zoom controls stay hidden.
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = true
        settings.setSupportZoom(true)
        settings.loadWithOverviewMode = true
        settings.displayZoomControls = false

        // Fade in and fade out animations for loadingText, which each state changes through
        // setText.
        val fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        binding.loadingText.setInAnimation(fadeIn)

        val fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
        binding.loadingText.setOutAnimation(fadeOut)

        binding.root.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    private fun showWebLayout() {
        fadeAnimation?.cancel()

        fadeAnimation = ObjectAnimator.ofFloat(binding.webLayout, View.ALPHA, 1f).apply {
            addListener(object : AnimatorListener() {
                override fun onAnimationStart(animation: Animator) {
                    if (_binding == null)
                        return

                    binding.webLayout.isVisible = true
                }
            })

            start()
        }
    }

    /**
     * Skips the animation when system animations are off, the device has low memory, the booking
     * would not open on the TRACKING screen, or the booking is inactive; showBooking then runs
     * after 100 ms. PlaceBookingController.booking must be set, or the !! throws.
     */
    private fun startSuccessAnimation() {
        val disableSuccessAnimation =
            !AnimationUtility.areSystemAnimationsEnabled() || requireContext().isLowMemoryDevice

        val showMapBooking =
            BookingListController.getBookingScreen(PlaceBookingController.booking!!) != BookingScreen.TRACKING

        val bookingNotActive = !PlaceBookingController.booking!!.isActive

        if (disableSuccessAnimation
            || showMapBooking
            || bookingNotActive)
        {
            Timer.schedule(100) {
                showBooking()
            }
            return
        }

        // Otherwise the car animation plays, and showBooking runs 100 ms after it ends.
        with(binding.successCarAnimation) {
            isVisible = true
            addAnimatorListener(object : AnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    Timer.schedule(100) {
                        showBooking()
                    }
                }
            })
            playAnimation()
        }
    }

    /**
     * Does nothing if placing has stopped or the fragment is no longer visible, so a delayed call
     * after leaving the screen is dropped.
     */
    fun showBooking() {
        if (PlaceBookingController.isPlacingBooking && isVisible)
            showBookingResult(PlaceBookingController.booking!!)
    }

    /**
     * With the default thread mode this runs on the posting thread. Only webLayout gets the top
     * inset as padding; without insets the padding is left as it is.
     */
    @Subscribe
    fun handleEventInset(@Suppress("UNUSED_PARAMETER") event: EVENT_INSETS? = null) {
        if (_binding == null)
            return

        if (!PresentationController.hasInsets)
            return

        binding.webLayout.setPadding(0, PresentationController.topInset, 0, 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun handleState(event: EVENT_PLACE_BOOKING_STATE?) {
        when (PlaceBookingController.state) {
            BookingState.Searching -> showSearching()
            BookingState.CantBookAtm -> showCantBookAtm()
            BookingState.DuplicateBooking -> showDuplicateBooking()
            BookingState.IncorrectPassword -> showIncorrectPassword()
            BookingState.UpdateTimeWaiting -> showUpdateTimeWaiting()
            BookingState.TimeoutTransactionStatus -> showUnsureTransactionStatus()
            BookingState.FailedTransaction -> showFailedTransactionStatus()
            BookingState.ThreeDSecurePage -> loadThreeDSecurePage()
            BookingState.PageLoadStarted -> showPageLoadStarted()
            BookingState.PageLoadFinished -> showPageLoadFinished()
            BookingState.CheckingTransactionStatus -> showCheckingTransactionStatus()
            BookingState.CheckingPayPalTransactionStatus -> showCheckingTransactionStatus()
            BookingState.BookingPlaced -> showConfirmingBooking()
            BookingState.ConfirmingBooking -> showConfirmingBooking()
            BookingState.BookingConfirmed -> showBookingConfirmed()
            // A stopped booking leaves like a user exit, back to the booking screen or home.
            BookingState.BookingStopped -> popBackStack()
            BookingState.BookingCancelled -> showBookingCancelled()
            BookingState.NoBooking -> popToHomeFragment()
            BookingState.AppInitiatedPurchase -> showPaymentInApp()
            BookingState.AppInitiatedPurchaseInProgress -> showCheckingTransactionStatus()
            else -> { }
        }

        // Logged after the branch, so a name set by the branch is the one reported.
        AnalyticsController.logScreen(this)
    }

    override fun onResume() {
        super.onResume()

        // Re-applies the controller's current state on every resume, so the screen matches it
        // without waiting for a new event.
        handleState(null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PlaceBookingScreenBinding.inflate(inflater, container, false)
        // The first access to viewModel, which creates it. It watches the fragment's lifecycle,
        // not the view's; adding the same observer again when the view is recreated has no effect.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onDestroyView() {
        // Removed before super, while binding is still valid.
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)

        // Closes any of the seven dialogs this screen opens, so their buttons cannot call into a
        // fragment whose view is gone.
        EVENT_UI_HIDE_MESSAGE_DIALOG(arrayOf(
            failedTransactionStatusTag,
            unsureTransactionStatusTag,
            cantBookAtmTag,
            duplicateBookingTag,
            updateTimeWaitingTag,
            bookingCancelledTag,
            incorrectPasswordTag))
        super.onDestroyView()
    }

    // Back only leaves the screen while the 3D Secure page is shown
    override fun onBackKeyPressed() {
        if (isVisible && PlaceBookingController.state == BookingState.PageLoadFinished)
            popBackStack()
    }

    /**
     * Clears placing, payment and travel program state, then goes to the booking screen when
     * BookingController still has a booking, and home otherwise.
     */
    fun popBackStack() {
        PlaceBookingController.clear()
        PaymentController.clear()
        BookingController.clearTravelProgram()


        if (BookingController.hasBooking())
            PresentationController.popToBookingFragment()
        else
            PresentationController.popToHomeFragment()
    }

    /**
     * Clears the same state as popBackStack, but always goes home.
     */
    fun popToHomeFragment() {
        PlaceBookingController.clear()
        PaymentController.clear()
        BookingController.clearTravelProgram()
        PresentationController.popToHomeFragment()
    }

    /**
     * Runs on every layout pass of the root. It skips when the view is gone or the fragment is
     * hidden, and passes the web view and sheet sizes to the view model, whose getArchPositions
     * feeds placeBookingArch.
     */
    override fun onGlobalLayout() {
        if (_binding == null || !isVisible)
            return

        viewModel.onGlobalLayout(
            webHeight = binding.wv3DSecurePage.height,
            webWidth = binding.wv3DSecurePage.width,
            sheetHeight = binding.bottomSheet.height
        )
    }

    /**
     * On enter and reenter, the sheet slides up from the bottom while the whole screen fades in.
     * Both wait 350 ms and last 350 ms, so they finish at 700 ms. The Fade has no target, so it
     * applies to every view.
     */
    override fun setupAnimations() {
        val enterTransitionSet = TransitionSet()
        enterTransitionSet.addTransition(Slide(Gravity.BOTTOM).apply {
            addTarget(R.id.bottomSheet)
            startDelay = 350
            duration = 350
            interpolator = DecelerateInterpolator()
        })
        enterTransitionSet.addTransition(Fade().apply {
            startDelay = 350
            duration = 350
            interpolator = DecelerateInterpolator()
        })

        enterTransition = enterTransitionSet
        reenterTransition = enterTransitionSet

        // Exit and return share one slide of the bottomSheet toward the bottom, built by
        // TransitionFactory, with an accelerating interpolator.
        val returnTransitionSet = TransitionSet()
        returnTransitionSet.addTransition(TransitionFactory.createSlide(Gravity.BOTTOM, R.id.bottomSheet, 350).apply {
            interpolator = AccelerateInterpolator()
        })

        exitTransition = returnTransitionSet
        returnTransition = returnTransitionSet
    }
}
