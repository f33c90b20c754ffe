/*
 * Supplies ViewModel creation extras on demand, trying the given provider first, then the owner's
 * default extras, then CreationExtras.Empty.
 */
package noice.app.modules.audioseries.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelStoreOwner

class CreationExtrasProvider(private val extrasProvider: Function0<CreationExtras?>?, private val ownerLazy: Lazy<ViewModelStoreOwner>) :
    () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The owner lazy is read only when the provider is null or returns null.
        return extrasProvider?.invoke()
            ?: (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
