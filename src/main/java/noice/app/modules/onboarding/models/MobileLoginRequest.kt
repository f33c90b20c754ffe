/*
 * Request body holding a country code and mobile number, channels and an optional reCAPTCHA
 * response.
 */
package noice.app.modules.onboarding.models

data class MobileLoginRequest(
    val channels: List<String>,
    val countryCode: String,
    val mobileNumber: String,
    val recaptchaResponse: String?
)
