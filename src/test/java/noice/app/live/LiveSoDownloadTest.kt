package noice.app.live

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.start.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.SoDownloadDialog
import java.io.File

/**
 * The live rooms' native libraries are downloaded on demand: joining a room without them opens
 * SoDownloadDialog instead of the stream; "Download sekarang" fetches the ABI's archive from the assets host (a
 * setting: the backend stand-in here), unpacks it where the RTC engine loads its libraries from, and the dialog ends
 * on its "enjoy the live room" button.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveSoDownloadTest : BackendTest() {
    @Test
    fun joiningWithoutTheEngineLibrariesDownloadsThemForThisAbi() {
        val home = TestKit.openHome { TestKit.login("google-token-alice") }
        File(SoDownloadDialog.soFilePath).deleteRecursively()
        LiveTrigger.joinLiveRoom("room-live")
        val dialog = { home.supportFragmentManager.findFragmentByTag(SoDownloadDialog::class.java.name) as SoDownloadDialog? }
        TestKit.until({ "the download offer" }) { dialog()?.dialog != null }
        repeat(5) { Phone.step() }
        val root = dialog()!!.dialog!!.window!!.decorView
        assertEquals(LiveStreamManager.StreamStatus.IDLE, home.liveStreamManager.getManagerStatus())

        TestKit.composeClick(root, "Download sekarang")
        for (i in 0 until 300) {
            if (TestKit.composeTexts(root).contains("Selamat menikmati live room!")) break
            Phone.step()
        }

        assertTrue(TestKit.composeTexts(root).toString(), "Selamat menikmati live room!" in TestKit.composeTexts(root))
        val libs = File(SoDownloadDialog.soFilePath).list().orEmpty()
        assertTrue(libs.toList().toString(), "libagora-rtc-sdk.so" in libs)
    }
}
