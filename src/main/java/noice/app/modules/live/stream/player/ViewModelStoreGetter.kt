/*
 * On each call, returns the ViewModelStore of the owner that ownerOf resolves from the lazy
 * reference.
 */
package noice.app.modules.live.stream.player

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import unnamed.ownerOf

class ViewModelStoreGetter(private val owner: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerOf(owner).viewModelStore
    }
}
