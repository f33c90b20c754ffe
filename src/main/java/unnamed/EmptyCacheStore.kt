/*
 * Reports every key as absent; reading any value throws IllegalStateException.
 */
package unnamed

object EmptyCacheStore : CacheStore(null) {
    override fun containsKey(key: CacheKey): Boolean = false
    override fun getValue(key: CacheKey): Any? = error("")
}
