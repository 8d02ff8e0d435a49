package com.ralvirex.premiumapp3.viewmodels.userprofile

import android.graphics.Bitmap
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_PROFILE_BITMAP_LOADED
import com.ralvirex.premiumapp3.events.EVENT_PROFILE_IMAGE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_SHOW_NAVIGATION_FAB
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UPLOAD_PASSENGER_IMAGE_ERROR
import com.ralvirex.premiumapp3.events.EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IUserProfileActionController
import com.ralvirex.premiumapp3.viewmodels.AnalyticsScreenReporter
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import com.ralvirex.premiumapp3.viewmodels.post
import org.greenrobot.eventbus.Subscribe

/**
 * User Profile view model
 */
class UserProfileViewModel : ScopeBaseViewModel(), AnalyticsScreenReporter {

    val profileImageLiveData = MutableLiveData<RoundedBitmapDrawable>()

    val showBlankProfileImageLiveData = MutableLiveData<Unit>()

    val fullNameLiveData = MutableLiveData<String>()

    val emailLiveData = MutableLiveData<String>()

    val phoneNumberLiveData = MutableLiveData<String>()

    val canDeleteAccountLiveData = MutableLiveData<Boolean>()

    val hasPasswordLiveData = MutableLiveData<Boolean>()

    val marketingChecked: MutableLiveData<Boolean>
        get() = actionController.marketingChecked

    override val flowName = { AnalyticsController.FLOW.UPDATE_PROFILE }

    override val screenName = { "ProfileHome" }

    private val actionController: IUserProfileActionController by inject()

    /**
     * Reports the fragment's name, not this view model's.
     */
    override var className : String = "UserProfileFragment"

    /**
     * Post a drawable rounded
     *
     * @param profileImage [Bitmap] the bitmap to round
     */
    private fun postRoundedProfileImage(profileImage : Bitmap) {
        val res = ApplicationInstance.context.resources
        val drawable = RoundedBitmapDrawableFactory.create(res, profileImage)
        // cornerRadius takes pixels as a float, so the dimension is converted to pixels first.
        drawable.cornerRadius = res.getDimensionPixelSize(R.dimen.small_corner_radius).toFloat()
        profileImageLiveData post drawable
    }

    /**
     * Setup the profile image that should currently appear
     */
    private fun setupProfileImage() {
        if (ProfileController.isLoggedIn()) {
            val bitmap = ImageController.profileBitmap
            // A cached bitmap is shown at once. Otherwise nothing is posted here, and the image is
            // expected later through one of the handle methods below.
            if (bitmap != null) {
                postRoundedProfileImage(bitmap)
            } else {
                ImageController.downloadProfileImage()
            }
        } else {
            // Signed-out users always get the blank placeholder, even if a bitmap is cached.
            showBlankProfileImageLiveData post Unit
        }
    }

    /**
     * Event fired by the Image Controller when a new image has been downloaded or uploaded
     *
     * @param event [EVENT_PROFILE_IMAGE] generated when new profile image is downloaded or uploaded
     */
    @Subscribe
    fun handle(event : EVENT_PROFILE_IMAGE) {
        postRoundedProfileImage(event.bitmap)
    }

    /**
     * Event generated when the Back has been clicked
     *
     * @param isBackVisible [Boolean] if the back button is visible
     */
    fun onBackClicked(isBackVisible : Boolean) {
        // A hidden back button does nothing, and no analytics action is logged.
        if (!isBackVisible) return
        logAction(AnalyticsController.ACTION.BACK)
        actionController.onUserProfileBackClicked()
    }

    /**
     * Event generated when the delete profile button has been clicked
     */
    fun onDeleteProfileClicked() {
        logAction("Delete")
        actionController.onDeleteProfileClicked()
    }

    /**
     * Event fired when the email field has been clicked
     */
    fun onEmailClicked() {
        logAction("Email")
        actionController.onEmailClicked()
    }

    /**
     * Event generated when the forgot password field has been clicked
     */
    fun onForgotPasswordClicked() {
        logAction("ForgotPassword")
        actionController.onForgotPasswordClicked()
    }

