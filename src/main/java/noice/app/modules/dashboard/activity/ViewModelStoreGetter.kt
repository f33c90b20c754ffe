/*
 * Exposes an activity's view-model store as a function, read from the activity each time it is
 * called.
 */
package noice.app.modules.dashboard.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreGetter(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
