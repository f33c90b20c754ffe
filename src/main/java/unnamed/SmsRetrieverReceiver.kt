package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Receives the SMS Retriever broadcast (SmsRetriever.SMS_RETRIEVED_ACTION) that the OTP screen
 * registers for, and hands the one-time code found in the message to the [Listener]. The code is
 * the first run of 4 to 6 digits in the message.
 */
class SmsRetrieverReceiver : BroadcastReceiver() {

    interface Listener {
        fun onOtpReceived(otp: String)
        fun onSmsTimeout()
        fun onSmsError(error: String)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val extras = intent.extras ?: return
        @Suppress("DEPRECATION")
        val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return
        when (status.statusCode) {
            CommonStatusCodes.SUCCESS -> {
                val message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE).orEmpty()
                val otp = OTP_PATTERN.find(message)?.value
                if (otp != null) listener?.onOtpReceived(otp)
                else listener?.onSmsError("No code in message")
            }
            CommonStatusCodes.TIMEOUT -> listener?.onSmsTimeout()
            else -> listener?.onSmsError(CommonStatusCodes.getStatusCodeString(status.statusCode))
        }
    }

    private companion object {
        val OTP_PATTERN = Regex("\\d{4,6}")
    }
}
