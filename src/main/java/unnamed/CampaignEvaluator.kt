/*
 * Decides whether in-app campaigns may be shown on the current screen, and picks the first
 * showable one from a list ordered by priority. getEligibleCampaignFromList drops campaigns
 * already scheduled with a delay and hands the rest to the evaluation store. It then runs
 * isCampaignEligibleForDisplay on each campaign in turn, which applies a fixed sequence of checks
 * and returns the first failing EligibilityResult or SUCCESS. Non-success results are saved to the
 * evaluation store; once a campaign succeeds, every later campaign is saved with a shared priority
 * id and the search stops. canShowInAppOnActivity feeds the blocked-screen check, while
 * matchesScreenFilter and isGlobalDelayPassed are not called within this class.
 */
package unnamed

import android.content.Context
import com.moengage.inapp.internal.model.meta.InAppCampaign
import java.util.Collections

/**
 * This class validates whether the current [InAppCampaign] can be shown.
 */
internal class CampaignEvaluator(private val sdkInstance: SdkInstance) {

    /**
     * Prefixed to every log message this class writes.
     */
    private val tag = "InApp_8.3.1_Evaluator"

    /**
     * Uses an exact, case-sensitive match against the blocked set, so an empty set lets every
     * screen pass; only the blocked path writes a log entry.
     */
    fun canShowInAppOnActivity(activityName: String, blockedActivityList: Set<String>): Boolean {
        if (blockedActivityList.contains(activityName)) {
            sdkInstance.logger.log(3) {
                tag + " canShowInAppOnActivity() : InApp blocked on screen: $activityName"
            }
            return false
        }
        return true
    }


    /**
     * A null filter, or a filter with no activity name and contextId -1, matches anything;
     * otherwise both the activity name and the context id must equal the current values. For
     * example, a filter (null, 5) with currentScreen "Home" and currentId 5 fails, because the
     * null name is still compared to "Home".
     */
    fun matchesScreenFilter(
        screenFilter: ScreenFilter?,
        currentScreen: String?,
        currentId: Int
    ): Boolean {
        // Show campaign rule to be specified
        if (screenFilter == null) {
            return true
        }

        // Activity name and criteria not specified
        if ((screenFilter.activityName == null) and (screenFilter.contextId == -1)) {
            return true
        }

        // Activity and criteria from input pass to be checked.
        return screenFilter.activityName == currentScreen && screenFilter.contextId == currentId
    }

