/*
 * Builds the navigation action that opens the OTP screen, packing the nullable captcha token into
 * its argument bundle.
 */
package noice.app.modules.onboarding.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import noice.app.R

class SnaFragmentDirections private constructor() {
  data class NavigateToOtpFragment(
    public val captchaToken: String?,
  ) : NavDirections {
    public override val actionId: Int = R.id.navigateToOtpFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null token is still written under the key, so the receiver reads null.
        result.putString("captchaToken", this.captchaToken)
        return result
      }
  }

  public companion object {
    public fun navigateToOtp(captchaToken: String?): NavDirections =
        NavigateToOtpFragment(captchaToken)
  }
}
