/*
 * Keeps one DrawerLayout reference, set by setup; setup may be called again to replace it, or with
 * null to drop it.
 */
package com.ralvirex.premiumapp3.utils

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

/**
 * Opens, closes, locks and unlocks the activity's navigation drawer (the start one). Without a
 * DrawerLayout every call does nothing.
 */
class DrawerManager {
    private var drawer: DrawerLayout? = null

    fun setup(drawerLayout: DrawerLayout?) {
        drawer = drawerLayout
    }

    fun openDrawer() {
        drawer?.openDrawer(GravityCompat.START)
    }

    fun closeDrawer() {
        drawer?.closeDrawer(GravityCompat.START)
    }

    /**
     * Locked closed, the drawer closes and can't be swiped open; the app may still open it.
     */
    fun lock() {
        drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    fun unlock() {
        drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    fun lockDrawerDelayed(delay: Long) {
        // lock runs later through Timer, against whichever drawer is set at that time.
        Timer.schedule(delay) { lock() }
    }

    /**
     * Back closes an open drawer first; true when it did.
     */
    fun onBackPressed(): Boolean {
        // With no drawer, or a closed one, this returns false so the caller handles back itself.
        if (drawer?.isDrawerOpen(GravityCompat.START) != true) return false
        closeDrawer()
        return true
    }
}
