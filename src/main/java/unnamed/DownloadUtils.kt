/*
 * Fetches a URL with HttpURLConnection and writes the body into a folder, naming the file after
 * the URL's last path segment. All results go through a Handler on the main looper. Progress is
 * posted only when the server sends a length and the whole percent changes. Success posts the
 * absolute path, and any failure posts a message.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * Downloads one file (the live rooms' native libraries archive) into a folder and reports the
 * progress, the saved path or the failure to [listener] on the main thread. [download] blocks, so
 * callers run it off the main thread.
 */
class DownloadUtils(private val listener: Listener?) {

    interface Listener {
        fun onDownloadProgress(percent: Int, totalSize: String?)
        fun onDownloadSuccess(destinationPath: String?)
        fun onDownloadFailed(msg: String?)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Saves [url] into the folder [saveDir] under the URL's file name. */
    fun download(url: String, saveDir: String) {
        var connection: HttpURLConnection? = null
        try {
            val dir = File(saveDir)
            dir.mkdirs()
            val target = File(dir, url.substringAfterLast('/').substringBefore('?'))
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 30_000
            connection.readTimeout = 30_000
            // Any code outside 200 to 299 fails with the code in the message, for example "HTTP
            // 404". The finally block still disconnects.
            if (connection.responseCode !in 200..299) {
                post { listener?.onDownloadFailed("HTTP ${connection.responseCode}") }
                return
            }
            val total = connection.contentLengthLong
            // contentLengthLong is -1 when the length is unknown. In that case totalSize stays
            // null and no progress is posted.
            val totalSize = if (total > 0) formatSize(total) else null
            var done = 0L
            var lastPercent = -1
            connection.inputStream.use { input ->
                target.outputStream().use { output ->
                    val buffer = ByteArray(16 * 1024)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        if (total > 0) {
                            // For example, 5 MB read of a 20 MB file gives 25. done times 100 is
                            // computed as a Long before the cast, so large files do not overflow.
                            val percent = (done * 100 / total).toInt()
                            // Posting only on a new whole percent limits progress callbacks to at
                            // most 101 per download, rather than one per 16 KB read.
                            if (percent != lastPercent) {
                                lastPercent = percent
                                post { listener?.onDownloadProgress(percent, totalSize) }
                            }
                        }
                    }
                }
            }
            post { listener?.onDownloadSuccess(target.absolutePath) }
        } catch (e: Exception) {
            // A bad URL, a timeout or a write error all end here, and a partly written file stays
            // on disk.
            post { listener?.onDownloadFailed(e.message) }
        } finally {
            connection?.disconnect()
        }
    }

    private fun post(action: () -> Unit) {
        mainHandler.post(action)
    }

    private fun formatSize(bytes: Long): String =
        String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0))
}
