/*
 * Reads a file at arbitrary positions into a segmented Buffer, using the positional read, size and
 * close that subclasses supply, and hands out Sources that each keep their own position. The
 * handle and its sources share a closed flag and an open-stream count under the handle's monitor.
 * The underlying resource is released through protectedClose once, after the handle and every
 * source from it are closed.
 */
package unnamed

import java.io.Closeable
import java.io.IOException

internal abstract class FileHandle(readWrite: Boolean) : Closeable {
    val readWrite: Boolean
    private var closed = false
    private var openStreamCount = 0
    protected abstract fun protectedRead(position: Long, array: ByteArray, offset: Int, byteCount: Int): Int
    @Throws(IOException::class)
    protected abstract fun protectedClose()

    @Throws(IOException::class)
    protected abstract fun protectedSize(): Long

    @Throws(IOException::class)
    fun size(): Long {
        synchronized(this) {
            check(!closed) { "closed" }
        }
        return protectedSize()
    }

    /**
     * Loops because protectedRead may return fewer bytes than asked; returns the count read, or -1
     * only when end of file is met before any byte, and 0 when byteCount is 0.
     */
    fun read(index: Long, sink: Buffer, byteCount: Long): Long {
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }
        var newOffset = index
        val maxOffset = index + byteCount
        while (newOffset < maxOffset) {
            val tail = sink.writableSegment(1)
            // Read at most up to the end of the current 8192-byte segment.
            val bytesRead = protectedRead(
                newOffset, tail.data, tail.limit,
                minOf(maxOffset - newOffset, (8192 - tail.limit).toLong()).toInt()
            )
            // At end of file, a tail segment that received no bytes is unlinked and returned to
            // the pool so the buffer keeps no empty segment.
            if (bytesRead == -1) {
                if (tail.pos == tail.limit) {
                    sink.head = tail.pop()
                    SegmentPool.recycle(tail)
                }
                return if (index == newOffset) -1L else newOffset - index
            }
            tail.limit += bytesRead
            newOffset += bytesRead.toLong()
            sink.size += bytesRead.toLong()
        }
        return newOffset - index
    }

    @Throws(IOException::class)
    override fun close() {
        synchronized(this) {
            if (closed) return
            closed = true
            // With sources still open, the real close is left to the last FileHandleSource.close.
            if (openStreamCount != 0) return
        }
        protectedClose()
    }

    fun source(index: Long): Source {
        synchronized(this) {
            check(!closed) { "closed" }
            openStreamCount++
        }
        return FileHandleSource(this, index)
    }

    class FileHandleSource(private val fileHandle: FileHandle, private var position: Long) : Source {
        private var closed = false

        override fun read(sink: Buffer, byteCount: Long): Long {
            check(!closed) { "closed" }
            val result = fileHandle.read(position, sink, byteCount)
            // Advances only by bytes actually read, so the next call continues where this one
            // stopped.
            if (result != -1L) position += result
            return result
        }

        @Throws(IOException::class)
        override fun close() {
            if (closed) return
            closed = true
            synchronized(fileHandle) {
                fileHandle.openStreamCount--
                if (fileHandle.openStreamCount != 0 || !fileHandle.closed) return
            }
            fileHandle.protectedClose()
        }

        override fun timeout(): Timeout {
            return Timeout.NONE
        }

    }

    init {
        this.readWrite = readWrite
    }
}
