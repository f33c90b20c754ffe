package unnamed

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaClient
import kotlinx.coroutines.launch
import noice.app.R

/**
 * Runs the reCAPTCHA check that the OTP request needs, for the mobile login screens of [activity].
 * The client is fetched once and kept; each [execute] asks it for a token for the login action and
 * hands a [CaptchaResponse.Result] to the listener on the main thread.
 */
class ReCaptchaHelper(private val activity: AppCompatActivity) {

    private var client: RecaptchaClient? = null

    /**
     * [source] names the screen asking (e.g. "phoneNumberPage", "otpPage") in the log; a failure
     * carries the error's message, or the generic error text.
     */
    fun execute(source: String, mobileNumber: String, listener: OnResultListener<CaptchaResponse.Result>) {
        activity.lifecycleScope.launch {
            val result = getClient().mapCatching { it.execute(RecaptchaAction.LOGIN).getOrThrow() }
            result.onSuccess { token ->
                listener.onResult(CaptchaResponse.Result.success(token))
            }.onFailure { error ->
                Log.w(TAG, "captcha failed on $source", error)
                listener.onResult(
                    CaptchaResponse.Result.failure(error.message ?: activity.getString(R.string.general_error))
                )
            }
        }
    }

    private suspend fun getClient(): Result<RecaptchaClient> {
        client?.let { return Result.success(it) }
        return Recaptcha.getClient(activity.application, activity.getString(R.string.recaptcha_site_key))
            .onSuccess { client = it }
    }

    private companion object {
        const val TAG = "ReCaptchaHelper"
    }
}
