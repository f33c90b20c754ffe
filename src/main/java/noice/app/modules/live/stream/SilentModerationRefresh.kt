/*
 * Callback that calls refreshSpeakers for the manager with the flag false.
 */
package noice.app.modules.live.stream


class SilentModerationRefresh(private val manager: LiveStreamManager) : Function0<Unit> {
    override fun invoke() {
        refreshSpeakers(manager, false)
    }
}
