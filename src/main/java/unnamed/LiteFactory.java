/*
 * InstanceProvider whose provide() returns a fresh LiteInstance on every call; getInstance
 * delegates to LiteFactoryHolder.get().
 */
package unnamed;

public final class LiteFactory implements InstanceProvider {
    public static LiteFactory getInstance() {
        return LiteFactoryHolder.get();
    }

    @Override
    public final Object provide() {
        return new LiteInstance();
    }
}
