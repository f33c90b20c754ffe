/*
 * Passes every result of an ApiCallback on to the ApiCall it was built with, as one Resource.
 */
package noice.app.modules.dashboard.repository

import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.Resource
import unnamed.ApiCall
import unnamed.ApiCallback

class ModelRefreshCallback(private val call: ApiCall) : ApiCallback<Any?> {
  override fun onSuccess(value: Any?, cached: Boolean) {
    // Only a non-null BaseModel is accepted here; anything else makes the cast throw.
    handleData((value as BaseModel<*>), cached)
  }

  override fun onApiError(error: ApiError) {
    call.post(Resource.errorWithMessage(error.message))
  }

  fun handleData(data: BaseModel<*>, cached: Boolean) {
    call.post(Resource.success(data.data, cached))
  }

  override fun onError(cause: Throwable) {
    // Any other failure posts the default error text and wraps the cause in an Exception.
    call.post(Resource.errorWithMessage(Resource.defaultErrorMessage(), Exception(cause)))
  }
}
