/*
 * Holds one playback event's details; createdAt defaults to the time of construction, as text
 * ending in a literal Z.
 */
package noice.app.modules.podcast.model

import unnamed.DateFormatter

data class Payload(
    val durationPlayed: Int?=0,
    val entityId: String?,
    val entityType: String?,
    val entitySubType: String?,
    val pageSource: String?,
    val sessionId: String?,
    val totalDuration: Int?,

    val listeningTime: Int = 0,

    var createdAt : String = DateFormatter.currentTimeFormatted("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),

    val catalogId : String? = null
)
