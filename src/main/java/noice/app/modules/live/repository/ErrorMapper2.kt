/*
 * Turns a thrown Throwable into one error Resource and emits it on the given collector. The shape
 * of that Resource depends on the throwable's type.
 */
package noice.app.modules.live.repository

import kotlinx.coroutines.flow.FlowCollector
import noice.app.rest.ApiError
import noice.app.rest.Resource

internal suspend fun ErrorMapper2(
    collector: FlowCollector<Resource<Any?>?>,
    throwable: Throwable
) {
    when (throwable) {
        is ApiError -> {
            // Falls back to 0 when the error service, the parsed body or its status code is
            // missing.
            val code = throwable.errorService?.httpBodyParsed?.statusCode ?: 0
            collector.emit(
                Resource.errorWithStatusCode(
                    throwable.message,
                    throwable,
                    code
                )
            )
        }

        is Error -> {
            // An Error is not an Exception, so its message is wrapped in a new Exception. A null
            // message becomes the text "null".
            collector.emit(
                Resource.errorWithMessage(
                    throwable.message.toString(),
                    e = Exception(throwable.message.toString())
                )
            )
        }

        else -> {

            collector.emit(
                Resource.errorWithMessage(
                    throwable.message.toString(),
                    e = throwable as Exception
                )
            )
        }
    }

}
