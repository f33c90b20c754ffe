/*
 * Maps a thrown error to one emitted error Resource, choosing the variant by error kind.
 */
package noice.app.modules.live.repository

import kotlinx.coroutines.flow.FlowCollector
import noice.app.rest.ApiError
import noice.app.rest.Resource

internal suspend fun FlowCollector<Resource<Any?>>.handleLiveApiError(error: Throwable) {
    when (error) {
        is ApiError -> {
            // Status defaults to 0 when no parsed body exists.
            val code = error.errorService?.httpBodyParsed?.statusCode ?: 0
            emit(Resource.error(error.message, error, code))
        }

        is java.lang.Error -> {
            // Error isn't an Exception, so its message is rewrapped in one.
            emit(
                Resource.errorWithMessage(
                    error.message.toString(), Exception(error.message.toString())
                )
            )
        }

        else -> {
            emit(Resource.errorWithMessage(error.message.toString(), error as Exception))
        }
    }
}