    /**
     * Returns the first campaign of [campaignList] that is eligible for display, skipping campaigns
     * that are already scheduled with a delay.
     * @param campaignList campaigns to evaluate, in order of priority
     * @param globalState global display state
     * @param currentContexts Any valid context set on the InAppaController to be validated with the campaign
     * @param context Context
     */
    fun getEligibleCampaignFromList(
        campaignList: List<InAppCampaign>,
        globalState: GlobalState,
        currentContexts: Set<String>?,
        context: Context
    ): InAppCampaign? {
        sdkInstance.logger.log {
            tag + " getEligibleCampaignFromList(): Exclude already scheduled delay in-app campaigns with" +
                    " campaignIds=${InAppController.getStateStore(sdkInstance).delayedCampaigns.keys}"
        }
        // The state store is looked up again for each campaign, and a campaign is kept only if its
        // campaign id is not a key of delayedCampaigns, so input order is preserved: ids A, B, C
        // with B delayed give A, C.
        val processableCampaign = ArrayList<InAppCampaign>().apply {
            campaignList.forEach {
                if (!InAppController.getStateStore(sdkInstance).delayedCampaigns.containsKey(it.meta.campaignId)) {
                    add(it)
                }
            }
        }
        val evaluationStateStore = InAppController.getEvaluationStore(sdkInstance)
        // The evaluation store receives the filtered list before any result for its campaigns is
        // saved below.
        evaluationStateStore.updateCampaignList(processableCampaign)

        var returnCampaign: InAppCampaign? = null
        val currentActivityName = ScreenTracker.getCurrentActivityName()

        // Without a current activity no campaign can be checked, so the filtered list goes to
        // clearInvalidCampaigns and null is returned with nothing saved to the evaluation store.
        if (currentActivityName == null) {
            sdkInstance.logger.log(1) {
                tag + " getEligibleCampaignFromList() : Activity name is null cannot process campaigns"
            }
            CampaignRepository.clearInvalidCampaigns(processableCampaign, sdkInstance)
            return null
        }

        // Screen orientation and notification permission are read again for every campaign
        // evaluated.
        loop@ for (i in processableCampaign.indices) {
            val isCampaignEligibleForDisplay = isCampaignEligibleForDisplay(
                processableCampaign[i],
                currentContexts,
                currentActivityName,
                globalState,
                ScreenUtils.getScreenOrientation(context),
                LogUtils.hasNotificationPermission(context)
            )

            when (isCampaignEligibleForDisplay) {
                // A SUCCESS result is not saved to the evaluation store; the campaign is only kept
                // as the return value.
                EligibilityResult.SUCCESS -> {
                    sdkInstance.logger.log {
                        tag + " getEligibleCampaignFromList() : Suitable campaign found: " +
                                processableCampaign[i].meta.campaignId
                    }
                    returnCampaign = processableCampaign[i]
                }

                // The campaign's purpose is already served, record it and continue
                EligibilityResult.CAMPAIGN_PURPOSE_SERVED -> {

                    sdkInstance.logger.log(3) {
                        tag + " getEligibleCampaignFromList() : Cannot show campaign: " +
                                processableCampaign[i].meta.campaignId + " reason: " +
                                isCampaignEligibleForDisplay.name
                    }
                    evaluationStateStore.saveEvaluationResult(
                        processableCampaign[i], EligibilityResult.CAMPAIGN_PURPOSE_SERVED
                    )
                }

                // Record any other result and continue with the next campaign
                else -> {
                    evaluationStateStore.saveEvaluationResult(
                        processableCampaign[i],
                        isCampaignEligibleForDisplay
                    )
                }
            }

            // if we have a valid campaign with success response, mark the remaining ones and break
            if (returnCampaign != null) {
                // One id is generated per successful search and shared by every campaign ranked
                // below the winner, saved together with a fixed reason string. For example, with
                // five campaigns and a match at index 1, indices 2 to 4 are saved with this id.
                val highPriorityId: String = PriorityIdGenerator.generate()

                // When the winner is the last campaign this range is empty and nothing is marked.
                for (j in i + 1 until processableCampaign.size) {
                    evaluationStateStore.saveCampaignWithPriority(
                        processableCampaign[j],
                        "PRT_HIGH_PRT_CMP_AVL",
                        highPriorityId
                    )
                }

                break@loop
            }
        }

        // If no campaign succeeded, the loop ran to the end with every result saved, and null is
        // returned.
        sdkInstance.logger.log {
            tag + " getEligibleCampaignFromList() : Eligible campaign: $returnCampaign"
        }

        return returnCampaign
    }


