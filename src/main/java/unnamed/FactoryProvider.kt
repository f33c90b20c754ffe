/*
 * Picks the ViewModelProvider.Factory: it uses the lazily resolved owner's default factory, or the
 * fragment's own factory when the owner has none.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class FactoryProvider(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerLazy.value
        // An owner that does not implement HasDefaultViewModelProviderFactory gives null here,
        // which leads to the fragment fallback below.
        var factory = (owner as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory

        if(factory == null) {
            factory = fragment.defaultViewModelProviderFactory
        }

        return factory
    }
}
