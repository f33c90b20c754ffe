/*
 * Adapts the view model's own factory to ViewModelProvider, so it builds a RoomDetailsViewModel
 * from the bundle whatever class is requested.
 */
package noice.app.modules.live.feature.details

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ModelFactory(
    private val factory: RoomDetailsViewModel.Factory,
    private val bundle: Bundle?,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return factory.create(bundle) as T
    }
}
