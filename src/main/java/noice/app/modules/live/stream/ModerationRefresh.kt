/*
 * Callback that calls refreshSpeakers for the manager with the flag true.
 */
package noice.app.modules.live.stream


class ModerationRefresh(private val manager: LiveStreamManager) : Function0<Unit> {
    override fun invoke() {
        refreshSpeakers(manager, true)
    }
}
