/*
 * Suspends on AuthRepository.shareRequest with the given request and returns its result.
 */
package noice.app.modules.dashboard.repository

import noice.app.modules.onboarding.models.ShareRequest
import unnamed.AuthRepository

suspend fun ShareRequestCoroutine(request: ShareRequest) = AuthRepository.shareRequest(request)
