/*
 * Casts the provider's result to ViewModelStoreOwner on each call; null or any other type makes
 * the cast throw.
 */
package noice.app.modules.live.stream.player

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(private val provider: () -> Any?) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return provider() as ViewModelStoreOwner
    }
}
