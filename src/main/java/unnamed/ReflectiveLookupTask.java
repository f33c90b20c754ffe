/*
 * Runs a reflective static method once, caches its Long result in a static field for every
 * instance, and writes it to the result builder.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public final class ReflectiveLookupTask extends ReflectionTaskBase {
    public static volatile Long cachedValue;
    public static final Object lock = new Object();

    /**
     * The label, detail and last arguments are not passed on; the superclass receives fixed
     * strings and 33 instead.
     */
    public ReflectiveLookupTask(TaskEnvironment environment, String label, String detail, ResultBuilder builder, int index, int unusedId) {
        super(environment, "5BhEc19mhLCb3gixLpO/usqpdcrz8iDHUvKRNr8tUAX9rUzF0wog6vEOJrftvcpW",
                "yZHUQ89G8fTgEsMNs0hBrXwZIrb4VL1iE12C/t/Y3UE=", builder, index, 33);
    }

    @Override
    public final void execute() throws IllegalAccessException, InvocationTargetException {
        // The value is looked up once and shared by all instances.
        if (cachedValue == null) {
            synchronized (lock) {
                if (cachedValue == null) {
                    // A null receiver requires a static target; if it returns null, the cache
                    // stays empty and the next execute calls it again.
                    cachedValue = (Long) method.invoke(null, null);
                }
            }
        }

        // Locks the builder so this write is serialized with other threads that synchronize on it.
        synchronized (resultBuilder) {
            resultBuilder.setValue(cachedValue);
        }
    }
}
