/*
 * Single-method callback that receives one request object of any type.
 */
package unnamed;

public interface RequestConsumer {
    void accept(Object request);
}
