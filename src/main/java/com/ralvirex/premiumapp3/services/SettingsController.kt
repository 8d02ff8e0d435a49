/*
 * Exposes the taxi service's configuration from one JSON raw resource, which Gson parses into the
 * private Settings class. The file is read at most once: load, or any getter through settings,
 * calls read, which stores the result in loadedSettings and fires EVENT_COUNTRY_CODES_READY. After
 * that every getter answers from memory, though the colours are parsed from hex strings on each
 * access. ServiceController.start calls load, so getters used after start never touch the
 * resource.
 */
package com.ralvirex.premiumapp3.services

import android.graphics.Color
import com.google.gson.Gson
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_COUNTRY_CODES_READY
import com.ralvirex.premiumapp3.services.data.CountryEntry
import com.ralvirex.premiumapp3.services.data.CreditCardProvider
import java.util.Currency
import java.util.Locale

/**
 * The app's settings for this taxi service, read from the settings file shipped in res/raw the
 * first time any of them is used.
 */
object SettingsController {

    /**
     * The settings file's form; every field has a default, so a shorter file still loads.
     */
    private class Settings(
        val taxiServiceTelephoneNumber: String? = null,
        val primaryColour: String = "#1E5AA8",
        val primaryContrastColour: String = "#FFFFFF",
        val secondaryColour: String = "#12355B",
        val pickupColour: String = "#2E7D32",
        val dropOffColour: String = "#C62828",
        val phoneSignIn: Boolean = true,
        val appleSignIn: Boolean = false,
        val facebookSignIn: Boolean = false,
        val googleSignIn: Boolean = false,
        val appleRedirectUri: String = "",
        val appleServerClientId: String = "",
        val privacyUrl: String? = null,
        val termsUrl: String? = null,
        val defaultCurrency: String = "GBP",
        val creditCardProvider: CreditCardProvider = CreditCardProvider.None,
        val countries: List<CountryEntry> = emptyList(),
        val supportUserAccountDeletion: Boolean = true,
        val sendValidationCodeBtnDisabledSeconds: Long = 30,
        val ratingEnabled: Boolean = true,
        val inAppRatingEnabled: Boolean = true,
        val nightMode: Boolean = false,
        val mapStyle: String? = null,
        val mapStyleNight: String? = null,
        val loyaltyEnabled: Boolean = false,
        val driverOnBoardingEnabled: Boolean = false,
        val driverOnBoardingUrl: String? = null,
        val driverOnBoardingText: String? = null,
        val externalLinks: List<ExternalLink> = emptyList(),
        val userProfileImageSize: Int = 256,
        val vehicleTypes: List<VehicleType> = emptyList(),
        val allowAsap: Boolean = true,
        val showBookingConfirmationOnAsapBookings: Boolean = true,
        val bookingConfirmationTimeoutSeconds: Int = 60,
        val bookingPointDeliveryUrl: String = "",
        val deferredWarningText: String? = null,
    )

    /**
     * A link the drawer lists after its own rows.
     */
    data class ExternalLink(val tag: String, val title: String, val url: String?, val imageUrl: String?)

    /**
     * A vehicle type the service offers; position orders them and picks their images.
     */
    data class VehicleType(val id: String, val name: String?, val position: Int)

    /**
     * Null until read runs; countryCodesReady tests it directly.
     */
    private var loadedSettings: Settings? = null

    /**
     * The first access of any setting reads the file, on whichever thread asks.
     */
    private val settings: Settings
        get() = loadedSettings ?: read()

    /**
     * Reads the settings file, unless it has been read already.
     */
    fun load() {
        if (loadedSettings == null) read()
    }

    /**
     * The country codes are ready once the file is read.
     */
    private fun read(): Settings {
        // The whole resource is read as UTF-8 text, and use closes the stream even when reading
        // fails.
        val text = ApplicationInstance.context.resources.openRawResource(R.raw.settings)
            .use { it.readBytes().toString(Charsets.UTF_8) }
        // Gson copies JSON values over the defaults as given, so the file must not put null in a
        // field declared non-null.
        return Gson().fromJson(text, Settings::class.java).also {
            loadedSettings = it
            // The event fires once, since later calls find loadedSettings set and never read
            // again.
            EVENT_COUNTRY_CODES_READY()
        }
    }

    //region sign-in
    val isPhoneSignInEnabled: Boolean get() = settings.phoneSignIn
    val isAppleSignInEnabled: Boolean get() = settings.appleSignIn
    val isFacebookSignInEnabled: Boolean get() = settings.facebookSignIn
    val isGoogleSignInEnabled: Boolean get() = settings.googleSignIn
    /**
     * Converts the file's seconds to milliseconds: the default 30 gives 30000.
     */
    val sendValidationCodeBtnDisabledTime: Long get() = settings.sendValidationCodeBtnDisabledSeconds * 1000
    fun appleRedirectUri() = settings.appleRedirectUri
    fun appleServerClientId() = settings.appleServerClientId
    //endregion sign-in

