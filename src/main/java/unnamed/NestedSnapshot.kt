package unnamed

/**
 * A [PendingNode] that forwards its state to [parent], or to the current global snapshot when
 * there is none, while merging the observers it was given with those of the parent.
 */
class NestedSnapshot(
    private val parent: PendingNode?,
    private val localReadObserver: ((Any) -> Unit)?,
    private val localWriteObserver: ((Any) -> Unit)?,
    private val readonly: Boolean,
    private val ownsParent: Boolean
) : PendingNode(
    0,
    InvalidationToken.EMPTY,
    mergedReadObserver(
        localReadObserver,
        parent?.readObserver ?: currentGlobalSnapshot.get().readObserver,
        readonly
    ),
    mergedWriteObserver(
        localWriteObserver,
        parent?.writeObserver ?: currentGlobalSnapshot.get().writeObserver
    )
) {

    /**
     * Resolved on every access, so with no parent it follows whichever global snapshot is current
     * at that moment.
     */
    val parent_: PendingNode
        get() = parent ?: currentGlobalSnapshot.get()

    /**
     * Reads go to parent_; any assignment is rejected through errorAlreadyClosed.
     */
    override var id: Int
        get() = parent_.id
        set(value) = errorAlreadyClosed

    override var invalid: InvalidationToken
        get() = parent_.invalid
        set(value) = errorAlreadyClosed

    override val modified: ModifiedSet?
        get() = parent_.modified

    override var changed: Set<Any>?
        get() = parent_.changed
        set(value) = errorAlreadyClosed

    override val isValid: Boolean get() = parent_.isValid

    override fun findState(state: StateHolder) {
        parent_.findState(state)
    }

    /**
     * This snapshot records no reads or writes of its own.
     */
    override fun recordRead(snapshot: Owner) = errorAlreadyClosed
    override fun recordWrite(snapshot: Owner) = errorAlreadyClosed
    override fun notifyObjectsInitialized() = parent_.notifyObjectsInitialized()

    override fun takeReadonly(readObserver: ((Any) -> Unit)?): Owner {
        val mergedReadObserver = mergedReadObserver(readObserver, this.readObserver)
        // A mutable snapshot takes a plain read-only snapshot from its parent and attaches the
        // merged observer through mergedNested; a read-only one passes the observer to the parent.
        return if (!readonly)
            mergedNested(parent_.takeReadonly(null), mergedReadObserver, true)
        else
            parent_.takeReadonly(mergedReadObserver)
    }

    override fun takeNestedSnapshot(
        readObserver: ((Any) -> Unit)?,
        writeObserver: ((Any) -> Unit)?
    ): PendingNode {
        val mergedReadObserver = mergedReadObserver(readObserver, this.readObserver)
        val mergedWriteObserver = mergedWriteObserver(writeObserver, this.writeObserver)
        return when (readonly) {
            // Wrap a nested snapshot of the parent so the merged read observer stays with it.
            false -> {
                // The parent's child receives only the write observer; the wrapper carries the
                // read one and, as owner, disposes that child with itself.
                val mutableParent = parent_.takeNestedSnapshot(null, mergedWriteObserver)
                NestedSnapshot(
                    mutableParent,
                    mergedReadObserver,
                    mergedWriteObserver,
                    readonly = false,
                    ownsParent = true
                )
            }

            // Let the parent take the nested snapshot with both merged observers.
            else -> parent_.takeNestedSnapshot(mergedReadObserver, mergedWriteObserver)
        }
    }

    override fun dispose() {
        // Marked disposed even when the parent is not owned.
        disposed = true
        // Only a parent created by this snapshot is disposed with it.
        if (ownsParent) {
            // With no parent nothing is disposed, so the global snapshot is never disposed here.
            parent?.dispose()
        }
    }
}
