/*
 * Maps a Throwable caught upstream to a single emitted error Resource; an ApiError carries its
 * status code, and other types go through errorWithMessage.
 */
package noice.app.modules.live.repository

import kotlinx.coroutines.flow.FlowCollector
import noice.app.rest.ApiError
import noice.app.rest.Resource

class ErrorToResourceMapper2 {
    suspend fun invoke(collector: FlowCollector<Resource<Any?>>, cause: Throwable) {
        when (cause) {
            is ApiError -> {
                val statusCode = cause.errorService?.httpBodyParsed?.statusCode ?: 0
                collector.emit(Resource.apiError(cause.message, cause, statusCode))
            }

            is Error -> {
                // Error is not an Exception, so only its message is copied into a new Exception
                // and its stack trace is left behind.
                collector.emit(Resource.errorWithMessage(cause.message.toString(), Exception(cause.message.toString())))
            }

            else -> {
                collector.emit(Resource.errorWithMessage(cause.message.toString(), cause as Exception))
            }
        }
    }
}
