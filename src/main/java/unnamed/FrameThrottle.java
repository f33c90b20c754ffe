package unnamed;

import android.graphics.SurfaceTexture;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.util.zzt;

import java.util.concurrent.TimeUnit;

public final class FrameThrottle {

    /** Minimum interval required between frames. */
    public final long minIntervalNanos =
            TimeUnit.MILLISECONDS.toNanos(((Long) zzba.zzc().get(AdsFlags.FRAME_INTERVAL_MS)).longValue());

    /** Timestamp in nanos of previous frame. */
    public long lastTimestamp;

    /** Whether the next frame is reported without checking the interval. */
    public boolean ready = true;

    public final void maybeNotify(SurfaceTexture surfaceTexture, final FrameListener listener) {
        if (listener == null) {
            return;
        }

        final long surfaceTimestampNanos = surfaceTexture.getTimestamp();

        if (!ready) {
            final long offset = surfaceTimestampNanos - lastTimestamp;
            if (Math.abs(offset) < minIntervalNanos) {
                return;
            }
        }

        ready = false;
        lastTimestamp = surfaceTimestampNanos;
        zzt.zza.post(listener::zzk);
    }

    /** Reset the internal state as if this was freshly initialized. */
    public final void reset() {
        ready = true;
    }
}
