/*
 * Maps a caught throwable to an error Resource and emits it on the receiving flow, branching on
 * the throwable's kind.
 */
package noice.app.modules.profile.repository

import kotlinx.coroutines.flow.FlowCollector
import noice.app.rest.ApiError
import noice.app.rest.Resource

internal suspend fun FlowCollector<Resource<Any?>?>.emitErrorH(throwable: Throwable) {
    when (throwable) {
        is ApiError -> {
            // If the service, the parsed body or the status code is missing, the status code falls
            // back to 0.
            val statusCode = throwable.errorService?.httpBodyParsed?.statusCode ?: 0
            emit(Resource.errorWithMessage(throwable.message, throwable, statusCode))
        }

        is Error -> {
            // An Error is not an Exception, so its message is rewrapped in a new Exception.
            emit(
                Resource.errorWithMessage(
                    throwable.message.toString(),
                    Exception(throwable.message.toString())
                )
            )
        }

        else -> emit(Resource.errorWithMessage(throwable.message.toString(), throwable as Exception))
    }
}
