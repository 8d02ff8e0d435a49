/*
 * Shows the data-usage screen of the registration flow. The fragment inflates its binding, then
 * binds the view model's LiveData to the padding, icon tints, close button colours, bottom text
 * and consent row. Close-button taps and the back key are passed on to the view model. Observers
 * use viewLifecycleOwner, so they stop when the view is destroyed.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.DataUsageScreenBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.registration.DataUsageViewModel
import com.mikepenz.iconics.utils.colorInt

class DataUsageFragment : BaseFragment<DataUsageScreenBinding>(), View.OnClickListener {

  private val viewModel: DataUsageViewModel by getViewModel()

  override val fragmentTag: String
    get() = FRAGMENT_TAG

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    _binding = DataUsageScreenBinding.inflate(inflater, container, false)
    // The view model receives the fragment's own lifecycle events, not the view's.
    lifecycle.addObserver(viewModel)
    return binding.root
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)
    setUpObservers()
    binding.closeButton.setOnClickListener(this)
    // Without LinkMovementMethod, links in the bottom description would show but not respond to
    // taps.
    binding.dataUsageBottomDescription.movementMethod = LinkMovementMethod.getInstance()
  }

  private fun setUpObservers() {
    // Only the top padding comes from the view model; the other three sides are set to zero.
    viewModel.topPaddingLiveData.observe(viewLifecycleOwner){ topPadding ->
      binding.root.setPadding(0, topPadding, 0, 0)
    }
    viewModel.primaryColourLiveData.observe(viewLifecycleOwner) { primaryColour ->
      binding.apply {
        // When an icon is not set, the ?. call skips its tint.
        iconPhone.icon?.colorInt = primaryColour
        iconName.icon?.colorInt = primaryColour
        iconEmail.icon?.colorInt = primaryColour
        iconConsent.icon?.colorInt = primaryColour
      }
    }

    viewModel.primaryColourStateListLiveData.observe(viewLifecycleOwner) { primaryColourStateList ->
      binding.closeButton.apply {
        setCardBackgroundColor(primaryColourStateList)
        // Marking the card selected makes the colour state list use its selected-state colour.
        isSelected = true
      }
    }

    viewModel.primaryContrastColourLiveData.observe(viewLifecycleOwner) { primaryContrastColour ->
      binding.closeButtonText.setTextColor(primaryContrastColour)
    }

    viewModel.bottomDescriptionTextLiveData.observe(viewLifecycleOwner) { bottomDescriptionText ->
      binding.dataUsageBottomDescription.text = bottomDescriptionText
    }

    viewModel.consentVisibilityLiveData.observe(viewLifecycleOwner) { consentVisible ->
      with(binding) {
        // A false value sets GONE, which also removes the consent row from the layout.
        consentDescription.visibility = if (!consentVisible) View.GONE else View.VISIBLE
        iconConsentCard.visibility = if (!consentVisible) View.GONE else View.VISIBLE
      }
    }
  }

  override fun onClick(v: View?) {
    // A click that arrives when there is no binding is ignored.
    val binding = _binding ?: return
    if (v != binding.closeButton) return
    viewModel.onCloseClicked()
  }

  override fun setupAnimations() {
    AnimationUtility.setupRegisterAnimations(
      this@DataUsageFragment,
      R.id.dataUsageBackground,
      R.id.dataUsageDescription,
      R.id.dataUsageSubDescription,
      R.id.dataUsageBottomDescription,
      R.id.iconPhoneCard,
      R.id.iconNameCard,
      R.id.iconEmailCard,
      R.id.iconConsentCard,
      R.id.phoneDescription,
      R.id.nameDescription,
      R.id.emailDescription,
      R.id.consentDescription,
      R.id.closeButton,
    )
  }

  override fun onBackKeyPressed() {
    // The view model gets the fragment's visibility at the moment of the key press.
    viewModel.onBackClicked(isVisible)
  }

  companion object {
    /**
     * fragmentTag returns this value.
     */
    const val FRAGMENT_TAG = "DataUsageFragment"
  }

}
