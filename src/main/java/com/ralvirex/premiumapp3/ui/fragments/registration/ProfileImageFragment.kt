/*
 * Lets the user pick a profile picture and confirm it, or skip. CaptchaViewModel is not involved;
 * ProfileImageViewModel handles every tap. Tapping the picture or the add button asks the view
 * model for an image, and the chosen bitmap arrives through imageLiveData. Only then does confirm
 * become usable.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.databinding.ProfileImageScreenBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.registration.ProfileImageViewModel

/**
 * The last sign-up screen: a profile picture from the camera options, or skip.
 */
class ProfileImageFragment : BaseFragment<ProfileImageScreenBinding>() {

    private val viewModel: ProfileImageViewModel by getViewModel()

    override val fragmentTag: String
        get() = "ProfileImageFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ProfileImageScreenBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The picture and the add button do the same thing, so either one opens the image choice.
        binding.profileImage.setOnClickListener { viewModel.addImageClicked() }
        binding.profileImageAdd.setOnClickListener { viewModel.addImageClicked() }
        binding.profileImageConfirm.setOnClickListener { viewModel.confirmClicked() }
        // Skipping uses its own confirmSkipped call, so the view model can tell it apart from
        // confirming a picture.
        binding.profileImageSkip.setOnClickListener { viewModel.confirmSkipped() }
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { binding.root.setPadding(0, it, 0, 0) }
        // Confirm uploads the chosen picture, so it waits for one.
        viewModel.imageLiveData.observe(viewLifecycleOwner) {
            binding.profileImage.setImageBitmap(it)
            // Once an image has arrived, nothing here disables confirm again; a later image only
            // replaces the bitmap.
            binding.profileImageConfirm.isEnabled = true
        }
    }

    override fun setupAnimations() = AnimationUtility.setupRegisterAnimations(this)

    /**
     * Sign-up is done by now; the screen ends with confirm or skip, not back.
     */
    override fun onBackKeyPressed() {}
}
