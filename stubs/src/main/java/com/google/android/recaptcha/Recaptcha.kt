/*
 * Stand-in for Google's reCAPTCHA client (com.google.android.recaptcha:recaptcha is not served).
 * getClient always gives a client, whatever the site key (the app's is left empty here); there is no
 * challenge and no Google service.
 */
package com.google.android.recaptcha

import android.app.Application

object Recaptcha {

    suspend fun getClient(application: Application, siteKey: String, timeout: Long = 10000L): Result<RecaptchaClient> =
        Result.success(RecaptchaClient(siteKey))
}
