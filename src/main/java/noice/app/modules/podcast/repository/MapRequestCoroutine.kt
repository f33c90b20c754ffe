/*
 * Passes the URL and the parameter map unchanged to AuthRepository's map request.
 */
package noice.app.modules.podcast.repository

import unnamed.AuthRepository

suspend fun mapRequestCoroutine(
    url: String,
    map: HashMap<String, Any>
) = AuthRepository.instance.getMapRequest(url, map)
