/*
 * Reads a download record's byte counts and speed live, and derives progress as downloaded bytes
 * over total bytes.
 */
package unnamed

class DownloadProgress(val download: DownloadRecord) {
    val downloadedBytes: Long
        get() = download.downloadedBytes

    val totalBytes: Long
        get() = download.totalBytes

    val progress: Float
        get() = download.downloadedBytes.toFloat() / download.totalBytes

    val speed: Float
        get() = download.speed
}
