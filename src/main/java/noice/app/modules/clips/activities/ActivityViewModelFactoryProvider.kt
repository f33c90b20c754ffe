/*
 * Supplies the activity's default ViewModel factory as a function, so it can be passed wherever a
 * factory producer is expected.
 */
package noice.app.modules.clips.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
