/*
 * Shows what deleting the account costs and forwards the two answers to AreYouSureViewModel. The
 * rewards text arrives ready to show, the favourites count is turned into a plural sentence here,
 * and a hideKeyboard event closes the keyboard. All observers are tied to the view's lifecycle.
 */
package com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.AreYouSureScreenBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.userprofile.deleteaccount.AreYouSureViewModel

/**
 * Last step of deleting the account: what the user loses (rewards, favourite places).
 */
class AreYouSureFragment : BaseFragment<AreYouSureScreenBinding>() {

    private val viewModel: AreYouSureViewModel by getViewModel()

    override val fragmentTag: String
        get() = FRAGMENT_TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AreYouSureScreenBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.areYouSureConfirm.setOnClickListener { viewModel.onDeleteAccountClicked() }
        binding.areYouSureCancel.setOnClickListener { viewModel.onCancelClicked() }
        viewModel.rewardPointsLiveData.observe(viewLifecycleOwner) { binding.areYouSureRewards.text = it }
        viewModel.favouriteLocationsLiveData.observe(viewLifecycleOwner) {
            // The count both picks the plural form and is the number written into it; with an
            // English resource, 1 selects the "one" form showing 1 and 4 the "other" form showing
            // 4.
            binding.areYouSureFavourites.text = resources.getQuantityString(R.plurals.are_you_sure_favourites, it, it)
        }
        // The event's value is ignored; each emission closes the keyboard of this screen's window.
        viewModel.hideKeyboardLiveData.observe(viewLifecycleOwner) { binding.hideKeyboard() }
    }

    override fun setupAnimations() {
        AnimationUtility.setupRegisterAnimations(this, R.id.areYouSureBackground)
    }

    override fun onBackKeyPressed() {
        // The view model decides what back does, given whether this screen is visible.
        viewModel.onBackClicked(isVisible)
    }

    companion object {
        const val FRAGMENT_TAG = "AreYouSureFragment"
    }
}
