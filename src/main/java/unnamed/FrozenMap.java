/*
 * Base for read-only maps: subclasses supply get, size and the three view factories. This class
 * makes clear, put, putAll and remove throw, caches each view the first time it is asked for, and
 * derives containsKey, containsValue, getOrDefault, hashing and toString from get and the views.
 * copyOf and ofDialogNotShownReason build instances through a builder or RegularFrozenMap, and
 * emptyMap returns one shared empty instance.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A {@link Map} whose contents never change; every mutating method throws
 * {@link UnsupportedOperationException}.
 *
 * @param <K> the kind of keys maintained by this map
 * @param <V> the type of mapped values
 */
public abstract class FrozenMap<K, V> implements Map<K, V>, Serializable {

    /**
     * Copies every entry of the source map into a builder sized to the entry count, then builds. A
     * Set is always a Collection, so the fallback capacity of 4 is kept only when the entry set is
     * null.
     */
    public static FrozenMap copyOf(Map paramMap) {
        Set localSet = paramMap.entrySet();
        int i = 4;
        if ((localSet instanceof Collection)) {
            i = ((Collection) localSet).size();
        }
        FrozenMapBuilder builder = new FrozenMapBuilder(i);
        builder.putAll(localSet);
        return builder.build();
    }

    /**
     * Returns the same empty map every time.
     */
    public static FrozenMap emptyMap() {
        return RegularFrozenMap.EMPTY;
    }

    /**
     * Returns a single-entry map from {@code "dialog_not_shown_reason"} to {@code paramString2};
     * {@code paramString1} is ignored.
     */
    public static FrozenMap<Object, Object> ofDialogNotShownReason(Object paramString1, Object paramString2)
    {
        // Checks the value before building; the array lists key then value, and 1 is the number of
        // entries in it.
        CollectionChecks.checkEntryNotNull("dialog_not_shown_reason", paramString2);
        return RegularFrozenMap.create(1, new Object[] { "dialog_not_shown_reason", paramString2 }, null);
    }

    /**
     * Lazily built views; they are transient, so they are not serialized and are rebuilt on first
     * use after deserialization.
     */
    public transient FrozenSet<Entry<K, V>> entrySetCache;
    public transient FrozenSet<K> keySetCache;
    public transient FrozenCollection<V> valuesCache;


    public abstract FrozenSet<Entry<K, V>> createEntrySet();

    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean containsKey(Object key) {
        // A null from get counts as absent, so this is correct only while get returns null just
        // for missing keys.
        return get(key) != null;
    }

    @Override
    public abstract V get(Object key);

    @Override
    public final boolean containsValue(Object value) {
        // Goes through values(), which builds and caches the values view on the first call.
        return values().contains(value);
    }


    @Override
    public final boolean equals(Object object) {
        return MapLookup.mapEquals(this, object);
    }


    @Override
    public final V getOrDefault(Object o, V defaultValue) {
        // Because null from get means a missing key, the default is returned for any key that is
        // not present.
        V result = get(o);
        return (result != null) ? result : defaultValue;
    }


    @Override
    public final FrozenSet<Entry<K, V>> entrySet() {
        // If the view is not cached yet it is created once and stored; the cache is not locked, so
        // two threads calling this for the first time may each create a view.
        FrozenSet<Entry<K, V>> result = entrySetCache;
        if (result == null)
        {
            entrySetCache = (result = createEntrySet());
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Hash comes from the entry set, so it is built from the same entries that the other
        // lookups use.
        return SetMethods.hashCodeImpl(entrySet());
    }


    @Override public final FrozenSet<K> keySet() {
        FrozenSet<K> result = keySetCache;
        if (result == null) {
            keySetCache = (result = createKeySet());
        }
        return result;
    }

    public abstract FrozenSet<K> createKeySet();


    @Override public final boolean isEmpty() {
        return size() == 0;
    }


    /**
     * The mutators are final so subclasses cannot make the map writable again.
     */
    @Override
    public final V put(K k, V v) {
        throw new UnsupportedOperationException();
    }


    @Override
    public final void putAll(Map t) {
        throw new UnsupportedOperationException();
    }

    @Override public final V remove(Object o) {
        throw new UnsupportedOperationException();
    }


    @Override public final FrozenCollection<V> values() {
        FrozenCollection<V> result = valuesCache;
        if (result == null) {
            valuesCache = (result = createValues());
        }
        return result;
    }

    public abstract FrozenCollection<V> createValues();

    @Override
    public final String toString() {
        // The size is checked before it is used to estimate the buffer capacity.
        int sizeEstimate = this.size();
        CollectionChecks.checkNonnegative(sizeEstimate, "size");
        // Reserves about 8 characters per entry and multiplies in long to avoid int overflow, with
        // a cap of 2^30; for example, 3 entries give 24, and 200,000,000 entries give
        // 1,073,741,824 after the cap.
        int value = (int) (Math.min(sizeEstimate * 8L, 1073741824L));
        StringBuilder sb = new StringBuilder(value);
        sb.append('{');
        boolean firstEntry = true;
        for (Entry<K, V> entry : entrySet()) {
            // A separator goes before every entry except the first, giving output such as {a=1,
            // b=2}.
            if (!firstEntry) {
                sb.append(", ");
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
            firstEntry = false;
        }
        return sb.append('}').toString();
    }

}
