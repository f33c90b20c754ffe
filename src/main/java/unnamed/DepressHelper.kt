package unnamed

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import java.io.File
import java.lang.ref.WeakReference
import java.util.zip.ZipInputStream

/**
 * Unpacks the downloaded native libraries archive (a .zip in the given folder, named after the
 * device's ABI) into that folder's "<abi>" folder, the one the live stream engine loads them from,
 * and reports whether the libraries for this device's ABI are now there. Results reach [listener]
 * on the main thread; [depress] blocks, so callers run it off the main thread.
 */
class DepressHelper(private val context: WeakReference<Context?>, private val listener: Listener?) {

    interface Listener {
        fun onDecompressFailed(msg: String?)
        fun onLoadFinished(isSuccess: Boolean?)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun depress(dirPath: String) {
        val dir = File(dirPath)
        val archives = dir.listFiles { file -> file.isFile && file.name.endsWith(".zip") }.orEmpty()
        if (archives.isEmpty()) {
            post { listener?.onDecompressFailed("No archive in $dirPath") }
            post { listener?.onLoadFinished(false) }
            return
        }
        try {
            val root = dir.canonicalPath + File.separator
            archives.forEach { archive ->
                // "<abi>.zip" unpacks into the folder "<abi>", whether or not its entries name it.
                val stem = archive.nameWithoutExtension
                ZipInputStream(archive.inputStream().buffered()).use { zip ->
                    var entry = zip.nextEntry
                    while (entry != null) {
                        val base = if (entry.name.startsWith("$stem/")) dir else File(dir, stem)
                        val out = File(base, entry.name)
                        if (!out.canonicalPath.startsWith(root)) throw IllegalStateException("Bad entry ${entry.name}")
                        if (entry.isDirectory) {
                            out.mkdirs()
                        } else {
                            out.parentFile?.mkdirs()
                            out.outputStream().use { zip.copyTo(it) }
                        }
                        entry = zip.nextEntry
                    }
                }
                archive.delete()
            }
        } catch (e: Exception) {
            post { listener?.onDecompressFailed(e.message) }
            post { listener?.onLoadFinished(false) }
            return
        }
        val libDir = File(dir, Build.SUPPORTED_ABIS[0])
        val loaded = libDir.listFiles { file -> file.name.endsWith(".so") }.orEmpty().isNotEmpty()
        post { listener?.onLoadFinished(loaded) }
    }

    private fun post(action: () -> Unit) {
        mainHandler.post(action)
    }
}
