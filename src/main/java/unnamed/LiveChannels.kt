package unnamed

import noice.app.modules.live.model.LiveRoom

/*
 * PubNub channel names of a live room. Channels without the "_plain" suffix carry encrypted payloads.
 */

/** The room's chat channel. */
object ChannelNameProvider {
    fun channelName(room: LiveRoom?): String = "livestream_chat_room.${room?.id}"
}

/** The room's gift channel and the channel of the gift receiver's wallet state. */
object ChannelResolver {
    fun channelName(room: LiveRoom?): String = "livestream_gift_room.${room?.id}"

    fun stateChannelName(room: LiveRoom?): String = "livestream_gift_state_room.${room?.id}"
}

/** The room's meta channel (title, status, counts, config). */
object RoomChannels {
    fun roomMetaChannelName(room: LiveRoom?): String = "livestream_meta_room.${room?.id}"
}

/** The room's moderation channel. */
object RoomIdResolver {
    fun resolver(): (LiveRoom?) -> String = { room -> CallContext.channel(room) }
}

object CallContext {
    fun channel(room: LiveRoom?): String = "livestream_moderation_room.${room?.id}"
}

/** Whether a channel's payloads are encrypted and must be decoded before use. */
object ChannelChecker {
    fun requiresDecoding(channel: String): Boolean = !channel.endsWith("_plain")
}
