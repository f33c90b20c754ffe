package unnamed

import androidx.lifecycle.MutableLiveData

/**
 * Live result of one API request. Repositories return it at once and post the outcome (usually a
 * noice.app.rest.Resource) from their callback; views observe it.
 */
open class ApiCall : MutableLiveData<Any?>() {

    fun post(value: Any?) {
        postValue(value)
    }

    fun deliver(value: Any?) {
        postValue(value)
    }

    fun deliverResource(value: Any?) {
        postValue(value)
    }

    fun postResult(value: Any?) {
        postValue(value)
    }

    fun update(value: Any?) {
        postValue(value)
    }
}
