package unnamed

import androidx.lifecycle.MutableLiveData
import noice.app.rest.Resource

/**
 * Live result of one API request. Repositories return it at once and post the outcome, a
 * noice.app.rest.Resource, from their callback; views observe it and read `status` / `data`.
 * The data's type is not carried here: observers cast it to what the request returns.
 */
open class ApiCall : MutableLiveData<Resource<Any?>>() {

    fun post(value: Resource<Any?>?) {
        postValue(value)
    }

    fun deliver(value: Resource<Any?>?) {
        postValue(value)
    }

    fun postResult(value: Resource<Any?>?) {
        postValue(value)
    }

    fun update(value: Resource<Any?>?) {
        postValue(value)
    }
}

/** Posts the outcome to the call (imported as a function by the callbacks that use it). */
fun ApiCall.deliverResource(value: Resource<Any?>?) {
    postValue(value)
}
