/*
 * Keeps a mutable map as a chain of state records holding persistent maps, so each snapshot sees
 * its own version. Reads find the record readable in the current snapshot and query its map. put,
 * putAll and remove share one optimistic pattern: they copy the map and its modCount under
 * SnapshotLock and build the new map without a lock. Then, under sync, they take the writable
 * record for Snapshot.current() and commit only if its modCount still matches, otherwise retrying.
 * clear writes without that check, and mergeRecords hands conflict resolution to StateMerger.
 */
package unnamed

/**
 * A [MutableMap] whose contents are kept in snapshot state records. Reads use the current
 * readable record; writes build a new persistent map and store it in a writable record.
 */
class SnapshotStateMap<K, V> : MutableMap<K, V>, StateHolder {
    /**
     * Head of the record chain, starting with an empty persistent map and modCount 0.
     */
    private var firstRecord: StateRecord =
        MapStateRecord<K, V>(PersistentMapFactory.empty())

    override fun setFirstRecord(value: StateRecord) {
        // The cast makes any record that is not a MapStateRecord fail with ClassCastException.
        firstRecord = value as MapStateRecord<K, V>
    }

    override fun getFirstRecord(): StateRecord = firstRecord

    class MapStateRecord<K, V>(
        var map: PersistentMap<K, V>
    ) : StateRecord() {
        /**
         * Raised by one on each committed write. Writers compare it with the value they read to
         * detect another write that landed in between.
         */
        var modCount: Int = 0

        override fun assign(value: StateRecord) {
            val other = value as MapStateRecord<K, V>
            // Copying map and modCount under SnapshotLock keeps them paired for writers that read
            // both under the same lock.
            synchronized(SnapshotLock.lock()) {
                this.map = other.map
                this.modCount = other.modCount
            }
        }

        /**
         * The new record shares this record's persistent map, but its modCount starts at 0 and is
         * not copied.
         */
        override fun create(): StateRecord = MapStateRecord(map)
    }

    override fun mergeRecords(
        previous: StateRecord,
        current: StateRecord,
        applied: StateRecord
    ): StateRecord? {
        return StateMerger.merge(this, previous, current, applied)
    }

    /**
     * The three views are built once, each holding this map, rather than holding a copy of the
     * current contents.
     */
    override val entries: MutableSet<MutableMap.MutableEntry<K, V>> = EntryView(this)
    override val keys: MutableSet<K> = KeyView(this)
    override val values: MutableCollection<V> = ValuesView(this)

    /**
     * Resolved again on every access, so each read sees the record valid for whichever snapshot is
     * current at that moment.
     */
    val currentRecord: MapStateRecord<K, V>
        get() = readableRecord(firstRecord as MapStateRecord<K, V>, this)

    @get:Suppress("UNUSED")
    val modification: Int get() = currentRecord.modCount

    override fun get(key: K): V? {
        return currentRecord.map[key]
    }

    override fun containsKey(key: K): Boolean {
        return currentRecord.map.containsKey(key)
    }

    override fun containsValue(value: V): Boolean {
        return currentRecord.map.containsValue(value)
    }

    override val size: Int get() = currentRecord.map.size

    override fun isEmpty(): Boolean = currentRecord.map.isEmpty()

    override fun clear() {
        val current = readable(firstRecord as MapStateRecord<K, V>)
        val newMap = PersistentMapFactory.empty<K, V>()
        // This is an identity comparison. When the readable map is already that very empty
        // instance, nothing is written or recorded.
        if (newMap !== current.map) {
            val current =
                firstRecord as MapStateRecord<K, V>

            notifyObjectsInitialized()

            // The writable record is taken under sync and filled under SnapshotLock. Unlike put,
            // no modCount check is made, so once this branch runs clear replaces whatever that
            // record held.
            val global = synchronized(sync) {
                val global = Snapshot.current()
                val write =
                    writableRecord(current, this, global) as MapStateRecord<K, V>
                synchronized(SnapshotLock.lock()) {
                    write.map = newMap
                    write.modCount = write.modCount + 1
                }
                global
            }
            // recordModified runs outside sync, with the snapshot the write went into.
            recordModified(global, this)
        }
    }

