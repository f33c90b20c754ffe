/*
 * Suspends on AuthRepository.fetchData and returns whatever it gives back.
 */
package noice.app.modules.dashboard.repository

import unnamed.AuthRepository

suspend fun FetchCoroutine() = AuthRepository.fetchData()
