/*
 * Calls the wrapped provider on each invoke and casts its result to ViewModelStoreOwner, throwing
 * if the result is null or of another type.
 */
package unnamed

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

public class OwnerProvider(
    private val provider: Function0<*>,
) : Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
    override public fun invoke(): ViewModelStoreOwner {
        return provider.invoke() as ViewModelStoreOwner
    }
}
