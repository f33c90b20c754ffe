/*
 * Login payload for the onboarding flow. Each secondary constructor builds one login type: it
 * fills fcmToken and the referral user ID from PrefUtils and sets deviceId from
 * AppUtils.getStoredAppKey(). The other fields stay null.
 */
package noice.app.modules.onboarding.models

import noice.app.utils.PrefUtils
import unnamed.AppUtils

data class LoginRequest(
    val authToken: String?,
    val type: String,
    val fcmToken: String?,
    val otp: String?,
    val otpId: String?,
    val deviceId: String?,
    val snaId: String?,
    val referralUserId: String?,
    val appsFlyerId: String?
) {
    /**
     * OTP login sets otp and otpId and leaves authToken and snaId null.
     */
    constructor(type: String, otp: String?, otpId: String?, appsFlyerId: String?) : this(
        null,
        type, PrefUtils.getFcmToken(),
        otp,
        otpId,
        AppUtils.getStoredAppKey(), null,
        PrefUtils.getReferralUserId(),
        appsFlyerId
    )

    /**
     * SNA login carries snaId in place of the OTP fields, so authToken, otp and otpId stay null.
     */
    constructor(type: String, snaId: String?, isSna: Boolean, appsFlyerId: String?) : this(
        null,
        type, PrefUtils.getFcmToken(),
        null,
        null,
        AppUtils.getStoredAppKey(),
        snaId,
        PrefUtils.getReferralUserId(), appsFlyerId
    )

    /**
     * Token login passes authToken and carries no OTP or SNA identifiers.
     */
    constructor(authToken: String?, type: String, appsFlyerId: String?) : this(
        authToken,
        type, PrefUtils.getFcmToken(),
        null,
        null,
        AppUtils.getStoredAppKey(), null, PrefUtils.getReferralUserId(),
        appsFlyerId
    )
}
