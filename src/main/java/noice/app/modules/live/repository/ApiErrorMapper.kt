/*
 * Turns a throwable caught in a flow into one error Resource and emits it on the given collector.
 * The shape of that Resource depends on the throwable's kind.
 */
package noice.app.modules.live.repository

import kotlinx.coroutines.flow.FlowCollector
import noice.app.rest.ApiError
import noice.app.rest.Resource

suspend fun ApiErrorMapper(
    collector: FlowCollector<Resource<Any?>?>,
    cause: Throwable
) {
    // An ApiError keeps its own message and carries the parsed HTTP status code, or 0 when any
    // link in errorService, httpBodyParsed or statusCode is null.
    if (cause is ApiError) {
        collector.emit(
            Resource.error(
                cause.message,
                cause,
                cause.errorService?.httpBodyParsed?.statusCode ?: 0
            )
        )
    } else if (cause is Error) {
        // A JVM Error is not an Exception, so its message is copied into a new Exception. A null
        // message becomes the text "null" through toString().
        collector.emit(
            Resource.errorWithMessage(
                cause.message.toString(),
                Exception(cause.message.toString())
            )
        )
    } else {
        collector.emit(
            Resource.errorWithMessage(
                cause.message.toString(),
                cause as Exception
            )
        )
    }
}
