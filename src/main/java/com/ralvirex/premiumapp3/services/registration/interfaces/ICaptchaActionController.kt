/*
 * Declares the captcha screen's two outcomes: a solved token, or going back.
 */
package com.ralvirex.premiumapp3.services.registration.interfaces

/**
 * The captcha screen hands the solved captcha's token on, or leaves.
 */
interface ICaptchaActionController : IBaseActionController {
    fun captchaSuccess(tokenResult: String)
    fun onCaptchaBackClicked()
}
