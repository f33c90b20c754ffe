package unnamed;

import java.util.List;

public final class ValueProvider implements ValueSupplier {
    public static final ValueProvider INSTANCE = new ValueProvider();

    @Override
    public final Object zza() {
        // Reads the shared list before the value is created.
        List values = SharedLists.VALUES;
        return ValueFactory.create();
    }
}
