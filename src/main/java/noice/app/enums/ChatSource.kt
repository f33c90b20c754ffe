package noice.app.enums

/**
 * Where a live chat message lives; action is the source value sent when a chat is deleted.
 */
enum class ChatSource(val action: String) {
    PUBNUB("pubnub")
}
