/*
 * Converts a thrown error into a single error Resource and emits it on the given flow collector.
 * The form of the Resource depends on the error's type.
 */
package noice.app.modules.live.stream.core.repository

import noice.app.rest.ApiError
import noice.app.rest.Resource

class ErrorResourceMapper {
    suspend operator fun invoke(
        collector: kotlinx.coroutines.flow.FlowCollector<Resource<Any?>>,
        error: Throwable
    ) {
        when (error) {
            is ApiError -> {
                // Any null along the error service, parsed body or status code chain yields 0.
                val code = error.errorService?.httpBodyParsed?.statusCode ?: 0
                collector.emit(
                    Resource.errorWithMessage(
                        error.message,
                        error,
                        code
                    )
                )
            }
            is Error -> {
                // An Error is not an Exception, so its message is wrapped in a new Exception. A
                // null message becomes the text "null".
                collector.emit(
                    Resource.error(
                        error.message.toString(),
                        Exception(error.message.toString())
                    )
                )
            }
            else -> {
                // All other throwables are passed on as the Exception itself.
                collector.emit(
                    Resource.error(
                        error.message.toString(),
                        error as Exception
                    )
                )
            }
        }
    }
}
