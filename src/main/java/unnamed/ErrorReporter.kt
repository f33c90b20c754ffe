package unnamed

import android.app.Application
import android.util.Log
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Crash reports for non-production builds: an uncaught exception is written to
 * files/crash-reports/ (one file per crash, newest last) and logged, then handed on to the
 * handler that was installed before.
 */
class ErrorReporter private constructor(private val application: Application) {

    fun start(): ErrorReporter {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            report(thread, throwable)
            previous?.uncaughtException(thread, throwable)
        }
        return this
    }

    private fun report(thread: Thread, throwable: Throwable) {
        val trace = StringWriter().also { throwable.printStackTrace(PrintWriter(it)) }.toString()
        Log.e(TAG, "Uncaught exception in ${thread.name}", throwable)
        try {
            val dir = File(application.filesDir, "crash-reports").apply { mkdirs() }
            File(dir, "crash-${System.currentTimeMillis()}.txt").writeText("thread: ${thread.name}\n$trace")
        } catch (e: Exception) {
            Log.e(TAG, "Could not write the crash report", e)
        }
    }

    companion object {
        private const val TAG = "ErrorReporter"

        fun init(application: Application): ErrorReporter = ErrorReporter(application)
    }
}
