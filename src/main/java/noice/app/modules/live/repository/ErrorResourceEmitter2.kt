/*
 * Turns a thrown error into an error Resource and emits it on the collector. An ApiError supplies
 * a status code from its parsed body, defaulting to 0.
 */
package noice.app.modules.live.repository

import kotlinx.coroutines.flow.FlowCollector
import noice.app.model.generics.ErrorService
import noice.app.rest.ApiError
import noice.app.rest.Resource

suspend fun ErrorResourceEmitter2(emitter: FlowCollector<Resource<Any?>?>,
    error: Throwable) {
    if (error is ApiError) {
        val errorService: ErrorService? = error.errorService
        val statusCode = errorService?.httpBodyParsed?.statusCode ?: 0
        emitter.emit(Resource.errorWithMessage(error.message, error as Exception, statusCode))

    } else if (error is Error) {
        // An Error is not an Exception, so its message goes into a new Exception, and no status
        // code is passed.
        emitter.emit(Resource.errorWithMessage(error.message.toString(), Exception(error.message.toString())))
    } else {
        emitter.emit(Resource.errorWithMessage(error.message.toString(), error as Exception))
    }
}
