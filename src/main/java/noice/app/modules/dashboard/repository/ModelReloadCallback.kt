/*
 * Posts one Resource to the given ApiCall for each success, API error or other failure it is told
 * about.
 */
package noice.app.modules.dashboard.repository

import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.Resource
import unnamed.ApiCall
import unnamed.ApiCallback

class ModelReloadCallback(private val call: ApiCall) : ApiCallback<Any?> {
  override fun onSuccess(value: Any?, cached: Boolean) {
    // The value must be a BaseModel; null or another type makes the cast fail.
    handleData((value as BaseModel<*>), cached)
  }

  override fun onApiError(error: ApiError) {
    call.post(Resource.errorWithMessage(error.message))
  }

  fun handleData(data: BaseModel<*>, cached: Boolean) {
    // Only the model's data is posted, together with whether it came from cache.
    call.post(Resource.success(data.data, cached))
  }

  override fun onError(cause: Throwable) {
    call.post(Resource.errorWithMessage(Resource.defaultErrorMessage(), Exception(cause)))
  }
}
