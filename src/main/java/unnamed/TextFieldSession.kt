/*
 * Wraps one input session and forwards keyboard, rect and state calls to the platform service, but
 * only while the text input service holds this exact object as its current session. Each
 * forwarding method returns the result of that check, so a caller holding a stale session learns
 * that its request was dropped. stopInput passes this session itself to the service.
 */
package unnamed

internal class TextFieldSession(
    private val textInputService: TextInputService,
    private val platformTextInputService: PlatformTextInputService
) {

    fun isActive() = textInputService.currentInputSession == this

    fun hideKeyboard(): Boolean {
        val isActive = isActive()
        if (isActive) {
            platformTextInputService.hideKeyboard()
        }
        return isActive
    }

    fun stopInput() = textInputService.stopInput(this)

    fun showKeyboard(): Boolean {
        val isActive = isActive()
        if (isActive) {
            platformTextInputService.showKeyboard()
        }
        return isActive
    }

    fun updateRect(rect: ContentRect): Boolean {
        val isActive = isActive()
        if (isActive) {
            platformTextInputService.updateRect(rect)
        }
        return isActive
    }

    fun updateState(old: OC2?, newValue: OC2): Boolean {
        val isActive = isActive()
        if (isActive) {
            platformTextInputService.updateState(old, newValue)
        }
        return isActive
    }
}
