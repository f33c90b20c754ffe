/*
 * Turns API callbacks into Resource values posted on the given ApiCall: a success posts the
 * BaseModel's inner data with its cache flag, and either kind of error posts an error Resource.
 */
package noice.app.modules.onboarding.repository

import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.Resource
import unnamed.ApiCallback
import unnamed.ApiCall

internal class ResultCallback<T>(private val call: ApiCall) : ApiCallback<BaseModel<T>> {

    override fun onApiError(e: ApiError) {
        call.postValue(Resource.error(e.message))
    }

    override fun onSuccess(data: BaseModel<T>, fromCache: Boolean) {
        call.postValue(Resource.success(data.data, fromCache))
    }

    override fun onError(e: Throwable) {
        call.postValue(Resource.error(Resource.getDefaultMessage(), Exception(e)))
    }

}
