/*
 * Supplies the activity's ViewModelStore as a function, so ViewModels built with it live in that
 * activity's store.
 */
package noice.app.modules.clips.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke() = activity.viewModelStore
}
