/*
 * Repeats a listener tick every 250 ms through a shared Handler. start clears the stop flag and
 * schedules a run, each run ticks and then reschedules itself, and stop sets the flag and fires
 * one final tick.
 */
package unnamed;

import android.os.Handler;

import com.google.android.gms.ads.internal.util.zzt;

/**
 * Calls {@link Listener#onTick()} every 250 ms until stopped.
 */
public final class RepeatingTask implements Runnable {
    public final Listener listener;
    public boolean stopped = false;
    
    public RepeatingTask(Listener listener) {
        this.listener = listener;
    }

    public final void stop() {
        stopped = true;
        listener.onTick();
    }

    public final void start() {
        stopped = false;
        schedule();
    }

    public final void schedule() {

        Handler mainThread = zzt.zza;
        // Removing the pending post first leaves at most one queued run, so repeated start calls
        // do not stack.
        mainThread.removeCallbacks(this);
        mainThread.postDelayed(this, 250L);
    }

    @Override
    public final void run() {
        if (stopped) {
            return;
        }
        listener.onTick();
        schedule();
    }
}
