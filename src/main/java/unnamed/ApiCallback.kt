package unnamed

import noice.app.rest.ApiError

/**
 * Outcome of a request made through BaseApplication.request: [onSuccess] with the response body,
 * [onFailure] with the server's error, [onError] with an exception thrown on the way.
 *
 * Implementations name their handlers differently (handleData, postSuccess, onApiError ...): each
 * default passes the call on to the next name, so whichever one an implementation overrides gets
 * it.
 */
interface ApiCallback<T> {

    fun onSuccess(data: T, isFromCache: Boolean) {
        handleData(data, isFromCache)
    }

    fun handleData(data: T, isFromCache: Boolean) {
        postSuccess(data, isFromCache)
    }

    fun postSuccess(data: T, isFromCache: Boolean) {
        handleSuccess(data, isFromCache)
    }

    fun handleSuccess(data: T, isFromCache: Boolean) {
        handleResponse(data, isFromCache)
    }

    fun handleResponse(data: T, isFromCache: Boolean) {}

    fun onFailure(error: ApiError) {
        onApiError(error)
    }

    fun onApiError(error: ApiError) {
        handleApiError(error)
    }

    fun handleApiError(error: ApiError) {
        postError(error)
    }

    fun postError(error: ApiError) {
        handleFailure(error)
    }

    fun handleFailure(error: ApiError) {
        onApiFailure(error)
    }

    fun onApiFailure(error: ApiError) {}

    fun onError(error: Throwable) {}
}
