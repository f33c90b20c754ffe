/*
 * Maps each navigation action leaving the mobile-number screen to a NavDirections object for the
 * NavController. The OTP and SNA actions carry the nullable captchaToken in their argument Bundle
 * under the key that OtpFragmentArgs and SnaFragmentArgs read back. The country-chooser and
 * mobile-number actions take no arguments.
 */
package noice.app.modules.onboarding.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import noice.app.R

abstract class MobileNumberFragmentDirections private constructor() {
  data class NavigateToOtpFragment(
    val captchaToken: String?
  ) : NavDirections {
    override val actionId: Int = R.id.navigateToOtpFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The key is always put, even with a null value, so the containsKey check in fromBundle
        // passes when no captcha token was obtained.
        result.putString("captchaToken", this.captchaToken)
        return result
      }
  }

  data class NavigateToSna(
    val captchaToken: String?
  ) : NavDirections {
    override val actionId: Int = R.id.navigateToSna

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("captchaToken", this.captchaToken)
        return result
      }
  }

  public companion object {
    public fun navigateToCountryChooser(): NavDirections = ActionOnlyNavDirections(
        R.id.navigateToCountryChooser)

    public fun navigateToOtp(captchaToken: String?): NavDirections =
        NavigateToOtpFragment(captchaToken)

    public fun navigateToSna(captchaToken: String?): NavDirections = NavigateToSna(captchaToken)

    public fun navigateToMobileNumber(): NavDirections = ActionOnlyNavDirections(
        R.id.navigateToMobileNumber)
  }
}
