/*
 * Resolves the lazy owner when first called and returns its ViewModelStore; a value that is not a
 * ViewModelStoreOwner throws ClassCastException.
 */
package unnamed

import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda
import androidx.lifecycle.ViewModelStoreOwner

public class ViewModelStoreProvider(
    private val lazy: Lazy<*>,
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override public fun invoke(): ViewModelStore {
        return (lazy.value as ViewModelStoreOwner).viewModelStore
    }
}
