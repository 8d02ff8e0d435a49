package com.ralvirex.premiumapp3.services

/**
 * The screen that shows a booking in its present state (BookingListController.getBookingScreen).
 * NONE is a booking whose status is not known.
 */
enum class BookingScreen { CONFIRMATION, AWAITING_DRIVER, TRACKING, PAY_AT_END, NONE }
