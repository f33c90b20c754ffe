/*
 * Holds three nullable strings for a QR login; data class equality compares all three.
 */
package noice.app.model.qrLogin

data class QrData(
    val code: String?,
    val data: String?,
    val url: String?
)
