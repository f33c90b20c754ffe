package unnamed

/** Receives the value of a request that succeeded. */
fun interface ResponseCallback<T> {
    fun onSuccess(data: T)
}
