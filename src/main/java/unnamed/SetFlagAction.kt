/*
 * Action that calls the controller's seekByTenSeconds with true when invoked.
 */
package unnamed

class SetFlagAction(private val controller: CastAwarePlayerController) : Function0<Unit> {
    override fun invoke() {
        controller.seekByTenSeconds(true)
    }
}
