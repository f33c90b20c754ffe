/*
 * A ComparisonState that has not decided an order yet. Each compare method turns the sign of its
 * comparison into the less, greater or undecided state, and result reports 0 for this state.
 */
package unnamed;

import java.util.Comparator;

public final class ZeroComparison extends ComparisonState {

    public ZeroComparison() {
        super(null);
    }

    /**
     * Only the sign matters: -5 gives less, 7 gives greater and 0 gives undecided.
     */
    public static final ComparisonState fromSign(int i) {
        return i < 0 ? ComparisonState.less() : i > 0 ? ComparisonState.greater() : ComparisonState.undecided();
    }

    @Override
    public final int result() {
        return 0;
    }

    @Override
    public final ComparisonState compare(int left, int right) {
        // Compares the ints directly rather than subtracting them, so extremes such as
        // Integer.MIN_VALUE against 1 cannot overflow into the wrong sign.
        return fromSign(left < right ? -1 : left > right ? 1 : 0);
    }

    @Override
    public final ComparisonState compareWith(Object left, Object right, Comparator cmp) {
        return fromSign(cmp.compare(left, right));
    }

    @Override
    public final ComparisonState compareBooleans(boolean left, boolean right) {
        return fromSign(BooleanOrder.compare(left, right));
    }

    @Override
    public final ComparisonState compareFlags(boolean left, boolean right) {
        // The arguments are swapped relative to compareBooleans, so the two flags sort in the
        // opposite order.
        return fromSign(BooleanOrder.compare(right, left));
    }
}
