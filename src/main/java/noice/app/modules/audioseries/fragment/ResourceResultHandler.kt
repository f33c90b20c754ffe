/*
 * Passes only the data of a Resource to a result listener and ignores its status; a null resource
 * gives the listener null.
 */
package noice.app.modules.audioseries.fragment

import noice.app.rest.Resource
import unnamed.OnResultListener

class ResourceResultHandler(
    private val callback: OnResultListener<Any?>,
) : (Resource<*>?) -> Unit {
    override fun invoke(resource: Resource<*>?) {
        onResourceResult(resource)
    }

    fun onResourceResult(resource: Resource<*>?) {
        callback.onResult(resource?.data)
    }
}
