/*
 * Its invoke operator lets callers write ErrorFlowHandlerThree(flow, e) to emit exactly one error
 * Resource for a Throwable, branching on ApiError, Error or anything else.
 */
package noice.app.modules.onboarding.repository

import kotlinx.coroutines.flow.FlowCollector
import noice.app.rest.ApiError
import noice.app.rest.Resource

object ErrorFlowHandlerThree {
    suspend operator fun invoke(flow: FlowCollector<Resource<Any>?>, e: Throwable) {
        if (e is ApiError) {
            // Zero stands in when errorService, httpBodyParsed or statusCode is null; the code
            // goes through the three-argument errorWithMessage overload.
            val statusCode: Int = e.errorService?.httpBodyParsed?.statusCode ?: 0
            flow.emit(
                Resource.errorWithMessage(
                    e.message,
                    e,
                    statusCode
                )
            )
        } else if (e is Error) {
            // Error is not an Exception, so its message text ("null" when absent) is copied into a
            // fresh Exception.
            flow.emit(
                Resource.errorWithMessage(
                    e.message.toString(),
                    Exception(
                        e.message.toString()
                    )
                )
            )
        } else {
            flow.emit(
                Resource.errorWithMessage(
                    e.message.toString(),
                    e as Exception
                )
            )
        }
    }
}
