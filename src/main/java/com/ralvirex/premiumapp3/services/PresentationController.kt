/*
 * Routes screen, dialog, drawer and outside-app requests for one FragmentActivity from a single
 * singleton. Most requests are wrapped as tasks and passed to runTask. runTask runs a task at once
 * while ServiceController reports it is running, and otherwise queues it in uiTasks. The init
 * observer replays that queue in order when the service comes up and discards it when the service
 * stops. setActivity must be called before anything touches fragmentManager, because activity is
 * lateinit. Screens receive their UseCase under PARAM_USE_CASE, and two flags let the in-app
 * review appear at most once and limit each rating request to one dialog.
 */
package com.ralvirex.premiumapp3.services

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.PaymentMethod.PaymentType
import com.ralvirex.premiumapp3.services.AnalyticsController.FLOW
import com.ralvirex.premiumapp3.services.data.CreditCardProvider
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.dialogs.CallBookingDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CameraBottomSheetDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CancelBookingDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CustomDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.MissingCardsDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.PayAtEndDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.PromoAppliedDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.RateBookingDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.RemovePromoDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.RemoveRewardDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.RewardAppliedDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.RewardsInfoDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.RideOnUsDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.TermsUpdateDialogFragment
import com.ralvirex.premiumapp3.ui.fragments.AwaitingDriverFragment
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment
import com.ralvirex.premiumapp3.ui.fragments.PayAtEndFragment
import com.ralvirex.premiumapp3.ui.fragments.PlaceBookingFragment
import com.ralvirex.premiumapp3.ui.fragments.RateBookingFragment
import com.ralvirex.premiumapp3.ui.fragments.SelectFlightPickupFragment
import com.ralvirex.premiumapp3.ui.fragments.SelectPickupDateFragment
import com.ralvirex.premiumapp3.ui.fragments.TrackingFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.AddCardFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.AddMyPosCardFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.AddMyPosRegisterCardFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.AddPayPalAccountFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.AddPayPalRegisterCardFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.CaptchaFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.CountryPickerFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.DataUsageFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.EmailFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.LoginPageFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.NameFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.PasswordLoginFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.PreviousLoginPageFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.ProfileImageFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.SetPasswordFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.TelephoneFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.ValidationCodeFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.UserProfileFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.UserVerifyFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.AreYouSureFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.DeleteAccountFragment
import com.ralvirex.premiumapp3.ui.fragments.userprofile.deleteaccount.ReasonForLeavingFragment
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.DrawerManager
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.viewmodels.dialogs.MissingCardDialogViewModel.Events
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManagerFactory
import java.io.Serializable
import org.koin.core.qualifier.StringQualifier

object PresentationController {
    /**
     * Set only through setActivity. Reading it, or fragmentManager, before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: FragmentActivity
        private set

    /**
     * Read fresh on every access, so it always belongs to whichever activity was set most
     * recently.
     */
    val fragmentManager: FragmentManager
        get() = activity.supportFragmentManager

    internal const val INVALID_GOOGLE_PLAY_RESULT = 9000
    /**
     * Bundle key under which every screen shown here receives its UseCase as a Serializable enum
     * value.
     */
    const val PARAM_USE_CASE = "USE_CASE"

    /**
     * Queue of deferred UI work, kept in the order it was added. runTask fills it while the
     * service is down, and the init observer either runs it or clears it.
     */
    internal val uiTasks: MutableList<() -> Unit> = mutableListOf()
    /**
     * Set only in showInAppReview and never reset here, so the Play review flow is requested at
     * most once while this object lives.
     */
    private var hasInAppRatingBeenDisplayed = false
    /**
     * One-shot guard that showBookingCompleteRatingDialogs arms. The first showRateBookingDialog
     * call clears it, so later review callbacks for the same request do nothing.
     */
    private var isInAppRating = false
    /**
     * Stays null until topInset is assigned. hasInsets reports whether that has happened.
     */
    private var _topInset: Int? = null
    internal var drawerManager: DrawerManager? = null
    /**
     * When false, canShowPreviousLogin returns false straight away, so showPreviousLoginOrLogin
     * always falls back to the normal login page.
     */
    var shouldPopToPreviousLogin = true
    var showFooter: Boolean = false
    var mapShown: Boolean = false

    // listen out for ServiceController going online
    init {
        // observeForever has no lifecycle owner, so this observer stays registered for as long as
        // the object lives.
        ServiceController.isRunningLiveData.observeForever { isRunning ->
            if (!isRunning) {
                // Work queued while the service was down is thrown away when the service reports
                // stopped, not kept for the next start.
                uiTasks.clear()
            } else if (uiTasks.isNotEmpty()) {
                // The loop runs over a copy, so a task that queues more work does not disturb the
                // iteration. removeAll then leaves anything appended during the loop in place.
                val pendingTasks = uiTasks.toList()
                pendingTasks.forEach { it.invoke() }
                uiTasks.removeAll(pendingTasks)
            }
        }
    }

