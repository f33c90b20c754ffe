/*
 * Holds a text-field decoration lambda that draws the inner text field alone, adding nothing
 * around it.
 */
package unnamed

import androidx.compose.runtime.Composable

object TextFieldLambdaHolder {
    val textFieldDecoration: @Composable (@Composable () -> Unit) -> Unit =
        { innerTextField ->
            innerTextField()
        }
}
