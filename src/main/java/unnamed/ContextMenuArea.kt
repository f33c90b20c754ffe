/*
 * Renders the given content as it is, with no wrapping around it.
 */
package unnamed

import androidx.compose.runtime.Composable

@Composable
fun ContextMenuArea(
    manager: ContextMenuManager,
    content: @Composable () -> Unit
) {
    content()
}
