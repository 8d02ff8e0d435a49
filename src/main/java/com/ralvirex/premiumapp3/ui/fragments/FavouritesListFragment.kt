package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvirex.premiumapp3.databinding.FavouritesListBinding
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.adapters.FavouritesListRecyclerAdapter

/**
 * The saved places, Home and Work first. From the drawer it lists them; opened with an
 * addCallback it is a picker that hands the chosen place over and goes back.
 */
class FavouritesListFragment : BaseFragment<FavouritesListBinding>() {
    private var showControllerTitle = true
    private var addCallback: ((FavouriteAddress) -> Unit)? = null
    private var loggerTag = "FavouritesListFragment"

    override val fragmentTag: String
        get() = loggerTag

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FavouritesListBinding.inflate(inflater, container, false)
        val adapter = FavouritesListRecyclerAdapter(SettingsController.primaryColour, addCallback != null) { favourite, _ ->
            addCallback?.let {
                it(favourite)
                PresentationController.popBackStack()
            }
        }
        binding.favouritesList.layoutManager = LinearLayoutManager(requireContext())
        binding.favouritesList.adapter = adapter
        AddressController.addressesChangedLiveData.observe(viewLifecycleOwner) {
            adapter.setFavourites(AddressController.getFavourites().orEmpty())
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        EVENT_SET_ACTION_BAR_TITLE(showControllerTitle, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
        AddressController.sendGetFavouritesRequest()
    }

    override fun setupAnimations() {}

    override fun onBackKeyPressed() {
        PresentationController.popBackStack()
    }

    companion object {
        fun show(showControllerTitle: Boolean, addCallback: ((FavouriteAddress) -> Unit)?, loggerTag: String) {
            val fragment = FavouritesListFragment().apply {
                this.showControllerTitle = showControllerTitle
                this.addCallback = addCallback
                this.loggerTag = loggerTag
            }
            PresentationController.show(fragment, loggerTag)
        }
    }
}
