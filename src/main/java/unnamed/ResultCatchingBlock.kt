package unnamed

import noice.app.rest.Resource

/**
 * Any Throwable from block becomes an error Resource wrapping a new Exception.
 */
suspend fun <T> withResultCatching(block: suspend () -> T): Resource<T> = try {
    Resource.success(block())
} catch (e: Throwable) {
    Resource.error(Exception(e))
}
