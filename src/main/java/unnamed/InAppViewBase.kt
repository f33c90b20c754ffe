/*
 * Base for in-app campaign views, holding the context, campaign payload and creation metadata they
 * share.
 */
package unnamed

import android.content.Context
import com.moengage.inapp.internal.model.ViewCreationMeta

internal abstract class InAppViewBase(
    open val context: Context,
    open val campaignPayload: InAppMessage,
    val viewCreationMeta: ViewCreationMeta,
) {

    /**
     * Failure reporting is routed per SDK instance, so the caller must pass the instance that
     * shows this campaign.
     */
    fun reportCampaignFailure(
        payload: InAppMessage,
        reason: String,
        sdkInstance: SdkInstance
    ) {
        InAppController.forInstance(sdkInstance).reportFailure(payload, reason)
    }
}
