/*
 * Turns a caught throwable into an error Resource emitted on the flow.
 */
package noice.app.modules.live.repository

import kotlinx.coroutines.flow.FlowCollector
import noice.app.rest.ApiError
import noice.app.rest.Resource

internal suspend fun FlowCollector<Resource<Any?>>.errorMapper(cause: Throwable) {
    if (cause is ApiError) {
        emit(
            Resource.errorWithMessage(
                message = cause.message,
                throwable = cause,
                errorCode = cause.errorService?.httpBodyParsed?.statusCode ?: 0
            )
        )
    } else if (cause is Error) {
        val error: Error = cause
        emit(
            Resource.errorWithMessage(
                message = cause.message.toString(),
                throwable = Exception(error.message.toString())
            )
        )
    } else {
        emit(
            Resource.errorWithMessage(
                message = cause.message.toString(),
                throwable = cause as Exception
            )
        )
    }
}
