/*
 * Maps a Throwable to an error Resource and emits it to the supplied collector. The branch depends
 * on the throwable's type. An ApiError brings its message and a status code, a java.lang.Error is
 * copied into a fresh Exception with the same message text, and every other throwable is cast to
 * Exception and emitted as is.
 */
package noice.app.modules.live.repository

import kotlinx.coroutines.flow.FlowCollector
import noice.app.rest.ApiError
import noice.app.rest.Resource

internal suspend fun ErrorToResourceMapperCopy(
    ownerProducerScope: FlowCollector<Resource<Any?>>,
    throwable: Throwable
) {
    when (throwable) {
        is ApiError -> {
            // A missing errorService, missing parsed body or missing statusCode all yield 0, so
            // the emitted Resource always carries an Int code.
            val errorCode =
                throwable.errorService?.httpBodyParsed?.statusCode
                    ?: 0
            ownerProducerScope.emit(
                Resource.errorWithMessage(
                    message = throwable.message,
                    throwable = throwable,
                    errorCode = errorCode
                )
            )
        }
        is java.lang.Error -> {
            ownerProducerScope.emit(
                Resource.errorWithMessage(
                    message = throwable.message.toString(),
                    throwable = Exception(throwable.message.toString())
                )
            )
        }
        else -> {
            ownerProducerScope.emit(
                Resource.errorWithMessage(
                    message = throwable.message.toString(),
                    throwable = throwable as Exception
                )
            )
        }
    }
}
