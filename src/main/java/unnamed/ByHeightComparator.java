/*
 * Sorts HeightItem objects tallest first: compare returns right minus left, so heights 5 and 9
 * give 4.
 */
package unnamed;

import java.util.Comparator;

public final class ByHeightComparator implements Comparator {
    public static final ByHeightComparator INSTANCE = new ByHeightComparator();

    @Override // java.util.Comparator
    public final int compare(Object lhs, Object rhs) {
        HeightItem left = (HeightItem) lhs;
        return ((HeightItem) rhs).height - left.height;
    }
}
