/*
 * Drives the profile edit flow: changing name, e-mail, phone or password, recovering a forgotten
 * password, and deleting the account. Each screen callback checks its input, records the kind of
 * change in changeType and the new values in its fields, then calls verifyUser, which hands
 * re-authentication to an e-mail, phone or OAuth controller. That controller publishes a modify
 * token through LiveData, and the observer routes it to onTokenReceived, which sends the save or
 * delete request chosen by changeType. Observers are attached just before each login starts and
 * removed in onScopeClose. The forgotten-password path skips re-authentication and relies on an
 * e-mailed code and the token it returns.
 */
package com.ralvirex.premiumapp3.services.userprofile

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Observer
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feed.ChangePassword
import com.ralvirex.premiumapp3.feed.ConfirmForgotPasswordCodeEmail
import com.ralvirex.premiumapp3.feed.ConfirmOTPCode
import com.ralvirex.premiumapp3.feed.DeleteProfile
import com.ralvirex.premiumapp3.feed.SaveProfile
import com.ralvirex.premiumapp3.feed.SendForgotPasswordCodeEmail
import com.ralvirex.premiumapp3.feed.SendOTPCode
import com.ralvirex.premiumapp3.feed.UpdatePassword
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.PresentationController.UseCase
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.registration.BaseAuthController
import com.ralvirex.premiumapp3.services.registration.EmailController
import com.ralvirex.premiumapp3.services.registration.OAuthController
import com.ralvirex.premiumapp3.services.registration.PhoneController
import com.ralvirex.premiumapp3.services.registration.interfaces.IEmailActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IPhoneActionController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IAreYouSureActionController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IDeleteAccountActionController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IReasonActionController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IVerifyActionController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.FormatUtility
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.ValidationUtility
import com.ralvirex.premiumapp3.utils.post
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * Several steps rely on fields inherited from BaseAuthController, such as otpToken, fmpToken,
 * userPassword and the two timeout times, which one screen callback writes and a later callback
 * reads.
 */
