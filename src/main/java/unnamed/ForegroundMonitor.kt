/*
 * Tells a listener when the app gains its first started activity or loses its last one. install,
 * which does nothing outside the main process, registers callbacks that count started activities
 * and post messages to a handler on the main looper. The handler flips isForeground and calls the
 * listener. The flag, listener and handler are shared in this object, while the count lives in the
 * callbacks instance.
 */
package unnamed

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils

object ForegroundMonitor {
    private const val MSG_FOREGROUND = 1
    private const val MSG_BACKGROUND = 2

    private var listener: ForegroundListener? = null // 回调
    private var isForeground = false //当前是否在前台
    private var handler: Handler? = null

    //在前台
    private fun dispatchForeground() {
        // A transition is dispatched only when the flag actually changes, so a repeated foreground
        // message produces no second callback; with a null listener the flag is not updated
        // either.
        if (!isForeground && listener != null) {
            isForeground = true
            listener?.onForeground()
        }
    }

    //在后台
    private fun dispatchBackground() {
        if (isForeground && listener != null) {
            isForeground = false
            listener?.onBackground()
        }
    }

    private fun isMainProcess(application: Application): Boolean {
        val am = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfoList = am.runningAppProcesses ?: return false
        val mainProcessName = application.packageName
        var myName: String? = null
        val pid = android.os.Process.myPid()
        // The loop does not stop early, so the last entry with this pid decides the name; with no
        // match myName stays null and the result is false.
        for (info in processInfoList) {
            if (info != null && info.pid == pid) {
                myName = info.processName
            }
        }
        return TextUtils.equals(mainProcessName, myName)
    }

    fun install(application: Application, listener: ForegroundListener?) {
        if (!isMainProcess(application)) {
            return
        }
        this.listener = listener
        application.registerActivityLifecycleCallbacks(ForegroundLifecycleCallbacks())
        handler = ForegroundHandler(application.mainLooper)
    }

    class ForegroundLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        private var count = 0
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {
            // Clearing pending messages first means only the latest transition is delivered: if a
            // stop posts MSG_BACKGROUND and a start arrives before it runs, that message is
            // dropped, and MSG_FOREGROUND then finds isForeground already true, so the listener
            // sees nothing.
            handler?.removeMessages(MSG_FOREGROUND)
            handler?.removeMessages(MSG_BACKGROUND)
            if (count == 0) {
                handler?.sendEmptyMessage(MSG_FOREGROUND)
            }
            count++
        }

        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {
            handler?.removeMessages(MSG_FOREGROUND)
            handler?.removeMessages(MSG_BACKGROUND)
            // The guard keeps count from going below zero when a stop arrives for a start that was
            // not counted.
            if (count > 0) {
                count--
            }
            if (count == 0) {
                handler?.sendEmptyMessage(MSG_BACKGROUND)
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    class ForegroundHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_BACKGROUND -> dispatchBackground()
                MSG_FOREGROUND -> dispatchForeground()
            }
        }
    }

    interface ForegroundListener {
        fun onForeground()
        fun onBackground()
    }
}
