package noice.app.modules.live.stream

import noice.app.modules.live.stream.common.Action

/**
 * Reloads the room's speakers; withModeration also re-applies the user's moderation (see OnActionSpeakersHandler).
 */
fun refreshSpeakers(manager: LiveStreamManager, withModeration: Boolean) {
    manager.onAction(Action.SyncSpeakers(withModeration))
}
