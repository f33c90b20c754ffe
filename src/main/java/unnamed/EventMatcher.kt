/*
 * Matches enriched events against a trigger's event name and optional attribute conditions, and
 * classifies a campaign path as expired, secondary-path expired, completed or not completed.
 * evaluateCampaign checks the overall expiry first and the secondary-path expiry next. Only when
 * neither has expired does it ask CampaignPathManager whether the path exists for the trigger
 * point. Every step is logged through the SDK instance's logger.
 */
package unnamed

import com.moengage.trigger.evaluator.internal.models.CampaignPathInfo
import com.moengage.trigger.evaluator.internal.models.EnrichedEvent
import org.json.JSONObject

internal class EventMatcher(private val sdkInstance: SdkInstance) {

    private val tag = "TriggerEvaluator_1.1.0_Evaluator"

    fun evaluateEnrichedEvent(
        event: EnrichedEvent, eventNameToBeMatch: String, eventAttributeToBeMatch: JSONObject?,
    ): Boolean {
        try {
            sdkInstance.logger.log {
                "$tag evaluateEnrichedEvent() : event = $event, " +
                    "eventNameToBeMatch = $eventNameToBeMatch, " +
                    "eventAttributeToBeMatch = $eventAttributeToBeMatch"
            }
            // The event matches when its b() equals the wanted name and either no attributes are
            // given or ConditionEvaluator accepts its a() against them. A null or empty attribute
            // object matches any attributes.
            val matchResult = event.b() == eventNameToBeMatch && (eventAttributeToBeMatch.isNullOrEmpty()
                || ConditionEvaluator(eventAttributeToBeMatch, event.a()).evaluate())
            sdkInstance.logger.log { "$tag evaluateEnrichedEvent() : $matchResult" }
            return matchResult
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) {
                "$tag evaluateEnrichedEvent() : "
            }
        }
        return false
    }

    fun evaluateCampaign(
        triggerPoint: TriggerPoint,
        campaignPathInfo: CampaignPathInfo
    ): EvaluationResult {
        sdkInstance.logger.log {
            "$tag evaluateCampaign() : triggerPoint = $triggerPoint, pathInfo = $campaignPathInfo"
        }

        // A deadline equal to the current time also counts as expired.
        if (campaignPathInfo.b() <= currentMillis()) {
            sdkInstance.logger.log {
                "$tag evaluateCampaign(): campaign expired"
            }
            return EvaluationResult.CAMPAIGN_EXPIRED
        }

        if (hasSecondaryPathExpired(campaignPathInfo)) {
            sdkInstance.logger.log {
                "$tag evaluateCampaign(): secondary path expired"
            }

            return EvaluationResult.SECONDARY_PATH_EXPIRED
        }

        val pathManager = CampaignPathManager(sdkInstance)

        return if (pathManager.doesPathExistForCampaign(
                triggerPoint, campaignPathInfo.e()
            )
        ) {
            sdkInstance.logger.log {
                "$tag evaluateCampaign(): campaign evaluated with success"
            }

            EvaluationResult.SUCCESS
        } else {
            sdkInstance.logger.log {
                "$tag evaluateCampaign(): campaign path not completed"
            }

            EvaluationResult.PATH_NOT_COMPLETED
        }
    }

    fun hasSecondaryPathExpired(campaign: CampaignPathInfo): Boolean {
        sdkInstance.logger.log {
            "$tag hasCampaignSecondaryPathExpired() :"
        }

        // A value of -1 in either a() or h() means the secondary path never expires. Otherwise,
        // with h() = 1000 and a() = 2000, it expires once currentMillis() exceeds 63000, since
        // 60,000 is added to the sum.
        val secondaryPathExpired = campaign.a() != -1L && campaign.h() != -1L
            && campaign.h() + campaign.a() + 1 * 60 * 1000 < currentMillis()

        sdkInstance.logger.log {
            "$tag hasCampaignSecondaryPathExpired() : $secondaryPathExpired"
        }

        return secondaryPathExpired
    }
}
