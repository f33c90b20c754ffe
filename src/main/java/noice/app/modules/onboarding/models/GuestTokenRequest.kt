/*
 * Request body for obtaining a guest token. Gson names oldDeviceId and installedTimestamp after
 * their properties, since they carry no SerializedName annotation.
 */
package noice.app.modules.onboarding.models

import com.google.gson.annotations.SerializedName

data class GuestTokenRequest(
    @field:SerializedName("registrationToken")
    val registrationToken: String,
    @field:SerializedName("password")
    val password: String = "asdasd",
    @field:SerializedName("fcmToken")
    val fcmToken: String? = null,
    @field:SerializedName("deviceId")
    val deviceId: String? = null,
    val oldDeviceId: String? = null,
    val installedTimestamp: String? = null,
)
