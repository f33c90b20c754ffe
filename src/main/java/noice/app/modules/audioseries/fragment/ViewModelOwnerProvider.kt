/*
 * Calls the given provider and casts its result to ViewModelStoreOwner; a null or other result
 * makes the cast throw.
 */
package noice.app.modules.audioseries.fragment

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(private val provider: Function0<*>) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return provider.invoke() as ViewModelStoreOwner
    }
}