    /**
     * Event fired when the marketing checker box has been checked
     *
     * @param isChecked [Boolean] State of the check box
     */
    fun onMarketingChecked(isChecked : Boolean) {
        val eventString = if (isChecked) "Enabled" else "Disabled"
        // Produces "MarketingEnabled" or "MarketingDisabled".
        logAction("Marketing$eventString")
        actionController.onMarketingChecked(isChecked)
    }

    /**
     * Event fired when the name field has been clicked
     */
    fun onNameClicked() {
        logAction("Name")
        actionController.onNameClicked()
    }

    /**
     * Event fired when the password field has been clicked
     */
    fun onPasswordClicked() {
        logAction("Password")
        actionController.onPasswordClicked()
    }

    /**
     * Event generated when the phone number field has been clicked
     */
    fun onPhoneClicked() {
        logAction("Number")
        actionController.onPhoneClicked()
    }

    /**
     * Event fired when the blank profile image has been clicked
     */
    fun onProfileInfoImageBlankClicked() {
        // Logs the same "Photo" action as a tap on a real image, so analytics cannot tell the two
        // taps apart.
        logAction("Photo")
        PresentationController.showCameraOptions(true)
    }

    /**
     * Event fired when the Profile image has been clicked
     */
    fun onProfileInfoImageClicked() {
        logAction("Photo")
        PresentationController.showCameraOptions(true)
    }

    /**
     * Event fired whenever the scroll view has scrolled
     *
     * @param scrollY The scrolled value
     */
    fun onScroll(scrollY : Int) {
        // Passes false only at the very top. Any non-zero offset, including a negative overscroll,
        // passes true.
        if (scrollY == 0) {
            EVENT_SET_ACTION_BAR_TITLE(false)
        } else {
            EVENT_SET_ACTION_BAR_TITLE(true)
        }
    }

    override fun onStart(owner : LifecycleOwner) {
        super.onStart(owner)
        EVENT_SHOW_MAP(false)
        // Resets the title to the unscrolled state each time the screen starts, matching scrollY
        // of 0.
        EVENT_SET_ACTION_BAR_TITLE(false)
        with (ProfileController) {
            // When signed out nothing is posted, so the text fields keep whatever values they last
            // held.
            if (isLoggedIn()) {
                fullNameLiveData post fullName
                emailLiveData post userName
                phoneNumberLiveData post telephone
                canDeleteAccountLiveData post SettingsController.supportUserAccountDeletion()
                hasPasswordLiveData post passwordEnabled
                // marketingChecked is the action controller's own LiveData, so this write is seen
                // by every observer of that controller, not only this screen.
                marketingChecked post profile.marketingAllowed
            }
        }
        setupProfileImage()
    }

    /**
     * Show the navigation button
     *
     * @param showButton [Boolean] if the navigation button should be show
     */
    fun showNavigationButton(showButton : Boolean) {
        EVENT_SHOW_NAVIGATION_FAB(showButton)
    }

    /**
     * Event fired by the Image Controller when an image has been loaded
     *
     * @param event [EVENT_PROFILE_BITMAP_LOADED] fired by the ImageController when an image is loaded
     */
    @Subscribe
    fun handle(event : EVENT_PROFILE_BITMAP_LOADED) {
        // This reads the cached bitmap rather than anything carried by the event. A null means the
        // load produced no image, so the blank placeholder is shown.
        val bitmap = ImageController.profileBitmap
        if (bitmap != null) {
            postRoundedProfileImage(bitmap)
        } else {
            showBlankProfileImageLiveData post Unit
        }
    }

    /**
     * Called when the image upload has been successful
     *
     * @param event [EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE] notification that the user profile image has been uploaded
     */
    @Subscribe
    fun handle(event : EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE) {
        // A successful upload re-runs setupProfileImage, which uses the cached bitmap if one is
        // set and downloads again otherwise.
        setupProfileImage()
    }

    /**
     * EVENT generated when the profile image upload has not been successful
     *
     * @param event [EVENT_UPLOAD_PASSENGER_IMAGE_ERROR] Notification that the user profile image has not been uploaded
     */
    @Subscribe
    fun handle(event : EVENT_UPLOAD_PASSENGER_IMAGE_ERROR) {
        // A failed upload replaces any image already on screen with the blank placeholder.
        showBlankProfileImageLiveData post Unit
        EVENT_UI_SHOW_TOAST(R.string.error_profile_image, R.string.error_profile_image_message_network)
    }
}
