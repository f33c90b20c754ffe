/*
 * Holds mutable, nullable live-room settings with defaults on most parameters, plus a no-argument
 * constructor that fills every field.
 */
package noice.app.model.appconfig

data class LiveConfig(
    var roomParticipantLimit: Long? = 2000,
    var isLiveChatEnabled: Boolean?,
    var maxLiveChatDelayFactor: Long? = 0,
    var liveRoomMaxChatStoreLimit: Long? = 0,
    var liveRoomMaxLifeSpan: Long? = 0,
    var rejoinFlowEnabled: Boolean? = true,
    var cipherKey: String?,
    var liveChatMaxCharLimit: Int?,
    var reactionOnScreenMaxCount: Int? = 30,
    var reactionIntervalMillis: Long? = 3500
) {
    /**
     * Needed because isLiveChatEnabled, cipherKey and liveChatMaxCharLimit have no defaults; it
     * sets them to false, empty and 0, so no field starts null.
     */
    constructor() : this(
        roomParticipantLimit = 2000,
        isLiveChatEnabled = false,
        maxLiveChatDelayFactor = 0,
        liveRoomMaxChatStoreLimit = 0,
        liveRoomMaxLifeSpan = 0,
        rejoinFlowEnabled = true,
        cipherKey = "",
        liveChatMaxCharLimit = 0,
        reactionOnScreenMaxCount = 30,
        reactionIntervalMillis = 3500
    )
}