class UpdateProfileController : BaseAuthController(BaseAuthController.Purpose.Verify),
    IVerifyActionController, IEmailActionController, IPhoneActionController,
    IDeleteAccountActionController, IReasonActionController, IAreYouSureActionController {

    /**
     * Set by each confirm callback before verifyUser, and read later by onTokenReceived and
     * popToChange when an observer fires. Because it is lateinit, reading it before any confirm
     * callback has run throws UninitializedPropertyAccessException, for example if a popToBase
     * event arrives first.
     */
    private lateinit var changeType: ChangeType

    /**
     * Stored by onReasonClicked and sent with the delete request, where null becomes an empty
     * string.
     */
    private var userReasonForLeaving: String? = null

    override val flowName = { AnalyticsController.FLOW.UPDATE_PROFILE }

    /**
     * Both signals are posted together with an error dialog when a phone or e-mail entry is
     * rejected, so the open screen can mark its field.
     */
    override val telephoneError = SingleObserverConsumableLiveData<Unit>()
    override val emailError = SingleObserverConsumableLiveData<Unit>()

    /**
     * These start as the current profile values when the controller is built. Confirm callbacks
     * overwrite them with the entered values, and the save requests send whatever they hold.
     */
    override var userFirstName: String? = ProfileController.firstName
    override var userLastName: String? = ProfileController.lastName
    override var userPhoneNumberWithoutDialCode: String? = ProfileController.telephoneWithoutDialCode
    override var userEmail: String? = ProfileController.userName

    init {
        // The country also starts as the profile's, and both the unchanged-number check and the
        // phone code requests read userCountryID.
        userCountryID = ProfileController.countryId
    }

    override val isDialingCode: Boolean get() = true

    // Controllers used to verify the user, each resolved from its own scope. A verify closes
    // those scopes, so each use resolves again and a retry gets a new verifying controller.
    private val emailController: EmailController get() = Bootstrap.get(Bootstrap.EMAIL_SCOPE) {
        parametersOf(Purpose.Verify)
    }
    private val phoneController: PhoneController get() = Bootstrap.get(Bootstrap.PHONE_SCOPE) {
        parametersOf(Purpose.Verify)
    }
    private val oAuthController: OAuthController get() = Bootstrap.get(Bootstrap.OAUTH_SCOPE) {
        parametersOf(Purpose.Verify)
    }

    // Observers.
    private val modifyTokenObserver = Observer<String> { onTokenReceived(it) }
    /**
     * Both observers are attached to whichever verifying controller runs. A modify token starts
     * the save for changeType, and a popToBase event sends the user back to the screen of the
     * pending change.
     */
    private val popToBaseObserver = Observer<Unit> { popToChange() }

    // region OTP.
    private fun confirmEmailOTP(code: String) {
        // Checks the e-mailed forgotten-password code. Too many attempts ends the flow. On success
        // fmpToken is kept, which onSetPasswordConfirmed later needs for UpdatePassword. Any other
        // result posts validateCodeError so the code screen can react.
        loading(true)

        networkCalls += ConfirmForgotPasswordCodeEmail.perform(
            email = userEmail!!, code = code
        ) {
            loading(false)

            if (it.tooManyAttempts)
                tooManyAttempts()
            else if (it.isSuccess) {
                fmpToken = it.fmpToken
                PresentationController.showSetPassword(UseCase.UserForgotPassword)
            } else
                validateCodeError.post()
        }
    }

    private fun confirmPhoneOTP(code: String) {
        // Early out.
        if (code.isEmpty())
            // An empty code sends no request and shows nothing.
            return

        loading(true)

        networkCalls += ConfirmOTPCode.perform(
            phoneNumber = userPhoneNumber,
            countryId = userCountryID!!,
            code = code,
            verify = isVerify
        ) {
            loading(false)

            if (it.tooManyAttempts)
                tooManyAttempts()
            else if (it.isSuccess)
                error(R.string.error_title, R.string.error_message)
            else if (it.verificationNeededWarning)
                error(R.string.error_title, R.string.error_message)
            else if (it.noAccountWarning) {
                // On noAccountWarning the otpToken is kept for the phone SaveProfile request in
                // onTokenReceived, and re-authentication starts.
                otpToken = it.otpToken
                verifyUser()
            } else
                validateCodeError.post()
        }
    }

    /**
     * The use case picks the channel: UserForgotPassword uses the e-mail code of the
     * forgotten-password path, and every other use case, ChangePhone here, uses the phone code.
     */
    override fun confirmOTPCode(code: String, useCase: UseCase) {
        if (useCase == UseCase.UserForgotPassword)
            confirmEmailOTP(code)
        else
            confirmPhoneOTP(code)
    }

    /**
     * Returns the time that onValidationBackClicked saved for the same channel, so reopening the
     * code screen can carry on with the earlier timeout.
     */
    override fun getTimeout(useCase: UseCase): Long? {
        return if (useCase == UseCase.UserForgotPassword)
            emailTimeoutTime
        else
            phoneTimeoutTime
    }

    private fun sendEmailOTP() {
        loading(true)

        // userEmail is force-unwrapped, so it must be set, either from the profile user name or
        // from an e-mail change entered earlier.
        networkCalls += SendForgotPasswordCodeEmail.perform(
            email = userEmail!!
        ) {
            loading(false)

            if (it.tooManyAttempts)
                tooManyAttempts()
            else if (it.isSuccess)
                // On success the code length reaches the code screen through otpLength, with 64
                // used when the response has none.
                otpLength.postValue(it.codeLength ?: 64)
            else
                error(R.string.error_title, R.string.error_message)
        }
    }

    private fun sendPhoneOTP() {
        loading(true)

        networkCalls += SendOTPCode.perform(
            phoneNumber = userPhoneNumber,
            countryId = userCountryID!!
        ) {
            loading(false)

            if (it.tooManyAttempts)
                tooManyAttempts()
            else if (it.isSuccess)
                otpLength.post(it.codeLength)
            else
                error(R.string.error_title, R.string.error_message)
        }
    }

    /**
     * Sends a fresh code on the channel chosen as in confirmOTPCode.
     */
    override fun sendOTPCode(useCase: UseCase, retry: Boolean) {
        if (useCase == UseCase.UserForgotPassword)
            sendEmailOTP()
        else
            sendPhoneOTP()
    }

    private fun tooManyAttempts() {
        // Clearing otpToken keeps an earlier confirmed phone code from reaching a later save. The
        // flow then ends and its scopes close.
        otpToken = null
        error(R.string.error_title, R.string.too_many_attmepts)
        popToUserProfile()
    }

    // endregion

    private fun onTokenReceived(modifyToken: String) {
        // The modify token shows the user re-authenticated. Each branch sends one request with it.
        // On success it updates ProfileController and leaves with popToUserProfile; on failure it
        // shows an error and reopens the change screen through popToChange. Delete differs:
        // success shows the account-deleted dialog instead of leaving.
        when (changeType) {
            // Save new e-mail address.
            ChangeType.Email -> {
                loading(true)

                SaveProfile.perform(
                    email = userEmail,
                    modifyToken = modifyToken
                ) {

                    // Hide loading indicator.
                    loading(false)

                    if (!it.isSuccess) {
                        // An address already taken gets its own message instead of the generic
                        // one.
                        if (it.isEmailInUse)
                            error(R.string.error_email_unique, R.string.error_check_and_try_again)
                        else
                            error(R.string.error_title, R.string.error_message)

                        popToChange()

                        // Early out.
                        return@perform
                    }

                    // Update email address in the previous login details.
                    PreferencesController.previousLoginDetails?.let { preferences ->
                        if (preferences.type == ProfileController.LoginType.Email) {
                            preferences.email = userEmail
                            PreferencesController.previousLoginDetails = preferences
                        }
                    }
                    // Update profile with new email.
                    ProfileController.updateProfile(it)

                    popToUserProfile()
                }
            }
            // Save new password
            ChangeType.Password -> {
                loading(true)

                val newPassword = FormatUtility.getMD5String(userPassword)!!
                val exPassword = userPassword!!

                ChangePassword.perform(
                    newPassword,
                    exPassword,
                    modifyToken
                ) {

                    // Hide loading indicator.
                    loading(false)

                    if (!it.isSuccess) {
                        error(R.string.error_title, R.string.error_message)
                        popToChange()
                    } else {
                        // A successful password change goes through passwordAdded rather than
                        // updateProfile.
                        ProfileController.passwordAdded()
                        popToUserProfile()
                    }
                }
            }
            // Save new phone number.
            ChangeType.Phone -> {
                loading(true)

                // otpToken comes from confirmPhoneOTP when the code step ran. When phone sign-in
                // is disabled that step is skipped and otpToken is sent as it stands.
                SaveProfile.perform(
                    phoneNumber = userPhoneNumber,
                    countryId = userCountryID,
                    otpToken = otpToken,
                    modifyToken = modifyToken
                ) {

                    // Hide loading indicator.
                    loading(false)

                    if (!it.isSuccess) {
                        error(R.string.error_title, R.string.error_message)
                        popToChange()

                        // Early out.
                        return@perform
                    }

                    // Update phone number in the previous login details.
                    PreferencesController.previousLoginDetails?.let { preferences ->
                        if (preferences.type == ProfileController.LoginType.Phone) {
                            preferences.countryId = userCountryID
                            preferences.phoneNumber = userPhoneNumber
                            preferences.phoneNumberNoDialCode = userPhoneNumberWithoutDialCode
                            PreferencesController.previousLoginDetails = preferences
                        }
                    }
                    // Update profile with new phone number.
                    ProfileController.updateProfile(it)

                    popToUserProfile()
                }
            }
            // Save new name.
            ChangeType.Name -> {
                loading(true)

                SaveProfile.perform(
                    firstName = userFirstName,
                    lastName = userLastName,
                    modifyToken = modifyToken
                ) {

                    // Hide loading indicator.
                    loading(false)

                    if (!it.isSuccess) {
                        error(R.string.error_title, R.string.error_message)

                        popToChange()

                        // Early out.
                        return@perform
                    }

                    // Update profile with new name.
                    ProfileController.updateProfile(it)

                    popToUserProfile()
                }
            }
            // Delete the account.
            ChangeType.Delete -> {
                loading(true)

                // If no reason was chosen, an empty string is sent.
                DeleteProfile.perform(modifyToken, userReasonForLeaving ?: "") {

                    loading(false)

                    if (it.isSuccess) {
                        PresentationController.showAccountDeletedDialog()
                    } else {
                        error(
                            ApplicationInstance.context.getString(R.string.error_title),
                            when {
                                it.hasActiveBooking -> {
                                    ApplicationInstance.context.getString(R.string.error_active_booking)
                                }
                                it.showErrorFromServer -> {
                                    it.payload.info?.details
                                        ?: ApplicationInstance.context.getString(R.string.error_delete_account)
                                }
                                else -> ApplicationInstance.context.getString(R.string.error_delete_account)
                            }
                        )
                        popToChange()
                    }
                }
            }
        }
    }

    /**
     * The OAuth activity result goes to the OAuth controller that is resolved at call time.
     */
    override fun onActivityResult(activityResult: ActivityResult?) =
        oAuthController.onActivityResult(activityResult)

    /**
     * Pops back to UserProfileFragment first, then shows the screen for changeType again, so the
     * user can retry the same change.
     */
    private fun popToChange() {
        // Return to the user profile screen.
        PresentationController.popBackStack("UserProfileFragment")

        // Show previous screen.
        when (changeType) {
            ChangeType.Email -> PresentationController.showEmail(UseCase.ChangeEmail)
            ChangeType.Password -> PresentationController.showSetPassword(UseCase.ChangePassword)
            ChangeType.Phone -> PresentationController.showTelephone(UseCase.ChangePhone)
            ChangeType.Name -> PresentationController.showName(UseCase.ChangeName)
            ChangeType.Delete -> PresentationController.showAreYouSure()
        }
    }

    private fun popToUserProfile() {
        // Closing the update-profile scope and the login scopes ends the flow, so a later flow
        // resolves new controllers.
        Bootstrap.close(Bootstrap.UPDATE_PROFILE_SCOPE, *Bootstrap.LOGIN_SCOPES)
        PresentationController.popBackStack("UserProfileFragment")
    }

    /**
     * If none of Apple, Facebook or Google is enabled, the user re-authenticates by phone when
     * phone is enabled and by password otherwise. For example, google enabled and phone enabled
     * leads to showVerify, while all three social logins off with phone enabled leads to
     * onPhoneLoginClicked.
     */
    private fun verifyUser() {
        // Logged in via Password,etc.
        if (!ProfileController.appleEnabled && !ProfileController.facebookEnabled && !ProfileController.googleEnabled) {
            if (ProfileController.phoneEnabled)
                onPhoneLoginClicked()
            else
                onPasswordLoginClicked()
        } else // Logged in via Apple, Facebook, or Google.
            PresentationController.showVerify()
    }

    // region IAreYouSureActionController.
    override fun onAreYouSureBackClicked() {
        // Pops a single screen and keeps the flow and its scopes open.
        PresentationController.popBackStack()
    }

    override fun onAreYouSureClicked() {
        // Delete is chosen only at this final confirmation. The reason was stored earlier by
        // onReasonClicked.
        changeType = ChangeType.Delete
        verifyUser()
    }
    // endregion

    // region Confirm password.
    override fun onConfirmPasswordBackClicked() {}
    // endregion

    // region Confirm telephone.
    override fun onConfirmTelephoneClicked(telephone: String?) {
        // Verify the phone number format.
        if (!ValidationUtility.isTelephoneNumber(telephone?.trim())) {
            // The format check runs on the trimmed entry and rejects it before any comparison or
            // state change.
            error(R.string.error_mobile, R.string.error_check_and_try_again)
            telephoneError.post()

            // Early out.
            return
        }

        // The entry is combined with userCountryID in international form and compared with
        // ProfileController.telephone, so the current digits under the current country count as
        // unchanged.
        if (FormatUtility.createInternationalPhoneNumber(userCountryID, telephone?.trim())
            == ProfileController.telephone
        ) {
            error(R.string.error_mobile_current, R.string.error_check_and_try_again)
            telephoneError.post()

            // Early out.
            return
        }

        changeType = ChangeType.Phone
        // The trimmed number is stored. The phone code requests and the phone SaveProfile use it
        // through the inherited phone fields.
        userPhoneNumberWithoutDialCode = telephone?.trim()

        // Validate code.
        if (SettingsController.isPhoneSignInEnabled)
            // With phone sign-in enabled, the new number must pass a code check first and reaches
            // verifyUser through confirmPhoneOTP. Otherwise verification starts at once.
            PresentationController.showValidateCode(UseCase.ChangePhone)
        // Otherwise verify the user.
        else
            verifyUser()
    }
    // endregion

    // region IDeleteAccountActionController.
    override fun onDeleteAccountBackClicked() {
        // Backing out of an entry screen ends the whole flow through popToUserProfile.
        popToUserProfile()
    }

    override fun onDeleteAccountClicked() {
        // Deletion runs in this order: reason screen, onReasonClicked, are-you-sure screen,
        // onAreYouSureClicked, re-authentication, then DeleteProfile in onTokenReceived.
        PresentationController.showReasonForLeaving()
    }
    // endregion

    // region Delete cancel.
    override fun onDeleteCancelClicked() {
        popToUserProfile()
    }
    // endregion

    // region IEmailActionController.
    override fun onEmailBackClicked(useCase: UseCase) {
        popToUserProfile()
    }

    override fun onEmailConfirmClicked(useCase: UseCase, email: String?) {
        if (!ValidationUtility.isValidEmail(email)) {
            error(R.string.error_email, R.string.error_email_message)
            emailError.post()

            // Early out.
            return
        }

        // The unchanged-address check compares the value as entered, while the stored value below
        // is trimmed.
        if (email == ProfileController.userName) {
            error(R.string.error_email_current, R.string.error_check_and_try_again)
            emailError.post()

            // Early out.
            return
        }

        changeType = ChangeType.Email
        // The e-mail SaveProfile request sends this address, and on success the remembered e-mail
        // login takes it too.
        userEmail = email!!.trim()

        // Verify user.
        verifyUser()
    }

    override fun onUseEmailClicked() {
    }
    // endregion

    // region Forgot password.
    override fun onForgotPasswordClicked() {
        // Opens the code screen with UserForgotPassword, which routes sendOTPCode and
        // confirmOTPCode to their e-mail branches.
        PresentationController.showValidateCode(UseCase.UserForgotPassword)
    }
    // endregion

    override fun onLoginClicked(
        type: OAuthController.OAuthTypes,
        contextProvider: ContextProvider,
        resultLauncher: ActivityResultLauncher<Intent>?
    ) {
        // The observers are attached before the login starts, so the token and back events of this
        // login reach this controller.
        oAuthController.modifyToken.observeForever(modifyTokenObserver, true)
        oAuthController.popToBase.observeForever(popToBaseObserver, true)

        oAuthController.onLoginClicked(type, contextProvider, resultLauncher)
    }

    // region Name.
    override fun onNameBackClicked() {
        popToUserProfile()
    }

    override fun onNameConfirmed(firstName: String?, lastName: String?) {
        // This exact comparison runs before the blank check. Posting an empty string to both error
        // LiveData marks both fields.
        if (ProfileController.firstName == firstName && ProfileController.lastName == lastName) {
            error(R.string.error_name_current, R.string.error_check_and_try_again)

            setFirstNameErrorLiveData.post<String?>("")
            setLastNameErrorLiveData.post<String?>("")

            // Early out.
            return
        }

        // Verify a value was passed in for first name and last name, ignoring whitespace.
        val hasFirst = !firstName.isNullOrBlank()
        val hasLast = !lastName.isNullOrBlank()
        // Example: "Ann" and "  " give hasFirst true and hasLast false, so the first-name error
        // gets null and the last-name error gets an empty string.
        if (hasFirst && hasLast) {
            changeType = ChangeType.Name

            userFirstName = firstName
            userLastName = lastName

            // Verify user.
            verifyUser()
        } else {
            error(R.string.error_no_name, R.string.error_check_and_try_again)
            setFirstNameErrorLiveData.post<String?>(if (!hasFirst) "" else null)
            setLastNameErrorLiveData.post<String?>(if (!hasLast) "" else null)
        }
    }
    // endregion

    override fun usePasswordLogin(useCase: UseCase, timeoutTime: Long?) {
        // Not used in this flow.
    }

    // region Login.
    override fun onPasswordLoginClicked() {
        // Password re-authentication runs through EmailController with UseCase.Email and the
        // profile user name, which must not be null.
        emailController.modifyToken.observeForever(modifyTokenObserver, true)
        emailController.popToBase.observeForever(popToBaseObserver, true)

        emailController.onEmailConfirmClicked(UseCase.Email, ProfileController.userName!!)
    }

    override fun onPasswordLoginConfirmed(useCase: UseCase, password: String) {
        // Not used in this flow.
    }

    override fun onPhoneLoginClicked() {
        phoneController.modifyToken.observeForever(modifyTokenObserver, true)
        phoneController.popToBase.observeForever(popToBaseObserver, true)

        // Re-authentication uses the profile's stored country and number, not a new number being
        // entered. Both must be non-null.
        phoneController.onContinueWithPhoneClicked(
            ProfileController.countryId!!,
            ProfileController.telephoneWithoutDialCode!!
        )
    }
    // endregion

    // region IReasonActionController.
    override fun onReasonBackClicked() {
        // Pops a single screen, leaving the flow open.
        PresentationController.popBackStack()
    }

    override fun onReasonClicked(reason: String) {
        // The reason is kept until DeleteProfile sends it.
        userReasonForLeaving = reason
        PresentationController.showAreYouSure()
    }
    // endregion

    override fun onScopeClose(scope: Scope) {
        // Observers are removed from all three controllers, whichever of them was actually used.
        super.onScopeClose(scope)

        phoneController.modifyToken.removeObserver(modifyTokenObserver)
        emailController.modifyToken.removeObserver(modifyTokenObserver)
        oAuthController.modifyToken.removeObserver(modifyTokenObserver)

        phoneController.popToBase.removeObserver(popToBaseObserver)
        emailController.popToBase.removeObserver(popToBaseObserver)
        oAuthController.popToBase.removeObserver(popToBaseObserver)
    }

    // region Set password.
    override fun onSetPasswordBackClicked(useCase: UseCase) {
        popToUserProfile()
    }

    override fun onSetPasswordConfirmed(password: String, useCase: UseCase) {
        // Update the password forgotten.
        if (useCase == UseCase.UserForgotPassword) {
            loading(true)

            // fmpToken comes from confirmEmailOTP, so that step must have succeeded. Success ends
            // the flow; failure shows an error and stays on the screen.
            networkCalls += UpdatePassword.perform(
                password, fmpToken!!
            ) {
                loading(false)

                if (it.isSuccess)
                    popToUserProfile()
                else
                    error(R.string.error_title, R.string.error_message)
            }
        } else {
            changeType = ChangeType.Password
            // The password is kept in userPassword and read after re-authentication in
            // onTokenReceived.
            userPassword = password

            // Verify user.
            verifyUser()
        }
    }
    // endregion

    // region Telephone.
    override fun onTelephoneBackClicked() {
        popToUserProfile()
    }
    // endregion

    // region Validate code.
    override fun onValidationBackClicked(useCase: UseCase, timeoutTime: Long?) {
        // The timeout is saved per channel for getTimeout. Backing out of a forgotten-password
        // code ends the flow, while backing out of a phone code pops a single screen.
        if (useCase == UseCase.UserForgotPassword) {
            emailTimeoutTime = timeoutTime

            popToUserProfile()
        } else {
            phoneTimeoutTime = timeoutTime

            PresentationController.popBackStack()
        }
    }
    // endregion

    enum class ChangeType {
        /**
         * Chosen by the confirm callbacks. Both onTokenReceived and popToChange switch on this
         * value, so a new kind needs a branch in each.
         */
        Name,
        Email,
        Password,
        Phone,
        Delete
    }
}
