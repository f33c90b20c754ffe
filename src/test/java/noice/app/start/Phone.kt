package noice.app.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import android.view.WindowManager
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Plays the phone's part for activities under Robolectric: starts an activity as the system does, runs the
 * activities it starts for a result and hands their results back, and lets frames and background work run in
 * bounded steps (a splash that holds its first frame with a pre-draw listener would make Robolectric's unbounded
 * idle spin forever).
 */
object Phone {

    /** Starts the activity of [intent] up to visible, as the system does. */
    fun launch(intent: Intent): ActivityController<out Activity> {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume()
        // What ActivityThread.handleResumeActivity does to show the window, without Robolectric's unbounded idle.
        val activity = controller.get()
        activity.window.attributes.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION
        ReflectionHelpers.setField(activity, "mDecor", activity.window.decorView)
        ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, activity, "makeVisible")
        step()
        return controller
    }

    /**
     * Runs [activity] until it starts another screen (not for a result) or [timeoutMs] passes; screens it starts for a
     * result are run and their results handed back. Returns the intent of the next screen, or null.
     */
    fun runUntilNextScreen(activity: Activity, timeoutMs: Long = 30_000): Intent? {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            step()
            val started = shadowOf(activity).nextStartedActivityForResult ?: continue
            if (started.requestCode < 0) return started.intent
            val child = launch(started.intent).get()
            repeat(50) { if (!child.isFinishing) step() }
            shadowOf(activity).receiveResult(started.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        }
        return null
    }

    /**
     * Runs the main looper's due tasks (at most 500: a splash that holds its frame re-posts a traversal on every
     * frame), then moves its clock on by 100 ms and gives background threads a moment.
     */
    fun step() {
        val looper = shadowOf(Looper.getMainLooper())
        var tasks = 0
        while (!looper.isIdle && tasks++ < 500) looper.runOneTask()
        // A phone's frame draws each window, and a Compose root lays itself out in its draw (a change that only
        // invalidates it, such as a page added to an AndroidView's container); Robolectric draws no frame.
        ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").flatMap { composeRoots(it) }
            .forEach { ReflectionHelpers.callInstanceMethod<Any>(it, "measureAndLayout", ClassParameter.from(Boolean::class.javaPrimitiveType, true)) }
        ShadowSystemClock.advanceBy(Duration.ofMillis(100))
        Thread.sleep(50)
    }

    private fun composeRoots(view: View): List<View> = when {
        view is ViewRootForTest -> if (view.isAttachedToWindow) listOf(view) else emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }
}
