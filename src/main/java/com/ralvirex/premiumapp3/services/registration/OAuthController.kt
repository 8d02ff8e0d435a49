/*
 * Runs social sign-in and registration. A provider from the injected list starts its login and
 * emits a RegisterProviderResult through a live-data observer. The controller then trades the
 * provider token with the server for an oAuthToken and, based on the response flags, moves the
 * user to the name, telephone, password-login or code screens through PresentationController. The
 * shared fields (oAuthToken, currentOAuthProvider, fmpToken, phone, country and email) are filled
 * by earlier steps and read with !! by later ones, so onLoginClicked and registerToken must run
 * first. Every request is added to networkCalls.
 */
package com.ralvirex.premiumapp3.services.registration

import android.content.Intent

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Observer

import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feed.ConfirmForgotPasswordCodeEmail
import com.ralvirex.premiumapp3.feed.ConfirmOTPCode
import com.ralvirex.premiumapp3.feed.ConfirmTelephone
import com.ralvirex.premiumapp3.feed.OAuthLogin
import com.ralvirex.premiumapp3.feed.SendForgotPasswordCodeEmail
import com.ralvirex.premiumapp3.feed.SendOTPCode
import com.ralvirex.premiumapp3.feed.UpdateOAuth
import com.ralvirex.premiumapp3.feed.UpdateOAuthName
import com.ralvirex.premiumapp3.feed.UpdatePassword
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.LoginDetails
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.services.registration.interfaces.IPhoneActionController
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.ValidationUtility
import com.ralvirex.premiumapp3.utils.post

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class OAuthController(
    purpose: BaseAuthController.Purpose,
) : BaseAuthController(purpose), IPhoneActionController, KoinComponent {

  /**
   * Koin injects these providers. oAuthProviders looks them up by their type.
   */
  private val providers: List<OAuthProvider> by inject()

  /**
   * Links each social login to its analytics flow and its ProfileController login type.
   */
  enum class OAuthTypes(
      val flowName: AnalyticsController.FLOW,
      val type: ProfileController.LoginType,
      val typeId: Int
  ) {
    Facebook(
        flowName = AnalyticsController.FLOW.FACEBOOK,
        type = ProfileController.LoginType.Facebook,
        typeId = 1
    ),
    Google(
        flowName = AnalyticsController.FLOW.GOOGLE,
        type = ProfileController.LoginType.Google,
        typeId = 2
    ),
    Apple(
        flowName = AnalyticsController.FLOW.APPLE,
        type = ProfileController.LoginType.Apple,
        typeId = 3
    );
  }

  /**
   * A provider starts its own login in onLogin and reports the outcome on result. onActivityResult
   * is a no-op by default, so providers that do not use an activity result need not override it.
   */
  interface OAuthProvider {
    val type: OAuthTypes
    val result: SingleObserverConsumableLiveData<RegisterProviderResult>

    fun onLogin(
        contextProvider: ContextProvider?,
        resultLauncher: ActivityResultLauncher<Intent>? = null
    )
    fun onActivityResult(activityResult: ActivityResult?) {}
  }

  enum class RegisterProviderResponse {
    Cancel,
    Error,
    Success
  }

  data class RegisterProviderResult(
      var response: RegisterProviderResponse,
      val token: String?,
      val type: OAuthTypes
  )

  /**
   * The lambda runs on each read, so it reflects the current provider. It returns null between
   * onLoginClicked and a registerToken call with a non-null token.
   */
  override val flowName: () -> AnalyticsController.FLOW? = {
    currentOAuthProvider?.flowName
  }

  override val telephoneError = SingleObserverConsumableLiveData<Unit>()
  override val countryCodesReady = SingleObserverConsumableLiveData<Unit>()

  override val isDialingCode: Boolean = true
  override var userFirstName: String? = null
  override var userLastName: String? = null

  /**
   * Only registerToken sets this, and only for a non-null token. loginSuccess and registerSuccess
   * use !!, so they throw if it is still null.
   */
  private var currentOAuthProvider: OAuthTypes? = null
  private var currentOAuthResult: RegisterProviderResult? = null
  private var oAuthToken: String? = null
  /**
   * This getter rebuilds the map on every access. associateBy keeps the last provider when two
   * providers share a type.
   */
  private val oAuthProviders get() = providers.associateBy { it.type }
  /**
   * Kept as one instance so registerResult can remove exactly the observer that onLoginClicked
   * added.
   */
  private var registerObserver = Observer<RegisterProviderResult> {
    registerResult(it)
  }

  /**
   * Used when phone sign-in is disabled: the number is confirmed on the server without sending a
   * code. Needs userCountryID and oAuthToken to be set, because !! throws a NullPointerException
   * when they are null.
   */
  private fun canUsePhone() {
    loading(true)

    val call = ConfirmTelephone.perform(
        userPhoneNumber,
        userCountryID!!,
        null,
        oAuthToken!!,
    ) {
      loading(false)
      // The branches are tested in order, so tooManyAttempts takes priority over tokensInvalid,
      // and both take priority over isSuccess.
      when {
        it.tooManyAttempts -> tooManyAttempts()
        it.tokensInvalid -> tokensInvalid()
        it.isSuccess -> registerSuccess(it)
        else -> error(R.string.error_title, R.string.error_phone_in_use)
      }
    }

    networkCalls.add(call)
  }

  private fun confirmEmailOTPCode(code: String) {
    // An empty code returns without showing loading or sending a request.
    if (code.isEmpty()) { return }

    loading(true)

    val call = ConfirmForgotPasswordCodeEmail.perform(userEmail!!, code, oAuthToken!!) {
      loading(false)
      when {
        it.tooManyAttempts -> tooManyAttempts()
        it.tokensInvalid -> tokensInvalid()
        it.isSuccess -> {
          // Stores fmpToken, which onSetPasswordConfirmed later requires with !!.
          fmpToken = it.fmpToken
          PresentationController.showSetPassword(PresentationController.UseCase.OAuthForgotPassword)
        }
        else -> post(validateCodeError)
      }
    }

    networkCalls.add(call)
  }

  private fun confirmPhoneOTPCode(code: String) {
    if (code.isEmpty()) { return }

    loading(true)

    // Unlike the other calls, oAuthToken is passed here without !!, so a null token reaches the
    // request.
    val call = ConfirmOTPCode.perform(
        userPhoneNumber,
        userCountryID!!,
        code,
        oAuthToken,
    ) {
      loading(false)
      when {
        it.tooManyAttempts -> tooManyAttempts()
        it.tokensInvalid -> tokensInvalid()
        it.isSuccess -> registerSuccess(it)
        // userExists is checked only when isSuccess is false. A true value gets its own message
        // instead of the generic code error.
        it.userExists == true -> error(
            R.string.error_mobile_unique,
            R.string.error_check_and_try_again)
        else -> post(validateCodeError)
      }
    }

    networkCalls.add(call)
  }

  private fun loginSuccess(loginCheck: LoginCheck) {
    // Same as registerSuccess except that it calls ProfileController.loginSuccess. Both close the
    // login Bootstrap scopes.
    ProfileController.loginSuccess(loginCheck, LoginDetails(currentOAuthProvider!!.type))
    Bootstrap.close(*Bootstrap.LOGIN_SCOPES)
  }

  private fun registerResult(result: RegisterProviderResult) {
    // Removes the observer after the first result, so later emissions are ignored until
    // onLoginClicked adds it again.
    oAuthProviders[result.type]?.result?.removeObserver(registerObserver)
    currentOAuthResult = result

    // Cancel falls to the empty branch, so a cancelled provider login shows nothing.
    when (result.response) {
      RegisterProviderResponse.Error -> error(
          R.string.add_favourite_too_many_title,
          R.string.cx_error_code_38_121_122_200_else)
      RegisterProviderResponse.Success -> registerToken(result.token, result.type)
      else -> {}
    }
  }

  private fun registerSuccess(loginCheck: LoginCheck) {
    ProfileController.registerSuccess(loginCheck, LoginDetails(currentOAuthProvider!!.type))
    Bootstrap.close(*Bootstrap.LOGIN_SCOPES)
  }

  private fun registerToken(token: String?, type: OAuthTypes) {

    // A null token returns before currentOAuthProvider or loading is set.
    if (token == null) {
      return
    }

    currentOAuthProvider = type
    loading(true)
    // isVerify is read once here, so the callback uses the value from when the request was made.
    val verify = this.isVerify

    val call = OAuthLogin.perform(
        token = token,
        type = type,
        isVerify = verify
    ) {
      // These fields are overwritten on every response, including failures, and can become null.
      userPhoneNumberWithoutDialCode = it.payload?.content?.phoneNumber
      userCountryID = it.payload?.content?.countryID
      userEmail = it.payload?.content?.userEmail
      oAuthToken = it.oAuthToken

      // In verify mode only modifyToken matters: it is posted on success, and an error is shown
      // when it is missing. The screen-routing branches are skipped.
      if (verify) {
        loading(false)
        it.modifyToken?.let {
          verifySuccess(it)
        } ?: error(R.string.error_title, R.string.error_message)
        return@perform
      }

      when {
        // The branches run top to bottom. For example, a response with both nameRequire and
        // noAccount goes to the name screen.
        it.nameRequire -> {
          loading(false)
          PresentationController.showName(PresentationController.UseCase.OAuth)
        }

        it.noAccount -> {
          loading(false)
          PresentationController.showTelephone(PresentationController.UseCase.OAuth)
        }

        it.verificationNeeded -> {
          loading(false)
          PresentationController.showPasswordLogin(PresentationController.UseCase.OAuth)
        }

        // Loading is not cleared here. loginSuccess finishes the flow by closing the login scopes.
        it.isSuccess -> loginSuccess(it)
        else -> {
          loading(false)
          error(R.string.error_title, R.string.error_message)
        }
      }
    }

    networkCalls.add(call)
  }

  private fun sendEmailOTPCode() {
    loading(true)

    val call = SendForgotPasswordCodeEmail.perform(userEmail!!, oAuthToken!!) {
      loading(false)
      when {
        it.tooManyAttempts -> tooManyAttempts()
        it.tokensInvalid -> tokensInvalid()
        // Only the code length is posted. The validate-code screen was already opened by
        // onForgotPasswordClicked.
        it.isSuccess -> post(otpLength, it.codeLength)
        else -> error(R.string.error_title, R.string.error_delete_account)
      }
    }

    networkCalls.add(call)
  }

  private fun sendPhoneOTPCode(retry: Boolean) {
    loading(true)

    val call = SendOTPCode.perform(
        userPhoneNumber,
        userCountryID!!,
        oAuthToken!!
    ) {
      loading(false)
      when {
        it.tooManyAttempts -> tooManyAttempts()
        it.tokensInvalid -> tokensInvalid()
        it.isSuccess -> {
          post(otpLength, it.codeLength)
          // On a retry the code is resent without pushing a second validate-code screen.
          if (!retry) {
            PresentationController.showValidateCode(PresentationController.UseCase.OAuth)
          }
        }
        else -> error(R.string.error_title, R.string.error_delete_account)
      }
    }

    networkCalls.add(call)
  }

  private fun tokensInvalid () {
    // Clears the token, shows the error and posts popToBase to return to the start of the flow.
    // tooManyAttempts below follows the same pattern.
    oAuthToken = null
    error(R.string.tokens_invalid, R.string.error_message)
    post(popToBase)
  }

  private fun tooManyAttempts () {
    oAuthToken = null
    error(R.string.error_title, R.string.too_many_attmepts)
    post(popToBase)
  }

  private fun verifySuccess(token: String) {
    // Posts the modify token and closes the login scopes instead of logging in.
    post(modifyToken, token)
    Bootstrap.close(*Bootstrap.LOGIN_SCOPES)
  }

  override fun confirmOTPCode(code: String, useCase: PresentationController.UseCase) {
    // The OAuth use case is handled as phone. Any other use case is handled as email.
    if (useCase == PresentationController.UseCase.OAuth) {
      confirmPhoneOTPCode(code)
    } else {
      confirmEmailOTPCode(code)
    }
  }

  override fun getTimeout(useCase: PresentationController.UseCase): Long? {
    // Returns the stored deadline for the use case's channel. It may be null if none was stored.
    return if (useCase == PresentationController.UseCase.OAuthForgotPassword) {
      emailTimeoutTime
    } else {
      phoneTimeoutTime
    }
  }

  fun onActivityResult(activityResult: ActivityResult?) {
    // Forwards the result to every provider, not just the one that started the login.
    providers.forEach {
      it.onActivityResult(activityResult)
    }
  }

  override fun onConfirmPasswordBackClicked() {
    post(popToBase)
  }

  override fun onConfirmTelephoneClicked(telephone: String?) {
    // The number is trimmed before validation. An invalid or null number shows an error and posts
    // telephoneError.
    val trimmed = telephone?.trim()

    if (!ValidationUtility.isTelephoneNumber(trimmed)) {
      error(R.string.error_mobile, R.string.error_check_and_try_again)
      post(telephoneError)
      return
    }

    userPhoneNumberWithoutDialCode = trimmed

    if (SettingsController.isPhoneSignInEnabled) {
      sendOTPCode(PresentationController.UseCase.OAuth, false)
      // Sets the deadline for the resend button. For example, if the clock reads 1_000_000 and the
      // disabled time is 60_000, the deadline is 1_060_000.
      phoneTimeoutTime = System.currentTimeMillis() + SettingsController.sendValidationCodeBtnDisabledTime

    } else {
      canUsePhone()
    }
  }

  override fun onCountryEntrySelected(countryId: String) {
    // Stores the chosen country and closes the picker screen.
    userCountryID = countryId
    PresentationController.popBackStack()
  }

  override fun onForgotPasswordClicked() {
    // Opens the code screen in email mode. That screen then calls sendOTPCode, which routes to
    // sendEmailOTPCode.
    PresentationController.showValidateCode(PresentationController.UseCase.OAuthForgotPassword)
  }

  override fun onUseEmailClicked() {}

  fun onLoginClicked(
      type: OAuthTypes,
      contextProvider: ContextProvider,
      resultLauncher: ActivityResultLauncher<Intent>?) {
    // Reset so that flowName returns null until a new token is registered.
    currentOAuthProvider = null

    // A type with no injected provider does nothing.
    oAuthProviders[type]?.let { provider ->
      provider.result.observeForever(registerObserver, true)
      provider.onLogin(contextProvider, resultLauncher)
    }
  }

  override fun onNameConfirmed(firstName: String?, lastName: String?) {
    // Null, empty or whitespace-only names are all invalid.
    val firstValid = firstName.isNullOrBlank().not()
    val lastValid = lastName.isNullOrBlank().not()

    if (firstValid && lastValid) {
      userFirstName = firstName!!
      userLastName = lastName!!
      loading(true)

      val call = UpdateOAuthName.perform(
          firstName = firstName,
          lastName = lastName,
          token = oAuthToken!!
      ) {
        loading(false)
        when {
          it.tooManyAttempts -> tooManyAttempts()
          it.tokensInvalid -> tokensInvalid()
          it.isSuccess -> {
            // The server returns a new oAuthToken, which replaces the old one for later phone
            // steps.
            oAuthToken = it.oAuthToken
            PresentationController.showTelephone(PresentationController.UseCase.OAuth)
          }
          else -> error(R.string.error_title, R.string.error_message)
        }
      }

      networkCalls.add(call)

    } else {
      error(R.string.error_no_name, R.string.error_check_and_try_again)
      // Each name field gets its own value: an empty string when it is invalid, null when it is
      // valid.
      post(setFirstNameErrorLiveData, if (!firstValid) "" else null)
      post(setLastNameErrorLiveData, if (!lastValid) "" else null)
    }
  }

  override fun onPasswordLoginConfirmed(useCase: PresentationController.UseCase, password: String) {
    // An empty password or a missing token returns silently, with no request and no error.
    if (password.isNotEmpty() && oAuthToken.isNullOrEmpty().not()) {

      userPassword = password
      loading(true)

      val call = UpdateOAuth.perform(password, oAuthToken!!) {
        when {
          it.tooManyAttempts -> {
            loading(false)
            tooManyAttempts()
          }
          it.tokensInvalid -> {
            loading(false)
            tokensInvalid()
          }
          it.isSuccess -> {
            // On success loading stays on and loginSuccess ends the flow.
            loginSuccess(it)
          }
          else -> {
            loading(false)
            error(R.string.error_title, R.string.error_email_password)
          }
        }
      }

      networkCalls.add(call)
    }
  }

  override fun onSetPasswordBackClicked(useCase: PresentationController.UseCase) {
    post(popToBase)
  }

  /**
   * Requires fmpToken from confirmEmailOTPCode. On failure the flow shows an error and returns to
   * the start.
   */
  override fun onSetPasswordConfirmed(password: String, useCase: PresentationController.UseCase) {
    loading(true)

    val call = UpdatePassword.perform(password, fmpToken!!) {
      if (it.isSuccess) {
        loginSuccess(it)
      } else {
        loading(false)
        error(R.string.error_title, R.string.error_message)
        post(popToBase)
      }
    }

    networkCalls.add(call)
  }

  override fun onTelephoneBackClicked() {
    PresentationController.popBackStack()
  }

  override fun onValidationBackClicked(useCase: PresentationController.UseCase, timeoutTime: Long?) {
    // Saves the screen's remaining deadline under its channel before leaving, so getTimeout can
    // return it later.
    if (useCase == PresentationController.UseCase.OAuthForgotPassword) {
      emailTimeoutTime = timeoutTime
    } else {
      phoneTimeoutTime = timeoutTime
    }

    PresentationController.popBackStack()
  }

  override fun sendOTPCode(useCase: PresentationController.UseCase, retry: Boolean) {
    if (useCase == PresentationController.UseCase.OAuth) {
      sendPhoneOTPCode(retry)
    } else {
      sendEmailOTPCode()
    }
  }

  override fun usePasswordLogin(useCase: PresentationController.UseCase, timeoutTime: Long?) {

    // Stores the deadline in the same way as onValidationBackClicked, but does not pop the screen.
    if (useCase == PresentationController.UseCase.OAuthForgotPassword) {
      emailTimeoutTime = timeoutTime
    } else {
      phoneTimeoutTime = timeoutTime
    }
  }
}
