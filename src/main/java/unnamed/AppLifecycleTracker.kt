package unnamed

import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * Follows the whole app going to the foreground and background, starting from the first tracked
 * activity (the splash). Tracking is set up once per process; later calls do nothing.
 */
object AppLifecycleTracker {

    private const val TAG = "AppLifecycleTracker"

    var isInForeground = false
        private set

    private var tracking = false

    fun track(activity: ComponentActivity) {
        if (tracking) return
        tracking = true
        Log.d(TAG, "tracking from ${activity.javaClass.simpleName}")
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                isInForeground = true
            }

            override fun onStop(owner: LifecycleOwner) {
                isInForeground = false
            }
        })
    }
}
