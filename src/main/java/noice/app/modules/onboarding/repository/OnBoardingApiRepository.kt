/*
 * Wraps the onboarding, account, catalog and queue requests of the app, adding the token from
 * PrefUtils to each call. Results come back in three ways: flows that collect into a Resource and
 * become LiveData, MutableLiveData filled by BaseApplication.makeApiCall callbacks, or a blocking
 * OkHttp call. In every flow method a catch step hands failures to NetworkErrorFlowHandler, so
 * callers get an error Resource instead of an exception. Queue loading chains up to three calls
 * (queue, then channel detail for radio, then catalog content) and ends by initialising
 * ListenerRegistry2. Two Job fields let a newer fetchCatalogPage or startScopeJob call cancel the
 * previous one.
 */
package noice.app.modules.onboarding.repository

import android.net.Network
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
import retrofit2.Response as ApiResponse
import unnamed.AppUtils
import unnamed.AuthRepository
import unnamed.NetworkUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.onboarding.models.Address
import com.google.gson.Gson
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import noice.app.enums.Priority
import noice.app.model.ExoNotificationData
import noice.app.model.user.User
import noice.app.model.user.preference.PreferenceData
import noice.app.modules.media.model.Queue
import noice.app.modules.media.model.QueueObject
import noice.app.modules.onboarding.models.CompleteProfileRequest
import noice.app.modules.onboarding.models.GenreUpdateRequest
import noice.app.modules.onboarding.models.MobileLoginRequest
import noice.app.modules.onboarding.models.OnBoardingComplete
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.rest.apiinterfaces.CDNConfigApiInterface
import noice.app.rest.apiinterfaces.CatalogApiInterface
import noice.app.rest.apiinterfaces.ContentPlayBackApiInterface
import unnamed.RetrofitManager
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import noice.app.rest.apiinterfaces.UserApiInterface
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.MediaItemMapper
import unnamed.ListenerRegistry2

/**
 * Takes the config, user and catalog API services; as a GsonHolder it also passes itself to the
 * collectors, which then use its gson.
 */
