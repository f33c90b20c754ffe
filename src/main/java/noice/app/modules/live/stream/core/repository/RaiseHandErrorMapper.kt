/*
 * Turns a failure from the raise-hand flow into an error `Resource` and emits it on the given
 * collector. `ApiError`, `Error` and any other `Throwable` each take their own path, so each kind
 * of failure arrives in the same wrapped form.
 */
package noice.app.modules.live.stream.core.repository

import kotlinx.coroutines.flow.FlowCollector
import noice.app.rest.ApiError
import noice.app.rest.Resource

class RaiseHandErrorMapper {

    suspend operator fun invoke(collector: FlowCollector<Resource<Any>?>, err: Throwable) {
        // `ApiError` keeps its HTTP status from the parsed error body, or 0 when there is none. An
        // `Error` is re-wrapped as a new `Exception` that carries only its message.
        when (err) {
            is ApiError -> {
                collector.emit(
                    Resource.errorWithCode(
                        err.message,
                        err,
                        err.errorService?.httpBodyParsed?.statusCode ?: 0
                    )
                )
            }
            is Error -> {
                collector.emit(
                    Resource.errorWithMessage(
                        err.message.toString(),
                        Exception(err.message.toString())
                    )
                )
            }
            else -> {
                collector.emit(
                    Resource.errorWithMessage(
                        err.message.toString(),
                        err as Exception
                    )
                )
            }
        }
    }
}
