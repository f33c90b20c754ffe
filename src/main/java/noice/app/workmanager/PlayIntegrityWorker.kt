/*
 * Reports the device's Play Integrity status to the server and stores the verdict the server
 * returns. The work starts in checkAvailability. With Play services it runs fetchNonce, then
 * NonceCallback, requestToken, onIntegrityResult, reportIntegrity and finally TokenCallback.
 * Without Play services it goes straight to reportIntegrity with no token. The single Completer
 * from startWork is passed down this chain, so whichever step ends the flow decides the work's
 * Result. Every error ends in failure rather than retry, so WorkManager does not run this request
 * again on its own.
 */
package noice.app.workmanager

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.model.user.ChallengeResponse
import noice.app.model.user.IntegrityResponse
import noice.app.rest.ApiError
import noice.app.rest.apiinterfaces.UserApiInterface
import noice.app.utils.PrefUtils
import unnamed.ApiCallback
import unnamed.AppUtils
import androidx.work.ExistingWorkPolicy
import androidx.work.Operation
import com.google.gson.JsonObject
import com.google.android.play.core.integrity.IntegrityManagerFactory
import androidx.work.WorkManager
import com.google.android.play.core.integrity.IntegrityTokenRequest
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.android.play.core.integrity.IntegrityTokenResponse
import com.google.android.gms.tasks.Task
import androidx.work.OneTimeWorkRequest

class PlayIntegrityWorker(context: Context, workerParams: WorkerParameters) : ListenableWorker(context, workerParams) {

    /**
     * Taken from the service locator when the worker is built; both the challenge call and the
     * verification call go through it.
     */
    private val userApi: UserApiInterface = BaseApplication.serviceLocator.userApi()

    /**
     * Every path in this chain ends in exactly one completer.set call, with either success or
     * failure.
     */
    override fun startWork(): ListenableFuture<Result> =
        CallbackToFutureAdapter.getFuture { completer ->
            checkAvailability(completer)
        }

    /**
     * Devices without Play services skip the nonce and the token but still report, with
     * isSupported set to false, so the server hears from them too.
     */
    private fun checkAvailability(completer: CallbackToFutureAdapter.Completer<Result>) {
        val isGoogleServiceAvailable = AppUtils.instance.isPlayServicesAvailable(applicationContext)
        if (isGoogleServiceAvailable) {
            fetchNonce(completer)
        } else {
            reportIntegrity(null, false, completer)
        }
    }

    /**
     * The server's challenge becomes the nonce; NonceCallback keeps a reference to this worker so
     * it can continue with requestToken.
     */
    private fun fetchNonce(completer: CallbackToFutureAdapter.Completer<Result>) {
        BaseApplication.callApi(
            repository = { userApi.generateChallenge() },
            observer = NonceCallback(completer, this)
        )
    }

    /**
     * The server nonce is bound into the token request; the completion listener fires for both
     * success and failure and passes the Task to onIntegrityResult.
     */
    private fun requestToken(nonce: String, completer: CallbackToFutureAdapter.Completer<Result>) {
        val integrityManager = IntegrityManagerFactory.create(applicationContext)
        integrityManager.requestIntegrityToken(IntegrityTokenRequest.builder().setNonce(nonce).build())
            .addOnCompleteListener { task -> onIntegrityResult(task, completer) }
    }

    private fun reportIntegrity(
        integrityToken: String?,
        isSupported: Boolean,
        completer: CallbackToFutureAdapter.Completer<Result>
    ) {
        // isSupported is always sent, but integrityToken is added only when it is non-null and
        // non-empty; for example, reportIntegrity(null, false, c) posts just {"isSupported":
        // false}.
        val jsonObject = JsonObject()
        jsonObject.addProperty("isSupported", isSupported)
        if (!integrityToken.isNullOrEmpty()) {
            jsonObject.addProperty("integrityToken", integrityToken)
        }

        BaseApplication.callApi(
            repository = { userApi.verifyIntegrity(body = jsonObject) },
            observer = TokenCallback(completer)
        )
    }

    /**
     * Continues the chain on a good challenge and ends the work with failure on any API or
     * transport error.
     */
    private class NonceCallback(
        private val callback: CallbackToFutureAdapter.Completer<Result>,
        private val worker: PlayIntegrityWorker
    ) : ApiCallback<BaseModel<*>> {
        override fun onSuccess(response: BaseModel<*>, cacheFoundDns: Boolean) = handleChallenge(response, cacheFoundDns)

        override fun onApiError(error: ApiError) {
            callback.set(Result.failure())
        }

        override fun onError(error: Throwable) {
            callback.set(Result.failure())
        }

        private fun handleChallenge(response: BaseModel<*>, cacheFoundDns: Boolean) {
            // A null data payload gives a null challenge, which is treated the same as an empty
            // one and ends the work with failure.
            val challenge = (response.data as ChallengeResponse?)?.challenge
            if (challenge.isNullOrEmpty()) callback.set(Result.failure())
            else worker.requestToken(challenge, callback)
        }

    }


    /**
     * Ends the chain: a usable flag is saved and the work succeeds, and anything else fails.
     */
    private class TokenCallback(private val callback: CallbackToFutureAdapter.Completer<Result>) : ApiCallback<BaseModel<*>> {
        override fun onSuccess(response: BaseModel<*>, cacheFoundDns: Boolean) = handleIntegrityResponse(response, cacheFoundDns)

        override fun onApiError(error: ApiError) {
            callback.set(Result.failure())
        }

        override fun onError(error: Throwable) {
            callback.set(Result.failure())
        }

        private fun handleIntegrityResponse(response: BaseModel<*>, cacheFoundDns: Boolean) {
            // An empty or missing flag fails the work without touching the stored preference. A
            // non-empty flag is written both to PrefUtils and as the analytics user property
            // "integrityState" before success is set.
            val integrityFlag = (response.data as IntegrityResponse?)?.integrityFlag
            if (integrityFlag.isNullOrEmpty()) callback.set(Result.failure())
            else {
                PrefUtils.instance.setIntegrityFlag(integrityFlag)
                BaseApplication.getFirebaseAnalytics().setUserProperty("integrityState", integrityFlag)
                callback.set(Result.success())
            }
        }
    }

    companion object {
        private val TAG = PlayIntegrityWorker::class.java.simpleName
        /**
         * Every call passes the same TAG with ExistingWorkPolicy.KEEP, so all enqueues share one name.
         */
        fun enqueueWork(): Operation {
            // Under KEEP, an enqueue made while unfinished work with this name exists leaves that
            // work in place instead of replacing it.
            val worker: Operation = WorkManager.getInstance(BaseApplication.getApplication()).beginUniqueWork(
                TAG,
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.from(PlayIntegrityWorker::class.java)
            ).enqueue()

            return worker
        }
    }

    private fun onIntegrityResult(
        task: Task<IntegrityTokenResponse>,
        completer: CallbackToFutureAdapter.Completer<Result>
    ) {
        // task.result is read only after isSuccessful is checked; a failed token request reports
        // nothing to the server and fails the work.
        if (task.isSuccessful) {
            val integrityResponse = task.result
            val integrityToken = integrityResponse.token()
            reportIntegrity(integrityToken, true, completer)
        } else {
            completer.set(Result.failure())
        }
    }
}
