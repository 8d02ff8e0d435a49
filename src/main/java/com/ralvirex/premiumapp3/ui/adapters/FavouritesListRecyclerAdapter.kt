/*
 * Shows saved favourite addresses plus Home and Work slots, and forwards row and action-button
 * taps to a listener the caller supplies. setFavourites copies the given list and sorts it by
 * category value, then name. It adds empty Home and Work entries when none exist and strips both
 * categories while a booking exists, then redraws every row. Each ViewHolder draws one entry
 * tinted with the adapter's colour.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.FavouritesListItemBinding
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.mikepenz.iconics.utils.colorInt

/**
 * colour tints every row's icon; select hides the edit button on entries that already have an
 * address.
 */
class FavouritesListRecyclerAdapter(
    @ColorInt private val colour: Int,
    private val select: Boolean,
    private val listener: (FavouriteAddress, Boolean) -> Unit
) :
    RecyclerView.Adapter<FavouritesListRecyclerAdapter.ViewHolder>() {
    private val favourites = ArrayList<FavouriteAddress>()

    override fun getItemCount() = favourites.size

    override fun getItemId(position: Int): Long = favourites[position].favouriteId.hashCode().toLong()

    fun setFavourites(newFavourites: List<FavouriteAddress>?) {
        // A null list leaves the current rows and display untouched, whereas an empty list clears
        // them and leaves only the Home and Work slots, or nothing while a booking exists.
        if (newFavourites == null) return
        favourites.clear()
        favourites.addAll(newFavourites)
        // Entries with no category sort as Custom, and entries with the same category value order
        // by name using String comparison.
        favourites.sortWith(
            compareBy<FavouriteAddress> { it.category?.value ?: FavouriteAddress.Category.Custom.value }
                .thenBy { it.name }
        )

        // Work is inserted before Home, so Home ends up first. For example, [Custom A]
        // becomes [Work, Custom A] and then [Home, Work, Custom A]; a saved Home stays ahead of it.
        if (favourites.none { it.isWork() }) {
            // Only index 0 is checked, so Work goes directly after a saved Home only when sorting
            // put Home first; otherwise it goes to the front.
            favourites.add(if (favourites.firstOrNull()?.isHome() == true) 1 else 0, FavouriteAddress(FavouriteAddress.Category.Work))
        }

        if (favourites.none { it.isHome() }) {
            favourites.add(0, FavouriteAddress(FavouriteAddress.Category.Home))
        }

        // This runs after the slots are added, so while a booking exists the empty Home and Work
        // slots are removed along with any saved ones.
        if (BookingController.hasBooking()) {
            // While a booking exists the home and work entries are left out
            favourites.removeAll { it.isHome() || it.isWork() }
        }

        notifyDataSetChanged()
    }

    class ViewHolder(private val binding: FavouritesListItemBinding, @ColorInt private val colour: Int) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(entry: FavouriteAddress, select: Boolean, listener: (FavouriteAddress, Boolean) -> Unit) {
            // Both the tint and the icon swap go through icon?, so a view without a drawable gets
            // neither.
            binding.icon.icon?.colorInt = colour

            binding.icon.icon?.let {
                it.icon = when (entry.category) {
                    FavouriteAddress.Category.Custom -> RalvirexIcons.Icon.aci_favourite_outline
                    FavouriteAddress.Category.Home -> RalvirexIcons.Icon.aci_home
                    FavouriteAddress.Category.Work -> RalvirexIcons.Icon.aci_work
                }
            }

            binding.name.text = entry.name

            // Show the address
            if (entry.isEmpty()) {
                // An empty entry, such as an added slot, shows the plus button even in select
                // mode, so an address can still be added.
                binding.action.visibility = View.VISIBLE
                binding.action.icon?.icon = RalvirexIcons.Icon.aci_plus
                binding.address.setText(R.string.favourite_add_address)
            } else {
                // INVISIBLE rather than GONE keeps the space the button occupies, so the row's
                // layout does not shift.
                binding.action.visibility = if (select) View.INVISIBLE else View.VISIBLE
                binding.action.icon?.icon = RalvirexIcons.Icon.aci_pencil
                binding.address.setText(entry.addressText)
            }

            // Clicking the row reports the entry with false
            binding.root.setOnClickListener { listener(entry, false) }

            // Clicking the action reports the entry with true
            binding.action.setOnClickListener { listener(entry, true) }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(favourites[position], select, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            FavouritesListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            colour
        )
    }
}
