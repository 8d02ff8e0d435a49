/*
 * Lays out the payment methods and the add buttons, and leaves every decision to
 * SelectPaymentViewModel. show packs the add, default-update and custom-tabs flags into the
 * arguments bundle under the view model's own key constants. The view model observes the
 * fragment's lifecycle. The view observes its LiveData for the top padding, the add buttons'
 * visibility and the method list, and every click and the back key go back to it.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.SelectPaymentScreenBinding
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.SelectPaymentViewModel

/**
 * The wallet: one row per payment method (tapping one makes it the default, where allowed) and
 * the buttons that add a card or PayPal.
 */
class SelectPaymentFragment : BaseFragment<SelectPaymentScreenBinding>() {

    private val viewModel: SelectPaymentViewModel by getViewModel()

    override val fragmentTag: String
        get() = FRAGMENT_TAG

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SelectPaymentScreenBinding.inflate(inflater, container, false)
        // The view model follows the fragment's lifecycle.
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.selectPaymentAddCard.setOnClickListener { viewModel.onAddCardClicked() }
        binding.selectPaymentAddPayPal.setOnClickListener { viewModel.onAddPayPalClicked() }
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { binding.root.setPadding(0, it, 0, 0) }
        viewModel.addCardVisibleLiveData.observe(viewLifecycleOwner) {
            binding.selectPaymentAddCard.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.addPayPalVisibleLiveData.observe(viewLifecycleOwner) {
            binding.selectPaymentAddPayPal.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.paymentMethodsLiveData.observe(viewLifecycleOwner) { methods ->
            binding.selectPaymentList.removeAllViews()
            methods.forEach { method ->
                val row = TextView(requireContext(), null, 0, R.style.RegistrationLink)
                val description = method.description.orEmpty()
                // The default method is wrapped in the default string and shown in bold; a null
                // description shows as empty.
                row.text = if (method.isDefault) getString(R.string.select_payment_default, description) else description
                if (method.isDefault) row.setTypeface(row.typeface, Typeface.BOLD)
                // Whether a tap makes the method the default is up to the view model.
                row.setOnClickListener { viewModel.onPaymentMethodClicked(method) }
                binding.selectPaymentList.addView(row)
            }
        }
    }

    override fun setupAnimations() = AnimationUtility.setupRegisterAnimations(this)

    /**
     * Back is handled by the view model, which is told whether this fragment is currently visible.
     */
    override fun onBackKeyPressed() = viewModel.onBackClicked(isVisible)

    companion object {
        const val FRAGMENT_TAG = "SelectPaymentFragment"

        // The flags travel as fragment arguments rather than fields.
        fun show(allowAdd: Boolean, allowUpdateDefault: Boolean, useCustomTabs: Boolean) {
            PresentationController.show(
                SelectPaymentFragment(), FRAGMENT_TAG,
                bundleOf(
                    SelectPaymentViewModel.ALLOW_ADD to allowAdd,
                    SelectPaymentViewModel.ALLOW_UPDATE_DEFAULT to allowUpdateDefault,
                    SelectPaymentViewModel.USE_CUSTOM_TABS to useCustomTabs,
                ),
            )
        }
    }
}
