/*
 * Resolves creation extras for a view model in order: the producer's result if it is non-null,
 * then the owner's default extras, then empty extras.
 */
package noice.app.modules.podcast.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val owner: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        var extras: CreationExtras? = null
        if (extrasProducer != null) {
            extras = extrasProducer()
            if (extras != null) {
                return extras
            }
        }
        // The lazy owner is read only when there is no producer or the producer returned null.
        val vmOwner = owner.value
        extras = if (vmOwner is HasDefaultViewModelProviderFactory) {
            vmOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        return extras
    }
}
