/*
 * Calls onRaiseHandClicked only for a result of true; false and null are ignored.
 */
package noice.app.modules.live.stream.player

class OnTrueCallback(private val sheet: LiveStreamSheet) : Function1<Boolean?, Unit> {
    override fun invoke(result: Boolean?) {
        if (result == true) {
            sheet.viewModel.onRaiseHandClicked()
        }
    }
}
