package unnamed

import android.content.Context
import android.view.OrientationEventListener

/** Follows the device's physical orientation while enabled (the player enables it for video). */
interface OrientationListener {
    fun enable()
    fun disable()
}

/** A reading of the device's rotation, in degrees clockwise from its natural portrait position. */
class DeviceOrientation(val degrees: Int) {
    /** Turned roughly a quarter either way (60..120 or 240..300 degrees). */
    fun isLandscape(): Boolean = degrees in 60..120 || degrees in 240..300
}

/**
 * The sensor-backed [OrientationListener]: each rotation reading goes to [onChange]; readings
 * taken while the device lies flat (ORIENTATION_UNKNOWN) are skipped.
 */
class AppOrientationListener(
    context: Context,
    private val onChange: (DeviceOrientation) -> Unit
) : OrientationEventListener(context), OrientationListener {
    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return
        onChange(DeviceOrientation(orientation))
    }
}

object OrientationListenerFactory {
    /** A listener for [context]'s device, enabled at once when [enableNow] is true. */
    fun create(context: Context, enableNow: Boolean, onChange: (DeviceOrientation) -> Unit): OrientationListener =
        AppOrientationListener(context, onChange).also { if (enableNow) it.enable() }
}
