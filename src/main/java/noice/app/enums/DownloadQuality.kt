package noice.app.enums

/**
 * The download quality the user prefers; value is what PrefUtils.downloadQuality stores.
 */
enum class DownloadQuality(val value: String) {
    LOW("low"),
    MEDIUM("medium"),
    HIGH("high")
}
