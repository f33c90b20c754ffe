package noice.app.modules.onboarding.repository

import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import noice.app.BaseApplication
import noice.app.model.generics.BaseModel
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import unnamed.ApiCall
import unnamed.ApiCallback
import unnamed.AnalyticsLogger
import unnamed.ApiResponse
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils

class OnBoardingApiRepository {

    // Serves cached data, makes sure an access token exists, then runs the request on IO
    private class ValidateLoginQrCollector(
        val modeArg: Int?,
        val cacheKey: String?,
        private val gsonHolder: GsonHolder,
        private val extra: String?,
    ) {
        suspend fun collect(collector: FlowCollector<Resource<Any?>>) {
            // A null mode falls back to 1, and only mode 1 reads the cache and emits a loading
            // state.
            val arg = modeArg ?: 1
            var cachedData: Any? = null
            var staleAvailable = false

            // The cache is consulted only when a non-empty key is given.
            if (!cacheKey.isNullOrEmpty() && arg == 1) {
                val local = CacheUtils.getDatabase().localCacheDao()
                val cached = local.getCachedData(cacheKey)?.data
                if (!cached.isNullOrEmpty()) {
                    try {
                        val type = LoginQrType().getType()
                        cachedData = gsonHolder.gson.fromJson(cached, type)
                        // Tells the request that a cached copy was already served, even though its
                        // contents are not passed along.
                        staleAvailable = true

                    } catch (e: Exception) {
                        // An entry that fails to parse is ignored, and the flow continues as if
                        // nothing were cached.
                        e.printStackTrace()
                    }
                }
            }

            // When offline, the flow ends here: it emits cached data if any, otherwise a
            // connection error, and makes no request.
            if (!NetworkUtils.isConnected(BaseApplication.getTag())) {
                if (cachedData != null) {
                    collector.emit(Resource.cachedSuccess(cachedData))
                } else {
                    collector.emit(Resource.errorWithMessage(Resource.connectionError))
                }
                return
            }

            if (arg == 1) {
                // The loading state carries any cached data so it can be shown while the request
                // runs.
                collector.emit(Resource.loading(cachedData))
            }

            // Without an access token, a signed-in non-guest user is logged out and nothing is
            // emitted. Anyone else gets a guest token before the request.
            if (PrefUtils.getAccessToken().isNullOrEmpty()) {
                if (!PrefUtils.isGuest() && PrefUtils.isLoggedIn()) {
                    PrefUtils.logout(context = BaseApplication.getTag())
                    return
                }

                val token = AppUtils.createJwtToken()
                val apiResponse: ApiResponse<BaseModel> = AuthRepository.getGuestToken(
                    GuestTokenRequest(token, "dasd")
                )

                if (apiResponse.isSuccessful()) {
                    val baseModel = apiResponse.body()
                    val dataObject = baseModel?.data as LoginResponse?
                    if (dataObject?.accessToken.isNullOrEmpty()) {
                        // A successful response that lacks an access token still counts as a
                        // failure.
                        throw ApiError.ofMessage(apiResponse.message())
                    }

                    // The token is stored before the request is made.
                    PrefUtils.saveAccessToken(dataObject?.accessToken.toString())

                } else {
                    throw ApiError.ofMessage(apiResponse.message())
                }

                val result =
                    withContext(Dispatchers.IO) {
                        AuthRepository.getValidateLoginQr(cacheKey, arg, gsonHolder, staleAvailable, extra)
                    }

                collector.emit(result)
                return
            }

            val result =
                withContext(Dispatchers.IO) {
                    AuthRepository.getValidateLoginQr(cacheKey, arg, gsonHolder, staleAvailable, extra)
                }

            collector.emit(result)
        }
    }

    // Turns a failure of the flow into an error resource
    private class NetworkErrorFlowHandler {
        suspend fun handle(collector: FlowCollector<Resource<Any?>>, error: Throwable) {
            when (error) {
                is ApiError -> {
                    collector.emit(
                        Resource.errorWithStatus(
                            error.message,
                            error,
                            error.errorService?.httpBodyParsed?.statusCode ?: 0
                        )
                    )
                }

                is Error -> {
                    // An Error is not an Exception, so its message is wrapped in a new Exception.
                    collector.emit(Resource.errorWithMessage(error.message.toString(), Exception(
                        error.message.toString()
                    )))
                }

                else -> {
                    collector.emit(Resource.errorWithMessage( error.message.toString(), error as Exception))
                }
            }
        }
    }

    // Posts the login result and logs failed logins
    private class LoginCallback(
        private val apiCall: ApiCall<Any?>,
        private val request: LoginRequest,
        private val email: String?,
    ) : ApiCallback {
        override fun onSuccess(result: Any?, fromCache: Boolean) {
            // Expects the result to be a BaseModel; the cast throws otherwise.
            this.postLoginResult(result as BaseModel, fromCache)
        }

        override fun onFailure(e: noice.app.rest.ApiError) {
            apiCall.postValue(Resource.errorWithMessage(e.message))
            // A 401 posts the error but is not logged to analytics.
            if (e.code != 401) {
                val bundle = Bundle()
                bundle.putString("loginType", request.type)
                bundle.putString("email", email)
                bundle.putString("exception", e.message)
                AnalyticsLogger.logEvent(
                    "login",
                    bundle
                )
            }
        }

        fun postLoginResult(data: BaseModel, fromCache: Boolean) {
            apiCall.postValue(Resource.success(data.data, fromCache))
        }

        override fun onError(e: Throwable) {
            // An unexpected throwable posts the default message instead of its own.
            apiCall.postValue(Resource.errorWithMessage(Resource.defaultMessage, Exception(e)))
        }
    }

    // Turns a failure of the flow into an error resource
    private class NetworkErrorFlowHandlerDup {
        suspend fun handle(collector: FlowCollector<Resource<Any?>>, error: Throwable) {
            when (error) {
                is ApiError -> {
                    collector.emit(
                        Resource.errorWithStatus(
                            error.message,
                            error,
                            error.errorService?.httpBodyParsed?.statusCode ?: 0
                        )
                    )
                }

                is Error -> {
                    collector.emit(Resource.errorWithMessage(error.message.toString(), Exception(
                        error.message.toString()
                    )))
                }

                else -> {
                    collector.emit(Resource.errorWithMessage( error.message.toString(), error as Exception))
                }
            }
        }
    }
}
