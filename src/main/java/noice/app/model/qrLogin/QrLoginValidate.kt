/*
 * Pairs a nullable success flag with an optional LoginResponse, which defaults to null.
 */
package noice.app.model.qrLogin

import noice.app.modules.onboarding.models.LoginResponse

data class QrLoginValidate(
    val isSuccess: Boolean?,
    val data: LoginResponse? = null
)
