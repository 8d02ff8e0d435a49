/*
 * Builds the country list from CountryPickerViewModel's rows as plain TextViews and sends the
 * tapped country back to the view model. Each emission of countriesLiveData rebuilds the list from
 * scratch. The row marked as selected is shown in bold.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.CountryPickerBinding
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.viewmodels.registration.CountryPickerViewModel

/**
 * The list of countries; tapping one chooses it and goes back.
 */
class CountryPickerFragment : BaseFragment<CountryPickerBinding>() {

    private val viewModel: CountryPickerViewModel by getViewModel()

    override val fragmentTag: String
        get() = "CountryPickerFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CountryPickerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.topPaddingLiveData.observe(viewLifecycleOwner) { binding.root.setPadding(0, it, 0, 0) }
        // The whole list is rebuilt on every emission rather than updated in place, so it always
        // matches the latest rows exactly.
        viewModel.countriesLiveData.observe(viewLifecycleOwner) { rows ->
            binding.countryList.removeAllViews()
            // Rows are added in the order given. For example, three rows with the second one
            // selected produce three TextViews, and only the middle one is bold.
            rows.forEach { row ->
                val item = TextView(requireContext(), null, 0, R.style.RegistrationLink)
                item.text = row.label
                // The current typeface is kept and only the bold style is added, which marks the
                // chosen country.
                if (row.selected) item.setTypeface(item.typeface, Typeface.BOLD)
                // The click sends the row's country object, not its label, so the view model gets
                // the value itself.
                item.setOnClickListener { viewModel.onCountryClicked(row.country) }
                binding.countryList.addView(item)
            }
        }
    }

    override fun setupAnimations() = AnimationUtility.setupRegisterAnimations(this)

    override fun onBackKeyPressed() = viewModel.onBackClicked(isVisible)
}
