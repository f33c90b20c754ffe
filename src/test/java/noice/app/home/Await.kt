package noice.app.home

import android.os.Looper
import androidx.lifecycle.LiveData
import noice.app.rest.Resource
import unnamed.ResourceStatus
import org.robolectric.Shadows.shadowOf

/** Observes [live] and idles the main looper until it holds a SUCCESS or ERROR resource (at most ~8 s). */
fun <T : Resource<*>?> awaitDone(live: LiveData<T>): T {
    live.observeForever { }
    val end = System.currentTimeMillis() + 8000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        val v = live.value
        if (v != null && (v.status == ResourceStatus.SUCCESS || v.status == ResourceStatus.ERROR)) return v
        Thread.sleep(20)
    }
    throw AssertionError("no result; last value: " + live.value?.let { it.status.toString() + " " + it.message })
}
