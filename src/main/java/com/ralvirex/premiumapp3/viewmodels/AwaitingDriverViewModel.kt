/*
 * Gives the awaiting-driver screen its LiveData. Most of it is forwarded from
 * AwaitingDriverController, which is resolved from the use case's scope on first access. Three
 * values are its own, set from bus events and bottom sheet changes. User actions go out through
 * PresentationController, the controller, or bus events this class constructs.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.graphics.Bitmap
import android.graphics.Point
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralvirex.premiumapp3.events.EVENT_GET_SCREEN_POSITION
import com.ralvirex.premiumapp3.events.EVENT_SCREEN_POSITION
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING
import com.ralvirex.premiumapp3.services.AwaitingDriverController
import com.ralvirex.premiumapp3.services.BookingUI
import com.ralvirex.premiumapp3.services.PresentationController
import org.greenrobot.eventbus.Subscribe

/**
 * The awaiting-driver screen: AwaitingDriverController's updates under the screen's names, the
 * arch between the booking points, and the screen's own state (which transitions it uses, where
 * the top cancel button shows).
 */
class AwaitingDriverViewModel : ScopeBaseViewModel() {
    /**
     * Resolved lazily from useCase's scope, so nothing here may touch it before setParameters has
     * set the use case.
     */
    private val controller: AwaitingDriverController by inject()

    val archPositions = MutableLiveData<List<Point>>()
    val updateExitAnimation = MutableLiveData<Boolean>()
    val updateCancelTopVisibility = MutableLiveData<Boolean>()

    /**
     * Each getter returns the controller's own LiveData, so observers see the controller's posts
     * directly.
     */
    val onUpdateMessage: LiveData<String> get() = controller.updateMessage
    val onUpdateBooking: LiveData<BookingUI> get() = controller.updateBooking
    val onUpdateVehicleName: LiveData<String> get() = controller.updateVehicleName
    val onUpdateVehicleBitmap: LiveData<Bitmap> get() = controller.updateVehicleBitmap
    val onUpdateDriverBitmap: LiveData<Bitmap> get() = controller.updateDriverBitmap
    val onShowBookingSuccess: LiveData<Unit> get() = controller.showBookingSuccess
    val onShowFoundDriver: LiveData<Unit> get() = controller.showFoundDriver
    val onShowCancel: LiveData<Boolean> get() = controller.showCancel

    @Subscribe
    fun handle(event: EVENT_SCREEN_POSITION) {
        // postValue can be called from any thread, so this does not depend on which thread the bus
        // delivers on.
        archPositions.postValue(event.points)
    }

    /**
     * A collapsed sheet slides in and out and may show the top cancel button; an expanded one
     * leaves by scaling and fading.
     */
    fun onStateChanged(newState: Int) {
        val collapsed = newState == BottomSheetBehavior.STATE_COLLAPSED
        updateExitAnimation.postValue(collapsed)
        // A missing showCancel value counts as false. For example, collapsed with showCancel true
        // shows the top button, while expanded hides it whatever showCancel says.
        updateCancelTopVisibility.postValue(collapsed && controller.showCancel.value == true)
    }

    fun onCancelClicked() {
        PresentationController.showCancelBookingDialog(controller.getBooking())
    }

    fun setBottomSheetHeight(height: Int) {
        // The sheet's height goes as the last of the four values, and the other three are zero.
        EVENT_UI_UPDATE_MAP_PADDING(0, 0, 0, height)
    }

    fun showBooking() = controller.showBooking()

    /**
     * 0 when the controller has no booking id.
     */
    fun getBookingId(): Int = controller.bookingId ?: 0

    fun getScreenPosition() {
        EVENT_GET_SCREEN_POSITION()
    }
}
