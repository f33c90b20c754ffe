/*
 * Emits exactly one error Resource for a caught throwable. ApiError keeps its message, the
 * original error and the parsed status code, or 0 when no parsed body exists. Error gets copied
 * into a fresh Exception, and every other throwable is cast to Exception and emitted with its
 * message.
 */
package noice.app.modules.live.repository

import kotlinx.coroutines.flow.FlowCollector
import noice.app.rest.ApiError
import noice.app.rest.Resource

class ErrorResourceMapper {

    suspend operator fun invoke(value: FlowCollector<Resource<Any?>>, throwable: Throwable) {
        when (throwable) {
            is ApiError -> {
                value.emit(
                    Resource.error(
                        throwable.message,
                        throwable,
                        throwable.errorService?.httpBodyParsed?.statusCode ?: 0
                    )
                )
            }
            is Error -> {
                // A missing message on the Error becomes the literal text "null" through
                // toString().
                value.emit(
                    Resource.errorWithMessage(
                        throwable.message.toString(),
                        Exception(throwable.message.toString())
                    )
                )
            }
            else -> {
                value.emit(
                    Resource.errorWithMessage(
                        throwable.message.toString(),
                        throwable as Exception
                    )
                )
            }
        }
    }
}
