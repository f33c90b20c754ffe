package unnamed

import noice.app.BaseApplication
import noice.app.R

/**
 * Result of a flow-based request: [Success] with the data, [Error] with the cause, or
 * [Loading] with cached data shown while the request runs.
 */
sealed class Resource<out T>(val data: T?, val message: String?) {

    class Success<T>(data: T?, message: String? = null, val isCached: Boolean = false) :
        Resource<T>(data, message)

    class Error<T>(val exception: Exception, message: String?, val statusCode: Int = 0) :
        Resource<T>(null, message)

    class Loading<T>(data: T? = null) : Resource<T>(data, null)

    companion object {
        fun offlineMessage(): String =
            BaseApplication.getAppContext().getString(R.string.this_action_requires_internet)
    }
}
