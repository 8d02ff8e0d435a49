/*
 * Shows the signed-in user's profile and passes each tap to UserProfileViewModel, which decides
 * what the tap leads to. onCreateView inflates the view and attaches the view model to the
 * fragment's lifecycle. onViewCreated then wires the rows, the marketing switch and the scroll,
 * and setupObservers writes the view model's LiveData into the rows. The marketing listener is
 * kept in a field because its observer detaches and reattaches that same listener around every
 * change made from code. onStart and onStop show and hide the navigation button for exactly the
 * time the fragment is started.
 */
package com.ralvirex.premiumapp3.ui.fragments.userprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.UserProfileScreenBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.userprofile.UserProfileViewModel

/**
 * The signed-in user's profile: each row opens its change, the switch saves marketing consent.
 */
class UserProfileFragment : BaseFragment<UserProfileScreenBinding>() {

    private val viewModel: UserProfileViewModel by getViewModel()

    /**
     * Every instance returns the same companion constant, so the tag names the screen, not one
     * instance of it.
     */
    override val fragmentTag: String
        get() = FRAGMENT_TAG

    /**
     * Kept in a field, not created inline, so the marketingChecked observer can detach and
     * reattach this exact instance.
     */
    private val marketingListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        viewModel.onMarketingChecked(isChecked)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = UserProfileScreenBinding.inflate(inflater, container, false)
        // The view model observes the fragment's lifecycle, not the view's, so it receives the
        // fragment's own lifecycle events.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each row only forwards its tap; the view model chooses what follows.
        with(binding) {
            userProfileName.setOnClickListener { viewModel.onNameClicked() }
            userProfileEmail.setOnClickListener { viewModel.onEmailClicked() }
            userProfilePhone.setOnClickListener { viewModel.onPhoneClicked() }
            userProfilePassword.setOnClickListener { viewModel.onPasswordClicked() }
            userProfileForgotPassword.setOnClickListener { viewModel.onForgotPasswordClicked() }
            userProfileDelete.setOnClickListener { viewModel.onDeleteProfileClicked() }
            userProfileImage.setOnClickListener { viewModel.onProfileInfoImageClicked() }
            userProfileImageBlank.setOnClickListener { viewModel.onProfileInfoImageBlankClicked() }
            userProfileMarketing.setOnCheckedChangeListener(marketingListener)
            // Only the new vertical offset in pixels is passed on; the horizontal offset and both
            // old offsets are dropped.
            userProfileScroll.setOnScrollChangeListener { _, _, scrollY, _, _ -> viewModel.onScroll(scrollY) }
        }
        // The observers are bound to viewLifecycleOwner, so a recreated view gets fresh observers
        // and none outlive the old view.
        setupObservers()
    }

    private fun setupObservers() {
        // A loaded image replaces the blank placeholder, and the next observer does the reverse,
        // so only one of the two is shown at a time.
        viewModel.profileImageLiveData.observe(viewLifecycleOwner) {
            binding.userProfileImage.setImageDrawable(it)
            binding.userProfileImage.visibility = View.VISIBLE
            binding.userProfileImageBlank.visibility = View.GONE
        }
        // The posted value is ignored; any emission switches to the placeholder.
        viewModel.showBlankProfileImageLiveData.observe(viewLifecycleOwner) {
            binding.userProfileImage.visibility = View.GONE
            binding.userProfileImageBlank.visibility = View.VISIBLE
        }
        viewModel.fullNameLiveData.observe(viewLifecycleOwner) { binding.userProfileName.text = it }
        viewModel.emailLiveData.observe(viewLifecycleOwner) { binding.userProfileEmail.text = it }
        // The number is kept in international form without its '+'.
        viewModel.phoneNumberLiveData.observe(viewLifecycleOwner) {
            // Null or empty passes through unchanged and clears the row; "447700900123" is shown
            // as "+447700900123".
            binding.userProfilePhone.text = if (it.isNullOrEmpty()) it else "+$it"
        }
        // An account the view model says can't be deleted has no delete row at all.
        viewModel.canDeleteAccountLiveData.observe(viewLifecycleOwner) {
            binding.userProfileDelete.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.hasPasswordLiveData.observe(viewLifecycleOwner) {
            // With a password, the row offers to change it and forgot password is shown; without
            // one, the row offers to set one and forgot password is hidden.
            binding.userProfilePassword.setText(if (it) R.string.user_profile_change_password else R.string.user_profile_set_password)
            binding.userProfileForgotPassword.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.marketingChecked.observe(viewLifecycleOwner) {
            // Detached while set, so a value from the server is not sent back as a tap.
            binding.userProfileMarketing.setOnCheckedChangeListener(null)
            binding.userProfileMarketing.isChecked = it
            // Reattached straight away, so the user's own taps reach the view model again.
            binding.userProfileMarketing.setOnCheckedChangeListener(marketingListener)
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so the navigation button shows only while this fragment is started.
        viewModel.showNavigationButton(true)
    }

    override fun onStop() {
        viewModel.showNavigationButton(false)
        super.onStop()
    }

    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(this, R.id.userProfileScroll)
    }

    override fun onBackKeyPressed() {
        // The view model receives whether the fragment is visible and decides what back does.
        viewModel.onBackClicked(isVisible)
    }

    companion object {
        const val FRAGMENT_TAG = "UserProfileFragment"
    }
}
