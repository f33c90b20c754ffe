/*
 * Holds camera state sets and facts about one camera that are read once, at construction. The
 * static sets list the auto-focus, auto-white-balance and auto-exposure states counted as
 * converged. The constructor reads the hardware level and a flash check from CameraProperties and
 * builds a TorchFlashWorkaround from the component container. zoomRatio is the only field that can
 * change afterwards.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.Executor;

public class CameraFocusController {

    public static final Set FOCUS_CONVERGED_STATES = Collections.unmodifiableSet(

            EnumSet.of(AfState.PASSIVE_FOCUSED,
                    AfState.PASSIVE_NOT_FOCUSED,
                    AfState.LOCKED_FOCUSED,
                    AfState.LOCKED_NOT_FOCUSED));
    public static final Set AWB_CONVERGED_STATES = Collections.unmodifiableSet(

            EnumSet.of(AwbState.CONVERGED, AwbState.UNKNOWN));
    public static final Set AE_CONVERGED_STATES;
    public static final Set AE_STRICT_CONVERGED_STATES;
    public final CameraControlHandle cameraCharacteristics;
    public final ComponentContainer cameraCharacteristicsProvider;
    public final Executor executor;
    public final boolean isFullHardwareLevel;
    public final boolean zoomRatioLiveData;
    public final TorchFlashWorkaround zoomState;
    public int zoomRatio = 1;

    public CameraFocusController(CameraControlHandle cameraCharacteristics,
                                 CameraProperties cameraProperties,
                                 ComponentContainer cameraCharacteristicsProvider,
                                 Executor executor) {
        this.cameraCharacteristics = cameraCharacteristics;
        Integer num =
                (Integer) cameraProperties.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        // This is true only when the reported level equals 2,
        // CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY; if the key is missing, the null
        // test gives false.
        this.isFullHardwareLevel = num != null && num == 2;
        this.executor = executor;
        this.cameraCharacteristicsProvider = cameraCharacteristicsProvider;
        this.zoomState = new TorchFlashWorkaround(cameraCharacteristicsProvider);
        // FlashSupport.check receives a key-to-value lookup backed by cameraProperties rather than
        // the properties object itself.
        this.zoomRatioLiveData = FlashSupport.check(
                key -> cameraProperties.get(key));
    }
    public void setZoomRatio(int zoomRatio){
        this.zoomRatio =zoomRatio;
    }

    static {
        EnumSet of = EnumSet.of(AeState.CONVERGED,
                AeState.FLASH_REQUIRED, AeState.UNKNOWN);
        AE_CONVERGED_STATES = Collections.unmodifiableSet(of);
        // The strict set starts as a copy of the converged set and drops FLASH_REQUIRED and
        // UNKNOWN, leaving only CONVERGED; copying leaves the unmodifiable AE_CONVERGED_STATES
        // unchanged.
        EnumSet copyOf = EnumSet.copyOf(AE_CONVERGED_STATES);
        copyOf.remove(AeState.FLASH_REQUIRED);
        copyOf.remove(AeState.UNKNOWN);
        AE_STRICT_CONVERGED_STATES = Collections.unmodifiableSet(copyOf);
    }
}
