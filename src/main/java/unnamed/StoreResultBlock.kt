/*
 * Passes holder the success or error Resource produced by withResultCatching(block).
 */
package unnamed

import noice.app.rest.Resource

suspend inline fun <T> storeResultBlock(crossinline holder: (Resource<T>) -> Unit, noinline block: suspend () -> T) {
    holder(withResultCatching(block))
}
