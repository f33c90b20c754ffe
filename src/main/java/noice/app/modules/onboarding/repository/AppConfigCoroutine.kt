/*
 * Suspending call that returns whatever AuthRepository.loadAppConfig produces.
 */
package noice.app.modules.onboarding.repository

import unnamed.AuthRepository

suspend fun appConfigCoroutine() = AuthRepository.loadAppConfig()
