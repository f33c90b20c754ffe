/*
 * Forwards each callback outcome to its ApiCall as a single success or error Resource.
 */
package noice.app.modules.dashboard.repository

import noice.app.model.generics.BaseModel
import noice.app.rest.ApiError
import noice.app.rest.Resource
import unnamed.ApiCall
import unnamed.ApiCallback

class ModelSyncCallback(private val call: ApiCall) : ApiCallback<Any?> {
  override fun onSuccess(value: Any?, cached: Boolean) {
    // Expects a non-null BaseModel as the value; any other input makes the cast throw.
    handleData((value as BaseModel<*>), cached)
  }

  override fun onApiError(error: ApiError) {
    call.post(Resource.errorWithMessage(error.message))
  }

  fun handleData(data: BaseModel<*>, cached: Boolean) {
    // Posts only the data inside the model, tagged with the cached flag.
    call.post(Resource.success(data.data, cached))
  }

  override fun onError(cause: Throwable) {
    call.post(Resource.errorWithMessage(Resource.defaultErrorMessage(), Exception(cause)))
  }
}
