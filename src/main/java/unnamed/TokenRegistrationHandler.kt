/*
 * Gets the Firebase Cloud Messaging token and registers it with every SDK instance that has FCM
 * registration enabled, retrying on failure. registerForPush requests the token asynchronously.
 * Its completion goes through processTokenTask and processTokenRegistrationResult to
 * processPushToken. A failed task, a blank token or an exception schedules a one-shot retry, which
 * calls registerForPush again, so retries repeat while failures continue. The retry executor is
 * shared state: shutdownRetryExecutor stops it, and the next scheduled retry creates a new one.
 */
package unnamed

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import com.google.android.gms.tasks.Task

object TokenRegistrationHandler {

    private val tag = "FCM_7.0.1_TokenRegistrationHandler"

    private var retryExecutor: ScheduledExecutorService? = null

    /**
     * Returns on the first enabled instance; an empty map gives false.
     */
    private fun hasActivePushIntegration(accounts: Map<String, SdkInstance>): Boolean {
        for (sdkInstance in accounts.values) {
            if (sdkInstance.instanceMeta.push.fcm.isRegistrationEnabled) {
                return true
            }
        }
        return false
    }


    private fun scheduleTokenRegistrationRetry(context: Context) {
        // With no network no retry is queued, so the chain stops until registerForPush is called
        // again from outside.
        if (!NetWorks.isAvailable()) return
        Logger2.print { "$tag scheduleTokenRegistrationRetry() : " }
        // The executor is recreated after shutdownNow, so retries can be scheduled again once it
        // has been stopped.
        if (retryExecutor == null || (retryExecutor?.isShutdown == true)) {
            retryExecutor = Executors.newScheduledThreadPool(1)
        }
        retryExecutor?.schedule(
            Runnable {
                attemptTokenRegistration(context)
            },
            PushUtils.retryIntervalSeconds(AppState.instances), TimeUnit.SECONDS
        )
    }

    fun registerForPush(context: Context) {
        try {
            Logger2.print { "$tag registerForPush() : Will try to register for push" }
            // Returning here means no token request and no retry.
            if (!hasActivePushIntegration(AppState.instances)) {
                return
            }
            // The listener runs later on task completion, so exceptions inside it reach
            // processTokenTask's catch, not the one below.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task: Task<String> ->
                processTokenTask(
                    context,
                    task
                )
            }
        } catch (e: Throwable) {
            Logger2.log(1, e) { "$tag registerForPush() : " }
        }
    }

    fun processPushToken(context: Context, pushToken: String) {
        Logger2.print { "$tag processPushToken() : Token: $pushToken" }
        // The prepared token, not the raw one, is used for both the dispatch and each instance's
        // registration.
        val modifiedToken = TokenUtils.prepare(pushToken)
        // Dispatched once per token, whatever the number of instances.
        PushUtils.dispatchToken(modifiedToken, TokenType.FCM, PushCallbacks.current())
        AppState.instances.values.forEach {
            if (it.instanceMeta.push.fcm.isRegistrationEnabled) {
                InstanceRegistry.getController(it).registerToken(context, modifiedToken, "MoE")
            }
        }
    }

    private fun processTokenTask(context: Context, task: Task<String>) {
        try {
            // Any throwable here, including one from processPushToken's registration, leads to a
            // retry.
            processTokenRegistrationResult(task, context)
        } catch (e: Throwable) {
            Logger2.log(1, e) { "$tag registerForPush() : " }
            scheduleTokenRegistrationRetry(context)
        }
    }

    private fun processTokenRegistrationResult(task: Task<String>, context: Context) {
        if (!task.isSuccessful) {
            //with retry
            Logger2.log(1, task.exception) { "$tag processTokenRegistrationResult() : Task<InstanceIdResult> failed. " }
            scheduleTokenRegistrationRetry(context)
            return
        }
        //get new token
        val newToken = task.result
        // A null or whitespace-only token is treated like a failed task.
        if (newToken.isNullOrBlank()) {
            //with retry
            scheduleTokenRegistrationRetry(context)
            return
        }

        //process new token
        processPushToken(context, newToken)
    }

    private fun attemptTokenRegistration(context: Context) {
        Logger2.print { "$tag run() : Will attempt to register for token" }
        registerForPush(context)
    }

    /**
     * context is not used; shutdownNow drops a pending retry and interrupts one that is running.
     */
    fun shutdownRetryExecutor(context: Context) {
        try {
            Logger2.print { "$tag onAppBackground() : " }
            if (retryExecutor != null) {
                if (retryExecutor?.isShutdown == false) {
                    retryExecutor?.shutdownNow()
                }
            }
        } catch (e: Throwable) {
            Logger2.log(1, e) { "$tag onAppBackground() : " }
        }
    }


}
