/*
 * Attaches a Bitmovin analytics collector to an ExoPlayer for a sampled share of playbacks, under
 * a per-user daily cap. The limits are read once in the background. Each trackPlayback call
 * detaches the previous collector, then applies the cap and the sampling counter held in a shared
 * BitmovinFilterState. It saves that state and attaches a fresh collector tagged with the track's
 * data.
 */
package unnamed

import android.content.Context
import android.text.format.DateUtils
import androidx.appcompat.view.PKeys
import com.bitmovin.analytics.BitmovinAnalyticsConfig
import com.bitmovin.analytics.exoplayer.IExoPlayerCollector
import com.google.android.exoplayer2.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.model.ExoNotificationData
import noice.app.modules.onboarding.models.BitmovinFilterState
import noice.app.utils.PrefUtils

object BitmovinAnalyticsTracker {

    private var bitmovinAnalytics: IExoPlayerCollector? = null
    private var eventsEnabled = false
    private var sampleInterval = -1
    private var maxEventsPerDay = -1
    private var firstCall = true

    private var filterState: BitmovinFilterState? = null

    /**
     * This runs asynchronously, so until it finishes eventsEnabled stays false and trackPlayback
     * records nothing; if no array is stored for the user id, the coroutine returns early and
     * tracking stays off.
     */
    init {
        CoroutineScope(Dispatchers.IO).launch {
            val jsonConfig = PrefUtils.getBitmovinConfig()?.getAsJsonArray(PrefUtils.getUserDetails()?.id)
                ?: return@launch
            if (!jsonConfig.isEmpty()) {
                sampleInterval = jsonConfig.get(0).getAsInt()
                if (jsonConfig.size() > 1) {
                    maxEventsPerDay = jsonConfig.get(1).getAsInt()
                }
            }
            // Only an explicit cap of 0 disables tracking; an empty array, or one with a single
            // element, leaves the cap at -1, which means enabled with no daily limit.
            eventsEnabled = maxEventsPerDay != 0
            filterState = PrefUtils.getBitmovinFilterState()
            if (filterState == null) filterState = BitmovinFilterState(0L, 0L, 0, 0)
        }
    }

    fun trackPlayback(
        context: Context,
        player: ExoPlayer,
        data: ExoNotificationData?,
    ) {
        // The previous collector is released on every call, even when this call ends up not
        // tracking.
        bitmovinAnalytics?.detachPlayer()
        bitmovinAnalytics = null
        if (!eventsEnabled) return

        // Reset events count if it's a new day
        if (!DateUtils.isToday(filterState?.lastEventSentAt ?: 0L)) {
            filterState?.noOfEventsSent = 0
        }

        // Don't track playback if max events count is reached
        if (maxEventsPerDay != -1) {
            if (filterState?.noOfEventsSent.orZero() >= maxEventsPerDay) {
                return
            }
        }

        val currentCallCount = filterState?.noOfCalls.orZero().plus(1)
        // Skip calls that fall between sample intervals
        if (sampleInterval > 0 && !firstCall && currentCallCount != sampleInterval + 1) {
            filterState?.noOfCalls = currentCallCount
            return
        }

        if (firstCall) firstCall = false

        filterState?.noOfCalls = 0
        filterState?.noOfEventsSent = filterState?.noOfEventsSent.orZero() + 1
        filterState?.lastEventSentAt = System.currentTimeMillis()
        // Persisted so the daily count and sampling counter survive a restart; firstCall is kept
        // only in memory.
        CoroutineScope(Dispatchers.IO).launch { PrefUtils.saveBitmovinFilterState(filterState) }

        // Create Bitmovin analytics config
        val bitmovinConfig = BitmovinAnalyticsConfig(PKeys.bitmovin_analytics_key.toString())

        bitmovinConfig.setCustomData1(PlaybackState.isPaused().toString())

        // Filter keys
        bitmovinConfig.setCustomUserId(PrefUtils.getUserDetails()?.id)
        bitmovinConfig.setVideoId(data?.id)
        bitmovinConfig.setTitle(data?.title)
        bitmovinConfig.setCustomData2(data?.songUrl)
        bitmovinConfig.setCustomData3(data?.videoUrl)
        bitmovinConfig.setCustomData4(PlaybackState.isOffline().toString())
        bitmovinConfig.setCustomData5(data?.catalogId)
        bitmovinConfig.setCustomData6(NetworkUtils.getNetworkType(context))

        // Setting PlayerPlugin for metrics collection
        bitmovinAnalytics = IExoPlayerCollector.create(bitmovinConfig, context)

        // Attach the player to the PlayerPlugin
        bitmovinAnalytics?.attachPlayer(player)
    }
}
