/*
 * Wraps the dashboard's network requests for playlists, the catalog, ad config, home page data,
 * media actions and sharing, and hands results to callers in three shapes. Page name, banners,
 * "see all" segments, quick filters and home segments each build a Flow, pass any thrown error to
 * FlowErrorMapper in catch, and turn it into LiveData run on Dispatchers.IO. getPageFilters
 * returns its Flow directly. The remaining calls create an ApiCall, start
 * BaseApplication.doServerCall with a request lambda and an ApiCallback, and return the ApiCall
 * before the request ends. The only mutable state they share is job, which submitMediaAction uses
 * to cancel its previous request.
 */
package noice.app.modules.dashboard.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.model.HomeBanner
import noice.app.modules.dashboard.model.HomeSegment as HomeModel
import noice.app.modules.dashboard.model.PageName as HomePageName
import noice.app.utils.filter.PageFilter as PageFilters
import noice.app.modules.podcast.model.filters.QuickFilter as QuickFilters
import noice.app.modules.media.model.MediaAction
import noice.app.modules.media.model.PlaylistContentRequest
import noice.app.modules.onboarding.models.ShareRequest
import noice.app.rest.ApiError
import noice.app.rest.BaseRepository
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.CDNConfigApiInterface
import noice.app.rest.apiinterfaces.CatalogApiInterface
import noice.app.rest.apiinterfaces.PlayListApiInterface
import noice.app.rest.apiinterfaces.SegmentApiInterface
import noice.app.utils.PrefUtils
import unnamed.ApiCall
import unnamed.ApiCallback
import unnamed.ApiRepository
import unnamed.DateFormatter
import unnamed.RetrofitManager
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.util.Locale

/**
 * The injected interfaces serve the playlist and catalog calls and the CDN config getter; the
 * segment service is looked up separately, and the ApiRepository calls use neither.
 */
