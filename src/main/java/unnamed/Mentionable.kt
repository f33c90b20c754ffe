package unnamed

/**
 * A mention inside a text: the mentioned name and where it sits (start offset, end, length).
 */
interface Mentionable {
    var mentionName: String?
    var mentionOffset: Int
    var mentionEnd: Int
    var mentionLength: Int
}
