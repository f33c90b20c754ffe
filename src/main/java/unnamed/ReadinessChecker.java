/*
 * Declares three boolean queries, isAvailable, isReady and isEnabled, for implementers to answer.
 */
package unnamed;

public interface ReadinessChecker {
    public boolean isAvailable();

    public boolean isReady();

    public boolean isEnabled();
}
