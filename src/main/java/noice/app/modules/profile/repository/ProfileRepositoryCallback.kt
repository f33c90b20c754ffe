/*
 * Turns API callback outcomes into Resource values posted to the ApiCall: success unwraps the
 * BaseModel payload, and both error paths post a message with a null payload.
 */
package noice.app.modules.profile.repository

import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.Resource
import unnamed.ApiCall
import unnamed.ApiCallback

class ProfileRepositoryCallback (private val call: ApiCall) : ApiCallback<BaseModel<*>> {
    override fun handleData(data: BaseModel<*>, isDataUpdated: Boolean) {
        call.postResult(Resource.success(data.data, isDataUpdated))
    }

    override fun onApiError(e: ApiError) {
        call.postResult(Resource.errorWithMessage<Any?>(e.message, null))
    }

    override fun onError(e: Throwable) {
        // The Throwable's detail is dropped, so callers see only Resource.defaultMessage.
        call.postResult(Resource.errorWithMessage<Any?>(Resource.defaultMessage, null))
    }
}
