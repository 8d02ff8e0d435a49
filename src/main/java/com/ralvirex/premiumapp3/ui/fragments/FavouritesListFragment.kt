/*
 * Lists the saved favourites, and either edits one or hands one back to a caller. onCreateView
 * wires the adapter's tap callback and an observer that refills the list whenever
 * AddressController reports changed addresses. It also wires a search box that sends trimmed,
 * non-empty text to AddressController.searchAddress, and an observer that shows the results only
 * while a favourite is being edited. The editing field is the shared state: edit sets it and swaps
 * which of the list and the search is shown, the results observer reads it, and onBackKeyPressed
 * clears it before leaving. show sets the fields on the new instance before it is shown, because
 * onCreateView and onStart read them.
 */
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
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher
import com.ralvirex.premiumapp3.utils.hideKeyboard

/**
 * The saved places, Home and Work first. From the drawer it lists them and saves an address under
 * one; opened with an addCallback it is a picker that hands the chosen place over and goes back.
 */
class FavouritesListFragment : BaseFragment<FavouritesListBinding>() {
    /**
     * Passed as the first argument of EVENT_SET_ACTION_BAR_TITLE in onStart.
     */
    private var showControllerTitle = true
    /**
     * When this is non-null the screen is a picker: a tap returns the favourite instead of editing
     * it.
     */
    private var addCallback: ((FavouriteAddress) -> Unit)? = null
    private var loggerTag = "FavouritesListFragment"
    /**
     * The favourite whose address is being searched for; it is null while the list is shown.
     */
    private var editing: FavouriteAddress? = null

    override val fragmentTag: String
        get() = loggerTag

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FavouritesListBinding.inflate(inflater, container, false)
        // In picker mode any tap hands the favourite over and pops the screen. Otherwise a tap
        // edits when action is true or the favourite is empty. Example: in picker mode a tap on
        // Home calls the callback with Home and pops the back stack, and edit never runs because
        // addCallback is non-null.
        val adapter = FavouritesListRecyclerAdapter(SettingsController.primaryColour, addCallback != null) { favourite, action ->
            addCallback?.let {
                it(favourite)
                PresentationController.popBackStack()
            }
            if (addCallback == null && (action || favourite.isEmpty())) edit(favourite)
        }
        binding.favouritesList.layoutManager = LinearLayoutManager(requireContext())
        binding.favouritesList.adapter = adapter
        // Each change notification re-reads the favourites, and a null list is shown as empty.
        AddressController.addressesChangedLiveData.observe(viewLifecycleOwner) {
            adapter.setFavourites(AddressController.getFavourites().orEmpty())
        }
        // Whitespace-only text sends no search; " Main St " searches for "Main St".
        binding.favouritesSearch.addTextChangedListener(SimpleTextWatcher { text ->
            text.trim().takeIf { it.isNotEmpty() }?.let(AddressController::searchAddress)
        })
        // Results that arrive while no favourite is being edited, or after the box was cleared,
        // are ignored, so late replies draw no rows.
        AddressController.searchResultsLiveData.observe(viewLifecycleOwner) { addresses ->
            val favourite = editing ?: return@observe
            if (binding.favouritesSearch.text.isBlank()) return@observe
            // Each row shows the address's display text, or nothing when it is null. Picking a row
            // saves that address under the favourite and returns to the list.
            binding.favouritesResults.showAddressRows(addresses.map { it.displayText.orEmpty() to it }) {
                AddressController.saveFavourite(favourite, it)
                edit(null)
            }
        }
        return binding.root
    }

    /**
     * Managing the places, an empty Home or Work, or a saved place's pencil, searches for the
     * address to save under it; null goes back to the list.
     */
    private fun edit(favourite: FavouriteAddress?) {
        editing = favourite
        // The old text and rows are cleared first so the next search starts empty. setText("")
        // fires the watcher, but blank text sends no search.
        binding.favouritesSearch.setText("")
        binding.favouritesResults.removeAllViews()
        binding.favouritesSearch.visibility = if (favourite == null) View.GONE else View.VISIBLE
        binding.favouritesList.visibility = if (favourite == null) View.VISIBLE else View.GONE
        if (favourite == null) binding.hideKeyboard() else binding.favouritesSearch.requestFocus()
    }

    override fun onStart() {
        super.onStart()
        EVENT_SET_ACTION_BAR_TITLE(showControllerTitle, EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        EVENT_SHOW_MAP(false)
        // Asks for the favourites on every start; only the addresses-changed observer refills the
        // list.
        AddressController.sendGetFavouritesRequest()
    }

    override fun setupAnimations() {}

    override fun onBackKeyPressed() {
        // Back first leaves the search, and leaves the screen only from the list.
        if (editing != null) edit(null) else PresentationController.popBackStack()
    }

    companion object {
        /**
         * The settings go straight onto the new instance before PresentationController.show, and
         * loggerTag also becomes the fragment tag.
         */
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
