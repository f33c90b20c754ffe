/*
 * Closes the handle, then returns false, to close and fail in one expression.
 */
package unnamed

fun CloseableHandle.closeAndReturnFalse(): Boolean {
    close()
    return false
}
