/*
 * Serves as the DisposableEffect result, unregistering the launcher when the effect is disposed.
 */
package unnamed

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.DisposableEffectResult

class LauncherDisposable(
    private val registry: ActivityResultLauncher<*>
) : DisposableEffectResult {

    override fun dispose() = registry.unregister()
}
