/*
 * Maps a throwable caught in a flow to a single error Resource emitted by the collector. API
 * errors carry their parsed status code, JVM Errors are rebuilt as an Exception, and anything else
 * is passed through as the cause.
 */
package noice.app.modules.dashboard.repository

import kotlinx.coroutines.flow.FlowCollector
import noice.app.rest.ApiError
import noice.app.rest.Resource

internal suspend fun FlowCollector<Resource<Any>>.flowErrorResourceMapper(error: Throwable) {
    when (error) {
        is ApiError -> {
            // The status code comes from the parsed HTTP body, and is 0 when any link in that
            // chain is null.
            val errorCode = error.errorService?.httpBodyParsed?.statusCode;
            emit(
                Resource.errorWithMessage(
                    error.message,
                    error,
                    errorCode ?: 0
                )
            )
        }

        is java.lang.Error -> {
            // A null message becomes the text "null" through toString.
            emit(Resource.errorWithMessage(error.message.toString(), Exception(error.message.toString())))
        }

        else -> {
            emit(Resource.errorWithMessage(error.message.toString(), error as Exception))

        }
    }
}
