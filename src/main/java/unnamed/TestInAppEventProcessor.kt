/*
 * Records test in-app events into the instance's cache after a series of session and campaign
 * checks. trackEventIfRequired schedules a background job that calls trackTestInAppEvent2, which
 * stores the event through storeDataPoint2 or returns early. Events that arrive while the session
 * is terminating, or trigger events that arrive before campaign data exists, go into
 * pendingEvents. processPendingEvents later drains that list and schedules each event again.
 * Because the checks are simply repeated, an event that is still blocked is cached once more.
 */
package unnamed

import com.moengage.inapp.internal.model.meta.InAppCampaign
import com.moengage.inapp.internal.model.testinapp.TestInAppEvent
import java.util.Collections

class TestInAppEventProcessor(private val sdkInstance: SdkInstance) {

    private val tag: String = "InApp_8.3.1_TestInAppEventProcessor"
    /**
     * Events are added here inside trackTestInAppEvent2 and drained in processPendingEvents, which
     * may run on different threads.
     */
    private val pendingEvents = Collections.synchronizedList(ArrayList<TestInAppEventTrackingData>())

    /**
     * These names need campaign data. A missing campaign caches them, while other names skip that
     * check.
     */
    private val triggerEventNames = setOf(
        "TRIGGER_TEST_INAPP_EVENT_TRIGGERED",
        "SHOW_NUDGE_TRIGGERED",
        "SHOW_SELF_HANDLED_TRIGGERED",
        "SHOW_INAPP_TRIGGERED"
    )

    /**
     * Tracks the test in-app events that were cached earlier and clears the cache.
     */
    fun processPendingEvents() {
        sdkInstance.logger.log {
            "$tag processPendingTestInAppEvents() : Processing Pending Test InApp Events"
        }
        // Copying and clearing under the list's own lock means an event added between the two
        // steps is not lost. Tracking then runs outside the lock.
        val testEvents = synchronized(pendingEvents) {
            val snapshot = pendingEvents.toMutableList()
            pendingEvents.clear()
            snapshot
        }

        testEvents.forEach { event ->
            trackEventIfRequired(event)
        }
    }

    /**
     * The method is locked on the processor, so concurrent jobs run the checks and the store one
     * at a time. The order of the checks matters. A missing session drops the event, termination
     * defers it, a missing campaign defers only trigger events, a failed eligibility check drops
     * it, and an expired session drops it.
     */
    @Synchronized
    fun trackTestInAppEvent2(testInAppEvent: TestInAppEventTrackingData) {
        try {
            sdkInstance.logger.log {
                "$tag processTestInAppEvent(): Trying to Track Test InApp Event: $testInAppEvent"
            }

            val testInAppSessionState =
                InAppInstanceProvider.getControllerForInstance(sdkInstance)
            val testInAppSession =
                InAppInstanceProvider.getCacheForInstance(sdkInstance)

            // check if session exists of not
            if (testInAppSession.getTestSessionMeta() == null) {
                sdkInstance.logger.log {
                    "$tag processTestInAppEvent(): Test InApp Session Not found, returning"
                }
                return
            }

            // check if session is being terminated
            if (testInAppSessionState.isTestSessionTerminating()) {
                sdkInstance.logger.log {
                    "$tag processTestInAppEvent(): Session Termination in Progress, Adding Event to Cache"
                }
                // The event is kept for processPendingEvents rather than dropped.
                pendingEvents.add(testInAppEvent)
                return
            }

            // check if campaign meta not found add it to cache
            val testCampaign = testInAppSession.getTestCampaign()

            // For example, SHOW_NUDGE_TRIGGERED with no campaign is cached. A name outside the set
            // passes on, and shouldTrackEvent's else branch returns true, so it is stored without
            // a campaign.
            if (testCampaign == null && triggerEventNames.contains(testInAppEvent.eventName)) {
                sdkInstance.logger.log {
                    "$tag processTestInAppEvent(): TestInAppCampaign Meta Not found, adding it to cache"
                }
                pendingEvents.add(testInAppEvent)
                return
            }

            // check if the event can be tracked for the session type
            if (!shouldTrackEvent(testInAppEvent, testCampaign)) {
                sdkInstance.logger.log {
                    "$tag processTestInAppEvent(): TestInAppEvent cannot be tracked for campaign type"
                }
                return
            }

            // check if the session has expired or not
            if (testInAppSessionState.isTestSessionExpired(testInAppSession.getTestSessionMeta())) {
                sdkInstance.logger.log {
                    "$tag processTestInAppEvent(): TestInApp Session is Expired, Returning. "
                }
                return
            }

            storeDataPoint2(testInAppEvent, testInAppSession)
            sdkInstance.logger.log {
                "$tag processTestInAppEvent(): Test InApp Event Successfully Tracked, $testInAppEvent "
            }
        } catch (e: Throwable) {
            // Any Throwable is logged at level 1 and swallowed, so a failing job neither stores
            // nor caches the event.
            sdkInstance.logger.log(1, e) {
                "$tag trackTestInAppEvent(): "
            }
        }
    }

