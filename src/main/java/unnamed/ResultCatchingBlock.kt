package unnamed

import noice.app.rest.Resource
import kotlin.coroutines.cancellation.CancellationException

/**
 * Any Throwable from block, other than cancellation, becomes an error Resource wrapping a new Exception.
 */
suspend fun <T> withResultCatching(block: suspend () -> T): Resource<T> = try {
    Resource.success(block())
} catch (e: CancellationException) {
    throw e
} catch (e: Throwable) {
    Resource.error(Exception(e))
}
