package unnamed

import android.view.ViewGroup
import com.google.android.exoplayer2.ui.AdOverlayInfo
import com.google.common.collect.ImmutableList

/**
 * The views over the player that an ad SDK must be told about. No ad SDK is served here (ads are a stand-in),
 * so there are none to declare.
 */
object AdOverlayInfoHelper {
    fun getAdOverlayInfos(adContainer: ViewGroup): List<AdOverlayInfo> = ImmutableList.of()
}
