/*
 * Holds a required refresh token; the four other fields are optional and default to null.
 */
package noice.app.modules.onboarding.models

data class RefreshToken(
    val refreshToken : String,
    val fcmToken: String ? = null,
    val deviceId: String ? =null,
    val oldDeviceId: String ? =null,
    val installedTimestamp: String? = null)
