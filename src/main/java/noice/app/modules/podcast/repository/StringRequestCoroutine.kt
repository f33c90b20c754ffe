/*
 * Suspends on AuthRepository's string request for the given path.
 */
package noice.app.modules.podcast.repository

import unnamed.AuthRepository

suspend fun stringRequestCoroutine(
    path: String
) =
    AuthRepository.instance.getStringRequest(path)
