/*
 * Converts a Throwable into an error Resource and emits it to the collector, once per call.
 * ApiError keeps its own message and gains a status code, while other throwables become plain
 * error resources.
 */
package noice.app.modules.live.repository

import kotlinx.coroutines.flow.FlowCollector
import noice.app.model.generics.ErrorService
import noice.app.rest.ApiError
import noice.app.rest.Resource

private suspend inline fun LiveApiRepository.ErrorEmitterApi(
    collector: FlowCollector<Resource<Any>?>,
    throwable: Throwable
) {
    // A non-ApiError Error is wrapped in a new Exception carrying its message. A null message
    // becomes the text "null" through toString.
    if (throwable !is ApiError) {
        if (throwable is java.lang.Error) {
            val msg = throwable.message.toString()
            val errorResource = Resource.error<Any>(msg, Exception(msg))
            collector.emit(errorResource)
            return
        }
        val exception = throwable as Exception
        val message = exception.message.toString()
        val exceptionResource = Resource.error<Any>(message, exception)
        collector.emit(exceptionResource)
        return
    }
    val errorService: ErrorService? = throwable.errorService
    val errorBodyParsed: ErrorService.HttpBody? = errorService?.httpBodyParsed
    // The status code falls back to 0 whenever the error service, its parsed body or the code
    // itself is missing.
    val statusCode = errorBodyParsed?.statusCode ?: 0
    val apiErrorResource = Resource.errorWithMessage<Any>(throwable.message.toString(), throwable as Exception, statusCode)
    collector.emit(apiErrorResource)
}
