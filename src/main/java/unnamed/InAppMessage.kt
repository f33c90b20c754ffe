/*
 * Defines the shared shape of an in-app message campaign: its id, name, template type, delay, JSON
 * payload, context, type and supported orientations. These are stored as public JVM fields from
 * the constructor, and subclasses must also implement a matching getter for each value except the
 * payload.
 */
package unnamed

import org.json.JSONObject

abstract class InAppMessage(
        @JvmField val campaignId: String,
        @JvmField val campaignName: String,
        @JvmField val templateType: String,
        @JvmField val delay: Long,
        @JvmField val payload: JSONObject,
        @JvmField val campaignContext: CampaignContext,
        @JvmField val inAppType: InAppType,
        @JvmField val supportedOrientations: Set<Any?>
) {
    abstract fun getInAppType(): InAppType

    abstract fun getCampaignId(): String

    abstract fun getCampaignName(): String

    abstract fun getTemplateType(): String

    abstract fun getDelay(): Long

    abstract fun getCampaignContext(): CampaignContext

    abstract fun getSupportedOrientations(): Set<Any>
}
