/*
 * Provides helpers that combine and wait on Task objects through a CompletionSource. The whenAny
 * variants feed the outcomes of two tasks into one source through the try-set calls. callAsync
 * runs a Callable that produces a Task on an executor and forwards that task's outcome.
 * awaitIgnoringInterrupts waits on a latch until a fixed deadline. awaitTask blocks for a bounded
 * time and then reports the task's state.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class TaskUtils {

    /**
     * awaitTask runs its latch countdown on this executor, not on the thread blocked in the wait.
     */
    public static final ExecutorService CONTINUATION_EXECUTOR = ExecutorFactory.create("awaitEvenIfOnMainThread task continuation executor");

    /**
     * Copies a finished task's outcome into the source: the result on success, otherwise the
     * exception. A failed outcome with a null exception throws NullPointerException and does not
     * complete the source.
     */
    public static Void propagateTaskResult(CompletionSource tcs, Task task) {
        if (task.isSuccessful()) {
            tcs.trySetResult(task.getResult());
        } else {
            Exception e = task.getException();
            Objects.requireNonNull(e);
            tcs.trySetException(e);
        }
        return null;
    }

    /**
     * Both continuations run on the executor and write to one shared source, so the returned task
     * reflects whichever outcome that source accepts.
     */
    public static Task whenAnyCompleteOn(Executor executor, Task task1, Task task2) {
        final CompletionSource tcs = new CompletionSource();
        TaskContinuation continuation = (task) -> {
            return propagateTaskResult(tcs, task);
        };
        task1.continueWithOn(executor, continuation);
        task2.continueWithOn(executor, continuation);
        return tcs.getTask();
    }

    /**
     * Releases the latch whenever it is called and never looks at the task.
     */
    public static Object countDownCallback(CountDownLatch latch, Task task) {
        latch.countDown();
        return null;
    }

    /**
     * Returns at once with a task that is completed later on the executor. It completes with the
     * outcome of the Task returned by call(), or fails with any exception thrown by call() or the
     * cast. A null return, for example, fails it with the NullPointerException raised by
     * continueWith.
     */
    public static Task callAsync(Executor executor, Callable task) {
        final CompletionSource tcs = new CompletionSource();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Task riskyTask = (Task) task.call();
                    riskyTask.continueWith(new TaskContinuation() {
                        @Override
                        public Void then(Task task1) {
                            // A failure and any other unsuccessful outcome both go through
                            // setException with whatever getException returns.
                            if (task1.isSuccessful()) {
                                tcs.setResult(task1.getResult());
                            } else {
                                tcs.setException(task1.getException());
                            }
                            return null;
                        }
                    });
                } catch (Exception e) {
                    tcs.setException(e);
                }
            }
        });
        return tcs.getTask();
    }

    /**
     * Performs the same outcome copy as propagateTaskResult; whenAnyComplete uses it.
     */
    public static Void propagateResult(CompletionSource tcs, Task task) {
        if (task.isSuccessful()) {
            tcs.trySetResult(task.getResult());
        } else {
            Exception e = task.getException();
            Objects.requireNonNull(e);
            tcs.trySetException(e);
        }
        return null;
    }

    /**
     * Works like whenAnyCompleteOn, but no executor is passed, so where the continuations run is
     * up to Task.continueWith.
     */
    public static Task whenAnyComplete(Task task1, Task task2) {
        CompletionSource tcs = new CompletionSource();
        TaskContinuation continuation = (task) -> {
            return propagateResult(tcs, task);
        };
        task1.continueWith(continuation);
        task2.continueWith(continuation);
        return tcs.getTask();
    }

    /**
     * Waits up to the full timeout even when interrupted. Each interrupt is swallowed and the wait
     * resumes for the time left. For example, with a 5-second timeout interrupted after 2 seconds,
     * the next await gets about 3 seconds. Returns true if the latch reached zero and false on
     * timeout.
     */
    public static boolean awaitIgnoringInterrupts(
            CountDownLatch latch, long timeout, TimeUnit unit) {

        boolean interrupted = false;
        try {

            long remainingNanos = unit.toNanos(timeout);
            // Fixing the deadline once means repeated interrupts never extend the total wait; a
            // negative remainder makes the next await return immediately.
            long end = System.nanoTime() + remainingNanos;

            while (true) {
                try {
                    return latch.await(remainingNanos, TimeUnit.NANOSECONDS);
                } catch (InterruptedException e) {
                    interrupted = true;
                    remainingNanos = end - System.nanoTime();
                }
            }
        } finally {
            if (interrupted) {
                // Restores the interrupt flag that await consumed, so the caller still sees the
                // interrupt after this returns.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Waits at most 4 seconds and then judges the task's own state rather than await's return
     * value, so a task that finishes just after the timeout still returns its result. An interrupt
     * during the wait propagates as InterruptedException.
     */
    public static Object awaitTask(Task target) throws InterruptedException, TimeoutException {
        final CountDownLatch latch = new CountDownLatch(1);
        target.continueWithOn(CONTINUATION_EXECUTOR, task -> countDownCallback(latch, task));
        latch.await(4L, TimeUnit.SECONDS);
        if (target.isSuccessful()) {
            return target.getResult();
        } else if (target.isCanceled()) {
            throw new CancellationException("Task is already canceled");
        } else if (target.isComplete()) {
            throw new IllegalStateException(target.getException());
        } else {
            // Reached only when the task has not completed by the time of these checks.
            throw new TimeoutException();
        }
    }

}
