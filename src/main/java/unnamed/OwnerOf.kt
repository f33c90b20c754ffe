package unnamed

/** The owner behind a lazily resolved view-model owner (resolving it on first use). */
fun <T> ownerOf(owner: Lazy<T>): T = owner.value
