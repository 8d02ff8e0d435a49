/*
 * Sets up Koin dependency injection and hands out controllers that live in named scopes, one scope
 * per screen flow: login, OAuth, email, phone, card entry, profile and awaiting-driver. start
 * loads one module per flow, but the modules only declare definitions, so a controller is built
 * the first time get or inject resolves it from a qualifier. getScope uses the qualifier's value
 * as the scope id, so every lookup with the same qualifier reaches the same scope and the same
 * cached controller until close ends that scope. A controller that implements OnScopeCallback is
 * registered once on its scope, so Koin notifies it when the scope closes.
 */
package com.ralvirex.premiumapp3.utils

import android.app.Application
import com.ralvirex.premiumapp3.services.AwaitingDriverController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.registration.AddCardController
import com.ralvirex.premiumapp3.services.registration.AppleRegisterController
import com.ralvirex.premiumapp3.services.registration.BaseAuthController
import com.ralvirex.premiumapp3.services.registration.EmailController
import com.ralvirex.premiumapp3.services.registration.FacebookRegisterController
import com.ralvirex.premiumapp3.services.registration.GoogleRegisterController
import com.ralvirex.premiumapp3.services.registration.LoginController
import com.ralvirex.premiumapp3.services.registration.OAuthController
import com.ralvirex.premiumapp3.services.registration.PhoneController
import com.ralvirex.premiumapp3.services.registration.interfaces.ICaptchaActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.ICardActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.ICountryActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IEmailActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.ILoginActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.INameActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IPasswordActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IPhoneActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.ISetPasswordActionController
import com.ralvirex.premiumapp3.services.registration.interfaces.IValidationActionController
import com.ralvirex.premiumapp3.services.userprofile.UpdateProfileController
import com.ralvirex.premiumapp3.services.userprofile.UserProfileController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IAreYouSureActionController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IDeleteAccountActionController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IReasonActionController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IUserProfileActionController
import com.ralvirex.premiumapp3.services.userprofile.interfaces.IVerifyActionController
import kotlin.Lazy
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeCallback
import org.koin.dsl.bind
import org.koin.dsl.binds
import org.koin.dsl.module
import org.koin.mp.KoinPlatform

/**
 * Keeps no state of its own; scopes and their instances live in the global Koin instance reached
 * through KoinPlatform.
 */
object Bootstrap {

    val NONE = named("NONE")

    val LOGIN_SCOPE = named("LOGIN_SCOPE")
    val OAUTH_SCOPE = named("OAUTH_SCOPE")
    val EMAIL_SCOPE = named("EMAIL_SCOPE")
    val PHONE_SCOPE = named("PHONE_SCOPE")
    /**
     * Groups the four sign-in qualifiers so they can be spread into close to end all four scopes
     * in one call.
     */
    val LOGIN_SCOPES = arrayOf(LOGIN_SCOPE, OAUTH_SCOPE, EMAIL_SCOPE, PHONE_SCOPE)
    val ADD_CARD_SCOPE = named("ADD_CARD_SCOPE")
    val USER_PROFILE_SCOPE = named("USER_PROFILE_SCOPE")
    val UPDATE_PROFILE_SCOPE = named("UPDATE_PROFILE_SCOPE")
    val AWAITING_DRIVER_SCOPE = named("AWAITING_DRIVER_SCOPE")

    // Resolves from the named scope and registers scope callbacks once per instance
    inline fun <reified T: Any> get(
        scopeQualifier: StringQualifier,
        noinline parameters: ParametersDefinition? = null
    ): T {
        // Creates the scope on first use, so get works before any scope has been opened
        // explicitly.
        val scope = getScope(scopeQualifier)
        // Within a scope, a scoped definition is built once, so parameters are read only on that
        // first build; later calls get the cached instance and their parameters are ignored.
        val instance = scope.get<T>(null, parameters)
        if (instance is OnScopeCallback) {
            // get may run many times for the same cached instance, and Koin keeps callbacks in a
            // list, so without this flag one close would notify the instance once per lookup.
            if (!instance.isCallbackRegistered) {
                instance.isCallbackRegistered = true
                scope.registerCallback(instance as ScopeCallback)
            }
        }
        return instance
    }

    inline fun <reified T: Any> inject(
        scopeQualifier: StringQualifier,
        noinline parameters: ParametersDefinition? = null
    ): Lazy<T> {
        // Nothing is resolved until the first read of value, so the scope is created and the
        // callback registered then, not when inject is called.
        return lazy {
            val scope = getScope(scopeQualifier)
            val instance = scope.get<T>(null, parameters)
            if (instance is OnScopeCallback) {
                if (!instance.isCallbackRegistered) {
                    instance.isCallbackRegistered = true
                    scope.registerCallback(instance as ScopeCallback)
                }
            }
            instance
        }
    }

    fun start(application: Application) {
        // startKoin may run only once per process; a second call throws because a Koin application
        // is already started.
        startKoin {
            androidContext(application)
            modules(
                loginModule(),
                oAuthModule(),
                emailModule(),
                phoneModule(),
                addCardModule(),
                addUserProfileModule(),
                awaitingDriverModule()
            )
        }
    }

