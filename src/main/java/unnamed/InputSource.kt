/*
 * Reads from a java.io.InputStream into a segmented Buffer, one stream read per call, after
 * checking the Timeout. Bytes land directly in the sink's tail segment, and the segment limit and
 * buffer size are advanced together.
 */
package unnamed

import java.io.IOException
import java.io.InputStream

internal open class InputSource(
    private val input: InputStream,
    private val timeout: Timeout
) : Source2 {

    override fun read(sink: Buffer, byteCount: Long): Long {
        // A zero count returns at once, before argument validation, the timeout check or any
        // stream read.
        if (byteCount == 0L) return 0L
        require(byteCount >= 0L) { "byteCount < 0: $byteCount" }
        try {
            timeout.throwIfReached()
            val tail: Segment = sink.writableSegment(1)
            // Copies no more than the room left in the tail segment, e.g. limit 8000 and byteCount
            // 1000 gives at most 192 bytes.
            val maxToCopy: Int = minOf(byteCount, (8192 - tail.limit).toLong()).toInt()
            val bytesRead: Int = input.read(tail.data, tail.limit, maxToCopy)
            if (bytesRead == -1) {
                if (tail.pos == tail.limit) {
                    // We allocated a tail segment, but didn't end up needing it. Recycle!
                    sink.head = tail.pop()
                    SegmentPool.recycle(tail)
                }
                // -1 signals end of stream.
                return -1
            }
            tail.limit += bytesRead
            sink.size += bytesRead
            return bytesRead.toLong()
        } catch (e: AssertionError) {
            // Only an AssertionError matching isAndroidGetsocknameError becomes an IOException;
            // any other is rethrown unchanged.
            if (e.isAndroidGetsocknameError) throw IOException(e)
            throw e
        }
    }

    @Throws(IOException::class)
    override fun close() = input.close()

    override fun timeout(): Timeout = timeout

    override fun toString(): String = "source($input)"
}
