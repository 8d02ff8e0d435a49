/*
 * Places a new map fragment in the map container only when no fragment tagged "MapViewFragment"
 * exists, so repeated calls keep the existing map rather than replacing it.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment

internal object ShowMapAction : () -> Unit {
    override fun invoke() {
        if (PresentationController.fragmentManager.findFragmentByTag("MapViewFragment") == null) {
            PresentationController.fragmentManager.beginTransaction()
                .replace(R.id.mapFragmentContainer, MapViewFragment(), "MapViewFragment")
                .commitAllowingStateLoss()
        }
    }
}
