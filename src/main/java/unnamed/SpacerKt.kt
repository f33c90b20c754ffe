/*
 * Emits a childless layout whose size comes only from the modifier and SpacerMeasurePolicy.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout

@Composable
@NonRestartableComposable
fun Spacer(modifier: Modifier) {
    Layout(content = {}, modifier = modifier, measurePolicy = SpacerMeasurePolicy)
}
