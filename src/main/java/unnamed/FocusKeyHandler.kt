/*
 * Adds a preview key handler that turns D-pad presses into Compose focus moves and shows the soft
 * keyboard on a center press. onPreviewKeyEvent runs before the handlers of child elements, and
 * returning true consumes the key. Events with no input device, and events that are not key-down,
 * pass through unhandled. A center press is always consumed, even when state has no input session.
 */
package unnamed

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type

internal fun Modifier.handleFocusKeys(
    state: TextFocusState,
    focusManager: FocusManager,
): Modifier {
    return onPreviewKeyEvent { keyEvent ->
        val device = keyEvent.nativeKeyEvent.device ?: return@onPreviewKeyEvent false
        // Ignore key events from virtual keyboard.
        if (device.keyboardType == 2 && device.isVirtual) return@onPreviewKeyEvent false

        if (keyEvent.type != KeyEventType.KeyDown) {
            return@onPreviewKeyEvent false
        }

        // For the arrow keys the result is moveFocus's own Boolean, so a press that moves no focus
        // is passed on.
        when (keyEvent.key.nativeKeyCode) {
            KEYCODE_DPAD_UP -> focusManager.moveFocus(FocusDirection.Up)
            KEYCODE_DPAD_DOWN -> focusManager.moveFocus(FocusDirection.Down)
            KEYCODE_DPAD_LEFT -> focusManager.moveFocus(FocusDirection.Left)
            KEYCODE_DPAD_RIGHT -> focusManager.moveFocus(FocusDirection.Right)

            KEYCODE_DPAD_CENTER -> {
                state.inputSession?.showKeyboard()
                true
            }

            else -> false
        }
    }
}
