/*
 * Presents a multimap's key-to-collection map as a Map whose values are wrapped through the
 * multimap. size, equals, hashCode and toString go straight to the backing map. get, entry
 * wrapping and remove route through the MapBackedMultimap, so its wrapped views and total value
 * count stay in step. The backing map may be the multimap's own map or another one, and clear
 * handles the two cases differently.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class WrappedAsMap extends AbstractMultimapMap {
    public final transient Map map;
    public final MapBackedMultimap multimap;

    public WrappedAsMap(MapBackedMultimap multimap, Map map) {
        super();
        this.multimap = multimap;
        this.map = map;
    }

    @Override
    public final Set createEntrySet() {
        return new EntrySetView(this);
    }

    /**
     * Pairs the raw entry's key with its collection wrapped by the multimap, so the entry exposes
     * the wrapped collection rather than the raw one.
     */
    public final Map.Entry wrapEntry(Map.Entry entry) {
        Object key = entry.getKey();
        Collection collection = (Collection) entry.getValue();
        Collection i = this.multimap.wrapCollection(key, collection);
        return new MapEntryView(key, i);
    }

    @Override
    public final void clear() {
        MapBackedMultimap multimap = this.multimap;
        // When this view covers the whole backing map, clear the multimap directly.
        if (this.map == MapBackedMultimap.getMap(multimap)) {
            multimap.clear();
        } else {
            IteratorHelper.clearAll(new ClearTask(this));
        }
    }

    @Override
    public final boolean containsKey(Object obj) {
        Map map = this.map;
        // A key the backing map rejects with ClassCastException or NullPointerException is
        // reported as absent instead of throwing.
        try {
            return map.containsKey(obj);
        } catch (ClassCastException | NullPointerException unused) {
            return false;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality is that of the backing map of raw collections, and hashCode delegates the same
        // way so the two stay consistent.
        return this == obj || this.map.equals(obj);
    }

    @Override
    public final Object get(Object obj) {
        Collection collection = (Collection) MapLookup.safeGet(this.map, obj);
        // A missing key gives null; a present key gives its collection wrapped through the
        // multimap.
        if (collection == null) {
            return null;
        }
        return this.multimap.wrapCollection(obj, collection);
    }

    @Override
    public final int hashCode() {
        return this.map.hashCode();
    }

    @Override
    public Set keySet() {
        // Returns the multimap's own key set, not one built from this.map.
        return this.multimap.keySet();
    }

    @Override
    public final Object remove(Object obj) {
        Collection collection = (Collection) this.map.remove(obj);
        if (collection == null) {
            return null;
        }
        // Hand back a copy and keep the multimap's total size in step.
        Collection collection2 = this.multimap.createCollection();
        collection2.addAll(collection);
        MapBackedMultimap multimap = this.multimap;
        // Example: a total of 10 and a removed collection of 3 values leaves 7.
        MapBackedMultimap.setTotalSize(multimap, MapBackedMultimap.getTotalSize(multimap) - collection.size());
        // The original is emptied only after copying, so the returned copy alone keeps the values.
        collection.clear();
        return collection2;
    }

    @Override
    public final int size() {
        return this.map.size();
    }

    @Override
    public final String toString() {
        return this.map.toString();
    }
}
