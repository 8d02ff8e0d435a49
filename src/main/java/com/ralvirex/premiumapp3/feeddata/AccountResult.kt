/*
 * Declares the plain classes that replies to the account requests are parsed into. These are
 * AccountResult with its AccountContent and ResultInfo, plus the smaller results for deleting a
 * profile, changing a password, the password rule and the version check. Each class has a
 * no-argument constructor and default values, so members a reply leaves out keep those defaults.
 */
package com.ralvirex.premiumapp3.feeddata

/**
 * The reply of the sign-in, sign-up and profile requests. Each request's reply sets the members
 * its step needs: the error flags the flows check, the token that the next step sends, and the
 * login itself (content) when the step signs the user in.
 */
class AccountResult {
    var isSuccess: Boolean = false
    var info: ResultInfo? = null
    var content: AccountContent? = null

    var tooManyAttempts: Boolean = false
    var captchaInvalid: Boolean = false
    var tokensInvalid: Boolean = false
    var incorrectCredentials: Boolean = false
    var isEmailInUse: Boolean = false

    /**
     * Unlike the flags above, these nullable Booleans keep an unset answer apart from false.
     */
    var userCanRegister: Boolean? = null
    var userExists: Boolean? = null
    var codeLength: Int? = null

    var otpToken: String? = null
    var fmpToken: String? = null
    var modifyToken: String? = null
    var oAuthToken: String? = null
    var email: String? = null

    var noAccountWarning: Boolean = false
    var verificationNeededWarning: Boolean = false
    var nameRequire: Boolean = false
    var noAccount: Boolean = false
    var verificationNeeded: Boolean = false

    /**
     * Null when the reply gives no terms version.
     */
    var termsUpdateAccepted: Int? = null
    var isVersionOutOfDate: Boolean = false
    var updateUrl: String? = null
}

/**
 * A login (the profile with its session token) and what a provider sign-in knows of the user.
 * phoneNumber is without its dialling code.
 */
class AccountContent {
    var profile: UserProfile? = null
    var token: String? = null
    var phoneNumber: String? = null
    var countryID: String? = null
    var userEmail: String? = null
}

/**
 * The server's reason for a refusal: a code the app acts on and a message it may show.
 */
class ResultInfo {
    var code: String? = null
    var details: String? = null
}

/**
 * isSuccess and info match AccountResult's, with no content.
 */
class DeleteMyProfileResult {
    var isSuccess: Boolean = false
    var info: ResultInfo? = null
}

/**
 * Its success flag is named isStatusSuccessful rather than isSuccess, and the reply must use that
 * name for it to be set.
 */
class UpdatePasswordResult {
    var isStatusSuccessful: Boolean = false
    var content: AccountContent? = null
}

/**
 * The server's password rule: what to tell the user and the pattern a new password must match.
 */
class PasswordValidationResult {
    var isSuccess: Boolean = false
    /**
     * Starts as an empty PasswordRule rather than null.
     */
    var content: PasswordRule = PasswordRule()
}

/**
 * Both fields start null and are vals, so only the parser fills them.
 */
class PasswordRule {
    val description: String? = null
    val pattern: String? = null
}

/**
 * Holds the same facts as AccountResult's isVersionOutOfDate and updateUrl, with url under a
 * different name.
 */
class ForceUpdateResult {
    var isVersionOutOfDate: Boolean = false
    var url: String? = null
}
