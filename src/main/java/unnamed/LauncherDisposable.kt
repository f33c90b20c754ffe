package unnamed

import androidx.compose.runtime.DisposableEffectResult

class LauncherDisposable(
    private val registry: ActivityResultLauncherHolder<*>
) : DisposableEffectResult {

    /**
     * Unregisters when the effect leaves composition or its keys change.
     */
    override fun dispose() = registry.unregister()
}
