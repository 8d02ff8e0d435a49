/*
 * Gives each booking screen one integer id, so code holding only the screen can compare it with a
 * booking.
 */
package com.ralvirex.premiumapp3.services;

/**
 * A screen that shows one booking, so PresentationController.isOnBackStack can tell which. Java,
 * so Kotlin reads it as the property bookingId and screens implement getBookingId().
 */
public interface BookingIdFragment {
    int getBookingId();
}
