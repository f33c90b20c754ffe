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
import unnamed.ApiObserver
import unnamed.AppUtils
import unnamed.Dl0
import unnamed.IC1
import unnamed.IY0
import unnamed.dS0
import unnamed.e43
import unnamed.eS0
import unnamed.ew
import unnamed.fS0
import unnamed.vA2
import unnamed.zC1

class PlayIntegrityWorker(context: Context, workerParams: WorkerParameters) : ListenableWorker(context, workerParams) {

    private val userApi: UserApiInterface = BaseApplication.serviceLocator.userApi

    /**
     * Every path in this chain ends in exactly one completer.c call, with either success or
     * failure.
     */
    override fun startWork(): ListenableFuture<Result> =
        ew.a { completer ->
            checkAvailability(completer)
        }

    private fun checkAvailability(completer: ew.a<Result>) {
        val isGoogleServiceAvailable = AppUtils.instance.isPlayServicesAvailable(applicationContext)
        if (isGoogleServiceAvailable) {
            fetchNonce(completer)
        } else {
            // Without Play services the server is still told, with isSupported false and no token,
            // instead of failing the work.
            reportIntegrity(null, false, completer)
        }
    }

    private fun fetchNonce(completer: ew.a<Result>) {
        BaseApplication.callApi(
            repository = { userApi.getIntegrityChallenge() },
            observer = NonceCallback(completer, this)
        )
    }

    private fun requestToken(nonce: String, completer: ew.a<Result>) {
        val integrityManager = dS0.a(applicationContext)
        integrityManager.a(eS0.a().b(nonce).a())
            .b { task -> onIntegrityResult(task, completer) }
    }

    private fun reportIntegrity(
        integrityToken: String?,
        isSupported: Boolean,
        completer: ew.a<Result>
    ) {
        val jsonObject = IY0()
        jsonObject.r("isSupported", isSupported)
        // A null or empty token is left out, so the body then carries only isSupported.
        if (!integrityToken.isNullOrEmpty()) {
            jsonObject.u("integrityToken", integrityToken)
        }

        BaseApplication.callApi(
            repository = { userApi.sendIntegrityToken(body = jsonObject) },
            observer = TokenCallback(completer)
        )
    }

    private class NonceCallback(
        private val callback: ew.a<Result>,
        private val worker: PlayIntegrityWorker
    ) : ApiObserver<BaseModel> {
        override fun onSuccess(response: BaseModel, cacheFoundDns: Boolean) = handleChallenge(response, cacheFoundDns)

        override fun onApiError(error: ApiError) {
            callback.c(Result.failure())
        }

        override fun onError(error: Throwable) {
            callback.c(Result.failure())
        }

        private fun handleChallenge(response: BaseModel, cacheFoundDns: Boolean) {
            // A null data payload yields a null challenge and goes to the failure branch below.
            val challenge = (response.data as ChallengeResponse?)?.challenge
            // An empty challenge fails the work without requesting a token, since the token
            // request needs the server's nonce.
            if (challenge.isNullOrEmpty()) callback.c(Result.failure())
            else worker.requestToken(challenge, callback)
        }

    }


    private class TokenCallback(private val callback: ew.a<Result>) : ApiObserver<BaseModel> {
        override fun onSuccess(response: BaseModel, cacheFoundDns: Boolean) = handleIntegrityResponse(response, cacheFoundDns)

        override fun onApiError(error: ApiError) {
            callback.c(Result.failure())
        }

        override fun onError(error: Throwable) {
            callback.c(Result.failure())
        }

        private fun handleIntegrityResponse(response: BaseModel, cacheFoundDns: Boolean) {
            val integrityFlag = (response.data as IntegrityResponse?)?.integrityFlag
            // A missing or empty flag fails the work and leaves the saved preference and analytics
            // property unchanged.
            if (integrityFlag.isNullOrEmpty()) callback.c(Result.failure())
            else {
                // The flag is stored locally and set as an analytics user property before success
                // is reported.
                PrefUtils.instance.setIntegrityFlag(integrityFlag)
                BaseApplication.getFirebaseAnalytics().setUserProperty("integrityState", integrityFlag)
                callback.c(Result.success())
            }
        }
    }

    companion object {
        private val TAG = PlayIntegrityWorker::class.java.simpleName
        /**
         * Every call passes the same TAG with Dl0.KEEP, so all enqueues share one name.
         */
        fun enqueueWork(): IC1 {
            val worker: IC1 = e43.f(BaseApplication.getApplication()).a(
                TAG,
                Dl0.KEEP,
                zC1.d(PlayIntegrityWorker::class.java)
            ).a()

            return worker
        }
    }

    private fun onIntegrityResult(
        task: vA2<fS0>,
        completer: ew.a<Result>
    ) {
        // A failed token task fails the work without contacting the server, unlike the
        // no-Play-services path, which still reports.
        if (task.t()) {
            val integrityResponse = task.p()
            val integrityToken = integrityResponse.a()
            // isSupported is true even when the token is empty, and reportIntegrity then omits the
            // token field.
            reportIntegrity(integrityToken, true, completer)
        } else {
            completer.c(Result.failure())
        }
    }
}
