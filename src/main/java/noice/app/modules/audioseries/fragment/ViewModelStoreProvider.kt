/*
 * Returns the ViewModelStore of an owner that is resolved lazily, so the owner is resolved only
 * when this function is first invoked.
 */
package noice.app.modules.audioseries.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerLazy: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerLazy.value
            .viewModelStore
    }
}
