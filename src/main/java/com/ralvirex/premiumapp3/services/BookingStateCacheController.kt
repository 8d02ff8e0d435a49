/*
 * Keeps one snapshot of the booking draft, tied to a booking id. setPreviousState takes the
 * snapshot, hasPreviousState checks the id, and setToPreviousState restores it and then forgets
 * it.
 */
package com.ralvirex.premiumapp3.services

/**
 * Keeps the booking being built as it was when a booking was placed from it, so a cancelled
 * booking can return the passenger to the booking screen with the same journey.
 */
object BookingStateCacheController {
    private var bookingId: Int? = null
    private var draft: BookingController.Draft? = null

    fun setPreviousState(bookingId: Int) {
        this.bookingId = bookingId
        draft = BookingController.draft.copy()
    }

    /**
     * A null id never matches, even when nothing is stored.
     */
    fun hasPreviousState(bookingId: Int?) = bookingId != null && bookingId == this.bookingId && draft != null

    /**
     * Restores the kept journey into BookingController; it is used once.
     */
    fun setToPreviousState() {
        draft?.let { BookingController.restore(it) }
        draft = null
        bookingId = null
    }
}
