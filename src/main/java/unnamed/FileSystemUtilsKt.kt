/*
 * Adds FileSystem helpers that test existence and fetch metadata through metadataOrNull, and that
 * create a directory along with any missing ancestors.
 */
package unnamed

import java.io.FileNotFoundException
import java.io.IOException

fun FileSystem.createDirectories(dir: Path, mustCreate: Boolean) {
  var g = dir

  // Collect the missing directories, outermost first.
  val toCreate = ArrayDeque<Path>()
  while (true) {
    val found = exists(g)
    if (found) break

    toCreate.addFirst(g)
    g = g.parent ?: break
  }

  // Empty only when dir itself exists, because the loop stops at the first existing path.
  if (mustCreate && toCreate.isEmpty()) throw IOException("$dir already exist.")

  for (path in toCreate) {
    createDirectory(path)
  }
}

fun FileSystem.exists(path: Path): Boolean = metadataOrNull(path) != null

fun FileSystem.getMetadata(path: Path): FileMetadata = metadataOrNull(path) ?: throw FileNotFoundException("no such file: $path")
