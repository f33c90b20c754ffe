package noice.app.modules.qrlogin

import androidx.annotation.StringRes

/**
 * One-off things the QR login screen reacts to: messages, the loading check, analytics for the
 * login and the loaded user, completion, and the final move to the home screen (Reset).
 */
sealed class QrLoginEvent {
    data class ShowToast(val message: String) : QrLoginEvent()
    data class ShowMessage(@StringRes val res: Int) : QrLoginEvent()
    object Reset : QrLoginEvent()
    object Loading : QrLoginEvent()
    data class LoginAnalytics(val loginType: String, val qrCode: String) : QrLoginEvent()
    data class UserDetailsAnalytics(val qrCode: String, val loginType: String = "qr") : QrLoginEvent()
    object Completed : QrLoginEvent()
}
