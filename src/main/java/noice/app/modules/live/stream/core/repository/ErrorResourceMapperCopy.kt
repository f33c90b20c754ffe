/*
 * Maps a thrown error to one error Resource emitted on the supplied flow collector. The ApiError
 * case is checked first so that it carries a status code instead of falling into the generic
 * branch.
 */
package noice.app.modules.live.stream.core.repository

import noice.app.rest.ApiError
import noice.app.rest.Resource

class ErrorResourceMapperCopy {
    suspend operator fun invoke(
        collector: kotlinx.coroutines.flow.FlowCollector<Resource<Any?>>,
        error: Throwable
    ) {
        when (error) {
            is ApiError -> {
                // The code is 0 unless the error service, its parsed body and its status code are
                // all present.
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
                // An Error such as an out-of-memory failure is not an Exception, so only its
                // message text is kept, inside a new Exception.
                collector.emit(
                    Resource.error(
                        error.message.toString(),
                        Exception(error.message.toString())
                    )
                )
            }
            else -> {
                // Any remaining throwable is cast and emitted as the Exception itself. A null
                // message shows as "null".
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
