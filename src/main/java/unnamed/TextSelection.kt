/*
 * True only for a back key event of the cancelling event type.
 */
package unnamed

import android.view.KeyEvent

fun KeyEvent.cancelsTextSelection(): Boolean =
    keyCode == KeyEvent.KEYCODE_BACK &&
            KeyCodeHelper.eventType(this) == KeyEventHelper.cancellingType

// Intentionally empty.
fun noOp() {}
