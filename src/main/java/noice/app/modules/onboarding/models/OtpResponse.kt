/*
 * OTP response id plus SNA details that may be null, as may each of their fields.
 */
package noice.app.modules.onboarding.models

data class OtpResponse(
    val id: String,
    val sna: Sna?
) {
    data class Sna(
        val correlationId: String?,
        val evurl: String?,
        val referenceId: String?
    )
}
