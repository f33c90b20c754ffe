/*
 * Implements a two-way list iterator over positions 0 to size-1, where a subclass only supplies
 * elementAt. The single cursor moves forward after a read and backward before a read, so
 * alternating next and previous returns the same element twice. Every moving method and hasNext
 * are final, which leaves elementAt as the only hook.
 */
package unnamed;

import java.util.NoSuchElementException;

public abstract class BoundedIndexIterator extends ReadOnlyListIterator {

    public final int size;
    public int cursor;

    public BoundedIndexIterator(int size, int index) {
        Preconditions.checkPositionIndex(index, size, "index");
        this.size = size;
        this.cursor = index;
    }


    @Override
    public final boolean hasNext() {
        return cursor < size;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return elementAt(cursor++);
    }


    @Override
    public final int nextIndex() {
        return cursor;
    }

    @Override
    public final boolean hasPrevious() {
        return cursor > 0;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return elementAt(--cursor);
    }

    @Override
    public final int previousIndex() {
        // At the start the cursor is 0, so this returns -1, which signals that there is no
        // previous element.
        return cursor - 1;
    }

    /**
     * next and previous call this only after their bounds checks pass, so the index is always
     * within 0 to size-1.
     */
    public abstract Object elementAt(int cursor);

}
