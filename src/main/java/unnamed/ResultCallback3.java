package unnamed;

/**
 * Single-method callback with no arguments and no return value.
 */
public interface ResultCallback3 {
    void onResult();
}
