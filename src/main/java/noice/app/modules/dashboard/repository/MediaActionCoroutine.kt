/*
 * Suspends while AuthRepository performs the given media action, returning its result.
 */
package noice.app.modules.dashboard.repository

import noice.app.modules.media.model.MediaAction
import unnamed.AuthRepository

suspend fun MediaActionCoroutine(action: MediaAction) = AuthRepository.performMediaAction(action)
