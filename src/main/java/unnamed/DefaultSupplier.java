/*
 * Shared singleton Supplier whose getValue returns the result of ListFactory.create() on each
 * call.
 */
package unnamed;

import java.util.List;

public final class DefaultSupplier implements Supplier {
    public static final DefaultSupplier instance = new DefaultSupplier();

    @Override
    public final Object getValue() {
        List emptyLists = EmptyLists.list;
        return ListFactory.create();
    }
}
