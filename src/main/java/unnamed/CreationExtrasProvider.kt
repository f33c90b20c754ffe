package unnamed

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : Lambda<CreationExtras>(0), () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // A supplied producer wins; a null producer or null result falls back to the owner.
        var extras = extrasProducer?.invoke()
        if(extras != null) {
            return extras
        }

        val owner = ownerLazy.viewModelOwner()
        // Owners without default extras get CreationExtras.Empty, so the result is never null.
        extras = (owner as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty

        return extras
    }
}
