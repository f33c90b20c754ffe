/*
 * Suspends on AuthRepository's fetchData with the given parameter map and returns its result.
 */
package noice.app.modules.dashboard.repository

import unnamed.AuthRepository

internal suspend fun suspend_filter_request(map: HashMap<String, Any>) =
    AuthRepository.instance.fetchData(map)
