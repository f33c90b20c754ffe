/*
 * Onboarding status payload; every field defaults to null, so callers set only what they need.
 */
package noice.app.modules.onboarding.models

data class OnBoardingComplete(
    val isOnboardingComplete: Boolean? = null,
    val fcmToken: String? = null,
    val onboardingJourney: String? = null
)
