/*
 * Defines a closed set of player states, each with the episode id it refers to; Error also carries
 * an optional exception and code.
 */
package noice.app.exoplayer

sealed class PlayerStatus {
    /**
     * Nullable so that Cancelled and Other can omit the id while the other four subclasses require
     * one.
     */
    abstract val episodeId: String?


    data class Playing(override val episodeId: String) : PlayerStatus()
    data class Ended(override val episodeId: String) : PlayerStatus()
    data class Error(override val episodeId: String, val exception: Exception?, val code: Int?) : PlayerStatus()
    data class Cancelled(override val episodeId: String?) : PlayerStatus()
    data class Paused(override val episodeId: String) : PlayerStatus()
    data class Other(override val episodeId: String?) : PlayerStatus()
}
