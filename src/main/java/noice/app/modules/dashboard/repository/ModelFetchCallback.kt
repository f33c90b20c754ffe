/*
 * Relays each ApiCallback outcome to the given ApiCall as exactly one posted Resource.
 */
package noice.app.modules.dashboard.repository

import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.Resource
import unnamed.ApiCall
import unnamed.ApiCallback

class ModelFetchCallback(private val call: ApiCall) : ApiCallback<Any?> {
  override fun onSuccess(value: Any?, cached: Boolean) {
    // Precondition: value must be a non-null BaseModel, or the cast throws.
    handleData((value as BaseModel<*>), cached)
  }

  override fun onApiError(error: ApiError) {
    call.post(Resource.errorWithMessage(error.message))
  }

  fun handleData(data: BaseModel<*>, cached: Boolean) {
    call.post(Resource.success(data.data, cached))
  }

  override fun onError(cause: Throwable) {
    // Generic failures post the default message, with the cause kept inside a new Exception.
    call.post(Resource.errorWithMessage(Resource.defaultErrorMessage(), Exception(cause)))
  }
}
