/*
 * Derives presentation times for MPEG audio buffers from a base time plus a count of decoded
 * samples. Each getTimestampUs call parses the buffer's frame header, returns the time at which
 * that frame starts, and then adds the frame's samples. After an invalid header, buffer times pass
 * through unchanged until reset.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.MpegAudioUtil;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Log;

import java.nio.ByteBuffer;

public final class Mp3TimestampTracker
{
    public long baseTimeUs;
    public long sampleCount;
    public boolean hasInvalidFrame;
    
    public final long computeTimeUs(final long n) {
        // Example at 44100 Hz after two 1152-sample frames: (2304 - 529) * 1000000 / 44100 = 40249
        // µs past the base. Counts below 529 clamp to zero.
        return this.baseTimeUs + Math.max(0L, (this.sampleCount - 529L) * 1000000L / n);
    }
    
    public long getSampleTimeUs(final Format format) {
        return this.computeTimeUs(format.sampleRate);
    }
    
    public void reset() {
        this.baseTimeUs = 0L;
        this.sampleCount = 0L;
        this.hasInvalidFrame = false;
    }
    
    public long getTimestampUs(final Format format, final DecoderInputBuffer decoderInputBuffer) {
        // The first buffer after a reset, or after an invalid header, sets the base time.
        if (this.sampleCount == 0L) {
            this.baseTimeUs = decoderInputBuffer.timeUs;
        }
        if (this.hasInvalidFrame) {
            return decoderInputBuffer.timeUs;
        }
        final ByteBuffer byteBuffer = Assertions.checkNotNull(decoderInputBuffer.data);
        // The frame header is the first four bytes, big-endian.
        int n = 0;
        for (int i = 0; i < 4; ++i) {
            // Masking with 0xFF keeps the sign extension of negative bytes out of the assembled
            // header.
            n = (n << 8 | (byteBuffer.get(i) & 0xFF));
        }
        final int frameSampleCount = MpegAudioUtil.parseMpegAudioFrameSampleCount(n);
        if (frameSampleCount == -1) {
            this.hasInvalidFrame = true;
            this.sampleCount = 0L;
            this.baseTimeUs = decoderInputBuffer.timeUs;
            Log.w("C2Mp3TimestampTracker", "MPEG audio header is invalid.");
            return decoderInputBuffer.timeUs;
        }
        // Computed before this frame's samples are added, so the result marks where the frame
        // starts.
        final long sampleTimeUs = this.computeTimeUs(format.sampleRate);
        this.sampleCount += frameSampleCount;
        return sampleTimeUs;
    }
}
