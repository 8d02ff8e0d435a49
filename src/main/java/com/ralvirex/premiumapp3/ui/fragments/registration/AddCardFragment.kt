/*
 * Collects card details and a billing address for AddCardViewModel, and shows the bank's page in a
 * WebView when asked. Clicks pass the typed text straight to the view model, which decides the
 * title, the country, the skip button's visibility and which bank page to load. Each of the
 * payment controller's LiveData events is forwarded to a view model handler, so the view model
 * sees every save, PayPal and default-payment outcome while the view lives. Subclasses can set
 * takesCardDetails to false to hide the number, expiry and code fields, and the flag is sent with
 * each save.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.AddCardScreenBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.hideKeyboard
import com.ralvirex.premiumapp3.viewmodels.registration.AddCardViewModel

/**
 * Adding a card: its details, the billing address and country, and the bank's 3-D Secure page
 * when the bank asks for it.
 */
open class AddCardFragment : BaseFragment<AddCardScreenBinding>() {

    private val viewModel: AddCardViewModel by getViewModel()

    override val fragmentTag: String
        get() = "AddCardFragment"

    /** Whether the card's number, expiry and code are typed here, not on the provider's page. */
    protected open val takesCardDetails = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AddCardScreenBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hidden card fields still have their text sent on save, together with this flag.
        binding.addCardCardFields.visibility = if (takesCardDetails) View.VISIBLE else View.GONE
        binding.addCardCountry.setOnClickListener { viewModel.onCountryClicked() }
        binding.addCardSkip.setOnClickListener { viewModel.onSkipClicked() }
        binding.addCardSave.setOnClickListener {
            with(binding) {
                // Every field goes as raw, untrimmed text.
                viewModel.onSaveClicked(
                    takesCardDetails, addCardName.text.toString(), addCardNumber.text.toString(),
                    addCardExpiry.text.toString(), addCardCv2.text.toString(), addCardAddress.text.toString(),
                    addCardCity.text.toString(), addCardPostcode.text.toString(),
                )
            }
        }
        binding.addCardWebView.settings.javaScriptEnabled = true
        // Only the start of each page load is watched.
        binding.addCardWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // The bank's page ends by sending the customer to the payment return address.
                if (url.startsWith(AppGlobals.paymentReturn) && view.visibility == View.VISIBLE) {
                    // Hiding the view first means a second load of the return address is ignored,
                    // so onBankPageDone runs once each time the page is shown.
                    view.visibility = View.GONE
                    viewModel.onBankPageDone()
                }
            }
        }
        setUpObservers()
    }

    private fun setUpObservers() {
        // The view model's controller supplies the save, PayPal and default-payment results
        // observed below.
        val controller = viewModel.controller
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { binding.root.setPadding(0, it, 0, 0) }
        viewModel.hideKeyboardLiveData.observe(viewLifecycleOwner) { binding.hideKeyboard() }
        viewModel.titleLiveData.observe(viewLifecycleOwner) { binding.addCardTitle.setText(it) }
        viewModel.countryLiveData.observe(viewLifecycleOwner) { binding.addCardCountry.text = it }
        viewModel.skipVisibleLiveData.observe(viewLifecycleOwner) {
            binding.addCardSkip.visibility = if (it) View.VISIBLE else View.GONE
        }
        // A null page hides the WebView. A page with a body is POSTed with that body as UTF-8
        // bytes, and a page without one is loaded with GET.
        viewModel.bankPageLiveData.observe(viewLifecycleOwner) { page ->
            val webView = binding.addCardWebView
            webView.visibility = if (page == null) View.GONE else View.VISIBLE
            page?.let { (url, body) -> if (body == null) webView.loadUrl(url) else webView.postUrl(url, body.toByteArray()) }
        }
        // Each controller event is only forwarded; the view model works out what to show.
        controller.countryCodesReady.observe(viewLifecycleOwner) { viewModel.onCountryCodesReady() }
        controller.payPalTokenSuccess.observe(viewLifecycleOwner) { viewModel.onPayPalToken() }
        controller.payPalTokenError.observe(viewLifecycleOwner) { viewModel.onPayPalTokenError() }
        // Card and PayPal 3-D Secure steps both go to the same handler.
        controller.saveCard3DS.observe(viewLifecycleOwner) { viewModel.onBankStep(it) }
        controller.payPalSaveCard3DS.observe(viewLifecycleOwner) { viewModel.onBankStep(it) }
        controller.saveCardError.observe(viewLifecycleOwner) { viewModel.onSaveError(it) }
        controller.cardAdded.observe(viewLifecycleOwner) { viewModel.onCardAdded() }
        controller.showDefaultPaymentDialog.observe(viewLifecycleOwner) { viewModel.onShowDefaultPayment(it) }
        controller.setDefaultPaymentError.observe(viewLifecycleOwner) { viewModel.onSetDefaultPaymentError() }
    }

    override fun setupAnimations() = AnimationUtility.setupRegisterAnimations(this)

    /**
     * Back goes to the view model along with whether the fragment is visible.
     */
    override fun onBackKeyPressed() = viewModel.onBackClicked(isVisible)
}
