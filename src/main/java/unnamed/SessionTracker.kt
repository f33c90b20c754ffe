package unnamed

/**
 * Whether the analytics session (PrefUtils.sessionId) carries on one started earlier. The session id is made
 * once per process and never carried over, so no session here is an extended one.
 */
object SessionTracker {
    fun isExtendSession(): Boolean = false
}
