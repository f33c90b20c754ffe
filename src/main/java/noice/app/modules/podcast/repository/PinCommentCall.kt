/*
 * Holds a podcast id and a pin request, and when invoked suspends on AuthRepository.pinComment
 * with them.
 */
package noice.app.modules.podcast.repository

import noice.app.modules.chat.model.PinComment

import unnamed.AuthRepository

class PinCommentCall(
    private val podcastId: String,
    private val comment: PinComment
) {
    suspend operator fun invoke() = AuthRepository.pinComment(
        podcastId,
        comment
    )

}
