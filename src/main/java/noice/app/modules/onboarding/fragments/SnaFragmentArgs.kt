/*
 * Reads the SNA screen's arguments back from a navigation Bundle. A missing captchaToken key makes
 * fromBundle throw IllegalArgumentException, while a present key with a null value yields a null
 * token.
 */
package noice.app.modules.onboarding.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class SnaFragmentArgs(
  val captchaToken: String?
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): SnaFragmentArgs {
      bundle.setClassLoader(SnaFragmentArgs::class.java.classLoader)
      val __captchaToken : String?
      if (bundle.containsKey("captchaToken")) {
        __captchaToken = bundle.getString("captchaToken")
      } else {
        throw IllegalArgumentException("Required argument \"captchaToken\" is missing and does not have an android:defaultValue")
      }
      return SnaFragmentArgs(__captchaToken)
    }
  }
}
