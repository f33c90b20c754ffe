/*
 * Modifier extensions that chain a key-event handler and a preview key-event handler; each lambda
 * returns true when it consumes the event.
 */
package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.OnKeyEventElement
import androidx.compose.ui.input.key.OnPreviewKeyEvent

fun Modifier.onKeyEvent(onKeyEvent: (KeyEvent) -> Boolean): Modifier =
    this then OnKeyEventElement(onKeyEvent)

fun Modifier.onPreviewKeyEvent(onPreviewKeyEvent: (KeyEvent) -> Boolean): Modifier =
    this then OnPreviewKeyEvent(onPreviewKeyEvent)
