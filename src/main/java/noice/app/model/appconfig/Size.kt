package noice.app.model.appconfig

/**
 * Sizes of the ad slots in dp: the player's ad and the mini player's ad. A missing size or side
 * falls back to the caller's default.
 */
data class Size(
    val adSize: Dimension?,
    val miniplayerAdSize: Dimension?
) {
    data class Dimension(
        val width: Int?,
        val height: Int?
    )
}
