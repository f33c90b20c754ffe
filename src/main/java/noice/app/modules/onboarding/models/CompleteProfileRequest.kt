/*
 * Bundles date of birth, user name and an onboarding-complete flag together.
 */
package noice.app.modules.onboarding.models

data class CompleteProfileRequest(
    val dob: String,
    val userName: String,
    val isOnboardingComplete: Boolean
)
