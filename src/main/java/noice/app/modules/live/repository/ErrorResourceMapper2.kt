/*
 * Emits one error Resource on the collector for a caught throwable. An ApiError keeps its status
 * code, and every other throwable is reported by its message text.
 */
package noice.app.modules.live.repository

import kotlinx.coroutines.flow.FlowCollector
import noice.app.rest.ApiError
import noice.app.rest.Resource

suspend fun ErrorResourceMapper2(
    collector: FlowCollector<Resource<Any?>?>,
    cause: Throwable
) {
    // The status code falls back to 0 when the parsed error body or its code is absent.
    if (cause is ApiError) {
        collector.emit(
            Resource.error(
                cause.message,
                cause,
                cause.errorService?.httpBodyParsed?.statusCode ?: 0
            )
        )
    } else if (cause is Error) {
        // A JVM Error is rewrapped because it is not an Exception; the Exception gets the same
        // message text.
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
