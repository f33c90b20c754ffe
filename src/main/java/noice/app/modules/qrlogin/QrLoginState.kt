package noice.app.modules.qrlogin

import java.util.concurrent.TimeUnit
import noice.app.model.qrLogin.QrData
import noice.app.model.qrLogin.QrLoginValidate
import noice.app.utils.PrefUtils

/**
 * The validateMillis default is read only when the state is constructed, so copy() keeps the
 * earlier interval.
 */
data class QrLoginState(
    val qrData: QrData? = null,
    val qrLoginValidate: QrLoginValidate? = null,
    val isLoading: Boolean = false,
    val isQrTimeout: Boolean = false,
    // Falls back to three seconds when the CDN config gives no interval
    val validateMillis: Long = PrefUtils
        .cdnConfig?.qrLoginConfig?.validateMillis ?: TimeUnit.SECONDS.toMillis(3)
)
