/*
 * Filters captured camera frames before they reach the base processor. Each frame from
 * onImageCaptured is checked with isConverged: frames that pass are added through the base class,
 * and the rest go to discardCallback.
 */
package unnamed;

public final class FocusAwareProcessor extends BaseProcessor {

    public FocusAwareProcessor(int size, ProcessorConfig processorConfig) {
        super(size, processorConfig);
    }

    // Frames whose focus, exposure and white balance have not settled are handed back instead of kept.
    public void onImageCaptured(androidx.camera.core.f image) {
        if (isConverged(image.k1())) {
            super.add(image);
        } else {
            discardCallback.onDiscard(image);
        }
    }

    /**
     * The frame passes only if auto-focus is LOCKED_FOCUSED or PASSIVE_FOCUSED and both
     * auto-exposure and auto-white-balance report CONVERGED. Any other state of the three rejects
     * it.
     */
    public final boolean isConverged(CaptureMetadata captureMetadata) {
        FocusState inputStateOrEmpty = CameraStateReader.fromMetadata(captureMetadata);
        if (inputStateOrEmpty.getAfState() != AfState.LOCKED_FOCUSED && inputStateOrEmpty.getAfState() != AfState.PASSIVE_FOCUSED) {
            return false;
        }
        if (inputStateOrEmpty.getAeState() != AeState.CONVERGED) {
            return false;
        }
        return inputStateOrEmpty.getAwbState() == AwbState.CONVERGED;
    }
}
