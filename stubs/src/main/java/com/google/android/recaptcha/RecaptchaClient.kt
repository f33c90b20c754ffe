/*
 * Stand-in for Google's reCAPTCHA client (com.google.android.recaptcha:recaptcha is not served).
 * execute answers at once with a token naming the action and the time; nothing is
 * verified (the app's backend stand-in does not check it).
 */
package com.google.android.recaptcha

class RecaptchaClient internal constructor(private val siteKey: String) {

    suspend fun execute(action: RecaptchaAction, timeout: Long = 10000L): Result<String> =
        Result.success("stand-in.${action.action}.${System.currentTimeMillis()}")
}
