/*
 * Emits exactly one error Resource for a flow's failure, and picks the form of that Resource from
 * the throwable's type.
 */
package noice.app.modules.podcast.repository

import kotlinx.coroutines.flow.FlowCollector
import noice.app.model.generics.BaseModel
import noice.app.model.generics.ErrorService
import noice.app.rest.ApiError
import noice.app.rest.Resource

suspend fun FlowCollector<Resource<BaseModel<*>>?>.errorToResource(cause: Throwable?) {
    if (cause is ApiError) {
        val errorService: ErrorService? = cause.errorService
        // If there is no error service or no parsed body, the status code is 0.
        val statusCode: Int = errorService?.httpBodyParsed?.statusCode ?: 0
        emit(
            Resource.errorWithStatusCode(
                cause.message,
                cause, statusCode
            )
        )
    } else if (cause is Error) {
        // An Error is not an Exception, so only its message text is carried into a new Exception.
        emit(
            Resource.errorWithMessage(
                cause.message.toString(), java.lang.Exception(
                    cause.message
                        .toString()
                )
            )
        )
    } else {
        // Here the cause must be a non-null Exception. A null cause, or any other Throwable,
        // throws at the !! or the cast.
        emit(
            Resource.errorWithMessage(
                cause!!.message.toString(),
                (cause as Exception?)!!
            )
        )
    }
}