    fun close(vararg scopes: StringQualifier) {
        scopes.forEach {
            // A qualifier with no open scope is skipped. Closing drops that scope's instances, so
            // the next getScope with the same qualifier builds fresh controllers, which register
            // their callbacks again.
            KoinPlatform.getKoin().getScopeOrNull(it.value)?.close()
        }
    }

    fun getScope(scopeQualifier: StringQualifier): Scope {
        // The scope id and the scope qualifier are both taken from the same name, which keeps
        // close's lookup by value in step with this call.
        return KoinPlatform.getKoin().getOrCreateScope(
            scopeId = scopeQualifier.value,
            qualifier = scopeQualifier
        )
    }

    private fun loginModule() = module {
        scope(LOGIN_SCOPE) {
            // The declared type is the interface, so the controller resolves as
            // ILoginActionController or ICountryActionController but not as LoginController.
            scoped<ILoginActionController> { LoginController() } bind ICountryActionController::class
        }
    }

    private fun emailModule() = module {
        scope(EMAIL_SCOPE) {
            // The first resolution in EMAIL_SCOPE must pass a Purpose as parameter 0. Because of
            // the binds, asking this scope for any of the eight listed interfaces, for example
            // get<ICountryActionController>(EMAIL_SCOPE), returns that one EmailController.
            scoped { EmailController(it.get<BaseAuthController.Purpose>(0)) } binds arrayOf(
                ICaptchaActionController::class,
                ICountryActionController::class,
                IEmailActionController::class,
                INameActionController::class,
                IPasswordActionController::class,
                IPhoneActionController::class,
                IValidationActionController::class,
                ISetPasswordActionController::class
            )
        }
    }

    private fun phoneModule() = module {
        scope(PHONE_SCOPE) {
            // Like the email scope, the first lookup needs a Purpose at index 0. Here
            // ILoginActionController is bound as well, so phone-flow screens that ask for the
            // login controller receive this PhoneController.
            scoped { PhoneController(it.get<BaseAuthController.Purpose>(0)) } binds arrayOf(
                ICaptchaActionController::class,
                ICountryActionController::class,
                IEmailActionController::class,
                INameActionController::class,
                IPasswordActionController::class,
                IValidationActionController::class,
                ILoginActionController::class,
                ISetPasswordActionController::class
            )
        }
    }

    private fun oAuthModule() = module {
        // Declared at root level as a factory, so each resolution builds a new list from the
        // settings flags read at that moment: with only Google enabled it holds one
        // GoogleRegisterController, and with none enabled it is empty.
        factory<List<OAuthController.OAuthProvider>> {
            listOfNotNull(
                if (SettingsController.isFacebookSignInEnabled) FacebookRegisterController() else null,
                if (SettingsController.isGoogleSignInEnabled) GoogleRegisterController() else null,
                if (SettingsController.isAppleSignInEnabled) AppleRegisterController() else null
            )
        }
        scope(OAUTH_SCOPE) {
            // One OAuthController per open OAUTH_SCOPE, built with the Purpose passed at index 0
            // and shared by the six bound interfaces.
            scoped { OAuthController(it.get<BaseAuthController.Purpose>(0)) } binds arrayOf(
                ICountryActionController::class,
                INameActionController::class,
                IPasswordActionController::class,
                IPhoneActionController::class,
                IValidationActionController::class,
                ISetPasswordActionController::class
            )
        }
    }

    private fun addCardModule() = module {
        scope(ADD_CARD_SCOPE) {
            scoped<ICardActionController> {
                // The first lookup in ADD_CARD_SCOPE must pass a PresentationController.UseCase at
                // index 0.
                AddCardController(it.get<PresentationController.UseCase>(0))
            } bind ICountryActionController::class
        }
    }

    private fun addUserProfileModule() = module {
        scope(USER_PROFILE_SCOPE) {
            // Kept in its own scope, so closing UPDATE_PROFILE_SCOPE leaves this controller
            // cached.
            scoped<IUserProfileActionController> { UserProfileController() }
        }
        scope(UPDATE_PROFILE_SCOPE) {
            // A single UpdateProfileController serves the verify step and the nine bound
            // interfaces, so every profile-editing screen resolved from this scope shares its
            // state until the scope closes.
            scoped<IVerifyActionController> { UpdateProfileController() } binds arrayOf(
                INameActionController::class,
                IPhoneActionController::class,
                ICountryActionController::class,
                IEmailActionController::class,
                ISetPasswordActionController::class,
                IDeleteAccountActionController::class,
                IReasonActionController::class,
                IAreYouSureActionController::class,
                IValidationActionController::class
            )
        }
    }

    private fun awaitingDriverModule() = module {
        scope(AWAITING_DRIVER_SCOPE) {
            // Has no binds and takes no parameters, so it is resolved by its concrete type
            // AwaitingDriverController.
            scoped { AwaitingDriverController() }
        }
    }
}
