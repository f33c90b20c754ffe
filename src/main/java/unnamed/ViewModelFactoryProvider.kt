/*
 * Supplies the ViewModelProvider.Factory for a lazily resolved owner. It uses the owner's own
 * default factory when the owner has one, and otherwise the fragment's default factory.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

public class ViewModelFactoryProvider(
    private val fragment: Fragment,
    private val lazy: Lazy<*>,
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override public fun invoke(): ViewModelProvider.Factory {
        // Reading lazy.value resolves the owner on first use, and a value that is not a
        // ViewModelStoreOwner throws.
        val owner: ViewModelStoreOwner = (lazy.value as ViewModelStoreOwner)
        // For example, an owner that is a Fragment implements HasDefaultViewModelProviderFactory
        // and supplies its own factory, while a plain ViewModelStoreOwner falls back to this
        // fragment's factory.
        val defaultViewModelProviderFactory: ViewModelProvider.Factory =
            (if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelProviderFactory else null)
                ?: fragment.defaultViewModelProviderFactory
        return defaultViewModelProviderFactory
    }
}
