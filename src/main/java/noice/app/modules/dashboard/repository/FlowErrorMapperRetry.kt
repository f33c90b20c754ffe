/*
 * Converts a failure caught in a flow into exactly one error Resource sent to the collector.
 */
package noice.app.modules.dashboard.repository

import kotlinx.coroutines.flow.FlowCollector
import noice.app.rest.ApiError
import noice.app.rest.Resource

// Emits an error Resource for a failure caught in the flow.
suspend fun <T>  FlowCollector<Resource<T>>.FlowErrorMapperRetry(cause: Throwable) {
  // For an ApiError the code comes from the parsed HTTP body, else 0; any Error is rewrapped as an
  // Exception, since the error Resource takes an Exception, and null messages turn into "null".
  when (cause) {
    is ApiError -> this.emit(
      Resource.errorWithStatusCode(
        cause.message,
        cause,
        cause.errorService?.httpBodyParsed?.statusCode ?: 0
      )
    )
    is Error -> this.emit(
      Resource.errorWithMessage(
        cause.message.toString(),
        Exception(cause.message.toString())
      )
    )
    else -> this.emit(Resource.errorWithMessage(cause.message.toString(), cause as Exception))
  }
}
