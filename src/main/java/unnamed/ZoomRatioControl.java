/*
 * Tracks a zoom-ratio request for a camera. applyRequest writes zoomRatio into each outgoing
 * capture request. onCaptureCompleted watches results until one carries expectedZoomRatio, then
 * completes the pending completer. cancel resets the ratio to 1 and fails any pending completer.
 * The minimum and maximum zoom come from the device's reported zoom ratio range.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Range;

import androidx.camera.core.CameraControl;

public final class ZoomRatioControl implements ZoomController.ZoomCallback {
    public FutureAdapter.Completer completer;
    public float zoomRatio = 1.0f;
    public float expectedZoomRatio = 1.0f;
    public final CameraProperties characteristics;
    public final Range zoomRange;

    public ZoomRatioControl(CameraProperties cameraProperties) {
        this.characteristics = cameraProperties;
        // Read once here; getMinZoom and getMaxZoom unbox its bounds, so the characteristic must
        // be present.
        this.zoomRange = (Range) cameraProperties.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
    }

    @Override
    public void onCaptureCompleted(TotalCaptureResult totalCaptureResult) {
        // With no pending completer, results are ignored.
        if (this.completer != null) {
            CaptureRequest request = totalCaptureResult.getRequest();
            Float requestedRatio = request == null ? null : (Float) request.get(CaptureRequest.CONTROL_ZOOM_RATIO);
            // A result without a request, or without the ratio key, leaves the request pending.
            if (requestedRatio == null) {
                return;
            }
            // The pending zoom completes once a result carries the requested ratio.
            if (this.expectedZoomRatio == requestedRatio.floatValue()) {
                // The comparison above is exact on floats: with expected 2.0, a result at 1.5
                // keeps waiting and a later one at 2.0 completes with null. Clearing the completer
                // makes it fire once.
                this.completer.set(null);
                this.completer = null;
            }
        }
    }

    @Override
    public float getMinZoom() {
        return ((Float) this.zoomRange.getLower()).floatValue();
    }

    @Override
    public void applyRequest(CaptureOptions.Builder builder) {
        builder.setRequestOption(CaptureRequest.CONTROL_ZOOM_RATIO, this.zoomRatio);
    }

    @Override
    public void cancel() {
        // The ratio goes back to 1 before any pending completer fails; expectedZoomRatio is left
        // unchanged.
        this.zoomRatio = 1.0f;
        FutureAdapter.Completer completer = this.completer;
        if (completer != null) {
            completer.setException(new CameraControl.OperationCanceledException("Camera is not active."));
            this.completer = null;
        }
    }

    @Override
    public float getMaxZoom() {
        return ((Float) this.zoomRange.getUpper()).floatValue();
    }
}
