/*
 * Wraps a PostAction, and when invoked suspends on AuthRepository.postAction with it.
 */
package noice.app.modules.podcast.repository

import noice.app.model.eventbus.PostAction

import unnamed.AuthRepository

class PostActionCall(
    private val action: PostAction
) {
    suspend operator fun invoke() =
        AuthRepository.postAction(action)
}
