package unnamed;

public abstract class PairFactory2 {
    public static final Density create(float first, float second) {
        return new FloatPairImpl(first, second);
    }

    // Bit 2 of the mask means the second value was omitted and defaults to 1.
    public static Density createWithDefault(float first, float second, int defaultsMask, Object marker) {
        return create(first, (defaultsMask & 2) != 0 ? 1.0f : second);
    }
}
