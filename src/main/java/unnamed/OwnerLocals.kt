/*
 * Finds the LifecycleOwner for the current composition by trying an explicitly provided LocalOwner
 * first, then the owner attached to the hosting view tree, then the context chain.
 */
package unnamed

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

object OwnerLocals {
    val LocalOwner = compositionLocalOf<LifecycleOwner?> { null }

    @Composable
    fun resolveOwner(): LifecycleOwner? {
        return LocalOwner.current
            ?: LocalView.current.findViewTreeLifecycleOwner()
            ?: run<LifecycleOwner?> {
                // Walk the ContextWrapper chain until an owner is found
                var innerContext: Context = LocalContext.current
                // The loop stops at the first context that is not a ContextWrapper, so a chain
                // with no owner yields null.
                while (innerContext is ContextWrapper) {
                    if (innerContext is LifecycleOwner) {
                        return@run innerContext
                    }
                    innerContext = innerContext.baseContext
                }
                null
            }
    }
}