class DashboardApiRepository(
    private val playListApiInterface: PlayListApiInterface,
    private val catalogApiInterface: CatalogApiInterface,
    private var configApiInterface: CDNConfigApiInterface
) : BaseRepository() {
    /**
     * Holds the Job from the latest submitMediaAction call; no other method reads or writes it.
     */
    private var job: Job? = null

    // The page, banner, segment and filter endpoints are declared on the segment service.
    internal val cdnConfigApi get() = configApiInterface
    /**
     * A getter, so RetrofitManager.segment is called on every access rather than once when the
     * repository is built.
     */
    private val segmentApiInterface get() = RetrofitManager.segment(SegmentApiInterface::class.java)

    /**
     * The flow is built with a star-projected Resource type, so the final LiveData cast is
     * unchecked and is only right if pageNameFlow emits that shape. asLiveData starts collecting
     * when the LiveData gets an active observer.
     */
    @Suppress("UNCHECKED_CAST")
    fun getPageName(pageValue: String): LiveData<Resource<BaseModel<HomePageName>>?> = flow<Resource<*>?> {
        pageNameFlow(null, null, this@DashboardApiRepository, pageValue)
    }.catch { FlowErrorMapper<Any?>(it) }.asLiveData(Dispatchers.IO) as LiveData<Resource<BaseModel<HomePageName>>?>

    /**
     * Same pipeline as getPageName, but type goes before the repository and target goes last.
     */
    @Suppress("UNCHECKED_CAST")
    fun getHomeBanner(target: String, type: String): LiveData<Resource<BaseModel<List<HomeBanner>>>?> = flow<Resource<Any?>?> {
        homeBannerFlow(null, type, this@DashboardApiRepository, target)
    }.catch { FlowErrorMapper(it) }.asLiveData(Dispatchers.IO) as LiveData<Resource<BaseModel<List<HomeBanner>>>?>

    /**
     * The second argument is built from id, so id "42" gives "lihat_semua_42". pageNo is passed
     * twice, as both the first and the last argument.
     */
    @Suppress("UNCHECKED_CAST")
    fun getLihatSemuaHome(
        id: String,
        pageNo: Int,
        perPage: Int,
        isCache: Boolean
    ): LiveData<Resource<BaseModel<List<HomeModel>>>?> {
        // isCache goes in as the flow's forceFromOnline: when set, the cache is read only offline.
        return allHomeSegmentsFlow(pageNo, "lihat_semua_$id", this, isCache, id, perPage, pageNo)
            .catch { FlowErrorMapper(it) }.asLiveData(Dispatchers.IO) as LiveData<Resource<BaseModel<List<HomeModel>>>?>
    }

    /**
     * Always asks for the first page of 20, sent as string values in the request body map.
     */
    fun getPlaylists(): ApiCall {
        val bodyParam: HashMap<String, String> = HashMap()
        bodyParam["page"] = "1"
        bodyParam["limit"] = "20"
        val apiCall = ApiCall()
        // doServerCall runs the lambda and reports through exactly one of the callbacks below; the
        // ApiCall returned at the end gets its value only then, through postValue.
        BaseApplication.doServerCall(
            {
                playListApiInterface.getPlaylists(PrefUtils.getAccessToken(), bodyParam)
            },
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isCached: Boolean) {
                    // Posts the payload inside the BaseModel envelope, not the envelope itself,
                    // and keeps the isCached flag so observers can tell a cached result from a
                    // fresh one.
                    apiCall.postValue(Resource.success(data.data, isCached))
                }

                override fun onApiError(apiError: ApiError) {
                    // Server-reported errors keep the server's message.
                    apiCall.postValue(Resource.errorWithMessage<Any>(apiError.message))
                }

                override fun onError(e: Throwable) {
                    // Transport or parsing failures get the generic message, and the Throwable is
                    // wrapped in an Exception so Resource receives an Exception even when the
                    // cause is an Error.
                    apiCall.postValue(Resource.errorWithMessage<Any>(Resource.defaultErrorMessage(), Exception(e)))
                }
            }
        )
        return apiCall
    }

    /**
     * Reads the live radio endpoint; the access token is its only input.
     */
    fun getCatalog(): ApiCall {
        val apiCall = ApiCall()
        BaseApplication.doServerCall(
            {
                catalogApiInterface.getLiveRadio(PrefUtils.getAccessToken())
            },
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isCached: Boolean) {
                    apiCall.postValue(Resource.success(data.data, isCached))
                }

                override fun onApiError(apiError: ApiError) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(apiError.message))
                }

                override fun onError(e: Throwable) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(Resource.defaultErrorMessage(), Exception(e)))
                }
            }
        )
        return apiCall
    }

    /**
     * page and limit are forwarded unchanged; nothing here checks their range.
     */
    fun getPlaylistContent(playlistId: String, page: Int, limit: Int): ApiCall {
        val apiCall = ApiCall()
        BaseApplication.doServerCall(
            {
                playListApiInterface.getPlaylistContent(PrefUtils.getAccessToken(), playlistId, page, limit)
            },
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isCached: Boolean) {
                    apiCall.postValue(Resource.success(data.data, isCached))
                }

                override fun onApiError(apiError: ApiError) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(apiError.message))
                }

                override fun onError(e: Throwable) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(Resource.defaultErrorMessage(), Exception(e)))
                }
            }
        )
        return apiCall
    }

    /**
     * params is forwarded as given, with only the access token added in front.
     */
    fun getAdsConfig(params: HashMap<String, String>): ApiCall {
        val apiCall = ApiCall()
        BaseApplication.doServerCall(
            {
                catalogApiInterface.getAdConfig(PrefUtils.getAccessToken(), params)
            },
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isCached: Boolean) {
                    apiCall.postValue(Resource.success(data.data, isCached))
                }

                override fun onApiError(apiError: ApiError) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(apiError.message))
                }

                override fun onError(e: Throwable) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(Resource.defaultErrorMessage(), Exception(e)))
                }
            }
        )
        return apiCall
    }

    /**
     * Goes through ApiRepository instead of an injected interface, and no access token is passed
     * from here.
     */
    fun fetchData(map: HashMap<String, String>): ApiCall {
        val apiCall = ApiCall()
        BaseApplication.doServerCall(
            {
                ApiRepository.fetchData(map)
            },
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isCached: Boolean) {
                    apiCall.postValue(Resource.success(data.data, isCached))
                }

                override fun onApiError(apiError: ApiError) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(apiError.message))
                }

                override fun onError(e: Throwable) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(Resource.defaultErrorMessage(), Exception(e)))
                }
            }
        )
        return apiCall
    }

    /**
     * Same route as fetchData but to ApiRepository.fetchList; the map is passed unchanged.
     */
    fun fetchList(map: HashMap<String, String>): ApiCall {
        val apiCall = ApiCall()
        BaseApplication.doServerCall(
            {
                ApiRepository.fetchList(map)
            },
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isCached: Boolean) {
                    apiCall.postValue(Resource.success(data.data, isCached))
                }

                override fun onApiError(apiError: ApiError) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(apiError.message))
                }

                override fun onError(e: Throwable) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(Resource.defaultErrorMessage(), Exception(e)))
                }
            }
        )
        return apiCall
    }

    /**
     * The image part may be null and is passed through as is, together with the map of form
     * fields.
     */
    fun createPlaylist(profileImage: MultipartBody.Part?, map: HashMap<String, RequestBody>): ApiCall {
        val apiCall = ApiCall()
        BaseApplication.doServerCall(
            {
                playListApiInterface.createPlayList(PrefUtils.getAccessToken(), profileImage, map)
            },
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isCached: Boolean) {
                    apiCall.postValue(Resource.success(data.data, isCached))
                }

                override fun onApiError(apiError: ApiError) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(apiError.message))
                }

                override fun onError(e: Throwable) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(Resource.defaultErrorMessage(), Exception(e)))
                }
            }
        )
        return apiCall
    }

    /**
     * Same request shape as createPlaylist, with the playlist id added as the last argument.
     */
    fun editPlaylist(
        profileImage: MultipartBody.Part?,
        map: HashMap<String, RequestBody>,
        id: String
    ): ApiCall {
        val apiCall = ApiCall()
        BaseApplication.doServerCall(
            {
                playListApiInterface.editPlayList(PrefUtils.getAccessToken(), profileImage, map, id)
            },
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isCached: Boolean) {
                    apiCall.postValue(Resource.success(data.data, isCached))
                }

                override fun onApiError(apiError: ApiError) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(apiError.message))
                }

                override fun onError(e: Throwable) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(Resource.defaultErrorMessage(), Exception(e)))
                }
            }
        )
        return apiCall
    }

    /**
     * The repository is passed twice, and the result is a Resource of the list itself, without the
     * BaseModel envelope the other flows keep.
     */
    @Suppress("UNCHECKED_CAST")
    fun getQuickFilters(): LiveData<Resource<List<QuickFilters>?>?> = flow<Resource<*>?> {
        quickFilters(null, null, this@DashboardApiRepository, this@DashboardApiRepository)
    }.catch { FlowErrorMapper<Any?>(it) }.asLiveData(Dispatchers.IO) as LiveData<Resource<List<QuickFilters>?>?>

    /**
     * Emits as a Flow instead of LiveData, and skips the cache unless the caller asks for it.
     * The resource keeps the BaseModel envelope: FilterViewModel's ResourceCollector reads the list from it.
     */
    fun getPageFilters(page: String, isCache: Boolean = false): Flow<Resource<BaseModel<List<PageFilters>>?>> {
        // The cache key is built from the page, so page "home" uses "page_filter_home"; each
        // network call reads segmentApiInterface again, so it goes through RetrofitManager.segment
        // every time.
        return networkBoundFlowResource(
            cacheKey = "page_filter_$page",
            isCache = isCache,
            networkCall = { segmentApiInterface.getPageFilters(PrefUtils.getAccessToken(), page) }
        )
    }

    /**
     * The full map, including "offset", is also passed on to the flow as the request parameters.
     */
    @Suppress("UNCHECKED_CAST")
    fun getHomeSegment(
        map: HashMap<String, String>,
        type: String,
        isCache: Boolean,
    ): LiveData<Resource<BaseModel<List<HomeModel>>>?> {
        // Uses the "offset" entry as the page number. A missing entry gives null, and a
        // non-numeric one throws NumberFormatException before any request is made. isCache goes
        // in as the flow's forceRefresh: when set, the cache is not read.
        return homeSegmentNetworkBoundFlow(map["offset"]?.toInt(), type, this, isCache, map)
            .catch { FlowErrorMapper(it) }.asLiveData(Dispatchers.IO) as LiveData<Resource<BaseModel<List<HomeModel>>>?>
    }

    /**
     * Cancels the previous submission before starting a new one, so at most one submission from
     * this repository is running. Each call still returns its own ApiCall.
     */
    fun submitMediaAction(mediaAction: MediaAction): ApiCall {
        val apiCall = ApiCall()
        // On the first call job is null and nothing is cancelled.
        job?.cancel()
        // Stores the Job returned by doServerCall so the next call can cancel it.
        job = BaseApplication.doServerCall(
            {
                ApiRepository.submitMediaAction(mediaAction)
            },
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isCached: Boolean) {
                    apiCall.postValue(Resource.success(data.data, isCached))
                }

                override fun onApiError(apiError: ApiError) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(apiError.message))
                }

                override fun onError(e: Throwable) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(Resource.defaultErrorMessage(), Exception(e)))
                }
            }
        )
        return apiCall
    }

    /**
     * Unlike the other calls, one server error code is mapped to a local message before it is
     * posted.
     */
    fun addContentToPlaylist(request: PlaylistContentRequest, playlistId: String): ApiCall {
        val apiCall = ApiCall()
        BaseApplication.doServerCall(
            {
                playListApiInterface.addContentInPlayList(PrefUtils.getAccessToken(), request, playlistId)
            },
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isCached: Boolean) {
                    apiCall.postValue(Resource.success(data.data, isCached))
                }

                override fun onApiError(apiError: ApiError) {
                    // 605: the content is already in this playlist
                    val message = if (apiError.code == 605) {
                        // Uses the app's string resource in place of the server text, so this case
                        // always shows the same message.
                        BaseApplication.getTag()
                            .getString(R.string.song_already_exist_in_this_playlist)
                    } else {
                        apiError.message
                    }
                    // Both branches post the same kind of error Resource; only the message
                    // differs.
                    apiCall.postValue(Resource.errorWithMessage<Any>(message))
                }

                override fun onError(e: Throwable) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(Resource.defaultErrorMessage(), Exception(e)))
                }
            }
        )
        return apiCall
    }

    /**
     * Takes no parameters and adds no access token here; the request is made entirely by
     * ApiRepository.getDashboard.
     */
    fun getDashboard(): ApiCall {
        val apiCall = ApiCall()
        BaseApplication.doServerCall(
            {
                ApiRepository.getDashboard()
            },
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isCached: Boolean) {
                    apiCall.postValue(Resource.success(data.data, isCached))
                }

                override fun onApiError(apiError: ApiError) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(apiError.message))
                }

                override fun onError(e: Throwable) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(Resource.defaultErrorMessage(), Exception(e)))
                }
            }
        )
        return apiCall
    }

    /**
     * Edits the caller's ShareRequest in place before sending it, so the caller's object keeps the
     * converted endTime afterwards.
     */
    fun shareContent(
        mediaAction: ShareRequest,
        convertDate: Boolean,
        actionDate: String?
    ): ApiCall {
        val apiCall = ApiCall()
        // endTime is rewritten only when convertDate is true and actionDate is neither null nor
        // empty; otherwise whatever endTime the request already had is sent.
        if (convertDate && !actionDate.isNullOrEmpty()) {
            // Uppercasing with Locale.ROOT gives the same result on every device locale, so letter
            // case in the converted text does not depend on the user's language settings.
            mediaAction.endTime =
                DateFormatter.convertUtcTimeToLocal(actionDate).uppercase(Locale.ROOT)
        }
        BaseApplication.doServerCall(
            {
                // Runs after the date step, so the request that is sent already holds the
                // converted endTime.
                ApiRepository.shareMedia(mediaAction)
            },
            object : ApiCallback<BaseModel<*>> {
                override fun onSuccess(data: BaseModel<*>, isCached: Boolean) {
                    // As in the other callback calls, only the inner payload and the cache flag
                    // reach the ApiCall.
                    apiCall.postValue(Resource.success(data.data, isCached))
                }

                override fun onApiError(apiError: ApiError) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(apiError.message))
                }

                override fun onError(e: Throwable) {
                    apiCall.postValue(Resource.errorWithMessage<Any>(Resource.defaultErrorMessage(), Exception(e)))
                }
            }
        )
        return apiCall
    }
}
