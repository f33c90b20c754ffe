/*
 * Implements LocalRepository by forwarding every call to the wrapped localRepository, so all state
 * lives there and results reflect it at call time. The one addition, getLastShownNotificationTag,
 * reads the stored notification tag, turns null into an empty string, and passes it through
 * PushUtils.resolveNotificationTag. It then logs the resolved tag through the SDK instance's
 * logger and returns it.
 */
package unnamed

import android.os.Bundle

class PushBaseRepository(
    private val localRepository: LocalRepository,
    private val sdkInstance: SdkInstance,
) : LocalRepository {

    /**
     * Prefix written in front of every log message from this class.
     */
    private val tag = "PushBase_8.0.3__PushBaseRepository"

    /**
     * A missing tag becomes an empty string before it is resolved, and also() returns the resolved
     * value unchanged after logging it.
     */
    fun getLastShownNotificationTag(): String {
        return PushUtils.resolveNotificationTag(getNotificationTag().orEmpty()).also {
            sdkInstance.logger.log { "$tag getLastShownNotificationTag() : Notification Tag: $it" }
        }
    }

    override fun clearAll() {
        localRepository.clearAll()
    }

    /**
     * The overrides below add no caching, validation or logging; each result and each failure
     * comes straight from localRepository.
     */
    override fun storeCampaignPayload(campaignPayload: CampaignPayload): Long {
        return localRepository.storeCampaignPayload(campaignPayload)
    }

    override fun storeNotificationPayload(notificationPayload: CampaignPayload, campaignTime: Long): Long {
        return localRepository.storeNotificationPayload(notificationPayload, campaignTime)
    }

    override fun hasPendingNotification(): Boolean {
        return localRepository.hasPendingNotification()
    }

    override fun getNotificationCount(): Int {
        return localRepository.getNotificationCount()
    }

    override fun storePushPayload(pushPayload: Bundle): Int {
        return localRepository.storePushPayload(pushPayload)
    }

    override fun getCampaignTime(campaignId: String): Long {
        return localRepository.getCampaignTime(campaignId)
    }

    override fun deleteCampaign(campaignId: String) {
        localRepository.deleteCampaign(campaignId)
    }

    override fun setNotificationCount(count: Int) {
        localRepository.setNotificationCount(count)
    }

    override fun getCampaignPayloads(): List<CampaignPayload> {
        return localRepository.getCampaignPayloads()
    }

    override fun getPushPayload(campaignId: String): Bundle {
        return localRepository.getPushPayload(campaignId)
    }

    override fun getCampaignPayload(campaignId: String): CampaignPayload {
        return localRepository.getCampaignPayload(campaignId)
    }

    /**
     * This may return null; getLastShownNotificationTag is the non-null entry point.
     */
    override fun getNotificationTag(): String? {
        return localRepository.getNotificationTag()
    }

    override fun setNotificationShown(isShown: Boolean) {
        localRepository.setNotificationShown(isShown)
    }

    override fun isCampaignShown(campaignId: String): Boolean {
        return localRepository.isCampaignShown(campaignId)
    }

}
