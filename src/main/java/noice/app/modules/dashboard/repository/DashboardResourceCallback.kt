/*
 * Posts each API callback result to the given ApiCall as a Resource, so that the outcome of a
 * request reaches whoever holds it.
 */
package noice.app.modules.dashboard.repository

import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.Resource
import unnamed.ApiCall
import unnamed.ApiCallback

class DashboardResourceCallback(private val liveData: ApiCall) : ApiCallback<BaseModel<Any>> {

    override fun handleFailure(error: ApiError) {
        liveData.postValue(Resource.errorWithMessage<Any>(error.message))
    }

    override fun handleSuccess(data: BaseModel<Any>, isCached: Boolean) {
        // Only the BaseModel's inner data is posted, together with the isCached flag it came with.
        liveData.postValue(Resource.success(data.data, isCached))
    }

    override fun onError(error: Throwable) {
        liveData.postValue(Resource.errorWithMessage<Any>(Resource.getDefaultMessage(), Exception(error)))
    }
}
