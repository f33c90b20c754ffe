/*
 * Builds in-app config metadata for an HTML campaign. Every base field except instanceId is taken
 * from the campaign payload, and the group id comes from its campaignContext.
 */
package unnamed

internal class HtmlInAppConfigMeta(
    instanceId: String,
    val campaignPayload: InAppMessage,
) : InAppConfigMeta(
    instanceId = instanceId,
    campaignId = campaignPayload.campaignId,
    inAppMessageType = campaignPayload.decodeInAppPayloadType(),
    supportedOrientations = campaignPayload.supportedOrientations,
    inAppType = campaignPayload.inAppType,
    templateType = campaignPayload.templateType,
    campaignName = campaignPayload.campaignName,
    inappGroupId = campaignPayload.campaignContext,
) {
    /**
     * Adds the payload ahead of the base class's own string form.
     */
    override fun toString(): String {
        return "HtmlInAppConfigMeta(campaignPayload=$campaignPayload, ${super.toString()})"
    }
}
