/*
 * Action that pauses the controller's current player, but only if it is playing.
 */
package unnamed

class PausePlayerAction(private val controller: CastAwarePlayerController) : Function0<Unit> {

    override fun invoke() {
        if (controller.currentPlayer.isPlaying) {
            controller.currentPlayer.pause()
        }
    }

}
