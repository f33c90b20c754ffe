/*
 * Hands a channel request by URL, genre and page size to AuthRepository.
 */
package noice.app.modules.podcast.repository

import unnamed.AuthRepository

suspend fun channelRequestCoroutine(
    url: String,
    genreId: Int,
    pageSize: Int
) = AuthRepository.instance.getChannelRequest(url, genreId, pageSize)
