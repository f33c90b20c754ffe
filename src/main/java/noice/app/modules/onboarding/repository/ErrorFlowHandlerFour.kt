/*
 * Turns a caught Throwable into one error Resource emitted on the collector, choosing the branch
 * by its type.
 */
package noice.app.modules.onboarding.repository

import kotlinx.coroutines.flow.FlowCollector
import noice.app.rest.ApiError
import noice.app.rest.Resource

suspend fun ErrorFlowHandlerFour(
    collector: FlowCollector<Resource<Any?>>,
    c: Throwable
) {
    when (c) {
        is ApiError -> {
            // ApiError keeps its server status code, or 0 when errorService, httpBodyParsed or
            // statusCode is null.
            collector.emit(
                Resource.errorWithCode(
                    c.message,
                    c,
                    c.errorService?.httpBodyParsed?.statusCode ?: 0
                )
            )
        }

        is Error -> {
            // Error is not an Exception, so its message text ("null" when absent) is copied into a
            // new Exception.
            collector.emit(Resource.errorWithMessage(c.message.toString(), Exception(c.message.toString())))

        }

        else -> {
            collector.emit(Resource.errorWithMessage(c.message.toString(), c as Exception))
        }
    }
}