class OnBoardingApiRepository(
    private val configApiInterface: CDNConfigApiInterface,
    private val userApiService: UserApiInterface,
    private val catalogApiService: CatalogApiInterface
) : GsonHolder() {

    // Serves cached data, makes sure an access token exists, then runs the request on IO
    private class ValidateLoginQrCollector(
        val modeArg: Int?,
        val cacheKey: String?,
        private val gsonHolder: GsonHolder,
        private val extra: String?,
    ) {
        /**
         * Mode 1, the default, is the only one that reads the cache and emits loading. Offline, it
         * emits the cached copy or a connection error and stops. Without an access token, a
         * logged-in non-guest user is logged out and nothing more is emitted. Otherwise a guest
         * token is fetched and saved first, and a failure throws ApiError for the flow's catch to
         * turn into an error Resource. Both paths end by running validateLoginQrFlow on IO and
         * emitting its non-null result.
         */
        suspend fun collect(collector: FlowCollector<Resource<Any?>>) {
            // A null mode is treated as mode 1.
            val arg = modeArg ?: 1
            var cachedData: Any? = null
            var staleAvailable = false

            // The cache is read only with a non-empty key in mode 1; validateLoginQR passes a null
            // key, so its calls always skip this block.
            if (!cacheKey.isNullOrEmpty() && arg == 1) {
                val local = CacheUtils.getDatabase().localCacheDao()
                val cached = local.getCachedData(cacheKey)?.data
                if (!cached.isNullOrEmpty()) {
                    try {
                        val type = LoginQrTypeToken().type
                        cachedData = gsonHolder.gson.fromJson(cached, type)
                        // staleAvailable is passed on to validateLoginQrFlow so it knows a cached
                        // copy was found.
                        staleAvailable = true

                    } catch (e: Exception) {
                        // If parsing fails, cachedData stays null and staleAvailable stays false,
                        // so the request goes on as if nothing were cached.
                        e.printStackTrace()
                    }
                }
            }

            // The check comes before the loading emit, so an offline caller never sees a loading
            // state.
            if (!NetworkUtils.isConnected(BaseApplication.getTag())) {
                if (cachedData != null) {
                    collector.emit(Resource.success(cachedData, true))
                } else {
                    collector.emit(Resource.errorWithMessage(Resource.connectionError))
                }
                return
            }

            if (arg == 1) {
                // Loading carries any cached data so the screen can show it while the request
                // runs.
                collector.emit(Resource.loading(cachedData))
            }

            if (PrefUtils.getAccessToken().isNullOrEmpty()) {
                // A signed-in user who has lost the token is logged out instead of getting a guest
                // token; the flow then ends without a result.
                if (!PrefUtils.isGuest() && PrefUtils.isLoggedIn()) {
                    PrefUtils.logout(context = BaseApplication.getTag())
                    return
                }

                val token = AppUtils.generateGuestToken()
                // The guest token call runs inline in this coroutine, so the request below waits
                // until a token has been saved.
                val apiResponse: ApiResponse<BaseModel<LoginResponse>> = AuthRepository.getGuestToken(
                    GuestTokenRequest(token, "dasd")
                )

                if (apiResponse.isSuccessful()) {
                    val baseModel = apiResponse.body()
                    val dataObject = baseModel?.data as LoginResponse?
                    if (dataObject?.accessToken.isNullOrEmpty()) {
                        // A successful response whose access token is null or empty is still
                        // treated as a failure.
                        throw ApiError.ofMessage(apiResponse.message())
                    }

                    PrefUtils.saveAccessToken(dataObject?.accessToken.toString())

                } else {
                    throw ApiError.ofMessage(apiResponse.message())
                }

                val result =
                    withContext(Dispatchers.IO) {
                        // A null extra reaches validateLoginQrFlow as the string "null", because
                        // toString() is called on it.
                        validateLoginQrFlow(cacheKey, arg, gsonHolder, staleAvailable, extra.toString())
                    }

                // A null result emits nothing.
                result?.let { collector.emit(it) }
                return
            }

            val result =
                withContext(Dispatchers.IO) {
                    validateLoginQrFlow(cacheKey, arg, gsonHolder, staleAvailable, extra.toString())
                }

            result?.let { collector.emit(it) }
        }
    }

    // Turns a failure of the flow into an error resource
    private class NetworkErrorFlowHandler {
        /**
         * An ApiError keeps the status code parsed from its error body, or 0 when there is none. A
         * JVM Error is wrapped in a new Exception. Anything else is passed on as the Exception
         * itself, with its message.
         */
        suspend fun handle(collector: FlowCollector<Resource<Any?>>, error: Throwable) {
            when (error) {
                is ApiError -> {
                    collector.emit(
                        Resource.errorWithMessage(
                            error.message ?: "",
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

    // Posts the login result and logs failed logins
    private class LoginCallback(
        private val apiCall: ApiCall,
        private val request: LoginRequest,
        private val email: String?,
    ) : ApiCallback<Any?> {
        override fun onSuccess(result: Any?, fromCache: Boolean) {
            // The result is cast to BaseModel, and only its data field is posted as the success
            // value.
            this.postLoginResult(result as BaseModel<*>, fromCache)
        }

        override fun onFailure(e: noice.app.rest.ApiError) {
            // The error posted to the caller carries the message only, with no status code.
            apiCall.postValue(Resource.errorWithMessage<Any?>(e.message ?: ""))
            // Failures with code 401 are not logged. Any other failure is sent as a "login"
            // analytics event with the login type, the email and the error message.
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

        fun postLoginResult(data: BaseModel<*>, fromCache: Boolean) {
            apiCall.postValue(Resource.success(data.data, fromCache))
        }

        override fun onError(e: Throwable) {
            // Unexpected throwables are posted with the default message, and the cause is wrapped
            // in an Exception.
            apiCall.postValue(Resource.errorWithMessage<Any?>(Resource.defaultMessage, Exception(e)))
        }
    }

    // Turns a failure of the flow into an error resource
    private class NetworkErrorFlowHandlerDup {
        /**
         * Uses the same mapping as NetworkErrorFlowHandler.
         */
        suspend fun handle(collector: FlowCollector<Resource<Any?>>, error: Throwable) {
            when (error) {
                is ApiError -> {
                    collector.emit(
                        Resource.errorWithMessage(
                            error.message ?: "",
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


    // The service names the split-out request pieces (UserDetailsFetchJob, AppConfigCdnFetch ...) use.
    val userApi: UserApiInterface get() = userApiService
    val cdnConfigApi: CDNConfigApiInterface get() = configApiInterface

    /**
     * Holds the running genre fetch so that the next fetchCatalogPage call can cancel it.
     */
    private var searchJob: Job? = null
    /**
     * Parent job of the LiveData block started by startScopeJob; it is replaced on each call.
     */
    private var scopeJob: Job? = null

    fun getAppConfig() = flow<Resource<Any?>?> {
        // Mode 1 with no cache key; the repository is passed both as the API holder and as the
        // Gson holder.
        AppConfigNetworkBoundFlow(1, null, this@OnBoardingApiRepository, this@OnBoardingApiRepository).collectInto(this)
    }.flowOn(Dispatchers.IO).catch { NetworkErrorFlowHandler().handle(this, it) }.asLiveData(Dispatchers.IO)

    /**
     * The result is assigned with value, which LiveData allows only on the main thread. Any
     * failure sets it to null, so callers cannot tell a failure from an empty body.
     */
    fun getFirebaseToken() = MutableLiveData<BaseModel<Any>?>().also { liveData ->
        BaseApplication.makeApiCall({
            userApiService.getFirebaseToken(PrefUtils.getToken())
        }, object : ApiCallback<BaseModel<Any>> {
            override fun onSuccess(data: BaseModel<Any>, flag: Boolean) {
                liveData.value = data
            }

            override fun onFailure(error: ApiError) {
                liveData.value = null
            }

            override fun onError(e: Throwable) {
                liveData.value = null
            }
        })
    }

    /**
     * Returns the ApiCall at once; LoginCallback posts the result into it when the request
     * finishes.
     */
    fun loginUser(request: LoginRequest, email: String) =
        ApiCall().also { apiCall ->
            BaseApplication.makeApiCall({
                userApiService.login(PrefUtils.getToken(), request)
            }, LoginCallback(apiCall, request, email))
        }

    suspend fun getLoginQR() = flow<Resource<Any?>?> {
        // Runs in mode 1 with no cache key; upstream work is moved to IO and failures become error
        // Resources.
        getLoginQrFlow(1, null, this@OnBoardingApiRepository)
    }.flowOn(Dispatchers.IO).catch { NetworkErrorFlowHandler().handle(this, it) }

    suspend fun validateLoginQR(validateToken: String?) = flow<Resource<Any?>> {
        // The token is handed to the collector as its extra argument and reaches the validation
        // request from there.
        ValidateLoginQrCollector(1, null, this@OnBoardingApiRepository, validateToken).collect(this)
    }.flowOn(Dispatchers.IO).catch { NetworkErrorFlowHandler().handle(this, it) }

    /**
     * Same pattern as getFirebaseToken: the body on success, null on any failure.
     */
    fun setUserPreference(prefData: PreferenceData) = MutableLiveData<BaseModel<User>?>()
        .also { liveData ->
            BaseApplication.makeApiCall({
                userApiService.setUserPreference(
                    PrefUtils.getToken(),
                    prefData
                )
            }, object : ApiCallback<BaseModel<User>> {
                override fun onSuccess(data: BaseModel<User>, flag: Boolean) {
                    liveData.value = data
                }

                override fun onFailure(error: ApiError) {
                    liveData.value = null
                }

                override fun onError(e: Throwable) {
                    liveData.value = null
                }
            })
        }

    /**
     * Goes through resourceCall, so observers first get loading and then the raw response body or
     * an error with the server code.
     */
    fun updateGenre(request: GenreUpdateRequest) =
        resourceCall {
            catalogApiService.updateGenre(
                PrefUtils.getToken(),
                request
            )
        }

    suspend fun optSubscriptionOnNewHeadUnit(phone: String?) = flow<Resource<Any?>?> {
        // When no phone is given, the stored token string is sent in its place.
        this.optSubscriptionOnNewHeadUnit(1, null, this@OnBoardingApiRepository, (phone ?: PrefUtils.getToken()).toString())
    }.flowOn(Dispatchers.IO).catch { NetworkErrorFlowHandler().handle(this, it) }

    fun mobileLoginRequest(method: String, request: MobileLoginRequest) = flow<Resource<Any?>?> {
        // No flowOn here, so the body runs in the IO context that asLiveData gives it.
        mobileLoginFlow(1, null, this@OnBoardingApiRepository, this@OnBoardingApiRepository, method, request)
    }.catch { NetworkErrorFlowHandler().handle(this, it) }.asLiveData(Dispatchers.IO)

    /**
     * Posts the body on success and null on any failure, both set on the main thread.
     */
    fun updateOnBoardingFlag(request: OnBoardingComplete) = MutableLiveData<BaseModel<Any>?>()
        .also { liveData ->
            BaseApplication.makeApiCall({
                userApiService.updateOnBoardingFlag(PrefUtils.getToken(), request)
            }, object : ApiCallback<BaseModel<Any>> {
                override fun onSuccess(data: BaseModel<Any>, flag: Boolean) {
                    liveData.value = data
                }

                override fun onFailure(error: ApiError) {
                    liveData.value = null
                }

                override fun onError(e: Throwable) {
                    liveData.value = null
                }
            })
        }

    fun updateOnBoardingDetails(completeProfileRequest: CompleteProfileRequest) = flow<Resource<Any?>?> {
        // Argument order differs from the other flow helpers: the repository, then the null cache
        // key, then mode 1.
        updateOnBoardingDetailsFlow(this@OnBoardingApiRepository, null, 1, completeProfileRequest, this@OnBoardingApiRepository)
    }.catch { NetworkErrorFlowHandler().handle(this, it) }.asLiveData(Dispatchers.IO)

    /**
     * The caller's own details; the data of each Resource is the fetched BaseModel<User>.
     */
    @Suppress("UNCHECKED_CAST")
    fun getUserDetails(map: HashMap<String, Any>): LiveData<Resource<BaseModel<User>?>?> = flow<Resource<Any?>?> {
        // Map values are turned into strings and copied into a new HashMap. The untyped LiveData
        // is then cast to the typed one without a check, so its data must really be a
        // BaseModel<User>.
        emitUserDetails(1, null, this@OnBoardingApiRepository, this@OnBoardingApiRepository, HashMap(map.mapValues { it.value.toString() }))
    }.catch { NetworkErrorFlowHandler().handle(this, it) }.asLiveData(Dispatchers.IO) as LiveData<Resource<BaseModel<User>?>?>

    /**
     * Runs the request through BaseApplication.makeApiCall and posts its outcome as a Resource:
     * loading first, then success with the response body, or an error with the server's message.
     */
    private fun <T> resourceCall(method: suspend () -> ApiResponse<T>): LiveData<Resource<T?>?> =
        MutableLiveData<Resource<T?>?>(Resource.loading(null)).also { liveData ->
            BaseApplication.makeApiCall(method, object : ApiCallback<T> {
                override fun onSuccess(data: T, isFromCache: Boolean) {
                    // postValue is used, so these callbacks may run on any thread.
                    liveData.postValue(Resource.success<T?>(data, isFromCache))
                }

                override fun onFailure(error: ApiError) {
                    // A missing error code becomes 0.
                    liveData.postValue(Resource.errorWithMessage(error.message, error, error.code ?: 0))
                }

                override fun onError(error: Throwable) {
                    // A Throwable that is not an Exception is wrapped so the Resource always holds
                    // an Exception.
                    liveData.postValue(Resource.errorWithMessage(Resource.defaultMessage, error as? Exception ?: Exception(error)))
                }
            })
        }

    fun getUserPreference(): LiveData<Resource<PreferenceData>?> =
        resourceCall {
            // The map unwraps BaseModel into its data and keeps the status, message, cache flag,
            // codes and exception. The preference type is sent as a string.
            userApiService.getUserPreference(PrefUtils.getToken(), PrefUtils.getPreferenceType().toString())
        }.map { resource -> resource?.let { Resource(it.status, it.data?.data, it.message, it.wasCacheAvailable, it.statusCodes, it.exception) } }

    /**
     * Clears the registry, then builds the id list in this order: current, manual, auto. For
     * example, current "a", manual ["b"] and auto ["c"] give ["a","b","c"]. Radio queues first
     * fetch the channel through fetchChannelData; other queues send the list straight to the
     * catalog. Every failure ends in an empty queue.
     */
    fun loadQueue() {
        ListenerRegistry2.clear()
        val call = ArrayList<String?>()
        BaseApplication.makeApiCall({
            RetrofitManager.contentPlayBack(ContentPlayBackApiInterface::class.java).getQueue(PrefUtils.getToken())
        }, object : ApiCallback<BaseModel<Queue?>> {
            override fun onSuccess(data: BaseModel<Queue?>, flag: Boolean) {
                val queue = data.data
                val queueObject = queue?.queueObject
                if (queue != null && queueObject != null) {
                    PrefUtils.setNextFromTitle(queueObject.nextFromTitle)
                    // A current item with no id is skipped, and manual or auto items with null ids
                    // are dropped, so the list may be shorter than the queue.
                    queueObject.current.id?.let { call.add(it) }
                    call.addAll(queueObject.manualList.mapNotNull { it.id })
                    call.addAll(queueObject.autoList?.mapNotNull { it.id } ?: ArrayList())
                    // The comparison ignores case, so "Radio" also goes down the channel path.
                    if (queueObject.entitySubType.equals("radio", true)) {
                        fetchChannelData(call, queue)
                    } else {
                        val stringArray = Gson().toJson(call)
                        fetchQueueContent(stringArray, queue)
                    }
                } else {
                    // A response with no queue or no queueObject is published as an empty queue.
                    publishEmptyQueue()
                }
            }

            override fun onFailure(error: ApiError) {
                publishEmptyQueue()
            }

            override fun onError(e: Throwable) {
                publishEmptyQueue()
            }
        })
    }

    /**
     * The first id is treated as the channel. For ["ch","x"], the channel detail is fetched for
     * "ch" and the catalog is then asked for ["x"], with the channel item placed first.
     */
    private fun fetchChannelData(call: ArrayList<String?>, queue: Queue) {
        // Serialised before the call, so the failure paths send the full list, channel id
        // included, to the catalog.
        var stringArray = Gson().toJson(call)
        BaseApplication.makeApiCall({
            catalogApiService.getChannelDetail(PrefUtils.getToken(), call.first().toString(), HashMap())
        }, object : ApiCallback<BaseModel<Channel?>> {
            override fun onSuccess(data: BaseModel<Channel?>, flag: Boolean) {
                val jsonArrayList = ArrayList<ExoNotificationData>()
                data.data?.let { channel ->
                    with(MediaItemMapper) { jsonArrayList.add(channel.channelToNotificationData()) }
                }
                // The channel id is dropped whether or not the channel data came back, so it is
                // never asked for as content.
                if (call.isNotEmpty()) call.removeAt(0)
                stringArray = Gson().toJson(call)
                fetchQueueContent(stringArray, queue, jsonArrayList)
            }

            override fun onFailure(error: ApiError) {
                fetchQueueContent(stringArray, queue)
            }

            override fun onError(e: Throwable) {
                fetchQueueContent(stringArray, queue)
            }

        })
    }

    /**
     * Asks the catalog for the JSON id array and appends the results after initialFetched in the
     * order playing, manual, automatic, then hands the list to ListenerRegistry2. On failure the
     * registry gets an empty list, and a channel item already fetched is dropped.
     */
    private fun fetchQueueContent(
        json: String, queue: Queue?,
        initialFetched: ArrayList<ExoNotificationData> = ArrayList(),
    ) {
        val params = HashMap<String, String>()
        // The value is a JSON array literal, built by hand.
        params.put("includeEntities", "[\"userAction\"]")
        params.put("contentArray", json)

        BaseApplication.makeApiCall({
            catalogApiService.getCatalog(
                PrefUtils.getToken(),
                params
            )
        }, object : ApiCallback<BaseModel<List<Content>?>> {
            override fun onSuccess(data: BaseModel<List<Content>?>, flag: Boolean) {
                // When selectContentByPriority returns null, the elvis operator puts in an empty
                // list, so each step adds nothing instead of failing.
                initialFetched.addAll(
                    data.data?.let { selectContentByPriority(it, queue?.queueObject, Priority.PLAYING) }
                        ?: ArrayList()
                )

                initialFetched.addAll(
                    data.data?.let { selectContentByPriority(it, queue?.queueObject, Priority.MANUAL) }
                        ?: ArrayList()
                )

                initialFetched.addAll(
                    data.data?.let { selectContentByPriority(it, queue?.queueObject, Priority.AUTOMATIC) }
                        ?: ArrayList()
                )
                ListenerRegistry2.initialise(initialFetched)
            }

            override fun onFailure(error: ApiError) {
                publishEmptyQueue()
            }

            override fun onError(e: Throwable) {
                publishEmptyQueue()
            }

        })
    }

    /**
     * Picks the queue list for the priority and looks up each item's content by id. The output
     * follows the queue's order, not the catalog's, and items with no match are left out. It
     * returns null when the chosen queue list is null.
     */
    private fun selectContentByPriority(
        list: List<Content>,
        queue: QueueObject?, priority: Priority
    ): List<ExoNotificationData>? {
        val queueItemList = when (priority) {
            Priority.MANUAL -> queue?.manualList
            Priority.AUTOMATIC -> queue?.autoList
            else -> listOf(queue?.current)
        }
        return queueItemList?.mapNotNull { value ->
            list.find { value?.id == it.id }?.let {
                MediaItemMapper.contentToNotificationData(
                    it,
                    priority.type,
                    "content",
                    queue?.pageSource.toString()
                )
            }?.apply {
                // startType is set to the same priority.type that was passed to the mapper.
                startType = priority.type
            }
        }
    }

    /**
     * Replaces whatever the registry held with an empty list.
     */
    fun publishEmptyQueue() = ListenerRegistry2.initialise(arrayListOf<ExoNotificationData>())


    fun updateUserDetails(
        part: MultipartBody.Part?,
        map: Map<String, Any>
    ): LiveData<Resource<Boolean?>?> = resourceCall {
        // Fields already given as request bodies are sent as they are, others as plain text.
        userApiService.updateUserDetails(
            PrefUtils.getToken(),
            part,
            HashMap<String, RequestBody?>(map.mapValues { (it.value as? RequestBody) ?: it.value.toString().toRequestBody() })
        )
    }.map { resource -> resource?.let { Resource(it.status, it.data?.data, it.message, it.wasCacheAvailable, it.statusCodes, it.exception) } }

    /**
     * The map is passed to the request as is; the result is unwrapped from BaseModel in the same
     * way as getUserPreference.
     */
    fun getLocations(map: HashMap<String, Any>): LiveData<Resource<List<Address>?>?> =
        resourceCall {
            userApiService.getLocations(
                PrefUtils.getToken(),
                map
            )
        }.map { resource -> resource?.let { Resource(it.status, it.data?.data, it.message, it.wasCacheAvailable, it.statusCodes, it.exception) } }

    /**
     * The data is the Boolean inside the response's BaseModel, or null if that is missing.
     */
    fun validateUserName(name: String): LiveData<Resource<Boolean?>?> =
        resourceCall {
            userApiService.validateUserName(
                PrefUtils.getToken(),
                name
            )
        }.map { resource -> resource?.let { Resource(it.status, it.data?.data, it.message, it.wasCacheAvailable, it.statusCodes, it.exception) } }

    /**
     * Each call cancels the previous job and gives the new LiveData block a fresh parent. The
     * block emits 1 once.
     */
    fun startScopeJob(): LiveData<Int> {
        scopeJob?.cancel()
        scopeJob = Job()
        return liveData(scopeJob!! + Dispatchers.IO) {
            emit(1)
        }
    }

    fun fetchCatalogPage(page: Int? = null, orderBy: String? = null) =
        MutableLiveData<Resource<List<Genre>>?>().also { liveData ->
            searchJob?.cancel()
            // The Job returned by makeApiCall is kept, so the next call can cancel this one.
            searchJob = BaseApplication.makeApiCall({
                catalogApiService.getGenre(
                    PrefUtils.getToken(),
                    page,
                    orderBy
                )
            }, object : ApiCallback<BaseModel<List<Genre>>> {
                override fun onSuccess(data: BaseModel<List<Genre>>, flag: Boolean) {
                    liveData.value = Resource.success(data.data, flag)
                }

                override fun onFailure(error: ApiError) {
                    // A missing error code becomes 0; errors thrown outside the HTTP response get
                    // only the default message.
                    liveData.value = Resource.errorWithMessage(error.message, error, error.code ?: 0)
                }

                override fun onError(e: Throwable) {
                    liveData.value = Resource.errorWithMessage(Resource.defaultMessage)
                }
            })
        }

    /**
     * Blocks the calling thread with a synchronous OkHttp call, so Android requires it to run off
     * the main thread. A new client is built on each call.
     */
    fun fetchUrl(url: String, network: Network? = null): Resource<String?> {
        // With a network given, the request's sockets are bound to it instead of the default one.
        val httpClient = OkHttpClient.Builder().apply { network?.let { socketFactory(it.socketFactory) } }.build()
        val request = Request.Builder().url(url).build()

        return try {
            val response: okhttp3.Response = httpClient.newCall(request).execute()
            // The body is read once, before the status check, and the same text serves both the
            // success and error branches.
            val body: String? = response.body?.string()
            if (response.isSuccessful) {
                Resource.success(body)
            } else {
                // An error keeps the HTTP code; an empty or missing body is replaced by "No
                // Response".
                if (!body.isNullOrEmpty()) Resource.errorWithMessage(
                    body,
                    null,
                    response.code
                ) else Resource.errorWithMessage("No Response", null, response.code)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Network and I/O exceptions are returned as a Resource rather than thrown.
            Resource.fromException(e)
        }
    }

    fun getBitmovinUsers() = flow<Resource<Any?>?> {
        // The flow object is invoked as a function with this collector; it is built with mode 1
        // and no cache key.
        BitmovinUsersFlow(1, null, this@OnBoardingApiRepository, this@OnBoardingApiRepository)(this)
    }.flowOn(Dispatchers.IO).catch { NetworkErrorFlowHandler().handle(this, it) }.asLiveData(Dispatchers.IO)

    fun fetchGuestToken(listener: (() -> Unit)? = null): Job? = with(AppUtils) {
        // The request carries a newly generated token, a fixed client string, the device id and
        // the stored app key.
        val request = GuestTokenRequest(
            generateGuestToken(),
            "dasd",
            PrefUtils.getDeviceId(),
            getStoredAppKey()
        )
        BaseApplication.makeApiCall({
            userApiService.getGuestToken(request)
        }, object : ApiCallback<BaseModel<Any>> {
            override fun onSuccess(data: BaseModel<Any>, flag: Boolean) {
                (data.data as? LoginResponse)?.accessToken?.let { PrefUtils.saveAccessToken(it) }
                listener?.invoke()
            }

            // Failures and errors do nothing, and the listener is not called.
            override fun onFailure(error: ApiError) {
            }

            override fun onError(e: Throwable) {
            }
        })
    }
}