    override fun put(key: K, value: V): V? {
        var previous: V?
        do {
            val map: PersistentMap<K, V>
            val modCount: Int
            synchronized(SnapshotLock.lock()) {
                val record = readable(firstRecord as MapStateRecord<K, V>)
                map = record.map
                modCount = record.modCount
            }
            // The builder works on the copied map outside any lock, so other writers may commit in
            // the meantime.
            val builder = map.builder()
            previous = builder.put(key, value)
            val result = builder.build()
            // An equal result, such as putting a value equal to the one already stored, skips the
            // write and returns the old value.
            if (result == map) return previous
            val current =
                firstRecord as MapStateRecord<K, V>
            notifyObjectsInitialized()

            val snapshot: Snapshot
            val hasModelChanged = synchronized(sync) {
                snapshot = Snapshot.current()
                writableRecord<MapStateRecord<K, V>>(
                    current,
                    this,
                    snapshot
                ).let { writable ->
                    synchronized(SnapshotLock.lock()) {
                        // Example: two threads both read modCount 3. The first commits and sets 4.
                        // The second finds 4 against its 3, yields false and loops to rebuild from
                        // the newer map, so neither update is lost.
                        if (writable.modCount == modCount) {
                            writable.map = result
                            writable.modCount = writable.modCount + 1
                            true
                        } else false
                    }
                }
            }
            // Called after each attempt, including one that lost the modCount race, before the
            // loop decides whether to retry.
            recordModified(snapshot, this)
        } while (!hasModelChanged)
        return previous
    }

    override fun putAll(from: Map<out K, V>) {
        do {
            val map: PersistentMap<K, V>
            val modCount: Int
            synchronized(SnapshotLock.lock()) {
                val record = readable(firstRecord as MapStateRecord<K, V>)
                map = record.map
                modCount = record.modCount
            }
            val builder = map.builder()
            builder.putAll(from)
            val result = builder.build()
            // An empty from, or one whose entries all match what is stored, gives an equal map and
            // returns without writing.
            if (result == map) return
            val current =
                firstRecord as MapStateRecord<K, V>
            notifyObjectsInitialized()

            val snapshot: Snapshot
            val hasModelChanged = synchronized(sync) {
                snapshot = Snapshot.current()
                writableRecord<MapStateRecord<K, V>>(
                    current,
                    this,
                    snapshot
                ).let { writable ->
                    synchronized(SnapshotLock.lock()) {
                        if (writable.modCount == modCount) {
                            writable.map = result
                            writable.modCount = writable.modCount + 1
                            true
                        } else false
                    }
                }
            }
            recordModified(snapshot, this)
        } while (!hasModelChanged)
    }

    override fun remove(key: K): V? {
        var previous: V?
        do {
            val map: PersistentMap<K, V>
            val modCount: Int
            synchronized(SnapshotLock.lock()) {
                val record = readable(firstRecord as MapStateRecord<K, V>)
                map = record.map
                modCount = record.modCount
            }
            val builder = map.builder()
            previous = builder.remove(key)
            val result = builder.build()
            // Removing an absent key gives an equal map, so nothing is written and the builder's
            // previous value is returned.
            if (result == map) return previous
            val current =
                firstRecord as MapStateRecord<K, V>
            notifyObjectsInitialized()

            val snapshot: Snapshot
            val hasModelChanged = synchronized(sync) {
                snapshot = Snapshot.current()
                writableRecord<MapStateRecord<K, V>>(
                    current,
                    this,
                    snapshot
                ).let { writable ->
                    synchronized(SnapshotLock.lock()) {
                        if (writable.modCount == modCount) {
                            writable.map = result
                            writable.modCount = writable.modCount + 1
                            true
                        } else false
                    }
                }
            }
            recordModified(snapshot, this)
        } while (!hasModelChanged)
        return previous
    }

    fun removeByValue(value: V): Boolean {
        // Scans entries in iteration order and picks only the first entry whose value equals
        // value, so other entries with the same value stay.
        val toRemove = this.asSequence().firstOrNull { it.value == value }
        return if (toRemove != null) {
            // Removal goes by key through remove, so it takes the same retry path, and the result
            // is true once a match was found.
            this.remove(toRemove.key)
            true
        } else false
    }
}
