/*
 * Adds a single query to StatusSource that reports whether the task has finished.
 */
package unnamed;

public interface TaskStatus extends StatusSource {

    boolean isDone();
}
