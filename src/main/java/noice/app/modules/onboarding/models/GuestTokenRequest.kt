package noice.app.modules.onboarding.models

import unnamed.li2

/**
 * Request body. Only registrationToken has no default.
 */
data class GuestTokenRequest(
    @field:li2("registrationToken")
    val registrationToken: String,
    @field:li2("password")
    val password: String = "asdasd",
    @field:li2("fcmToken")
    val fcmToken: String? = null,
    @field:li2("deviceId")
    val deviceId: String? = null,
    val oldDeviceId: String? = null,
    val installedTimestamp: String? = null,
)
