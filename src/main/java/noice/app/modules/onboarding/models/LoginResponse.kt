/*
 * Tokens and user data returned after login; newUser defaults to false when not passed.
 */
package noice.app.modules.onboarding.models

data class LoginResponse(
    val accessToken: String?,
    val refreshToken: String?,
    val newUser: Boolean? = false,
    val data: Data?,
    val referralUserId: String?,
)
