package noice.app.modules.audioseries.fragment

import noice.app.rest.Resource
import unnamed.OnResultListener as ResultCallback

class ResourceResultHandler(
    private val callback: ResultCallback<Any?>,
) : (Resource<*>?) -> Unit {
    override fun invoke(resource: Resource<*>?) {
        onResourceResult(resource)
    }

    fun onResourceResult(resource: Resource<*>?) {
        // A null resource still calls back, passing null rather than skipping the callback.
        callback.onResult(resource?.data)
    }
}
