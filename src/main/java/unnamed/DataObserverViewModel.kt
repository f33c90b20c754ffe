package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import noice.app.services.observer.InterceptorStatTrace

/**
 * Holds the network traces that DataObserverActivity lists (read from NetworkStatObserver).
 */
class DataObserverViewModel : ViewModel() {

    val items = MutableLiveData<List<InterceptorStatTrace>>(emptyList())

    fun loadItems() {
        items.value = NetworkStatObserver.getTraces()
    }
}
