package noice.app.modules.podcast.fragment

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the value of [provider] as a [ViewModelStoreOwner].
 */
class StoreOwnerProvider(private val provider: () -> Any?) : () -> ViewModelStoreOwner {
    /**
     * Throws when the provider yields null or something that is not an owner.
     */
    override fun invoke(): ViewModelStoreOwner = provider() as ViewModelStoreOwner
}
