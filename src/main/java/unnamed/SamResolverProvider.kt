package unnamed

/**
 * Implements SamWithReceiverResolver over a resolver list, keeping a memoized value from
 * StorageManager2.
 */
class SamResolverProvider(
    storageManager2: StorageManager2,
    private val samWithReceiverResolvers: Iterable<SamWithReceiverResolver>
) :
    SamWithReceiverResolver {
    private val memoizedResolvers =
        storageManager2.createMemoizedValue()
}
