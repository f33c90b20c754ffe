/*
 * Picks the owner's default view model factory when it has one, otherwise the fragment's default
 * factory.
 */
package noice.app.modules.podcast.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProvider(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner?>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // A null owner also falls back to the fragment's factory.
        val vmOwner = owner.value
        return if (vmOwner is HasDefaultViewModelProviderFactory) {
            vmOwner.defaultViewModelProviderFactory
        } else {
            fragment.defaultViewModelProviderFactory
        }
    }
}
