/*
 * Supplies CreationExtras for view model creation, trying in order the caller's provider, the
 * owner's default extras, then CreationExtras.Empty.
 */
package noice.app.modules.live.stream.player

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import unnamed.ownerOf

class CreationExtrasProvider(
    private val extrasProvider: (() -> CreationExtras)?,
    private val lazyOwner: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // The owner is resolved only when there is no provider or it returns null.
        return extrasProvider?.invoke()
            ?: (ownerOf(lazyOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