    internal fun shouldTrackEvent(
        testInAppEvent: TestInAppEventTrackingData,
        testInAppCampaign: InAppCampaign?
    ): Boolean {
        sdkInstance.logger.log {
            "$tag shouldTrackTestInAppEvent(): Evaluating TestInApp Event : $testInAppEvent"
        }

        // With no campaign the mode is null, so all four named events evaluate to false.
        val campaignMode: String? = testInAppCampaign?.c()

        // For example, SHOW_INAPP_TRIGGERED passes only with mode "general" and l() equal to
        // "POP_UP" or "FULL_SCREEN". TRIGGER_TEST_INAPP_EVENT_TRIGGERED needs mode "smart", and
        // unlisted names always pass.
        return when (testInAppEvent.eventName) {
            "SHOW_INAPP_TRIGGERED" ->
                campaignMode == "general" && (
                        testInAppCampaign?.a()
                            ?.l() == "POP_UP" || testInAppCampaign?.a()?.l() == "FULL_SCREEN"
                        )

            "SHOW_NUDGE_TRIGGERED" ->
                campaignMode == "general" && testInAppCampaign?.a()
                    ?.l() == "NON_INTRUSIVE"

            "SHOW_SELF_HANDLED_TRIGGERED" ->
                campaignMode == "general" && testInAppCampaign?.a()
                    ?.l() == "SELF_HANDLED"

            "TRIGGER_TEST_INAPP_EVENT_TRIGGERED" -> campaignMode == "smart"
            else -> true
        }
    }

    internal fun storeDataPoint2(testInAppEvent: TestInAppEventTrackingData, testInAppSession: InAppCache) {
        sdkInstance.logger.log {
            "$tag storeDataPoint() : Track Test InApp Event -  $testInAppEvent"
        }

        // The timestamp is taken when the event is stored, so a deferred event carries the time of
        // its retry.
        testInAppSession.addTestInAppEvent(
            TestInAppEvent(
                testInAppEvent.eventName,
                testInAppEvent.attributes.payload,
                testInAppEvent.currentState,
                currentTimestamp()
            )
        )
    }

    /**
     * Tracks the test in-app event on a background job.
     */
    internal fun trackEventIfRequired(testInAppEventTrackingData: TestInAppEventTrackingData) {
        sdkInstance.logger.log { "$tag trackTestInAppEvent() : Track test InApp event if required" }
        // The work runs as a job that is not kept alive, and the job calls trackTestInAppEvent2
        // for this event.
        sdkInstance.getSdkStorage().execute(
            Job(
                name = "TEST_IN_APP_EVENT_PROCESS_JOB",
                shouldKeepAlive = false,
                runnable = { trackTestInAppEvent2(testInAppEventTrackingData) }
            )
        )
    }
}
