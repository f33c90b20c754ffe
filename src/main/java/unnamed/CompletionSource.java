/*
 * Wraps one TaskResultImpl and forwards result and exception calls to it, handing it out as a
 * TaskResult. The constructor that takes a CancelToken registers a CancelListener built around
 * this instance. That listener can reach the wrapped result through the static getter.
 */
package unnamed;

public class CompletionSource {
    public final TaskResultImpl taskCompletionSource = new TaskResultImpl();

    /**
     * Without a token no cancel listener is registered.
     */
    public CompletionSource(CancelToken block) {
        block.addCancelListener(new CancelListener(this));
    }

    public static TaskResultImpl getTaskCompletionSource(CompletionSource cs) {
        return cs.taskCompletionSource;
    }

    public CompletionSource() {
    }

    public void setException(Exception e) {
        taskCompletionSource.setException(e);
    }

    public void setResult(Object result) {
        taskCompletionSource.setResult(result);
    }

    public boolean trySetException(Exception e) {
        return taskCompletionSource.trySetException(e);
    }

    public boolean trySetResult(Object result) {
        return taskCompletionSource.trySetResult(result);
    }

    public TaskResult getTask() {
        return taskCompletionSource;
    }
}
