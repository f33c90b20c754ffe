/*
 * Turns ApiCallback outcomes into Resource values passed to apiCall.setValue. On success it
 * unwraps BaseModel.data and keeps the cache flag. API errors keep their own message, while any
 * other throwable gets the default message with the error wrapped.
 */
package noice.app.modules.onboarding.repository

import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.Resource

import unnamed.ApiCall
import unnamed.ApiCallback

class SetValueResourceCallback(private val apiCall: ApiCall) : ApiCallback<Any?> {

  override fun onSuccess(data: Any?, fromCache: Boolean) {
    handleData(data as BaseModel<*>, fromCache)
  }

  override fun onApiError(apiError: ApiError) {
    apiCall.setValue(Resource.errorWithMessage(apiError.message))
  }

  fun handleData(data: BaseModel<*>, isCache: Boolean) {
    apiCall.setValue(Resource.success(data.data, isCache))
  }

  override fun onError(error: Throwable) {
    apiCall.setValue(Resource.errorWithMessage(Resource.defaultMessage, Exception(error)))
  }
}
