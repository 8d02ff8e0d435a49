/*
 * Builds the navigation drawer's rows and sends a tapped row to its screen or web page.
 * updateMenuItems rebuilds mMenuItems from the DefaultItems enum, filtered by the loyalty and
 * onboarding settings. It then appends one row per external link from SettingsController and
 * redraws the whole list. Each ViewHolder stores its row's tag on the root view, and onClick uses
 * that tag to post a delayed open on the shared main-thread handler, open the onboarding page, or
 * look up an external link. Static functions in the holder's companion show the booking, rewards,
 * payment and favourites screens.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.databinding.DrawerRowBinding
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.IndexedRunnable
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment
import com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragment
import com.ralvirex.premiumapp3.ui.fragments.RewardsFragment
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentFragment
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.mikepenz.iconics.typeface.IIcon

class DrawerRecyclerAdapter(private val context: Context) :
    RecyclerView.Adapter<DrawerRecyclerAdapter.ViewHolder>() {
    /**
     * Rows in display order, so RecyclerView position N is element N here; only updateMenuItems
     * empties and refills it.
     */
    private var mMenuItems = mutableListOf<MenuItem>()

    /**
     * One drawer row. tag must match either a DefaultItems tag or an external link tag for onClick
     * to route it, and image, when present, is shown in place of icon.
     */
    data class MenuItem(
        val tag: String,
        val name: String,
        val icon: IIcon? = null,
        val image: Bitmap? = null,
        val url: String? = null
    )

    /**
     * The holder is its own click listener, so the same listener object stays attached when the
     * holder is rebound to another item.
     */
    class ViewHolder(
        private val binding: DrawerRowBinding
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        fun bindViewHolder(menuItem: MenuItem) {
            binding.rowItem.text = SpannableString(menuItem.name)

            // Rows are recycled, so each branch sets the visibility of both views; without that, a
            // row that last showed a bitmap could keep it visible beside the icon.
            menuItem.image?.let { image ->
                binding.menuImage.setImageBitmap(image)
                binding.menuImage.visibility = View.VISIBLE
                binding.menuIcon.visibility = View.GONE
            } ?: run {
                // If the icon view has no drawable, the ?. skips the assignment and the row shows
                // the view without changing its icon.
                binding.menuIcon.icon?.icon = menuItem.icon
                binding.menuIcon.visibility = View.VISIBLE
                binding.menuImage.visibility = View.GONE
            }

            // The holder keeps no reference to the MenuItem, so this tag is the only way onClick
            // learns which item was tapped.
            binding.root.setOnClickListener(this)
            binding.root.tag = menuItem.tag
        }

        override fun onClick(view: View) {
            // The drawer closes first for every tag, including tags that match nothing.
            PresentationController.drawerClose()

            // The cast relies on bindViewHolder having set a String tag on this view.
            val tag = view.tag as String
            when (tag) {
                DefaultItems.BOOKING_LIST.tag -> {
                    // Opening waits OPEN_DELAY after drawerClose so the drawer can finish closing
                    // first. Onboarding and external links open at once, with no delay. The
                    // dispatcher's indexes 1 to 4 run the open* members below.
                    handler.postDelayed(IndexedRunnable(1), OPEN_DELAY)
                }
                DefaultItems.WALLET.tag -> {
                    handler.postDelayed(IndexedRunnable(2), OPEN_DELAY)
                }
                DefaultItems.FAVOURITES.tag -> {
                    handler.postDelayed(IndexedRunnable(3), OPEN_DELAY)
                }
                DefaultItems.REWARDS.tag -> {
                    handler.postDelayed(IndexedRunnable(4), OPEN_DELAY)
                }
                DefaultItems.ONBOARDING.tag -> {
                    // The onboarding item is only listed when driver onboarding is enabled
                    PresentationController.showCustomTab(SettingsController.driverOnBoardingURL!!)
                }
                else -> {
                    // Any tag that is not a default item is treated as an external link; if no
                    // link matches, showCustomTab receives a null url.
                    val link = SettingsController.getExternalLink(tag)
                    PresentationController.showCustomTab(link?.url)
                }
            }
        }

        companion object {
            @JvmStatic
            fun openBookingList() {
                BookingListFragment.show()
            }

            @JvmStatic
            fun openRewards() {
                RewardsFragment.show()
            }

            @JvmStatic
            fun openPayment() {
                SelectPaymentFragment.show(
                    allowAdd = true,
                    allowUpdateDefault = true,
                    useCustomTabs = true
                )
            }

            @JvmStatic
            fun openFavourites() {
                FavouritesListFragment.show(
                    showControllerTitle = false,
                    addCallback = null,
                    loggerTag = "FavouritesListFragment"
                )
            }
        }
    }

    @Suppress("Unused")
    enum class DefaultItems(val tag: String, private val stringRes: Int, private val icon: IIcon) {
        BOOKING_LIST(
            "bookinglist",
            R.string.navigation_bookings,
            RalvirexIcons.Icon.aci_your_rides
        ),
        WALLET(
            "wallet",
            R.string.navigation_wallet,
            RalvirexIcons.Icon.aci_wallet
        ),
        FAVOURITES(
            "favourites",
            R.string.navigation_favourites,
            RalvirexIcons.Icon.aci_favourite_outline
        ),
        REWARDS(
            "rewards",
            R.string.navigation_rewards,
            RalvirexIcons.Icon.aci_gift
        ),
        ONBOARDING(
            "onboarding",
            R.string.navigation_on_board,
            RalvirexIcons.Icon.aci_steering_wheel
        );

        /**
         * The label is resolved from resources at call time, so a language change only shows after
         * another updateMenuItems. For ONBOARDING, non-empty driverOnBoardingText replaces the
         * resource string, and null or empty text falls back to it.
         */
        fun getMenuItem(context: Context): MenuItem {
            val name = context.getString(stringRes)

            // Onboarding is treated differently to other default items
            val onboardingName = if (this == ONBOARDING) {
                SettingsController.driverOnBoardingText?.takeIf { it.isNotEmpty() } ?: name
            } else {
                name
            }

            return MenuItem(
                tag = tag,
                name = onboardingName,
                icon = icon
            )
        }
    }

    override fun getItemCount() = mMenuItems.size

    /**
     * Defaults come first in enum declaration order, then external links in the order
     * SettingsController returns them. Clearing before the adds keeps repeated calls from
     * duplicating rows; call this after those settings change.
     */
    fun updateMenuItems() {
        mMenuItems.clear()
        updateDefaultItems()
        updateExternalLinkItems()
        notifyDataSetChanged()
    }

    private fun updateDefaultItems() {
        // REWARDS is dropped unless loyalty is enabled and ONBOARDING unless driver onboarding is
        // enabled; the other three are always kept. Example: with loyalty off and onboarding on,
        // the rows are bookings, wallet, favourites, onboarding.
        mMenuItems.addAll(DefaultItems.values()
                .filterNot { it == DefaultItems.REWARDS && !SettingsController.isLoyaltyEnabled }
                .filterNot { it == DefaultItems.ONBOARDING && !SettingsController.isDriverOnBoardingEnabled }
                .map { it.getMenuItem(context) }
        )
    }

    private fun updateExternalLinkItems() {
        // Each link gets the globe icon, but a bitmap already cached under its imageUrl replaces
        // it; a bitmap cached later only appears on the next rebuild.
        mMenuItems.addAll(SettingsController.externalLinks.map { link ->
            MenuItem(
                tag = link.tag,
                name = link.title,
                icon = RalvirexIcons.Icon.aci_globe,
                image = ImageController.drawerExternalLinkBitmaps[link.imageUrl]
            )
        })
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindViewHolder(mMenuItems[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val drawerRowBinding = DrawerRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(drawerRowBinding)
    }

    companion object {
        /**
         * In milliseconds, the unit postDelayed takes.
         */
        private const val OPEN_DELAY = 300L

        /**
         * Shared by every holder and bound to the main looper, so delayed opens run on the UI
         * thread; a posted runnable holds no reference to the holder.
         */
        private val handler = Handler(Looper.getMainLooper())
    }
}
