/*
 * Holds build variant, build version and onboarding-complete flag, each possibly null.
 */
package noice.app.modules.onboarding.models

data class Data(
    val buildVariant: String?,
    val buildVersion: String?,
    val isOnboardingComplete: Boolean?
)
