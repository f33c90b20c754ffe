/*
 * Inspector info lambda that records nothing, for modifiers that have no inspection details.
 */
package unnamed

import androidx.compose.ui.platform.InspectorInfo

public val noInspectorInfo: (InspectorInfo) -> Unit = {}
