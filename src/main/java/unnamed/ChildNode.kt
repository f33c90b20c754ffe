/*
 * Commits a nested pending node into the parent it joins at construction. Under the manager's
 * lock, tryCommit merges the child's modified and invalid sets into the parent and hands over its
 * id and observers. Commit and release both queue the child on the parent, at most once.
 */
package unnamed

internal class ChildNode(
    id: Int,
    invalid: InvalidationToken,
    readObserver: ((Any) -> Unit)?,
    writeObserver: ((Any) -> Unit)?,
    private val parent: unnamed.PendingNode,
): unnamed.PendingNode(id, invalid, readObserver, writeObserver) {
    private var queued = false
    init {
        parent.addChild(this)
    }

    // Merges this node's changes into its parent
    override fun tryCommit(): AttemptResult {
        // An applied or disposed parent can't take changes, so the commit is blocked.
        if (parent.isApplied() || parent.isDisposed())
            return AttemptResult.Blocked(this)

        val modified = getModified()
        val id = getId()
        val readObservers = modified?.let {
            SnapshotManager.mergeReadObservers(parent, this, parent.getInvalid())
        }

        synchronized(SnapshotManager.lock()) {
            SnapshotManager.removePending(this)

            if (modified != null && modified.size != 0) {
                // A failed merge returns inside the lock, before the parent is updated, marked
                // dirty or queued.
                val result = attemptMerge(parent.getId(), readObservers, parent.getInvalid())
                if (result != AttemptResult.Success) return result
                val parentModified = parent.getModified() ?: HashSet<Any>().also {
                    parent.setModified(it)
                }
                parentModified.addAll(modified)
            } else {
                clearPending()
            }

            if (parent.getId() < id)
                parent.cleanup()

            // Infix or binds looser than minus, so the child's id leaves the parent's invalid set
            // before the child's invalid set is joined in.
            parent.setInvalid(parent.getInvalid() - id or getInvalid())
            parent.setId(id)
            parent.setReadObserver(getReadObserver())
            parent.setWriteObserver(getWriteObserver())
            parent.setApplyObserver(getApplyObserver())
        }
        setDirty(true)
        enqueue()
        return AttemptResult.Success
    }

    // Hands this node to the parent only once
    private fun enqueue() {
        if (!queued) {
            queued = true
            parent.addToQueue(this)
        }
    }

    override fun release() {
        if (isDisposed()) return
        super.release()
        enqueue()
    }
}
