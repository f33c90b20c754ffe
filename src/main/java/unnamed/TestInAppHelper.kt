/*
 * Flushes test in-app events held in memory into stored data points and groups them into batches
 * of up to 100 with the session's meta. It stores those batches, then uploads each one and deletes
 * it once sent. Batching and upload share one lock, so two threads never run them at once. Session
 * termination sets a flag that makes batchAndSyncData return early, runs the same batch-and-sync
 * steps, and then clears the session. A finally block always resets the flag.
 */
package unnamed

import android.content.Context
import com.moengage.core.internal.exception.NetworkRequestDisabledException
import com.moengage.inapp.internal.model.enums.SessionTerminationMeta
import com.moengage.inapp.internal.model.testinapp.TestInAppBatch
import org.json.JSONObject

class TestInAppHelper(private val sdkInstance: SdkInstance) {

    /**
     * Prefix used in every log message from this class.
     */
    private val tag = "InApp_8.3.1_TestInAppHelper"

    /**
     * Held by createAndSaveBatches and by syncData. An upload therefore never reads batches that
     * are still being written.
     */
    private val lock = Any()

    fun batchAndSyncData(context: Context) {
        try {
            sdkInstance.logger.log { "$tag batchAndSyncData(): Batch and Sync Test InApp Data" }

            // While termination is in progress, syncAndTerminateSession runs batching and sync
            // itself.
            if (TestInAppManager.getTestInAppCache(sdkInstance).isSessionTerminationInProgress()) {
                sdkInstance.logger.log {
                    "$tag writeEventsToStorage() : TestInApp Session Termination in Progress," +
                            "Returning"
                }
                return
            }

            // Batching must come first so that events flushed just now are part of this sync.
            createAndSaveBatches(context)
            syncData(context)
        } catch (e: Throwable) {
            sdkInstance.logger.print(1, e) { "$tag batchAndSyncData(): " }
        }
    }

    fun createAndSaveBatches(context: Context) {
        synchronized(lock) {
            try {
                // This check runs inside the lock, so it sees the state of the current pass.
                if (!TestInAppUtils.canProcessTestInApp(context, sdkInstance)) {
                    return
                }

                sdkInstance.logger.log {
                    "$tag createAndSaveBatches() : Create batches for TestInApp Data"
                }
                val repository = TestInAppManager.getRepository(context, sdkInstance)
                val meta = repository.getTestInAppMeta()
                // Without meta no batch can be built, and the in-memory events are left unflushed.
                if (meta == null) {
                    sdkInstance.logger.log {
                        "createAndSaveBatches() : Test InApp Meta is Null"
                    }
                    return
                }

                // Moves cached events into storage so the loop below can read them.
                writeEventsToStorage(context)

                while (true) {
                    // Reads at most 100 points per pass and stops when storage is empty. For
                    // example, 250 points give batches of 100, 100 and 50, and a fourth, empty
                    // read ends the loop.
                    val events = repository.getTestInAppDataPoints(100)

                    if (events.isEmpty()) {
                        break
                    }

                    val testInAppBatch = TestInAppBatch(
                        meta.d(),
                        meta.c(),
                        events.map {
                            PayloadParser().parseTestInAppDataPoint(JSONObject(it.data))
                        }
                    )
                    val batchData = testInAppBatchToJson(testInAppBatch)
                    val result = repository.saveTestInAppBatch(
                        TestInAppBatchEntity(
                            id = -1L,
                            data = batchData,
                            createdAt = SdkUtils.currentTime()
                        )
                    )
                    // A result of -1 means the insert failed. The loop stops before deleting, so
                    // the points remain for a later attempt.
                    if (result == -1L) {
                        sdkInstance.logger.log(1) {
                            "$tag createAndSaveBatches() : Error writing batch"
                        }
                        break
                    }

                    // Points are deleted only after their batch is saved. If the delete fails, the
                    // loop stops, because the same points would otherwise be read again on the
                    // next pass.
                    val deleteCount = repository.deleteTestInAppDataPoints(events)
                    if (deleteCount == -1L) {
                        sdkInstance.logger.log(1) {
                            "$tag createAndSaveBatches() : Error deleting data points"
                        }
                        break
                    }
                }
            } catch (e: Throwable) {
                sdkInstance.logger.print(1, e) { "$tag createAndSaveBatches() : " }
            }
        }
    }

    /**
     * Called once per batch, so each request carries the current app state and request time.
     */
    private fun buildRequestBody(): JSONObject = JsonObjectBuilder()
        .putString("appState", SdkUtils.appState())
        .putString("request_time", DateTimeUtils.now())
        .build()

