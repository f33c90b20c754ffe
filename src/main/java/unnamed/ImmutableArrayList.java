/*
 * An immutable list backed by the first length slots of an array, beginning at index 0. The
 * constructor stores the array reference as given, so changing that array afterwards changes what
 * this list returns. EMPTY is a single shared instance with a zero-length array.
 */
package unnamed;

public final class ImmutableArrayList extends ImmutableList2 {
    public static final ImmutableList2 EMPTY = new ImmutableArrayList(new Object[0], 0);
    public final transient Object[] elements;
    public final transient int length;

    @Override
    public final int copyInto(Object[] objArr, int size) {
        // Appends every element into objArr starting at position size and returns the next free
        // index. For example, length 3 copied at 5 fills slots 5 to 7 and returns 8.
        System.arraycopy(this.elements, 0, objArr, size, this.length);
        return this.length + size;
    }

    @Override
    public final Object get(int index) {
        DS4.a(index, this.length, "index");
        Object obj = this.elements[index];
        // Calling getClass forces a NullPointerException if the stored element is null, so get
        // never returns null.
        obj.getClass();
        return obj;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override
    public final int offset() {
        return 0;
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final int sizeInternal() {
        return this.length;
    }

    public ImmutableArrayList(Object[] objArr, int size) {
        this.elements = objArr;
        this.length = size;
    }
}
