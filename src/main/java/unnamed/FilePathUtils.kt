/*
 * Splits a file path into its root prefix and the remaining name segments, producing kotlin.io's
 * internal FilePathComponents; the suppression is what lets this file build that internal class.
 * getRootLength measures the root, and both isRooted and toPathComponents build on it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.io.File
import kotlin.io.FilePathComponents

/*
 * Returns the length of the root prefix of [path].
 */
fun getRootLength(path: String): Int {
    val sep = File.separatorChar
    val prefixLength = path.indexOf(sep)
    if (prefixLength == 0) {
        // UNIX: "/" or "/foo"
        if (path.length > 1 && path[1] == sep) {
            // handle double slash for network shares "//server/share"
            val slash = path.indexOf(sep, 2)
            if (slash >= 0) {
                val pathIndex = path.indexOf(sep, slash + 1)
                // With '/' as separator, "//server/share/x" gives 15, covering the slash after
                // "share"; if no slash follows the share, the whole path is the root.
                return if (pathIndex >= 0) pathIndex + 1
                else path.length
            }
        }
        return 1
    }
    // A separator right after a colon, as in "C:\x" with '\' as separator, gives a root length of
    // 3.
    if (prefixLength > 0 && path[prefixLength - 1] == ':') {
        // For filesystems with drive letters
        return prefixLength + 1
    }
    if (prefixLength == -1 && path.endsWith(':')) {
        // path is <drive>:
        return path.length
    }
    return 0
}

fun File.isRooted(): Boolean = getRootLength(path) > 0

fun File.toPathComponents(): FilePathComponents {
    val path = path
    val rootLength = getRootLength(path)
    val root = File(path.substring(startIndex = 0, endIndex = rootLength))
    val pathSequence = path.substring(startIndex = rootLength)
    // An empty remainder gives no segments rather than one empty segment; a trailing separator
    // still produces an empty last segment.
    val pathParts = if(pathSequence.isEmpty()) {
        emptyList()
    } else {
        pathSequence.split(File.separatorChar).map { File(it) }
    }
    return FilePathComponents(root, pathParts)
}
