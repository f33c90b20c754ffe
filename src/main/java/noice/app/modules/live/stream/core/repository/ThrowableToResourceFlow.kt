/*
 * Emits one error Resource for a caught Throwable, choosing between a coded error for ApiError and
 * a message-only error for everything else.
 */
package noice.app.modules.live.stream.core.repository

import kotlinx.coroutines.flow.FlowCollector
import noice.app.rest.ApiError
import noice.app.rest.Resource

// Turns a failure caught in the flow into an error Resource.
suspend fun FlowCollector<Resource<Any?>>.throwableToResourceFlow(throwable: Throwable) {
    when (throwable) {
        is ApiError -> {
            // The status code comes from the parsed error body, and any missing link in that chain
            // gives code 0.
            val errorCode = throwable.errorService?.httpBodyParsed?.statusCode ?: 0
            emit(
                Resource.errorWithCode(
                    message = throwable.message,
                    throwable = throwable,
                    errorCode = errorCode
                )
            )
        }

        is java.lang.Error -> {
            // An Error is rewrapped as a fresh Exception, which drops the original stack trace; a
            // null message turns into "null".
            val error = Resource.errorWithMessage<Any?>(
                message = throwable.message.toString(),
                throwable = Exception(throwable.message.toString())
            )
            emit(error)
        }

        else -> {
            val error = Resource.errorWithMessage<Any?>(
                message = throwable.message.toString(),
                throwable = throwable as Exception
            )
            emit(error)
        }
    }
}
