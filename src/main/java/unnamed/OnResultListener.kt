package unnamed

/**
 * One-shot result listener: [onResult] receives the outcome of an operation (a cache check, an
 * image load, a storage query ...).
 */
fun interface OnResultListener<T> {
    fun onResult(result: T)
}
