package unnamed

import noice.app.utils.mention.Mention

/**
 * Told when an inserted mention was edited away: the mentions still in the text and the name of
 * the removed one, without its "@".
 */
fun interface RemoveMentionListener {
    fun onRemoveMention(mentionList: MutableList<Mention>, deletedMention: String)
}
