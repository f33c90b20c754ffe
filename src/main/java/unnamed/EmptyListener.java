/*
 * Final Listener implementation with an empty body, declaring nothing beyond the interface.
 */
package unnamed;

public final class EmptyListener implements Listener {}
