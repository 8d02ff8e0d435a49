/*
 * Runs the screen shown while a booking waits for a driver, with the view model driving it through
 * LiveData observers. onCreateView inflates the binding and registers the view model as a
 * lifecycle observer. onViewCreated then sets up the bottom sheet, the observers, the pill fade
 * animators and the click and global-layout listeners. Booking updates switch the progress bars,
 * the bottom sheet and the pill between searching and driver-offered states, and the found-driver
 * and success events finish the flow. The bottom sheet behavior and the pill animators are shared
 * by these paths and stay null until setup, so every user guards with a null check.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Slide
import androidx.transition.TransitionSet
import com.airbnb.lottie.LottieAnimationView
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.AwaitingDriverScreenBinding
import com.ralvirex.premiumapp3.services.BookingIdFragment
import com.ralvirex.premiumapp3.services.BookingUI
import com.ralvirex.premiumapp3.utils.AnimatorListener
import com.ralvirex.premiumapp3.utils.ScaleAndFade
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.viewmodels.AwaitingDriverViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import android.widget.FrameLayout

/**
 * Acts as its own global layout listener so each layout pass can ask the view model for screen
 * positions, and answers the BookingIdFragment query through the view model.
 */
class AwaitingDriverFragment :
    BaseFragment<AwaitingDriverScreenBinding>(), ViewTreeObserver.OnGlobalLayoutListener, BookingIdFragment {
    companion object {
        const val FRAGMENT_TAG = "AwaitingDriverFragment"

        /**
         * Density-independent pixels added below the top of the driver details when computing the
         * bottom sheet peek height.
         */
        private const val EXTRA_PADDING = 20
    }

    /**
     * Created on first access, with the fragment's parameters pushed into the view model at that
     * moment; NONE skips synchronisation of the lazy initialiser.
     */
    private val viewModel: AwaitingDriverViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[AwaitingDriverViewModel::class.java].apply {
            setParameters(parameters)
        }
    }

    /**
     * Null until setupUI runs, so the methods that need it return early or use safe calls.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null

    private var fadeInPillAnimator: ObjectAnimator? = null
    private var fadeOutPillAnimator: ObjectAnimator? = null

    private val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Fades the driver details in over the first tenth of the slide, so an offset of 0.05
            // gives alpha 0.5 and 0.1 or more gives 1. Negative offsets below the collapsed
            // position clamp to 0.
            binding.awaitingDriverDetails.root.alpha = (slideOffset * 10).coerceIn(0f, 1f)
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // The view model receives every state change, including the settling states between
            // collapsed and expanded.
            viewModel.onStateChanged(newState)
        }
    }

    /**
     * The ignored parameters exist only so these functions match the observer and click-listener
     * signatures they are passed to as method references.
     */
    private fun onFoundDriverEvent(unused: Unit) {
        showFoundDriver()
    }

    private fun onCancelTopClick(unused: View?) {
        viewModel.onCancelClicked()
    }

    private fun onCancelBottomClick(unused: View?) {
        viewModel.onCancelClicked()
    }

    private fun onAnimationModeChanged(collapsed: Boolean) {
        if (collapsed) {
            setupCollapsedAnimation()
        } else {
            setupExpandedAnimations()
        }
    }

    private fun onSuccessEvent(unused: Unit) {
        startSuccessAnimation()
    }

    /**
     * Fades the pill out only when it is showing and not already fading. Dragging is disabled so
     * the sheet stays collapsed until updateBottomSheet re-enables it for an offered driver.
     */
    private fun collapseBottomSheet() {
        val bsBehavior = bottomSheetBehavior ?: return

        if (binding.awaitingDriverPill.visibility == View.VISIBLE) {
            fadeOutPillAnimator?.let {
                if (!it.isRunning) {
                    it.start()
                }
            }
        }

        bsBehavior.isDraggable = false
        bsBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    /**
     * The first bar shows as complete and the second animates indeterminately, marking the halfway
     * stage.
     */
    private fun setProgressDriverOffered() {
        binding.awaitingDriverProgress.apply {
            awaitingDriverProgressBar50.isIndeterminate = false
            awaitingDriverProgressBar50.progress = 100
            awaitingDriverProgressBar100.isIndeterminate = true
            awaitingDriverProgressBar100.visibility = View.VISIBLE
        }
    }

    private fun setProgressSearching() {
        binding.awaitingDriverProgress.apply {
            awaitingDriverProgressBar50.isIndeterminate = true
            // INVISIBLE rather than GONE keeps the second bar's space in the layout, so the first
            // bar does not shift.
            awaitingDriverProgressBar100.visibility = View.INVISIBLE
        }
    }

    /**
     * Installs a slide-up from the bottom for the top cancel button and the bottom sheet, used on
     * both enter and re-enter. Its 350 ms delay plus 350 ms duration means the slide completes 700
     * ms after the transition starts.
     */
    private fun setupCollapsedAnimation() {
        TransitionSet().apply {
            addTransition(Slide(Gravity.BOTTOM).apply {
                startDelay = 350
                duration = 350
                interpolator = DecelerateInterpolator()
                addTarget(R.id.awaiting_driver_cancel_top)
                addTarget(R.id.awaitingDriverBottomSheet)
            })
            enterTransition = this
            reenterTransition = this
        }
    }

    /**
     * Installs a scale-and-fade on the bottom sheet for both exit and return, replacing the slide
     * when the view model reports the expanded mode.
     */
    private fun setupExpandedAnimations() {
        TransitionSet().apply {
            addTransition(ScaleAndFade().apply {
                addTarget(R.id.awaitingDriverBottomSheet)
                duration = 350
                interpolator = DecelerateInterpolator()
            })
            exitTransition = this
            returnTransition = this
        }
    }

    private fun setupObservers() {
        // Observers use the view lifecycle owner, so they stop delivering once the view is
        // destroyed while the fragment itself survives.
        viewModel.archPositions.observe(viewLifecycleOwner) {
            binding.awaitingDriverArch.apply {
                visibility = View.VISIBLE
                // The spread operator passes the list of positions as the vararg that setPoints
                // takes.
                setPoints(*it.toTypedArray())
            }
        }

        viewModel.onUpdateMessage.observe(viewLifecycleOwner) { message: String? ->
            binding.awaitingDriverTextSwitcher.setText(message)
        }

        viewModel.onUpdateBooking.observe(viewLifecycleOwner) {
            updateUI(it)
        }

        viewModel.onUpdateVehicleName.observe(viewLifecycleOwner) {
            binding.awaitingDriverVehicleName.setText(it)
        }

        viewModel.onUpdateVehicleBitmap.observe(viewLifecycleOwner) {
            // Null bitmaps are ignored, leaving the loading indicator on screen until a real image
            // arrives.
            if (it == null) {
                return@observe
            }
            binding.awaitingDriverVehicleImageLoader.visibility = View.GONE
            binding.awaitingDriverVehicleImage.visibility = View.VISIBLE
            binding.awaitingDriverVehicleImage.setImageBitmap(it)
        }

        viewModel.onUpdateDriverBitmap.observe(viewLifecycleOwner) {
            if (it == null) {
                return@observe
            }
            binding.awaitingDriverDetails.driverImageLoading.visibility = View.GONE
            binding.awaitingDriverDetails.driverImage.visibility = View.VISIBLE
            binding.awaitingDriverDetails.driverImage.setImageBitmap(it)
        }

        // The boolean chooses between the collapsed slide and the expanded scale-and-fade
        // transitions.
        viewModel.updateExitAnimation.observe(viewLifecycleOwner, this::onAnimationModeChanged)

        viewModel.updateCancelTopVisibility.observe(viewLifecycleOwner) {
            if (it) {
                binding.awaitingDriverCancelTop.root.show()
            } else {
                binding.awaitingDriverCancelTop.root.hide()
            }
        }

        viewModel.onShowBookingSuccess.observe(viewLifecycleOwner, this::onSuccessEvent)

        viewModel.onShowFoundDriver.observe(viewLifecycleOwner, this::onFoundDriverEvent)

        viewModel.onShowCancel.observe(viewLifecycleOwner) {
            // The top cancel button is only shown while the bottom sheet is collapsed.
            bottomSheetBehavior?.run {
                if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                    binding.awaitingDriverCancelTop.root.show(true)
                }
            }

            // The bottom cancel button is shown whatever the sheet state.
            binding.awaitingDriverCancelBottom.root.show(true)
        }
    }

    private fun setupPillAnimations() {
        // The pill is made visible when the fade-in starts, so it is on screen while its alpha
        // rises from 0. The listener reads _binding safely because the animation can end after the
        // view is gone.
        fadeInPillAnimator = ObjectAnimator.ofFloat(binding.awaitingDriverPill, View.ALPHA, 0f, 1f).apply {
            interpolator = AccelerateInterpolator()
            duration = 350L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    _binding?.awaitingDriverPill?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animator: Animator) {}

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}
            })
        }

        // Setting INVISIBLE when the fade-out ends keeps the visibility checks in
        // collapseBottomSheet and updateBottomSheet in step with what is shown.
        fadeOutPillAnimator = ObjectAnimator.ofFloat(binding.awaitingDriverPill, View.ALPHA, 1f, 0f).apply {
            interpolator = DecelerateInterpolator()
            duration = 350L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}

                override fun onAnimationEnd(animator: Animator) {
                    _binding?.awaitingDriverPill?.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}
            })
        }
    }

    private fun setupUI() {
        // Built-in platform fades make the text switcher cross-fade between messages.
        val inAnim = AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_in)
        val outAnim = AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_out)

        binding.run {
            awaitingDriverTextSwitcher.inAnimation = inAnim
            awaitingDriverTextSwitcher.outAnimation = outAnim
            // BottomSheetBehavior.from throws if the view's layout params carry no
            // BottomSheetBehavior, so the layout must attach one to this view.
            bottomSheetBehavior = BottomSheetBehavior.from(awaitingDriverBottomSheet).apply {
                addBottomSheetCallback(bottomSheetCallback)
            }
        }

        binding.awaitingDriverDetails.root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // The listener removes itself at once, so the peek height is computed only from
                // the first layout.
                v.removeOnLayoutChangeListener(this)

                // The collapsed sheet shows everything above the driver details plus the padding.
                // For example, a top of 300 px and 20 dp converting to 40 px gives a peek height
                // of 340.
                val peekHeight = v.top + UiUtility.getDPToPixels(EXTRA_PADDING)
                bottomSheetBehavior?.peekHeight = peekHeight.toInt()
                viewModel.setBottomSheetHeight(peekHeight.toInt())
            }
        })
    }

    /**
     * Fills both bars, turns the second bar's track blue, hides both cancel buttons and collapses
     * the sheet. setCurrentText swaps the message without the fade.
     */
    private fun showFoundDriver() {
        val binding = this.binding

        binding.awaitingDriverTextSwitcher.setCurrentText(
            requireContext().getString(R.string.found_you_a_driver)
        )
        binding.awaitingDriverCancelBottom.root.visibility = View.GONE
        binding.awaitingDriverCancelTop.root.visibility = View.GONE
        binding.awaitingDriverProgress.apply {
            awaitingDriverProgressBar50.isIndeterminate = false
            awaitingDriverProgressBar50.progress = 100
            awaitingDriverProgressBar100.isIndeterminate = false
            awaitingDriverProgressBar100.progress = 100
            awaitingDriverProgressView100.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.horizonal_blue_background)
        }

        collapseBottomSheet()
    }

    private fun startSuccessAnimation() {
        val awaitingDriverSuccessCarAnimation: LottieAnimationView =
            binding.awaitingDriverSuccessCarAnimation
        // Returns early while the Lottie animation is already playing, so a repeated success event
        // does not restart it.
        if (awaitingDriverSuccessCarAnimation.isAnimating) {
            return
        }

        awaitingDriverSuccessCarAnimation.visibility = View.VISIBLE
        awaitingDriverSuccessCarAnimation.addAnimatorListener(object : AnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                // The view model is told to show the booking only after the car animation has
                // finished.
                viewModel.showBooking()
            }
        })
        awaitingDriverSuccessCarAnimation.playAnimation()
    }

    /**
     * When a driver is offered, the pill fades in if it is hidden, the sheet becomes draggable and
     * the driver fields are filled. In any other state the sheet collapses and the driver image
     * goes back to its loading indicator.
     */
    private fun updateBottomSheet(bookingUI: BookingUI) {
        val bsBehavior = bottomSheetBehavior ?: return
        val binding = this.binding

        if (bookingUI.isDriverOffered()) {
            if (binding.awaitingDriverPill.visibility == View.INVISIBLE) {
                fadeInPillAnimator?.let {
                    if (!it.isRunning) {
                        it.start()
                    }
                }
            }

            bsBehavior.isDraggable = true

            binding.awaitingDriverDetails.driverName.text = bookingUI.driverName
            binding.awaitingDriverDetails.driverBadgeId.text = bookingUI.badgeId
            binding.awaitingDriverDetails.driverRating.text = bookingUI.rating
            binding.awaitingDriverDetails.vehicleDetails.text = bookingUI.vehicleDetails
        } else {
            collapseBottomSheet()

            binding.awaitingDriverDetails.driverImageLoading.visibility = View.VISIBLE
            binding.awaitingDriverDetails.driverImage.visibility = View.GONE
        }
    }

    private fun updateProgressBar(bookingUI: BookingUI) {
        // The grey track is reset on every update, which undoes the blue one set by
        // showFoundDriver. States that are neither searching nor offered leave the bars as they
        // were.
        binding.awaitingDriverProgress.awaitingDriverProgressView100.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.horizonal_grey_background)

        if (bookingUI.isSearching()) {
            setProgressSearching()
        } else if (bookingUI.isDriverOffered()) {
            setProgressDriverOffered()
        }
    }

    private fun updateUI(bookingUI: BookingUI) {
        // The search arch is only shown while searching, and any leftover success animation is
        // hidden on each booking update.
        binding.awaitingDriverArch.visibility =
            if (bookingUI.isSearching()) View.VISIBLE else View.GONE

        binding.awaitingDriverSuccessCarAnimation.visibility = View.GONE

        updateBottomSheet(bookingUI)
        updateProgressBar(bookingUI)
    }

    override fun getBookingId(): Int {
        // Reading the id creates the view model if nothing has touched it yet.
        return viewModel.getBookingId()
    }

    override val fragmentTag: String get() = FRAGMENT_TAG

    override fun onBackKeyPressed() {
        // Don't allow back key press on this screen
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // _binding must be set before the binding property is read. Adding the view model as a
        // lifecycle observer is also the first access that creates it.
        _binding = AwaitingDriverScreenBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onDestroyView() {
        // The global layout listener is removed before calling super.
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        super.onDestroyView()
    }

    override fun onGlobalLayout() {
        // Global layout fires on every layout pass, so position requests are skipped once the
        // binding is cleared or the fragment is hidden.
        if (_binding != null && isVisible) {
            viewModel.getScreenPosition()
        }
    }

    override fun onResume() {
        super.onResume()

        // Replays the slide callback so the details' alpha matches the sheet after resuming:
        // offset 1 gives alpha 1, offset 0 gives alpha 0.
        val isExpanded = (bottomSheetBehavior?.state != BottomSheetBehavior.STATE_COLLAPSED)
        val slideOffset = if (isExpanded) 1f else 0f
        bottomSheetCallback.onSlide(binding.awaitingDriverBottomSheet, slideOffset)
    }

    /**
     * setupUI runs first because it creates the bottom sheet behavior that the observers and the
     * pill logic read.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI()
        setupObservers()
        setupPillAnimations()

        binding.root.viewTreeObserver.addOnGlobalLayoutListener(this)
        binding.awaitingDriverCancelTop.root.setOnClickListener(this::onCancelTopClick)
        binding.awaitingDriverCancelBottom.root.setOnClickListener(this::onCancelBottomClick)
    }

    override fun setupAnimations() {
        // The collapsed slide is the default transition until the view model picks another mode.
        setupCollapsedAnimation()
    }
}
