/*
 * Nullable video quality fields; only isDefault can change after construction.
 */
package noice.app.modules.media.model

data class VideoQuality(
    val resolution: String?,
    val quality: String?,
    var isDefault: Boolean?,
    val minBitrate: Int?,
    val maxBitrate: Int?,
)
