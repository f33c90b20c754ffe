package noice.app.live

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import noice.app.home.HomeScreen
import noice.app.start.Phone
import noice.app.stub.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.SoDownloadDialog
import java.io.File

/**
 * Job 83: the live rooms' native libraries are downloaded on demand: "Download sekarang" in SoDownloadDialog fetches
 * the ABI's archive from the assets host (a setting: the backend stand-in here), unpacks it where the RTC engine
 * loads its libraries from, and the dialog ends on its "enjoy the live room" button.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveSoDownloadTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = startBackend()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun downloadUnpacksTheEngineLibrariesForThisAbi() {
        val home = HomeScreen.open()
        val dialog = SoDownloadDialog.newInstance()
        dialog.show(home.supportFragmentManager, "SoDownload")
        repeat(5) { Phone.step() }
        val root = dialog.dialog!!.window!!.decorView

        click(root, "Download sekarang")
        for (i in 0 until 100) {
            if (texts(root).contains("Selamat menikmati live room!")) break
            Phone.step()
        }

        assertTrue(texts(root).toString(), "Selamat menikmati live room!" in texts(root))
        val libs = File(SoDownloadDialog.soFilePath).list().orEmpty()
        assertTrue(libs.toList().toString(), "libagora-rtc-sdk.so" in libs)
    }

    private fun composeRoot(view: View): RootForTest? = when (view) {
        is RootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun texts(root: View): List<String> =
        nodes(composeRoot(root)!!.semanticsOwner.unmergedRootSemanticsNode)
            .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Clicks the clickable element holding [text], as a tap on it does. */
    private fun click(root: View, text: String) {
        var node: SemanticsNode? = nodes(composeRoot(root)!!.semanticsOwner.unmergedRootSemanticsNode)
            .first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }
}