    //region countries
    val countryCodesReady: Boolean get() = loadedSettings != null

    /**
     * ISO codes of the countries the app serves, in the settings' order.
     */
    val applicableCountryCodesList: List<String> get() = settings.countries.map { it.isoCode }

    fun getCountryID(isoCode: String): String? = settings.countries.find { it.isoCode == isoCode }?.countryId

    /**
     * A null id finds nothing, since every entry's countryId is a non-null String.
     */
    fun getCountryEntry(countryId: String?): CountryEntry? = settings.countries.find { it.countryId == countryId }

    fun getDialCodeFromCountryID(countryId: String): String? = getCountryEntry(countryId)?.dialCode
    //endregion countries

    //region appearance
    val primaryColour: Int get() = Color.parseColor(settings.primaryColour)
    val primaryContrastColour: Int get() = Color.parseColor(settings.primaryContrastColour)
    val secondaryColour: Int get() = Color.parseColor(settings.secondaryColour)
    val pickupColour: Int get() = Color.parseColor(settings.pickupColour)
    val dropOffColour: Int get() = Color.parseColor(settings.dropOffColour)
    val isNightMode: Boolean get() = settings.nightMode
    val mapStyle: String? get() = settings.mapStyle
    val mapStyleNight: String? get() = settings.mapStyleNight
    /**
     * Width and height share one setting, so the profile image is always square, 256 by default.
     */
    fun getUserProfileImageWidth() = settings.userProfileImageSize
    fun getUserProfileImageHeight() = settings.userProfileImageSize
    //endregion appearance

    //region links
    val taxiServiceTelephoneNumber: String? get() = settings.taxiServiceTelephoneNumber
    val privacyURL: String? get() = settings.privacyUrl
    val termsURL: String? get() = settings.termsUrl
    val bookingPointDeliveryUrl: String get() = settings.bookingPointDeliveryUrl
    val isDriverOnBoardingEnabled: Boolean get() = settings.driverOnBoardingEnabled
    val driverOnBoardingURL: String? get() = settings.driverOnBoardingUrl
    val driverOnBoardingText: String? get() = settings.driverOnBoardingText
    val externalLinks: List<ExternalLink> get() = settings.externalLinks
    /**
     * Returns the first link with this tag, or null when none has it.
     */
    fun getExternalLink(tag: String): ExternalLink? = externalLinks.find { it.tag == tag }
    //endregion links

    //region account
    fun supportUserAccountDeletion() = settings.supportUserAccountDeletion
    val isLoyaltyEnabled: Boolean get() = settings.loyaltyEnabled
    val isRatingEnabled: Boolean get() = settings.ratingEnabled
    val isInAppRatingEnabled: Boolean get() = settings.inAppRatingEnabled
    //endregion account

    //region payments
    val creditCardProvider: CreditCardProvider get() = settings.creditCardProvider
    val defaultCurrency: String get() = settings.defaultCurrency

    /**
     * An amount in the given currency, or the default one, e.g. "£12.50".
     */
    fun getCurrencyFormattedString(currency: String?, amount: Double): String {
        // Null and empty both fall back to the default currency.
        val code = currency?.takeIf { it.isNotEmpty() } ?: defaultCurrency
        val symbol = try {
            // An unknown code makes getInstance throw, and then the code itself plus a space
            // becomes the prefix: XYZ and 12.5 give XYZ 12.50.
            Currency.getInstance(code).getSymbol(Locale.UK)
        } catch (exception: IllegalArgumentException) {
            "$code "
        }
        // Locale.UK keeps a point as the decimal separator whatever the device locale, and the
        // amount is rounded to two places.
        return symbol + String.format(Locale.UK, "%.2f", amount)
    }

    /**
     * The String setting is handed out as a CharSequence; it is null when the file gives none.
     */
    fun getDeferredWarningText(): CharSequence? = settings.deferredWarningText
    //endregion payments

    //region booking
    fun allowAsap() = settings.allowAsap
    fun isShowBookingConfirmationOnAsapBookings() = settings.showBookingConfirmationOnAsapBookings

    /**
     * Seconds a booking waits for confirmation before the awaiting-driver screen moves on.
     */
    fun getBookingConfirmationTimeout() = settings.bookingConfirmationTimeoutSeconds

    /**
     * The vehicle type a booking asked for, or the first type when it names none that is known.
     */
    fun getMatchingVehicleSpecification(specification: String?): VehicleType =
        settings.vehicleTypes.find { it.id == specification }
            ?: settings.vehicleTypes.firstOrNull()
            ?: VehicleType("", null, 1)
    //endregion booking
}
