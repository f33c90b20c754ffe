/*
 * Callback that sends an "accept" raise-hand update only when the result is exactly true, ignoring
 * the success string.
 */
package noice.app.modules.live.stream.player

class AcceptOnTrue(private val sheet: LiveStreamSheet) : Function1<Boolean?, Unit> {
    override fun invoke(result: Boolean?) {
        if (result == true) {
            sheet.viewModel.updateRaiseHand(
                "accept",
                onSuccess = EmptyStringConsumer
            )
        }
    }
}