    val hasInsets: Boolean
        get() = _topInset != null

    /**
     * The getter throws NullPointerException until a value has been set, so callers check
     * hasInsets first.
     */
    var topInset: Int
        get() = _topInset!!
        set(value) {
            _topInset = value
        }

    /**
     * On Android 12 (API 31) and later the default vibrator comes from VibratorManager. Older
     * versions use the legacy VIBRATOR_SERVICE. In both cases the result is null if the service is
     * unavailable.
     */
    val vibratorService: Vibrator?
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (ApplicationInstance.context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager?)
                ?.defaultVibrator
        } else {
            ApplicationInstance.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        }

    /**
     * Tells a screen which flow opened it, and carries the Koin scope qualifier for that flow.
     * Entries without an argument, the four PayPal cases, get Bootstrap.NONE.
     */
    enum class UseCase(val scope : StringQualifier = Bootstrap.NONE) {
        Login(Bootstrap.LOGIN_SCOPE),
        UserProfile(Bootstrap.USER_PROFILE_SCOPE),
        ChangeName(Bootstrap.UPDATE_PROFILE_SCOPE),
        ChangeEmail(Bootstrap.UPDATE_PROFILE_SCOPE),
        ChangePhone(Bootstrap.UPDATE_PROFILE_SCOPE),
        ChangePassword(Bootstrap.UPDATE_PROFILE_SCOPE),
        SetPassword(Bootstrap.UPDATE_PROFILE_SCOPE),
        UserForgotPassword(Bootstrap.UPDATE_PROFILE_SCOPE),
        DeleteAccount(Bootstrap.UPDATE_PROFILE_SCOPE),
        VerifyUser(Bootstrap.UPDATE_PROFILE_SCOPE),
        OAuth(Bootstrap.OAUTH_SCOPE),
        OAuthForgotPassword(Bootstrap.OAUTH_SCOPE),
        Email(Bootstrap.EMAIL_SCOPE),
        EmailForgotPassword(Bootstrap.EMAIL_SCOPE),
        Phone(Bootstrap.PHONE_SCOPE),
        VerifyPhone(Bootstrap.PHONE_SCOPE),
        PhoneUseEmail(Bootstrap.PHONE_SCOPE),
        PhoneForgotPassword(Bootstrap.PHONE_SCOPE),
        AddCard(Bootstrap.ADD_CARD_SCOPE),
        ExpiredCard(Bootstrap.ADD_CARD_SCOPE),
        AddCardSideMenu(Bootstrap.ADD_CARD_SCOPE),
        ExpiredCardSideMenu(Bootstrap.ADD_CARD_SCOPE),
        AddCardPayAtEnd(Bootstrap.ADD_CARD_SCOPE),
        ExpiredCardPayAtEnd(Bootstrap.ADD_CARD_SCOPE),
        RegisterCard(Bootstrap.ADD_CARD_SCOPE),
        TravelCard(Bootstrap.ADD_CARD_SCOPE),
        AddPayPal,
        RegisterPayPal,
        AddPayPalSideMenu,
        AddPayPalPayAtEnd,
        AwaitingDriver(Bootstrap.AWAITING_DRIVER_SCOPE);
    }

    /**
     * Decides whether the screen for the previous login can be offered. First, at least one listed
     * sign-in check must pass. Then the stored login type must still be enabled. For example, if
     * the last login was Google and only Google sign-in is enabled, this returns true. If the last
     * login was Phone and only phone sign-in is enabled, every listed check is false, so it
     * returns false.
     */
    internal fun canShowPreviousLogin(): Boolean {
        if (!shouldPopToPreviousLogin) return false

        val lastLogin = PreferencesController.previousLoginDetails
        val loginType = lastLogin?.type
        // The first entry counts only when the stored type is Email and phone sign-in is enabled.
        // The other entries pass whenever that provider is enabled, whatever the stored type.
        val hasValidSignIn = listOf(
            loginType == ProfileController.LoginType.Email && SettingsController.isPhoneSignInEnabled,
            SettingsController.isAppleSignInEnabled,
            SettingsController.isFacebookSignInEnabled,
            SettingsController.isGoogleSignInEnabled
        ).any { it }

        if (!hasValidSignIn) return false

        // A null or unlisted login type, including a missing previousLoginDetails, falls to the
        // else branch and gives false. Each provider case is true only when its setting compares
        // equal to true.
        return when (loginType) {
            ProfileController.LoginType.Phone -> true == SettingsController.isPhoneSignInEnabled
            ProfileController.LoginType.Apple -> true == SettingsController.isAppleSignInEnabled
            ProfileController.LoginType.Facebook -> true == SettingsController.isFacebookSignInEnabled
            ProfileController.LoginType.Google -> true == SettingsController.isGoogleSignInEnabled
            ProfileController.LoginType.Email -> true
            else -> false
        }
    }

    /**
     * Every queued show or pop goes through here, so actions requested while the service is down
     * run later in the order they were requested.
     */
    private fun runTask(uiTask: () -> Unit) {
        if (ServiceController.isRunning) {
            uiTask()
        } else {
            uiTasks.add(uiTask)
        }
    }

    /**
     * Starts the controller straight away, even when the fragment itself is queued by show. The
     * fragment is not added to the back stack.
     */
    private fun showAwaitingDriver(bookingId: Int) {
        val awaitingDriverScope = Bootstrap.getScope(Bootstrap.AWAITING_DRIVER_SCOPE)
        // isCallbackRegistered keeps the scope from registering the same controller as a callback
        // more than once when this screen is opened again.
        val controller = awaitingDriverScope.get<AwaitingDriverController>().apply {
            if (!isCallbackRegistered) {
                isCallbackRegistered = true
                awaitingDriverScope.registerCallback(this)
            }
        }
        controller.start(bookingId)

        val args = bundleOf(PARAM_USE_CASE to UseCase.AwaitingDriver)
        show(
            fragment = AwaitingDriverFragment(),
            fragmentTag = "AwaitingDriverFragment",
            args = args,
            addToBackStack = false,
        )
    }

    /**
     * The default content of 1 means the dialog always gets a value. The log line is written at
     * once, even when showing is deferred.
     */
    private fun showDialog(newFragment: CustomDialogFragment<out Serializable?>, content: Serializable? = 1) {
        val fragmentTag = newFragment.fragmentTag
        CrashlyticsController.log("Show: $fragmentTag")
        runTask(ShowDialogAction(newFragment, fragmentTag, content))
    }

    /**
     * Setting the flag before the request means a second completed booking goes straight to the
     * rating dialog, even if this request fails.
     */
    private fun showInAppReview(bookingId: Int) {
        hasInAppRatingBeenDisplayed = true
        val manager = ReviewManagerFactory.create(ApplicationInstance.context)
        val request = manager.requestReviewFlow()
        // Every success, failure and cancel path falls through to the rating dialog. More than one
        // listener may fire, so showRateBookingDialog guards itself with isInAppRating. The
        // dispatchers carry the booking id to the onReview* members below (index 0: the request).
        request.addOnCompleteListener { if (it.isSuccessful) {
            val flow = manager.launchReviewFlow(activity, it.result)
            flow.addOnCompleteListener(IndexedContinuation(bookingId)::onComplete)
            flow.addOnCanceledListener(IndexedCallbacks(bookingId, 1))
            flow.addOnFailureListener(IndexedCallbacks(bookingId, 1))
        } else {
            it.exception?.let { exception ->
                CrashlyticsController.recordException(exception)
            }
            showRateBookingDialog(bookingId)
        }}
        request.addOnCanceledListener(IndexedCallbacks(bookingId, 0))
        request.addOnFailureListener(IndexedCallbacks(bookingId, 0))
    }

    @JvmStatic fun onReviewFlowComplete(bookingId: Int, task: Task<*>) = reviewDone(bookingId, "flow OnComplete")
    @JvmStatic fun onReviewFlowCancelled(bookingId: Int) = reviewDone(bookingId, "flow onCancelled")
    @JvmStatic fun onReviewFlowFailed(bookingId: Int, exception: Exception) = reviewDone(bookingId, "flow onFailure")
    @JvmStatic fun onReviewRequestCancelled(bookingId: Int) = reviewDone(bookingId, "request onCancelled")
    @JvmStatic fun onReviewRequestFailed(bookingId: Int, exception: Exception) = reviewDone(bookingId, "request OnFailure")

    private fun reviewDone(bookingId: Int, what: String) {
        CrashlyticsController.log("showInAppReview", what)
        showRateBookingDialog(bookingId)
    }

    private fun showPreviousLogin() {
        val args = Bundle().apply { putSerializable(PARAM_USE_CASE, UseCase.Login) }
        show(
            fragment = PreviousLoginPageFragment(),
            fragmentTag = "PreviousLoginPageFragment",
            args = args,
            addToBackStack = false,
        )
    }

    /**
     * Only a booking that can be rated, has vehicle details and has a vendorRating of 0 gets a
     * dialog, and only while rating is enabled. A booking already marked as prompted is skipped.
     * The guard is cleared even when no dialog is shown, for example when the booking is not
     * found.
     */
    private fun showRateBookingDialog(bookingId: Int) {
        // only the first callback of a rating request is handled
        if (!isInAppRating) return
        isInAppRating = false

        // This method does not mark the booking as prompted. openNotificationBooking saves that
        // flag before it opens the rating screen.
        BookingListController.getBooking(bookingId)?.let { booking ->
            if (SettingsController.isRatingEnabled && booking.canRate() && booking.vendorRating == 0 && booking.hasVehicleDetails()) {
                if (!PreferencesController.loadBookingRatingPrompted(bookingId)) {
                    showDialog(RateBookingDialogFragment(), booking)
                }
            }
        }
    }

    fun callBooking(booking: BookingContent?) {
        showDialog(CallBookingDialogFragment(), booking)
    }

    /**
     * Uses the vendor's number when the booking has a non-empty one. Otherwise, including for a
     * null booking, it uses the default taxi service number.
     */
    fun callBookingVendor(booking: BookingContent?) {
        val vendorPhone = booking?.vendorPhone
        if (!vendorPhone.isNullOrEmpty()) {
            callTelephoneNumber(vendorPhone)
        } else {
            callTelephoneNumber()
        }
    }

    /**
     * Opens the dialer with the number pre-filled, and does nothing for a null or empty number.
     * The default argument is read at each call, so a changed setting is picked up.
     */
    fun callTelephoneNumber(
        phoneNumber: String? = SettingsController.taxiServiceTelephoneNumber
    ) {
        if (!phoneNumber.isNullOrEmpty()) {
            try {
                val intent = Intent(Intent.ACTION_DIAL)
                // The activity is started from the application context rather than an Activity, so
                // Android requires FLAG_ACTIVITY_NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.data = Uri.parse("tel:$phoneNumber")
                ApplicationInstance.context.startActivity(intent)
            } catch (exception: SecurityException) {
                // A SecurityException leads to a permission check for the call module. Any other
                // exception, such as having no app that handles the dial intent, is ignored.
                PermissionsController.checkModulePermission(PermissionsController.Modules.MakeCall, true)
            } catch (exception: Exception) {
            }
        }
    }


    fun createLoadingScreen() = runTask(LoadingScreenAction)


    /**
     * If ASAP bookings are allowed, or the current booking is not ASAP, the booking screen opens
     * directly. Otherwise the user must first choose a pickup time.
     */
    fun destinationSelected() {
        if (SettingsController.allowAsap() || !BookingController.isAsapBooking) {
            BookingFragment.show()
        } else {
            showPickUpTime()
        }
    }


    fun drawerClose() = runTask(DrawerCloseAction)

    fun drawerLockClosed() = runTask(DrawerLockClosedAction)

    fun drawerLockClosedDelayed(delay: Long) = runTask(DrawerLockClosedDelayedAction(delay))

    fun drawerOpen() = runTask(DrawerOpenAction)

    fun drawerUnlockOpen() = runTask(DrawerUnlockOpenAction)

    /**
     * T is erased at runtime, so this cast is unchecked. A fragment of another type is not turned
     * into null here, and the ClassCastException appears where the caller uses the result.
     */
    fun <T : Fragment> findFragmentByTag(fragmentTag: String): T? = fragmentManager.findFragmentByTag(fragmentTag) as? T

    fun hasFragmentByTag(fragmentTag: String) = fragmentManager.findFragmentByTag(fragmentTag) != null

    fun finish() = runTask(FinishAction)

    /**
     * If no fragment has that tag, the result is false. If one does, it is cast to
     * CustomMessageDialogFragment and its isShowing value is returned.
     */
    val isMessageDialogShowing: Boolean
        get() {
            return fragmentManager.findFragmentByTag("CustomMessageDialogFragment")
                .let { it as CustomMessageDialogFragment? }?.isShowing ?: false
        }

    /**
     * Despite the name, this looks the tag up in the fragment manager, not in the back-stack
     * entries. With no bookingId, finding the tag is enough. With a bookingId, the fragment must
     * be a BookingIdFragment with that id. For example, a tag found on a plain fragment with
     * bookingId 5 compares 5 with null and gives false.
     */
    fun isOnBackStack(fragmentTag: String, bookingId: Int? = null) = findFragmentByTag<Fragment>(fragmentTag).let {
        if (it == null) return@let false
        if (bookingId == null) return@let true
        val bookingIdFragment = (it as? BookingIdFragment)

        bookingId == bookingIdFragment?.bookingId
    }

    fun onActivityResult(requestCode: Int) {
        // INVALID_GOOGLE_PLAY_RESULT is the request code passed to getErrorDialog in
        // GoogleDialogAction; its result triggers a fresh UI state request.
        if (requestCode == INVALID_GOOGLE_PLAY_RESULT) ServiceController.sendUIStateRequest()
    }

    fun onBackPressed() = runTask(BackPressedAction)

    /**
     * Drops the manager tied to the destroyed activity's drawer. setDrawer creates a new one on
     * the next call.
     */
    fun onDestroy() {
        drawerManager = null
    }

    /**
     * popToHomeFragment and the screen shows below all go through runTask, so the pop comes first
     * even when both are queued. A null booking opens the booking list instead.
     */
    fun openNotificationBooking(foundBooking: BookingContent?, showRating: Boolean) {
        popToHomeFragment()

        foundBooking?.let {
            showBookingScreen(it)
            // The booking is saved as prompted before RateBookingFragment opens, so a later
            // showRateBookingDialog for the same id will not prompt again.
            if (BookingListController.getBookingScreen(foundBooking) != BookingScreen.CONFIRMATION && showRating) {
                PreferencesController.saveBookingRatingPrompted(foundBooking.bookingId)
                RateBookingFragment.show(foundBooking.bookingId)
            }
        } ?: BookingListFragment.show()
    }

    fun openNotificationPaymentRequired(notificationBooking: BookingContent) {
        popToHomeFragment()

        PayAtEndFragment.show(notificationBooking.bookingId)
    }

    /**
     * The null check runs inside the task, so a null uri still queues a task, and that task does
     * nothing.
     */
    fun openWebPage(uri: String?) = runTask {
        uri?.let { OpenWebPageAction(it)() }
    }

    fun popAllFragments(){
        CrashlyticsController.log("popAllAndSplashFragments")
        runTask(PopAllFragmentsAction)
    }

    /**
     * Unlike the tagged overload, this pops at once without going through runTask, so it needs the
     * activity set. The drawer close that follows is queued like any other task.
     */
    fun popBackStack() {
        CrashlyticsController.log ("popBackStack")

        fragmentManager.popBackStack()

        drawerClose()
    }

    /**
     * The tag matches the back-stack entry name that show gives fragments added with
     * addToBackStack true. Fragments shown as the root have no entry to pop to.
     */
    fun popBackStack(fragmentTag: String) {
        CrashlyticsController.log("popBackStack: $fragmentTag")

        runTask(PopBackStackAction(fragmentTag))
    }

    fun popToBookingFragment() {
        CrashlyticsController.log ("popToBookingFragment")

        runTask(PopToBookingFragmentAction)
    }

    fun popToHomeFragment() {
        CrashlyticsController.log ("popToHomeFragment")

        runTask(PopToHomeFragmentAction)
    }

    fun popToLoginFragment() {
        CrashlyticsController.log ("popToLoginFragment")

        runTask(PopToLoginFragmentAction)
    }

    /**
     * A null address is passed on as an empty string.
     */
    fun sendEmail(emailAddress: String?) = runTask(
        SendEmailAction(emailAddress.orEmpty())
    )

    fun setActivity(fragmentActivity: FragmentActivity) {
        activity = fragmentActivity
    }

    /**
     * The DrawerManager is created on the first call and reused afterwards. Each call passes the
     * new DrawerLayout, possibly null, to setup.
     */
    fun setDrawer(drawer: DrawerLayout?) {
        if (drawerManager == null) drawerManager = DrawerManager()

        drawerManager!!.setup(drawer)
    }


    /**
     * Replaces the screen in R.id.fragmentContainer. When addToBackStack is true, the back-stack
     * entry is named after fragmentTag, which popBackStack(tag) relies on; otherwise the new
     * screen becomes the root.
     */
    fun show(
        fragment: BaseFragment<*>,
        fragmentTag: String,
        args: Bundle = Bundle(),
        transitionName: String? = null,
        sharedView: View? = null,
        addToBackStack: Boolean = true
    ) = CrashlyticsController.log ("Show: $fragmentTag").also {
        runTask(ShowFragmentAction(addToBackStack, transitionName, sharedView, fragment, args, fragmentTag))
    }

    fun showAccountDeletedDialog() {
        val dialogScreenReporter = object : AnalyticsController.ScreenReporter {
            override val screenName: String = "AccountDeletedDialog"
        }
        AnalyticsController.logScreen(dialogScreenReporter)

        EVENT_UI_SHOW_MESSAGE_DIALOG(
            R.string.delete_account_dialog_title,
            R.string.delete_account_dialog_text,
            theme = CustomMessageDialogFragment.DialogTheme.DARK,
            style = CustomMessageDialogFragment.DialogStyle.ONE_ICON,
            // The account is gone: the device is unregistered and the user signed out.
            actionRunnable1 = { AccountDeletedDialogAction(it); popToLoginFragment() },
            actionRunnable2 = { AccountDeletedDialogAction(it); popToLoginFragment() },
        )
    }

    /**
     * Only RegisterCard shows the card screen as a new root. Every other use case pushes it so the
     * user can go back. MyPOS has its own screen, and every other provider uses AddCardFragment.
     */
    fun showAddCard(useCase: UseCase) {
        val args = Bundle().apply { putSerializable(PARAM_USE_CASE, useCase) }


        val addToBackStack = useCase != UseCase.RegisterCard

        when (SettingsController.creditCardProvider) {
            CreditCardProvider.MyPOS -> {
                val fragment = AddMyPosCardFragment()
                show(fragment, fragment.fragmentTag, args, addToBackStack = addToBackStack)
            }
            else -> {
                val fragment = AddCardFragment()
                show(fragment, fragment.fragmentTag, args, addToBackStack = addToBackStack)
            }
        }
    }

    /**
     * RegisterPayPal shows the screen as a root. Every other use case pushes it onto the back
     * stack.
     */
    fun showAddPayPal(useCase: UseCase) {
        val args = bundleOf(PARAM_USE_CASE to useCase)
        val addToBackStack = useCase != UseCase.RegisterPayPal
        show(
            fragment = AddPayPalAccountFragment(),
            fragmentTag = "AddPayPalAccountFragment",
            args = args,
            addToBackStack = addToBackStack,
        )
    }

    fun showAreYouSure(){
        val args = Bundle().apply { putSerializable(PARAM_USE_CASE, UseCase.DeleteAccount) }

        show(AreYouSureFragment(), "AreYouSureFragment", args)
    }

    /**
     * The second button calls the booking's vendor, falling back to the default number as
     * callBookingVendor does. The first button has no action of its own.
     */
    fun showBookingCancellationFailure(booking: BookingContent?) {
        EVENT_UI_SHOW_MESSAGE_DIALOG(
            messageTitleResource = R.string.booking_cancellation_failed_title,
            messageResource = R.string.booking_cancellation_failed,
            buttonResource1 = R.string.booking_cancellation_close,
            buttonResource2 = R.string.booking_cancellation_call,
            style = CustomMessageDialogFragment.DialogStyle.TWO_BUTTON,
            actionRunnable2 = { callBookingVendor(booking) },
        )
    }

    /**
     * Arms the one-shot guard before branching, so exactly one dialog attempt is accepted for this
     * call. The Play review is tried only if it is enabled and has not been requested before.
     * Otherwise the app's own rating dialog is checked at once.
     */
    fun showBookingCompleteRatingDialogs(bookingId: Int){
        isInAppRating = true
        if (SettingsController.isInAppRatingEnabled && !hasInAppRatingBeenDisplayed)
            showInAppReview(bookingId)
        else
            showRateBookingDialog(bookingId)
    }

    /**
     * A null booking, or a screen type not listed here, shows nothing. fromBookingList is passed
     * only to the confirmation and tracking screens.
     */
    fun showBookingScreen(booking: BookingContent?, fromBookingList: Boolean = false) {
        booking?.let {
            when (BookingListController.getBookingScreen(booking)) {
                BookingScreen.CONFIRMATION -> BookingConfirmationFragment.show(
                    booking.bookingId, false, booking.isAsap, fromBookingList
                )
                BookingScreen.AWAITING_DRIVER -> showAwaitingDriver(booking.bookingId)
                BookingScreen.TRACKING -> TrackingFragment.show(it.bookingId, fromBookingList)
                BookingScreen.PAY_AT_END -> PayAtEndFragment.show(booking.bookingId)
                else -> { }
            }
        }
    }

    /**
     * A length of 4 picks the message with the _amex suffix. Minimum and limit are both cv2Length,
     * so only an entry of exactly that length is accepted. The typed text goes to onConfirm from
     * the first button.
     */
    fun showCV2Request(cv2Length: Int, onConfirm: (String) -> Unit) {
        EVENT_UI_SHOW_MESSAGE_DIALOG(
            messageTitleResource = R.string.booking_screen_enter_cv2_title,
            messageResource = if (cv2Length ==
                4) R.string.dialog_cv2_message_amex else R.string.dialog_cv2_message,
            buttonResource1 = R.string.booking_screen_dialogue_ok,
            buttonResource2 = R.string.booking_screen_dialogue_cancel,
            style = CustomMessageDialogFragment.DialogStyle.TWO_BUTTON,
            theme = CustomMessageDialogFragment.DialogTheme.BLUE,
            edittextInputType = (3 or 4).toByte(),
            edittextMinLength = cv2Length,
            edittextLimit = cv2Length,
            edittextHint = R.string.booking_screen_enter_cv2_hint,
            actionRunnable1 = { onConfirm(it) },
        )
    }

    /**
     * The arguments, including a new image URI from UiUtility, are built at the time of the call.
     * Only the showing of the sheet is deferred through runTask.
     */
    fun showCameraOptions(save: Boolean) {
        CrashlyticsController.log("Show: CameraBottomSheetDialogFragment")
        val cameraOptions =
            CameraBottomSheetDialogFragment().apply { arguments = Bundle().apply {
                putParcelable(
                    "URI_KEY",
                    UiUtility.imageURI()
                )
                putBoolean("SAVE_KEY", save)
            } }

        runTask(ShowCameraOptionsAction(cameraOptions))
    }

    fun showCancelBookingDialog(booking: BookingContent?) {
        showDialog(CancelBookingDialogFragment(), booking)
    }

    fun showCaptcha(useCase: UseCase) {
        val args = bundleOf(PARAM_USE_CASE to useCase)
        show(
            fragment = CaptchaFragment(),
            fragmentTag = "CaptchaFragment",
            args = args,
        )
    }

    fun showCountryPicker(useCase: UseCase) {
        val args = bundleOf(PARAM_USE_CASE to useCase)

        show(CountryPickerFragment(), "CountryPickerFragment", args)
    }

    /**
     * A null url queues nothing and returns Unit.
     */
    fun showCustomTab(url: String?) = url?.let {
        runTask(ShowCustomTabAction(it))
    } ?: Unit

    fun showDataUsage() = show(fragment = DataUsageFragment(), fragmentTag = "DataUsageFragment")

    /**
     * If the method is already the default for its type, setup completes at once, with no dialog
     * and no screen logged. Otherwise only the first button makes it the default. The other two
     * finish setup without changing the default, and all three close the analytics screen first.
     */
    fun showDefaultPaymentDialog(paymentMethodId: Long, paymentType: PaymentType, flow: FLOW) {
        if (WalletController.isAlreadyDefaultPaymentMethod(paymentType)) {
            WalletController.paymentSetupComplete(paymentMethodId, paymentType)
            return
        }

        val reporter = object : AnalyticsController.ScreenReporter {
            override val screenName: String = "DefaultPaymentDialog"
            override val screenFlow: FLOW = flow
        }
        AnalyticsController.logScreen(reporter)

        val descriptionResource = when (paymentType) {
            PaymentType.CREDIT_CARD -> R.string.default_payment_dialog_description_card
            PaymentType.PERSONAL_ACCOUNT -> R.string.default_payment_dialog_description_account
            else -> R.string.default_payment_dialog_description
        }

        EVENT_UI_SHOW_MESSAGE_DIALOG(
            messageTitleResource = R.string.default_payment_dialog_title,
            messageResource = descriptionResource,
            style = CustomMessageDialogFragment.DialogStyle.TWO_ICON,
            theme = CustomMessageDialogFragment.DialogTheme.DARK,
            actionRunnable1 = {
                AnalyticsController.logScreenClose(reporter)
                WalletController.setDefaultPaymentMethod(paymentMethodId, paymentType)
            },
            actionRunnable2 = {
                AnalyticsController.logScreenClose(reporter)
                WalletController.paymentSetupComplete(paymentMethodId, paymentType)
            },
            actionRunnable3 = {
                AnalyticsController.logScreenClose(reporter)
                WalletController.paymentSetupComplete(paymentMethodId, paymentType)
            },
        )
    }

    fun showDeleteAccount(){
        val args = Bundle().apply { putSerializable(PARAM_USE_CASE, UseCase.DeleteAccount) }

        show(
            fragment = DeleteAccountFragment(),
            fragmentTag = "DeleteAccountFragment",
            args = args,
        )
    }

    /**
     * Adds the current position as a query string unless it is the null island point. For example,
     * a base url U with latitude 51.5 and longitude -0.12 becomes U?lat=51.5&lng=-0.12.
     */
    fun showDeliveryScreen() {
        var deliveryUrl = SettingsController.bookingPointDeliveryUrl

        LocationController.currentLatLng.let {
            if (!it.isNullIsland()) {
                deliveryUrl = StringBuilder(deliveryUrl + "?")
                    .append("lat=").append(it.latitude)
                    .append("&lng=").append(it.longitude)
                    .toString()
            }
        }

        showCustomTab(deliveryUrl)
    }

    fun showEmail(useCase: UseCase) {
        val args = Bundle().apply { putSerializable(PARAM_USE_CASE, useCase) }

        show(EmailFragment(), "EmailFragment", args)
    }

    fun showGoogleDialog() = runTask(GoogleDialogAction)

    /**
     * Shown as a root, with no back-stack entry, so pressing back cannot return to the screen that
     * was underneath.
     */
    fun showLogin() {
        val args = Bundle().apply { putSerializable(PARAM_USE_CASE, UseCase.Login) }

        show(
            fragment = LoginPageFragment(),
            fragmentTag = "LoginPageFragment",
            args = args,
            addToBackStack = false
        )
    }

    fun showMap() {
        CrashlyticsController.log ("Show: MapViewFragment")
        runTask {
            // Adds the map when none is attached yet, or re-shows the one attached under that tag.
            ShowMapAction()
            fragmentManager.findFragmentByTag("MapViewFragment")?.let {
                fragmentManager.beginTransaction().show(it).commitAllowingStateLoss()
            }
        }
    }

    fun showMissingCardsDialog(events: Events) {
        showDialog(MissingCardsDialogFragment(), events)
    }

    fun showMyPosRegisterCard() {
        show(
            fragment = AddMyPosRegisterCardFragment(),
            fragmentTag = "AddMyPosRegisterCardFragment",
            addToBackStack = false
        )
    }

    /**
     * Only ChangeName pushes this screen. Every other use case replaces the current root with it.
     */
    fun showName(useCase: UseCase) {
        val args = Bundle().apply { putSerializable(PARAM_USE_CASE, useCase) }

        val addToBackStack = useCase == UseCase.ChangeName

        show(NameFragment(), "NameFragment", args, addToBackStack = addToBackStack)
    }

    fun showPasswordLogin(useCase: UseCase) {
        val args = bundleOf(PARAM_USE_CASE to useCase)
        show(
            fragment = PasswordLoginFragment(),
            fragmentTag = "PasswordLoginFragment",
            args = args,
        )
    }

    fun showPayAtEndDialogFragment() {
        showDialog(PayAtEndDialogFragment())
    }

    fun showPayPalRegisterCard() {
        show(
            fragment = AddPayPalRegisterCardFragment(),
            fragmentTag = "AddPayPalRegisterCardFragment",
            addToBackStack = false
        )
    }

    fun showPickUpTime() {
        if (BookingController.isPickupAirport || BookingController.isPickupFlight) {
            SelectFlightPickupFragment.show()
        } else {
            SelectPickupDateFragment.show()
        }
    }

    /**
     * Starts the place-booking controller before the fragment is shown or queued. The screen
     * becomes a root.
     */
    fun showPlaceBooking() {
        PlaceBookingController.startPlaceBooking()

        show(PlaceBookingFragment(), "PlaceBookingFragment", addToBackStack = false)
    }

    /**
     * Falls back to the normal login page whenever canShowPreviousLogin returns false.
     */
    fun showPreviousLoginOrLogin() {
        if (canShowPreviousLogin()) showPreviousLogin()
        else showLogin()
    }

    fun showPromoAppliedDialogFragment() {
        showDialog(PromoAppliedDialogFragment())
    }

    fun showReasonForLeaving(){
        val args = bundleOf(PARAM_USE_CASE to UseCase.DeleteAccount)

        show(
            fragment = ReasonForLeavingFragment(),
            fragmentTag = "ReasonForLeavingFragment",
            args = args,
        )
    }

    fun showRemovePromoDialogFragment() {
        showDialog(RemovePromoDialogFragment())
    }

    fun showRemoveRewardDialogFragment() {
        showDialog(RemoveRewardDialogFragment())
    }

    fun showRewardAppliedDialogFragment() {
        showDialog(RewardAppliedDialogFragment())
    }

    fun showRewardsInfoDialogFragment() {
        showDialog(RewardsInfoDialogFragment())
    }

    fun showRideOnUsDialogFragment() {
        showDialog(RideOnUsDialogFragment())
    }

    /**
     * Passes the given use case through so the password screen knows which flow opened it, and
     * pushes the screen onto the back stack.
     */
    fun showSetPassword(useCase: UseCase) {
        val args = Bundle().apply { putSerializable(PARAM_USE_CASE, useCase) }

        show(SetPasswordFragment(), "SetPasswordFragment", args)
    }

    /**
     * The profile-image step is shown as a root, with no UseCase argument.
     */
    fun showSetProfileImage() = show(ProfileImageFragment(), "ProfileImageFragment", addToBackStack = false)

    /**
     * Opens the url from ProfileController.updateUrl from the application context, so it needs
     * FLAG_ACTIVITY_NEW_TASK. Any failure to start the activity is ignored.
     */
    fun showStoreListing() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse(ProfileController.updateUrl)
            ApplicationInstance.context.startActivity(intent)
        } catch (exception: Exception) {
        }
    }

    /**
     * Passes the given use case through and pushes the telephone screen onto the back stack.
     */
    fun showTelephone(useCase: UseCase) {
        val args = Bundle().apply { putSerializable(PARAM_USE_CASE, useCase) }

        show(TelephoneFragment(), "TelephoneFragment", args)
    }

    fun showTermsUpdateDialogFragment() {
        showDialog(TermsUpdateDialogFragment())
    }


    /**
     * Always opens the profile with UseCase.UserProfile, pushed onto the back stack.
     */
    fun showUserProfile(){
        val args = Bundle().apply { putSerializable(PARAM_USE_CASE, UseCase.UserProfile) }

        show(UserProfileFragment(), "UserProfileFragment", args)
    }

    /**
     * Shown with the caller's use case, so the same validation screen works for every flow that
     * needs a code.
     */
    fun showValidateCode(useCase: UseCase) {
        val args = Bundle().apply { putSerializable(PARAM_USE_CASE, useCase) }

        show(
            fragment = ValidationCodeFragment(),
            fragmentTag = "ValidationCodeFragment",
            args = args,
        )
    }

    /**
     * Always opens with UseCase.VerifyUser, whose scope is UPDATE_PROFILE_SCOPE.
     */
    fun showVerify() {
        val args = Bundle().apply { putSerializable(PARAM_USE_CASE, UseCase.VerifyUser) }

        show(
            fragment = UserVerifyFragment(),
            fragmentTag = "UserVerifyFragment",
            args = args,
        )
    }
}
