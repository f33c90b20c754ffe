package noice.app.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlin.system.exitProcess
import noice.app.AppTest
import noice.app.R
import noice.app.TestKit
import noice.app.modules.onboarding.activity.LoginActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: starts the backend stand-in on this machine, launches the app from its manifest's
 * launcher activity under Robolectric, as a phone starts it, follows the screens it opens, and prints what each
 * screen shows (its visible texts) and saves a screenshot of it in app/target/start/. On the login screen it presses
 * the guest button, as a first-time user who enters as a guest does, and so goes on to home.
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(AppRun::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun : AppTest() {
    @Test
    fun start() {
        val backend = TestKit.startBackend()
        try {
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
            var screen = 0
            while (intent != null && screen < 4) {
                val activity = Phone.launch(intent).get()
                screen++
                val guestButton = if (activity is LoginActivity) activity.findViewById<View>(R.id.guestButton) else null
                val next = if (guestButton != null) {
                    repeat(10) { Phone.step() }
                    report(screen, activity)
                    println("  pressing: " + TestKit.texts(guestButton).joinToString(" ").ifEmpty { "guest button" })
                    guestButton.performClick()
                    Phone.runUntilNextScreen(activity, 15_000)
                } else {
                    Phone.runUntilNextScreen(activity, 15_000).also { report(screen, activity) }
                }
                intent = next
            }
        } finally {
            backend.stop()
        }
    }

    private fun report(screen: Int, activity: Activity) {
        val root = activity.window.decorView
        println("Screen $screen: ${activity.javaClass.name}")
        TestKit.texts(root).forEach { println("  | $it") }
        println("  screenshot: " + screenshot(root, "screen-$screen.png"))
    }

    private fun screenshot(view: View, name: String): String {
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start", name)
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }
}
