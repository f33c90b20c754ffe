/*
 * Creates six shared executors once, when the class is loaded. For the default, loader and
 * active-view pools, FeatureFlags.isEnabled() chooses between ExecutorFactory pools and
 * ThreadPoolExecutors built here. All executors except the scheduled one are wrapped in
 * DelegatingTaskExecutor, and the threads are named through NamedThreadFactory.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadPools
{
    public static final TaskExecutor defaultPool;
    public static final TaskExecutor loaderPool;
    public static final TaskExecutor activeViewPool;
    public static final ScheduledExecutorService scheduledPool;
    public static final TaskExecutor serialPool;
    public static final TaskExecutor commonPool;

    static
    {
        final ExecutorService default1;
        if (FeatureFlags.isEnabled())
        {
            ExecutorFactory.getInstance();
            // Wrapping with unconfigurableExecutorService stops callers from casting back to the
            // pool to change its settings.
            default1 = Executors.unconfigurableExecutorService(Executors.newCachedThreadPool(new NamedThreadFactory("Default")));
        }
        else
        {
            // Two core threads and no upper limit. The SynchronousQueue holds no tasks, so each
            // submission is handed to an idle thread or a new thread is started. Threads beyond
            // the two core threads exit after 10 seconds idle.
            default1 = new ThreadPoolExecutor(2, Integer.MAX_VALUE, 10L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new NamedThreadFactory("Default"));
        }
        defaultPool = new DelegatingTaskExecutor(default1, null);
        final ExecutorService loader;
        if (FeatureFlags.isEnabled())
        {
            loader = ExecutorFactory.getInstance().createFixedPool(5, new NamedThreadFactory("Loader"), 1);
        }
        else
        {
            // Five threads and an unbounded queue, so the pool never grows past five and extra
            // tasks wait. Letting core threads time out means all five exit after 10 seconds
            // without work.
            final ThreadPoolExecutor loader2 = new ThreadPoolExecutor(5, 5, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("Loader"));
            loader2.allowCoreThreadTimeOut(true);
            loader = loader2;
        }
        loaderPool = new DelegatingTaskExecutor(loader, null);
        final ExecutorService activeview;
        if (FeatureFlags.isEnabled())
        {
            activeview = ExecutorFactory.getInstance().createSingleThreadPool(new NamedThreadFactory("Activeview"), 1);
        }
        else
        {
            // One thread with a FIFO queue runs tasks one at a time in the order they were
            // submitted. The thread exits after 10 seconds idle.
            final ThreadPoolExecutor activeview2 = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("Activeview"));
            activeview2.allowCoreThreadTimeOut(true);
            activeview = activeview2;
        }
        activeViewPool = new DelegatingTaskExecutor(activeview, null);
        // Unlike the other executors, this one is not wrapped in DelegatingTaskExecutor and is
        // exposed as a ScheduledExecutorService.
        scheduledPool = new NamedScheduledExecutor(3, new NamedThreadFactory("Schedule"));
        final SerialExecutor serialExecutor = new SerialExecutor();
        serialPool = new DelegatingTaskExecutor(serialExecutor, null);
        final Executor mainExecutor = MainExecutors.getExecutor();
        // commonPool forwards work to whatever executor MainExecutors supplies when the class is
        // loaded.
        commonPool = new DelegatingTaskExecutor(mainExecutor, null);
    }
}
