/*
 * Maps a Throwable caught in a flow to an error Resource, chosen by the Throwable's type, and
 * emits it to the given collector.
 */
package noice.app.modules.podcast.repository

import kotlinx.coroutines.flow.FlowCollector

import noice.app.model.generics.ErrorService
import noice.app.rest.ApiError
import noice.app.rest.Resource

/**
 * Turns a failure caught in a flow into an error resource and emits it.
 */
class ErrorEmitter {

    suspend operator fun invoke(
        collector: FlowCollector<Resource<Any>>,
        throwable: Throwable
    ) {
        return when (throwable) {
            is ApiError -> {
                // API errors keep the HTTP status from the parsed body, falling back to 0 when the
                // service or its parsed body is null.
                val error = Resource.errorWithCode<Any>(
                    message = throwable.message,
                    error = throwable,
                    errorCode = throwable.errorService?.httpBodyParsed?.statusCode ?: 0
                )
                collector.emit(error)
            }

            is Error -> {
                // A JVM Error is rewrapped as a new Exception that carries only its message, and a
                // null message becomes the text "null".
                val error = Resource.errorWithMessage<Any>(
                    message = throwable.message.toString(),
                    throwable = Exception(throwable.message.toString())
                )
                collector.emit(error)
            }

            else -> {
                val error = Resource.errorWithMessage<Any>(
                    message = throwable.message.toString(),
                    throwable = throwable as Exception
                )
                collector.emit(error)
            }
        }
    }

}
