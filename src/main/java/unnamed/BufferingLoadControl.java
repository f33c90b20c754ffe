/*
 * Decides for an ExoPlayer when media loading should go on and when playback may start, using
 * duration thresholds and a byte budget on one DefaultAllocator. Track selection sets the byte
 * budget. shouldContinueLoading compares the buffered duration and the allocated bytes against the
 * thresholds and keeps its last answer in buffering. The lifecycle callbacks clear that state, and
 * stopping and release also reset the allocator. The setters take milliseconds.
 */
package unnamed;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaPeriodId;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

public final class BufferingLoadControl implements LoadControl {

    // Durations are held in microseconds.
    public long bufferForPlayback = 2500000;
    public long bufferForPlaybackAfterRebuffer = 5000000;
    public long maxBuffer = 30000000;
    public long minBuffer = 15000000;
    public int targetBufferSize;
    public final DefaultAllocator allocator;
    public boolean buffering;

    public BufferingLoadControl() {
        DefaultAllocator newAllocator = new DefaultAllocator(true, 65536);
        this.allocator = newAllocator;
    }

    @Override
    public final void onTracksSelected(Timeline timeline, MediaPeriodId periodId, Renderer[] renderers, TrackGroupArray trackGroups, ExoTrackSelection[] selections) {
        this.targetBufferSize = 0;
        // Only the first two renderers are taken into account.
        for (int i = 0; i < 2; i++) {
            if (selections[i] != null) {
                // Needs at least two entries in both arrays. A selected renderer of track type 1
                // adds 13,107,200 bytes and any other adds 131,072,000, so one of each gives
                // 144,179,200.
                this.targetBufferSize += renderers[i].getTrackType() != 1 ? 131072000 : 13107200;
            }
        }
        this.allocator.setTargetBufferSize(this.targetBufferSize);
    }

    @Override
    public final boolean shouldStartPlayback(Timeline timeline, MediaPeriodId periodId, long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long offsetUs) {
        // A threshold of zero or less starts playback at once. Otherwise, for example, rebuffering
        // with 3 s buffered (3,000,000 < 5,000,000) keeps waiting.
        long required = rebuffering ? this.bufferForPlaybackAfterRebuffer : this.bufferForPlayback;
        return required <= 0 || bufferedDurationUs >= required;
    }

    @Override
    public final boolean shouldContinueLoading(long positionUs, long bufferedDurationUs, float playbackSpeed) {
        int level;
        if (bufferedDurationUs > this.maxBuffer) {
            level = 0;
        } else if (bufferedDurationUs < this.minBuffer) {
            level = 2;
        } else {
            level = 1;
        }
        boolean continueLoading = true;
        int allocated = this.allocator.getTotalBytesAllocated();
        int target = this.targetBufferSize;
        // Loading goes on below minBuffer. Between the two bounds it goes on only if the previous
        // call also loaded and the allocated bytes are under the target, so once loading stops it
        // does not resume until the buffer drops below minBuffer.
        if (level != 2 && (level != 1 || !this.buffering || allocated >= target)) {
            continueLoading = false;
        }
        this.buffering = continueLoading;
        return continueLoading;
    }

    public final void reset(boolean resetAllocator) {
        this.targetBufferSize = 0;
        this.buffering = false;
        if (resetAllocator) {
            this.allocator.reset();
        }
    }

    public final synchronized void setBufferForPlaybackMs(int ms) {
        // The value is widened to long before multiplying, so large millisecond values cannot
        // overflow int.
        this.bufferForPlayback = ((long) ms) * 1000;
    }

    public final synchronized void setBufferForPlaybackAfterRebufferMs(int ms) {
        this.bufferForPlaybackAfterRebuffer = ((long) ms) * 1000;
    }

    public final synchronized void setMaxBufferMs(int ms) {
        this.maxBuffer = ((long) ms) * 1000;
    }

    public final synchronized void setMinBufferMs(int ms) {
        this.minBuffer = ((long) ms) * 1000;
    }

    @Override
    public final long getBackBufferDurationUs() {
        return 0;
    }

    @Override
    public final void onPrepared() {
        reset(false);
    }

    @Override
    public final void onStopped() {
        reset(true);
    }

    @Override
    public final void onReleased() {
        reset(true);
    }

    @Override
    public final boolean retainBackBufferFromKeyframe() {
        return false;
    }

    @Override
    public final DefaultAllocator getAllocator() {
        return this.allocator;
    }
}
