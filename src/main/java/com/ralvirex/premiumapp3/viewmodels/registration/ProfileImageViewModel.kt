/*
 * Backs the registration step where the user may add a profile photo. A new image arrives as an
 * EventBus EVENT_NEW_PROFILE_IMAGE event; a thumbnail is kept for upload and a circular preview is
 * posted. Confirming uploads that thumbnail and skipping does not, but both end registration and
 * request a fresh UI state from ServiceController. Upload failures arrive as
 * EVENT_UPLOAD_PASSENGER_IMAGE_ERROR and are shown as a toast.
 */
package com.ralvirex.premiumapp3.viewmodels.registration

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_NEW_PROFILE_IMAGE
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UPLOAD_PASSENGER_IMAGE_ERROR
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.CircleTransform
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel
import com.ralvirex.premiumapp3.viewmodels.post
import org.greenrobot.eventbus.Subscribe

class ProfileImageViewModel : BaseViewModel(), AnalyticsScreenReporter {

    /**
     * Null until an image event arrives; recycled in onCleared.
     */
    private var profileImageData: Bitmap? = null

    override val flowName = { AnalyticsController.FLOW.REGISTRATION }

    override val screenName = { "ProfileImage" }

    override var className: String = "ProfileImageFragment"

    val imageLiveData = MutableLiveData<Bitmap>()

    fun addImageClicked() {
        logAction(AnalyticsController.ACTION.ADD)

        // Clears any toast still showing, such as an earlier upload error, before opening the
        // camera options.
        EVENT_UI_HIDE_TOAST(true)

        PresentationController.showCameraOptions(false)
    }

    fun confirmClicked() {
        logAction(AnalyticsController.ACTION.TICK)

        EVENT_UI_HIDE_TOAST(true)

        // An image must have been received before confirming, or the !! throws.
        ProfileController.sendPassengerImageData(profileImageData!!)

        // Registration is marked as ended before the progress view is shown and the UI state is
        // requested, in the same order as confirmSkipped.
        ServiceController.registering = false

        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)

        ServiceController.sendUIStateRequest()
    }

    fun confirmSkipped() {
        logAction(AnalyticsController.ACTION.SKIP)

        EVENT_UI_HIDE_TOAST(true)

        ServiceController.registering = false

        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)

        ServiceController.sendUIStateRequest()
    }

    @Subscribe
    fun handle(event: EVENT_NEW_PROFILE_IMAGE) {
        // The upload copy is scaled and cropped to the configured profile image size, while the
        // preview below is made from the full source bitmap.
        profileImageData = ThumbnailUtils.extractThumbnail(
            event.bitmap,
            SettingsController.getUserProfileImageWidth(),
            SettingsController.getUserProfileImageHeight()
        )

        imageLiveData.post(CircleTransform().transform(event.bitmap))
    }

    override fun onCleared() {
        super.onCleared()

        // Frees the thumbnail's pixel memory, so it must not be used after this.
        profileImageData?.recycle()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        EVENT_SHOW_MAP(false)
    }

    @Subscribe
    fun handle(event: EVENT_UPLOAD_PASSENGER_IMAGE_ERROR) {
        logError(AnalyticsController.ERROR.NETWORK)

        EVENT_UI_SHOW_TOAST(R.string.error_profile_image, R.string.error_profile_image_message_network)
    }
}