    /**
     * Checks run in a fixed order and the first failure decides the result, so a campaign that
     * fails several checks reports only the earliest one. For example, an expired campaign on a
     * blocked screen returns BLOCKED_ON_SCREEN. Reordering the checks changes which result is
     * saved and logged.
     */
    fun isCampaignEligibleForDisplay(
        inAppCampaign: InAppCampaign,
        currentContexts: Set<String>?,
        currentActivityName: String,
        globalState: GlobalState,
        screenOrientation: Int,
        hasNotificationPermission: Boolean
    ): EligibilityResult {
        val meta = inAppCampaign.meta
        val state = inAppCampaign.state
        sdkInstance.logger.log {
            tag + " isCampaignEligibleForDisplay() : Evaluating: ${meta.campaignId}" +
                    "\n Campaign meta: $meta \n State: $state"
        }

        // Check the nudge limit and the nudge position availability on the screen
        val nudgePosition = meta.nudgePosition
        // Nudge checks apply only to NON_INTRUSIVE campaigns that have a nudge position; every
        // other campaign goes straight to the purpose check.
        if(meta.displayType == "NON_INTRUSIVE" && nudgePosition != null) {
            if(ScreenTracker.isMaxNudgesReached(currentActivityName)) {
                sdkInstance.logger.log {
                    tag + " isCampaignEligibleForDisplay() : Cannot show campaign: " +
                            meta.campaignId + " reason: Max nudges display limit has reached."
                }
                return EligibilityResult.MAX_NUDGES_DISPLAY_ON_SCREEN_LIMIT_REACHED
            } else {
                sdkInstance.logger.log {
                    tag + " isCampaignEligibleForDisplay() : Max nudges display on screen check passed"
                }
            }

            if(ScreenTracker.isNudgePositionOccupied(nudgePosition, currentActivityName)) {
                sdkInstance.logger.log {
                    tag + " isCampaignEligibleForDisplay() : Cannot show campaign: " +
                            meta.campaignId +" reason: Another nudge is already shown in position: $nudgePosition."
                }
                return EligibilityResult.NUDGE_POSITION_UNAVAILABLE
            } else {
                sdkInstance.logger.log {
                    tag + " isCampaignEligibleForDisplay() : Position availability check passed for position: $nudgePosition"
                }
            }
        }

        // Check if campaign is the notification opt in campaign, and app has notification opt-in
        if (meta.campaignPurpose == CampaignPurpose.PUSH_OPT_IN && hasNotificationPermission) {
            /*
            * we do this to not show campaign to user where the purpose of the campaign has been
            * fulfilled.
            */
            sdkInstance.logger.log {
                tag + " isCampaignEligibleForDisplay() : Cannot show campaign: " +
                        meta.campaignId + " reason: The App already has Notification permission."
            }
            return EligibilityResult.CAMPAIGN_PURPOSE_SERVED
        }

        // Check if campaign can be shown on the current orientation of the device
        if (!ScreenUtils.isOrientationSupported(screenOrientation, meta.orientation)) {
            sdkInstance.logger.log(3) {
                tag + " isCampaignEligibleForDisplay() : Cannot show campaign: " +
                        "${meta.campaignId} current screen orientation: $screenOrientation supported " +
                        "orientations : ${meta.orientation} reason: in-app is not supported on current orientation."
            }
            return EligibilityResult.ORIENTATION_NOT_SUPPORTED
        }

        //Check for activityBlacklist
        if (!canShowInAppOnActivity(
                currentActivityName,
                sdkInstance.initConfig.inAppConfig.blockedActivities
            )
        ) {
            sdkInstance.logger.log(3) {
                tag + " isCampaignEligibleForDisplay() : Cannot show campaign: " + meta.campaignId + " reason: in-app blocked on screen."
            }
            return EligibilityResult.BLOCKED_ON_SCREEN
        }
        sdkInstance.logger.log { tag + " isCampaignEligibleForDisplay() : InApp Blocked on screen check passed." }

        // check for global delay
        val limits = meta.rule.limits
        // Blocks while lastGlobalShownTime + globalDelay is still ahead of currentTime, unless the
        // campaign's limits mark it exempt. For example, with last 1000 and delay 900, a
        // currentTime of 1800 is behind the sum 1900 and gives GLOBAL_DELAY, while 1900 passes.
        if (globalState.lastGlobalShownTime + globalState.globalDelay > globalState.currentTime && !limits.isGlobalDelayExempt) {
            sdkInstance.logger.log(3) {
                tag + " isCampaignEligibleForDisplay() : Cannot show campaign: " + meta.campaignId + " reason: global delay failure"
            }
            return EligibilityResult.GLOBAL_DELAY
        }
        sdkInstance.logger.log { tag + " isCampaignEligibleForDisplay() : Global minimum delay check passed." }

        // check if campaign has not expired
        if (meta.expiry < globalState.currentTime) {
            sdkInstance.logger.log(3) {
                tag + " isCampaignEligibleForDisplay() : Cannot show campaign: ${meta.campaignId} reason: campaign expired"
            }
            return EligibilityResult.EXPIRY
        }
        // An expiry equal to currentTime passes, since the comparison above is strict.
        sdkInstance.logger.log { tag + " isCampaignEligibleForDisplay() : Campaign expiry check passed." }

        // check if campaign cannot be show on current screen
        val screenRuleScreenFilter = meta.screenFilter.screenRule
        // A screen rule with no activity name allows any screen; otherwise the exact current
        // activity name is required.
        if (screenRuleScreenFilter.activityName != null) {
            if (screenRuleScreenFilter.activityName != currentActivityName) {
                sdkInstance.logger.log(3) {
                    tag + " isCampaignEligibleForDisplay() : Cannot show campaign: " + meta.campaignId + " reason: cannot show in-app on this screen"
                }
                return EligibilityResult.INVALID_SCREEN
            }
        }
        sdkInstance.logger.log { tag + " isCampaignEligibleForDisplay() : Show only in screen check has passed" }

        // check if the campaign is suppose to be shown for the current context
        if (screenRuleScreenFilter.contexts != null && screenRuleScreenFilter.contexts.isNotEmpty()) {
            // If the rule requires contexts but the caller passes none, the result is
            // INVALID_CONTEXT with no log entry.
            if (currentContexts == null) {
                return EligibilityResult.INVALID_CONTEXT
            }
            // One shared element is enough to pass: rule contexts {a, b} with current {b, c} pass,
            // while current {c} fails.
            if (Collections.disjoint(
                    currentContexts,
                    screenRuleScreenFilter.contexts
                )
            ) {
                sdkInstance.logger.log(3) {
                    tag + " isCampaignEligibleForDisplay() : Cannot show campaign: " + meta.campaignId + " reason: invalid current context"
                }
                return EligibilityResult.INVALID_CONTEXT
            }
        }
        sdkInstance.logger.log { tag + " isCampaignEligibleForDisplay(): Context check has passed." }

        // check the campaign criteria
        if (limits.maxCount > 0 && state.shownCount >= limits.maxCount) {
            sdkInstance.logger.log(3) {
                tag + " isCampaignEligibleForDisplay() : Cannot show campaign: " + meta.campaignId + "reason: already shown max times"
            }
            // A maxCount of zero or less turns this limit off; otherwise the campaign fails once
            // shownCount reaches it, so maxCount 3 fails at shownCount 3.
            return EligibilityResult.MAX_COUNT
        }
        sdkInstance.logger.log { tag + " isCampaignEligibleForDisplay(): Max count check passed." }

        // check minimum delay between same campaign
        if (state.lastShownTime + limits.minDelay > globalState.currentTime) {
            sdkInstance.logger.log(3) {
                tag + " isCampaignEligibleForDisplay() : Cannot show campaign: " + meta.campaignId + " reason: minimum delay between same campaign"
            }
            // Fails while lastShownTime + minDelay is after currentTime: with last 500 and
            // minDelay 100, the campaign is blocked at 550 and passes from 600.
            return EligibilityResult.CAMPAIGN_DELAY
        }
        sdkInstance.logger.log { tag + " isCampaignEligibleForDisplay(): Minimum delay between same campaign check passed." }
        // Reached only when every applicable check above has passed.
        return EligibilityResult.SUCCESS
    }

    /**
     * Returns true when the delay is disabled; otherwise only when lastShownTime + delay is
     * strictly before currentTime, so 1000 + 900 gives false at currentTime 1900 and true at 1901.
     */
    fun isGlobalDelayPassed(
        lastShownTime: Long,
        currentTime: Long,
        delay: Long,
        isDelayEnabled: Boolean
    ): Boolean {
        return !isDelayEnabled || lastShownTime + delay < currentTime
    }
}
