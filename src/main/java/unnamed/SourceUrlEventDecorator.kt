/*
 * Copies stream URLs onto an analytics EventData. When playerAdapter.g() returns a value, its
 * non-null m3u8Url, mpdUrl and progUrl are copied and the config is not consulted. Otherwise the
 * config's z0, A0 and D0 values fill those three fields. A null source leaves the field's existing
 * value in place.
 */
package unnamed

import com.bitmovin.analytics.data.EventData

open class SourceUrlEventDecorator(
    private val playerAdapter: pK1,
    private val bitmovinAnalyticsConfig: Lr
) : fk0 {
    override fun b(data: EventData) {
        val metadata = playerAdapter.g()
        if (metadata != null) {
            if (metadata.m3u8Url != null) {
                data.m3u8Url = metadata.m3u8Url
            }
            if (metadata.mpdUrl != null) {
                data.mpdUrl = metadata.mpdUrl
            }
            if (metadata.progUrl != null) {
                data.progUrl = metadata.progUrl
            }
        } else {
            if (bitmovinAnalyticsConfig.z0() != null) {
                data.m3u8Url = bitmovinAnalyticsConfig.z0()
            }
            if (bitmovinAnalyticsConfig.A0() != null) {
                data.mpdUrl = bitmovinAnalyticsConfig.A0()
            }
            if (bitmovinAnalyticsConfig.D0() != null) {
                data.progUrl = bitmovinAnalyticsConfig.D0()
            }
        }
    }
}
