package noice.app.modules.live.stream


/**
 * Returns the timetoken of the last chat currently in the local list,
 * or `null` if the list is empty.
 */
class LatestTimetokenProvider(private val streamManager: LiveStreamManager) :
    () -> Long? {

    override fun invoke(): Long? {
        val chats = streamManager.stateFlow.value.chatsObservable
        // The empty check keeps the last-index lookup off an empty list. A last chat without a
        // timetoken also yields null.
        return if (!chats.isEmpty()) chats[chats.lastIndex].timetoken else null
    }
}
