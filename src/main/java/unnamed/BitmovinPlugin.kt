/*
 * Wraps a player handed over as Any in an ExoPlayerAdapter. createAnalytics casts it to ExoPlayer,
 * and buildAnalytics gives the adapter the player, config, an Impression, an ExoPlayerListener, an
 * EventDispatcher and a GuidProvider.
 */
package unnamed

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer

class BitmovinPlugin internal constructor(
    bitmovinAnalyticsConfig: AnalyticsConfig,
    private val context: Context
) : AnalyticsPluginBase(bitmovinAnalyticsConfig, context), PlayerPlugin {

    /**
     * The cast throws ClassCastException for any player that is not an ExoPlayer.
     */
    override fun createAnalytics(player: Any, analytics: AnalyticsManager): PlayerAdapter =
        buildAnalytics(player as ExoPlayer, analytics)

    fun buildAnalytics(player: ExoPlayer, analytics: AnalyticsManager): PlayerAdapter {
        val deviceInformationProvider = ExoPlayerListener(analytics, player)
        val deviceSettings2 = DeviceUtil
        // Device details are whether the device is a TV, its domain and the "http.agent" system
        // property.
        val deviceInformation = DeviceInformation(
            deviceSettings2.isTvDevice(context), deviceSettings2.getDomain(context),
            SystemPropertyProvider.getProperty("http.agent")
        )
        val eventDispatcher = EventDispatcher(config, licensingService, deviceInformation)
        val guidProvider = GuidProvider(context)
        val positionProvider = PlaybackPositionProvider(player)
        val impression = Impression.Factory
            .create(analytics, positionProvider)
        return ExoPlayerAdapter(player, config, impression, deviceInformationProvider, eventDispatcher, guidProvider)
    }
}