    /**
     * Returns true only when no batches remain. Returns false when processing is not allowed, on
     * the first failed batch, or after an exception.
     */
    private fun syncData(context: Context): Boolean {
        synchronized(lock) {
            try {
                if (!TestInAppUtils.canProcessTestInApp(context, sdkInstance)) {
                    return false
                }

                sdkInstance.logger.log { "$tag syncData() : Sync TestInApp Data" }

                val testInAppRepository = TestInAppManager.getRepository(context, sdkInstance)

                while (true) {
                    // Storage is read again after each round of up to 100 batches, until a read
                    // comes back empty.
                    val testInAppBatches = testInAppRepository.getTestInAppBatches(100)
                    if (testInAppBatches.isEmpty()) {
                        sdkInstance.logger.log { "$tag syncData() : Nothing found to send." }
                        return true
                    }

                    for (batch in testInAppBatches) {
                        sdkInstance.logger.log { "$tag syncData() : Syncing batch, batch-id: ${batch.id}" }
                        val result = testInAppRepository.syncTestInAppBatch(
                            context = context,
                            batchId = batch.id,
                            data = batch.data,
                            requestBody = buildRequestBody()
                        )
                        // Stops at the first failure. This batch and all later ones stay stored
                        // for the next sync, while batches already sent in this round have been
                        // deleted.
                        if (result is FailureResult) {
                            sdkInstance.logger.log(1) { "$tag syncData() : Batch Syncing Failed, returning" }
                            return false
                        }
                        // A batch is removed only after its sync did not fail.
                        testInAppRepository.deleteTestInAppBatch(batch)
                    }
                }
            } catch (e: Throwable) {
                // A disabled account or SDK is logged without a stack trace. Other errors include
                // the throwable.
                if (e is NetworkRequestDisabledException) {
                    sdkInstance.logger.log(1) { "$tag syncData() : Account or SDK Disabled." }
                } else {
                    sdkInstance.logger.print(1, e) { "$tag syncData() : " }
                }
            }
            // Reached only when an exception was caught inside the loop.
            return false
        }
    }

    /**
     * Takes no lock itself. It is called from createAndSaveBatches while the lock is held.
     */
    private fun writeEventsToStorage(context: Context) {
        try {
            sdkInstance.logger.log { "$tag writeEventsToStorage() : Writing Events to Storage" }
            val testInAppInstance = TestInAppManager
            val cache = testInAppInstance.getInAppCache(sdkInstance)
            val meta = cache.testInAppMeta
            // Without session meta nothing is written, and the cached events stay in memory.
            val sessionId = meta?.d() ?: return
            val repository = testInAppInstance.getRepository(context, sdkInstance)
            // Copy the pending events before clearing them from the cache
            val events = cache.testInAppEvents.toMutableList()
            cache.clearTestInAppEvents()
            events.forEach {
                repository.saveTestInAppDataPoint(
                    TestInAppEventEntity(
                        id = -1L,
                        sessionId = sessionId,
                        time = DateTimeUtils.parseToMillis(it.d()),
                        data = testInAppDataPointToJson(it).toString()
                    )
                )
            }
        } catch (e: Throwable) {
            sdkInstance.logger.print(1, e) { "$tag writeEventsToStorage(): " }
        }
    }

    /**
     * Records the termination, blocks regular batchAndSyncData calls, flushes and uploads the
     * remaining data, then clears the session cache and notifies it.
     */
    fun syncAndTerminateSession(
        context: Context,
        sessionTerminationMeta: SessionTerminationMeta
    ) {
        try {
            sdkInstance.logger.log {
                "$tag syncAndTerminateSession(): Sync And Terminate TestInApp Session"
            }
            TestInAppSessionHelper.trackSessionTermination(
                sdkInstance,
                sessionTerminationMeta.a()
            )
            val testInAppInstance = TestInAppManager
            // From here on, concurrent batchAndSyncData calls return early.
            testInAppInstance.getTestInAppCache(sdkInstance).setSessionTerminationInProgress(true)

            // Last flush and upload for the session, done before the cache is cleared.
            createAndSaveBatches(context)
            syncData(context)

            val repository = testInAppInstance.getRepository(context, sdkInstance)
            val cache = testInAppInstance.getTestInAppCache(sdkInstance)
            cache.clearSession()
            // Meta is read after the cache is cleared and is used only for the log message.
            val meta = repository.getTestInAppMeta()

            sdkInstance.logger.log {
                "$tag syncAndTerminateSession() : Test InApp Session Terminated for ${meta?.d()}"
            }
            cache.onSessionTerminated(context)
        } catch (e: Throwable) {
            sdkInstance.logger.print(1, e) { "$tag syncAndTerminateSession(): " }
        } finally {
            val testInAppCache = TestInAppManager.getTestInAppCache(sdkInstance)
            testInAppCache.setSessionTerminationInProgress(false)
            testInAppCache.onSessionTerminationProcessed(context, sessionTerminationMeta)
        }
    }
}
