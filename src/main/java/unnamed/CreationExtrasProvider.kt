/*
 * Supplies CreationExtras for building a ViewModel: a non-null result from the producer is used
 * first, then the lazily resolved owner's default extras, and otherwise CreationExtras.Empty.
 */
package unnamed

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

public class CreationExtrasProvider(
    private val provider: Function0<CreationExtras?>?,
    private val lazy: Lazy<*>,
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override public fun invoke(): CreationExtras {
        var extras: CreationExtras?
        val producer: Function0<CreationExtras?>? = provider
        if (producer != null) {
            extras = producer.invoke()
            if (extras != null) {
                return extras
            }
        }
        // The lazy owner is resolved only when there is no producer or the producer returns null;
        // a value that is not a ViewModelStoreOwner throws ClassCastException.
        val owner: ViewModelStoreOwner = (lazy.value as ViewModelStoreOwner)
        extras = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else null
        return extras ?: CreationExtras.Empty
    }
}
