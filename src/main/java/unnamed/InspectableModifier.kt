package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.InspectableModifier
import androidx.compose.ui.platform.InspectorInfo

// The same element is placed before the wrapped modifier and, through its end marker, after it
fun Modifier.inspectable(
    inspectorInfo: (InspectorInfo) -> Unit,
    wrapped: Modifier
): Modifier {
    // A single instance is reused so the end marker from element() pairs with this same start
    // element.
    val inspectableElement = InspectableModifier(inspectorInfo)
    return this.then(inspectableElement)
        .then(wrapped)
        .then(inspectableElement.end)
}

var debugInspectorInfoEnabled = false
