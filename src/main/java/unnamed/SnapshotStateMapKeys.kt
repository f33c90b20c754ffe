/*
 * Presents the keys of a SnapshotStateMap as a mutable set whose reads and removals go through the
 * map, while additions throw. retainAll builds the trimmed map outside the locks and commits it
 * only if no other write happened meanwhile, retrying otherwise.
 */
package unnamed

internal class SnapshotStateMapKeys<K, V>(
    map: SnapshotStateMap<K, V>
) : SnapshotMapSet<K>(map) {
    override fun add(element: K): Nothing = unsupported()

    override fun addAll(elements: Collection<K>): Nothing = unsupported()

    override fun contains(element: K): Boolean = map.containsKey(element)

    override fun containsAll(elements: Collection<K>): Boolean = elements.all { map.containsKey(it) }

    /**
     * Iterates the entries of the map state that is readable at the time of the call.
     */
    override fun iterator(): KeysIterator<K, V> {
        val base = map.readable
        return KeysIterator(map, base.map.entries.iterator())
    }

    override fun remove(element: K): Boolean {
        if (map.remove(element) != null) {
            return true
        }
        return false
    }

    override fun removeAll(elements: Collection<K>): Boolean {
        var changed = false
        for (element in elements) {
            // remove is evaluated before changed so that every element is removed; with changed
            // first, || would skip all removals after the first hit.
            changed = map.remove(element) != null || changed
        }
        return changed
    }

    override fun retainAll(elements: Collection<K>): Boolean {
        val set = elements.toSet()
        val stateMap = map
        var changed = false
        // Retries until the new map is written on top of the modification it was built from
        while (true) {
            val oldMap: PersistentMap<K, V>?
            val currentModification: Int
            // The map and its modification count are read together, so the later comparison
            // detects any write made after this read.
            synchronized(stateMapLock) {
                val current = readable(stateMap.firstStateRecord as SnapshotStateMap.StateMapStateRecord<K, V>)
                oldMap = current.map
                currentModification = current.modification
            }
            val builder = oldMap!!.builder()
            for (entry in stateMap.entries) {
                if (!set.contains(entry.key)) {
                    builder.remove(entry.key)
                    changed = true
                }
            }
            val newMap = builder.build()
            // Equal maps mean no key needed removing, so nothing is written.
            if (newMap == oldMap) {
                return changed
            }
            val record = stateMap.firstStateRecord as SnapshotStateMap.StateMapStateRecord<K, V>
            prepareWrite()
            val snapshot: Snapshot
            val replaced: Boolean
            synchronized(snapshotLock) {
                snapshot = Snapshot.current
                val writable = writableRecord(record, stateMap, snapshot)
                replaced = synchronized(stateMapLock) {
                    // A changed modification count means another write landed after the read; the
                    // built map is discarded and the loop rebuilds from fresh state.
                    if (writable.modification == currentModification) {
                        writable.map = newMap
                        writable.modification = writable.modification + 1
                        true
                    } else {
                        false
                    }
                }
            }
            notifyWrite(snapshot, stateMap)
            if (replaced) {
                return changed
            }
        }
    }
}
