/*
 * Wraps a CommentRequest, and when invoked suspends on AuthRepository.postComment, returning its
 * result.
 */
package noice.app.modules.podcast.repository

import noice.app.modules.podcast.model.CommentRequest

import unnamed.AuthRepository

class PostCommentCall(
    private val request: CommentRequest
) {

    suspend operator fun invoke() =
        AuthRepository.postComment(request)
}
