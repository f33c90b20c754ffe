package noice.app.modules.onboarding.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import noice.app.BaseApplication
import noice.app.enums.Priority
import noice.app.model.ExoNotificationData
import noice.app.model.generics.BaseModel
import noice.app.model.user.User
import noice.app.model.user.preference.PreferenceData
import noice.app.modules.media.model.Queue
import noice.app.modules.media.model.QueueObject
import noice.app.modules.onboarding.models.CompleteProfileRequest
import noice.app.modules.onboarding.models.GenreUpdateRequest
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.modules.onboarding.models.MobileLoginRequest
import noice.app.modules.onboarding.models.OnBoardingComplete
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.CDNConfigApiInterface
import noice.app.rest.apiinterfaces.CatalogApiInterface
import noice.app.rest.apiinterfaces.UserApiInterface
import noice.app.utils.PrefUtils
import unnamed.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.ApiCallback
import unnamed.AppUtils
import unnamed.MediaItemMapper
import unnamed.QueueManager

/**
 * Repository for onboarding, account, catalog and queue calls. Callback-based methods return a
 * MutableLiveData that receives the response body on success and null on any failure, so observers
 * cannot tell an ApiError from a thrown exception.
 */
class OnBoardingApiRepository(
    private val configApiInterface: CDNConfigApiInterface,
    private val userApiService: UserApiInterface,
    private val catalogApiService: CatalogApiInterface
) : GsonHolder() {

    private var searchJob: Job? = null
    private var scopeJob: Job? = null

    /**
     * catch sits after flowOn, so exceptions thrown on the IO dispatcher are emitted as Resource
     * errors instead of ending the LiveData.
     */
    fun getAppConfig() = flow {
        emit(Resource.success(configApiInterface.getAppConfigVersionCode()))
    }.flowOn(Dispatchers.IO).catch { emit(Resource.fromException(it)) }.asLiveData(Dispatchers.IO)

    fun getFirebaseToken() = MutableLiveData<BaseModel<Any>?>().also { liveData ->
        BaseApplication.makeApiCall({
            userApiService.getFirebaseToken(PrefUtils.getToken())
        }, object : ApiCallback<BaseModel<Any>> {
            override fun onSuccess(data: BaseModel<Any>, flag: Boolean) {
                liveData.value = data
            }

            override fun onError(e: ApiError) {
                liveData.value = null
            }

            override fun onError(e: Throwable) {
                liveData.value = null
            }
        })
    }

    fun loginUser(request: LoginRequest, email: String) =
        MutableLiveData<BaseModel<Any>?>().also { liveData ->
            BaseApplication.makeApiCall({
                userApiService.login(PrefUtils.getToken(), request)
            }, object : ApiCallback<BaseModel<Any>> {
                override fun onSuccess(data: BaseModel<Any>, flag: Boolean) {
                    liveData.value = data
                }

                override fun onError(e: ApiError) {
                    liveData.value = null
                }

                override fun onError(e: Throwable) {
                    liveData.value = null
                }
            })
        }

    suspend fun getLoginQR() = flow {
        emit(Resource.success(userApiService.getLoginQr(PrefUtils.getToken())))
    }.flowOn(Dispatchers.IO).catch { emit(Resource.fromException(it)) }

    suspend fun validateLoginQR(validateToken: String?) = flow {
        emit(
            Resource.success(
                userApiService.validateLoginQr(
                    PrefUtils.getToken(),
                    validateToken
                )
            )
        )
    }.flowOn(Dispatchers.IO).catch { emit(Resource.fromException(it)) }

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

                override fun onError(e: ApiError) {
                    liveData.value = null
                }

                override fun onError(e: Throwable) {
                    liveData.value = null
                }
            })
        }

    fun updateGenre(request: GenreUpdateRequest) =
        MutableLiveData<BaseModel<Content>?>().also { liveData ->
            BaseApplication.makeApiCall({
                catalogApiService.updateGenre(
                    PrefUtils.getToken(),
                    request
                )
            }, object : ApiCallback<BaseModel<Content>> {
                override fun onSuccess(data: BaseModel<Content>, flag: Boolean) {
                    liveData.value = data
                }

                override fun onError(e: ApiError) {
                    liveData.value = null
                }

                override fun onError(e: Throwable) {
                    liveData.value = null
                }
            })
        }

    suspend fun optSubscriptionOnNewHeadUnit(phone: String?) = flow {
        emit(
            Resource.success(
                userApiService.getOptSubscription(
                    PrefUtils.getToken(),
                    phone
                )
            )
        )
    }.flowOn(Dispatchers.IO).catch { emit(Resource.fromException(it)) }

    fun mobileLoginRequest(method: String, request: MobileLoginRequest) = flow {
        emit(Resource.success(userApiService.mobileLogin(PrefUtils.getToken(), method, request)))
    }.flowOn(Dispatchers.IO).catch { emit(Resource.fromException(it)) }.asLiveData(Dispatchers.IO)

    fun updateOnBoardingFlag(request: OnBoardingComplete) = MutableLiveData<BaseModel<Any>?>()
        .also { liveData ->
            BaseApplication.makeApiCall({
                userApiService.updateOnBoardingFlag(PrefUtils.getToken(), request)
            }, object : ApiCallback<BaseModel<Any>> {
                override fun onSuccess(data: BaseModel<Any>, flag: Boolean) {
                    liveData.value = data
                }

                override fun onError(e: ApiError) {
                    liveData.value = null
                }

                override fun onError(e: Throwable) {
                    liveData.value = null
                }
            })
        }

    fun updateOnBoardingDetails(completeProfileRequest: CompleteProfileRequest) = flow {
        emit(
            Resource.success(
                userApiService.onBoardingComplete(
                    PrefUtils.getToken(),
                    completeProfileRequest
                )
            )
        )
    }.flowOn(Dispatchers.IO).catch { emit(Resource.fromException(it)) }.asLiveData(Dispatchers.IO)

    /**
     * The user id is read from preferences when this is called, not when the LiveData becomes
     * active. A null user sends a null id.
     */
    fun getUserDetails(map: HashMap<String, String?>): LiveData<*> {
        val user: User? = PrefUtils.getUser()
        val userId = user?.id
        return flow {
            emit(
                Resource.success(
                    userApiService.getUserDetails(
                        PrefUtils.getToken(),
                        userId,
                        map
                    )
                )
            )
        }.flowOn(Dispatchers.IO).catch { emit(Resource.fromException(it)) }.asLiveData(Dispatchers.IO)
    }

    fun getUserPreference() = MutableLiveData<BaseModel<PreferenceData>?>()
        .also { liveData ->
            BaseApplication.makeApiCall({
                // The preference type is sent as its toString form.
                userApiService.getUserPreference(PrefUtils.getToken(), PrefUtils.getPreferenceType().toString())
            }, object : ApiCallback<BaseModel<PreferenceData>> {
                override fun onSuccess(data: BaseModel<PreferenceData>, flag: Boolean) {
                    liveData.value = data
                }

                override fun onError(e: ApiError) {
                    liveData.value = null
                }

                override fun onError(e: Throwable) {
                    liveData.value = null
                }
            })
        }

    /**
     * Rebuilds the player queue from the server. Every path ends in QueueManager.setQueue, either
     * with fetched items or with an empty list.
     */
    fun loadQueue() {
        QueueManager.startLoading()
        // Content ids in play order: current, then manual, then automatic. Null ids are skipped.
        // Example: current "c1", manual ["m1"], auto ["a1","a2"] gives ["c1","m1","a1","a2"].
        val call = ArrayList<String?>()
        BaseApplication.makeApiCall({
            userApiService.loadQueue(PrefUtils.getToken())
        }, object : ApiCallback<BaseModel<Queue?>> {
            override fun onSuccess(data: BaseModel<Queue?>, flag: Boolean) {
                val queue = data.data
                val queueObject = queue?.queueObject
                if (queue != null && queueObject != null) {
                    PrefUtils.setNextFromTitle(queueObject.nextFromTitle)
                    queueObject.current.id?.let { call.add(it) }
                    call.addAll(queueObject.manualList.mapNotNull { it.id })
                    call.addAll(queueObject.autoList?.mapNotNull { it.id } ?: ArrayList())
                    // For radio, the first id is treated as a channel and fetched on its own
                    // before the remaining ids go to the catalog call.
                    if (queueObject.entitySubType.equals("radio", true)) {
                        fetchChannelData(call, queue)
                    } else {
                        val stringArray = Gson().toJson(call)
                        fetchQueueContent(stringArray, queue)
                    }
                } else {
                    publishEmptyQueue()
                }
            }

            override fun onError(e: ApiError) {
                publishEmptyQueue()
            }

            override fun onError(e: Throwable) {
                publishEmptyQueue()
            }
        })
    }

    /**
     * On success the channel item goes first and its id is removed from the list. Example:
     * ["c1","m1"] becomes ["m1"]. On failure the original JSON, still containing the channel id,
     * goes to the catalog call with no channel item.
     */
    private fun fetchChannelData(call: ArrayList<String?>, queue: Queue) {
        // Serialized before the request, so the error callbacks send the full list.
        var stringArray = Gson().toJson(call)
        BaseApplication.makeApiCall({
            catalogApiService.getChannelData(PrefUtils.getToken(), call.first())
        }, object : ApiCallback<BaseModel<Channel?>> {
            override fun onSuccess(data: BaseModel<Channel?>, flag: Boolean) {
                val jsonArrayList = ArrayList<ExoNotificationData>()
                data.data?.let { channel ->
                    MediaItemMapper.channelToNotificationData(channel)?.let { jsonArrayList.add(it) }
                }
                if (call.isNotEmpty()) call.removeAt(0)
                stringArray = Gson().toJson(call)
                fetchQueueContent(stringArray, queue, jsonArrayList)
            }

            override fun onError(e: ApiError) {
                fetchQueueContent(stringArray, queue)
            }

            override fun onError(e: Throwable) {
                fetchQueueContent(stringArray, queue)
            }

        })
    }

    /**
     * initialFetched may already hold the radio channel item. Catalog results are appended after
     * it, and a catalog failure publishes an empty queue even if the channel item was fetched.
     */
    private fun fetchQueueContent(
        json: String, queue: Queue?,
        initialFetched: ArrayList<ExoNotificationData> = ArrayList(),
    ) {
        val params = HashMap<String, String>()
        // The server takes both values as JSON array strings, e.g. contentArray = ["m1","a1"].
        params.put("includeEntities", "[\"userAction\"]")
        params.put("contentArray", json)

        BaseApplication.makeApiCall({
            catalogApiService.getCatalog(
                PrefUtils.getToken(),
                params
            )
        }, object : ApiCallback<BaseModel<List<Content>?>> {
            // The three passes run in this order so the queue reads playing, manual, automatic,
            // whatever order the catalog returns items in. Ids missing from the response are
            // dropped.
            override fun onSuccess(data: BaseModel<List<Content>?>, flag: Boolean) {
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
                QueueManager.setQueue(initialFetched)
            }

            override fun onError(e: ApiError) {
                publishEmptyQueue()
            }

            override fun onError(e: Throwable) {
                publishEmptyQueue()
            }

        })
    }

    /**
     * Matches queue entries to fetched content by id. When ids repeat, find returns the first
     * match. Any priority other than MANUAL or AUTOMATIC maps to a one-item list holding the
     * current entry.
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
                // Set again after mapping, so every item's startType equals this priority's type.
                startType = priority.type
            }
        }
    }

    /**
     * Also ends the loading state begun by QueueManager.startLoading with an empty queue.
     */
    fun publishEmptyQueue() = QueueManager.setQueue(arrayListOf<ExoNotificationData>())


    fun updateUserDetails(
        part: MultipartBody.Part?,
        map: HashMap<String, String>
    ) = MutableLiveData<BaseModel<User>?>().also { liveData ->
        BaseApplication.makeApiCall({
            userApiService.updateUserDetails(PrefUtils.getToken(), part, map)
        }, object : ApiCallback<BaseModel<User>> {
            override fun onSuccess(data: BaseModel<User>, flag: Boolean) {
                liveData.value = data
            }

            override fun onError(e: ApiError) {
                liveData.value = null
            }

            override fun onError(e: Throwable) {
                liveData.value = null
            }
        })
    }

    fun getLocations(map: HashMap<String, String>) =
        MutableLiveData<BaseModel<Any>?>().also { liveData ->
            BaseApplication.makeApiCall({
                userApiService.getLocations(
                    PrefUtils.getToken(),
                    map
                )
            }, object : ApiCallback<BaseModel<Any>> {
                override fun onSuccess(data: BaseModel<Any>, flag: Boolean) {
                    liveData.value = data
                }

                override fun onError(e: ApiError) {
                    liveData.value = null
                }

                override fun onError(e: Throwable) {
                    liveData.value = null
                }
            })
        }

    fun validateUserName(name: String) =
        MutableLiveData<BaseModel<Any>?>().also { liveData ->
            BaseApplication.makeApiCall({
                userApiService.validateUserName(
                    PrefUtils.getToken(),
                    name
                )
            }, object : ApiCallback<BaseModel<Any>> {
                override fun onSuccess(data: BaseModel<Any>, flag: Boolean) {
                    liveData.value = data
                }

                override fun onError(e: ApiError) {
                    liveData.value = null
                }

                override fun onError(e: Throwable) {
                    liveData.value = null
                }
            })
        }

    /**
     * Each call cancels the previous scope job, ending any LiveData built on it, and emits 1 once
     * on the new job.
     */
    fun startScopeJob(): LiveData<Int> {
        scopeJob?.cancel()
        scopeJob = Job()
        return liveData(scopeJob!! + Dispatchers.IO) {
            emit(1)
        }
    }

    fun fetchCatalogPage(page: Int? = null, searchText: String? = null) =
        MutableLiveData<BaseModel<List<Content>?>?>().also { liveData ->
            searchJob?.cancel()
            searchJob = BaseApplication.makeApiCall({
                catalogApiService.getCatalogPage(
                    PrefUtils.getToken(),
                    page,
                    searchText
                )
            }, object : ApiCallback<BaseModel<List<Content>?>> {
                override fun onSuccess(data: BaseModel<List<Content>?>, flag: Boolean) {
                    liveData.value = data
                }

                override fun onError(e: ApiError) {
                    liveData.value = null
                }

                override fun onError(e: Throwable) {
                    liveData.value = null
                }
            })
        }

    /**
     * execute() blocks the calling thread, so this must run off the Android main thread. A new
     * OkHttpClient is built on each call.
     */
    fun fetchUrl(url: String): Resource<String?> {
        val httpClient = OkHttpClient.Builder().build()
        val request = Request.Builder().url(url).build()

        return try {
            val response: unnamed.Response = httpClient.newCall(request).execute()
            // The body is read before the success check so an error body can become the message.
            // string() consumes the body, so it is read only once.
            val body: String? = response.body?.string()
            if (response.isSuccessful) {
                Resource.success(body)
            } else {
                // An empty or missing error body is reported as "No Response" with the HTTP code.
                if (!body.isNullOrEmpty()) Resource.errorWithMessage(
                    body,
                    null,
                    response.code
                ) else Resource.errorWithMessage("No Response", null, response.code)
            }
        } catch (e: Exception) {
            // Network and IO failures come back as a Resource error instead of being thrown.
            e.printStackTrace()
            Resource.fromException(e)
        }
    }

    fun getBitmovinUsers() = flow {
        emit(Resource.success(userApiService.getUsers()))
    }.flowOn(Dispatchers.IO).catch { emit(Resource.fromException(it)) }.asLiveData(Dispatchers.IO)

    /**
     * listener runs only on success. Both error callbacks do nothing, so callers get no signal on
     * failure beyond the returned Job.
     */
    fun fetchGuestToken(listener: (() -> Unit)? = null): Job = with(AppUtils) {
        val request = GuestTokenRequest(
            createJwtToken(),
            "dasd",
            PrefUtils.getDeviceId(),
            getStoredAppKey()
        )
        BaseApplication.makeApiCall({
            userApiService.getGuestToken(request)
        }, object : ApiCallback<BaseModel<Any>> {
            override fun onSuccess(data: BaseModel<Any>, flag: Boolean) {
                listener?.invoke()
            }

            override fun onError(e: ApiError) {
            }

            override fun onError(e: Throwable) {
            }
        })
    }
}
