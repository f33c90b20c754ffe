/*
 * Supplies view-model creation extras on demand: the producer's result when a producer was passed,
 * otherwise the activity's default extras.
 */
package noice.app.modules.live.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasGetterSecond(private val extrasProducer: Function0<CreationExtras>?, private val activity: ComponentActivity) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
