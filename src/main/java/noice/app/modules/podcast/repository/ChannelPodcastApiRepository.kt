/*
 * Wraps the app's network calls for channels, episodes, catalogs, comments, events and entities in
 * two shapes that callers can observe. The Flow-based methods build a request flow through helpers
 * from BaseRepository, move it to Dispatchers.IO, turn any throwable into an error Resource, and
 * most hand it back as LiveData. The ApiCall-based methods create a fresh ApiCall, start the
 * request through BaseApplication.launchRequest with an ApiCallback, and return the ApiCall at
 * once, so the result is posted into it later. The repository keeps no state between calls; each
 * call owns its own ApiCall or flow.
 */
package noice.app.modules.podcast.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import noice.app.BaseApplication
import noice.app.model.eventbus.PostAction
import noice.app.model.generics.BaseModel
import noice.app.modules.chat.model.PinComment
import noice.app.modules.chat.report.ReportCommentRequest
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.CommentRequest
import noice.app.rest.ApiError
import noice.app.rest.BaseRepository
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import unnamed.ApiCall
import unnamed.ApiCallback
import unnamed.AuthRepository

class ChannelPodcastApiRepository : BaseRepository() {
    /**
     * Returns LiveData that collects the episode flow on Dispatchers.IO while it is observed;
     * asLiveData starts collecting when an active observer appears and cancels once the LiveData
     * stays inactive past its timeout. When fetchType is true the second argument to
     * episodeDetailsFlow is null, otherwise it is episodeId; episodeId is passed again as the
     * fourth argument either way.
     */
    fun getEpisodeDetails(
        episodeId: String,
        fetchType: Boolean = false
    ): LiveData<Resource<Any?>?> {
        // The values are JSON array strings, so the query carries includeEntities=["userAction"]
        // and includeMetaFields=["cuePointsCount"] as text rather than as repeated keys.
        val params = hashMapOf(
            "includeEntities" to "[\"userAction\"]",
            "includeMetaFields" to "[\"cuePointsCount\"]"
        )
        // The first argument is fixed at 1 and this repository goes in as the third; for example
        // getEpisodeDetails("e1", true) calls episodeDetailsFlow(1, null, this, "e1", params).
        val networkCall: Flow<Resource<Any?>?> = episodeDetailsFlow(1, if (fetchType) null else episodeId, this, episodeId, params)

        // Failures are turned into error resources instead of ending the flow
        return networkCall.flowOn(Dispatchers.IO)
            .catch { throwable ->

                when (throwable) {
                    is ApiError -> emit(
                        Resource.errorWithMessage(
                            throwable.message,
                            throwable,
                            throwable.errorService?.httpBodyParsed?.statusCode ?: 0
                        )
                    )
                    is Error -> emit(
                        Resource.errorWithMessage(
                            throwable.message.toString(),
                            Exception(throwable.message.toString())
                        )
                    )
                    else -> emit(
                        Resource.errorWithMessage(
                            throwable.message.toString(),
                            throwable as Exception
                        )
                    )
                }
            }
            .asLiveData(Dispatchers.IO)
    }

    /**
     * Unlike the other Flow methods, this returns the Flow itself, so nothing is requested until
     * the caller collects it, and the caller chooses the collecting scope.
     */
    fun getCatalogContentsFlow(
        catalogId: String,
        map: HashMap<String, String>
    ): Flow<Resource<BaseModel<Channel>>> {
        // networkBoundFlowResource comes from BaseRepository; the lambda is only the network step
        // and calls AuthRepository.fetchCatalogPage with the same catalogId and query map the
        // caller passed.
        val networkCall = networkBoundFlowResource<BaseModel<Channel>>(
            networkCall = { AuthRepository.fetchCatalogPage(catalogId, map) }
        )

        // flowOn moves only the upstream request onto Dispatchers.IO, and catch only sees
        // exceptions thrown above it, so it has to stay after the network flow. An ApiError keeps
        // its message plus the statusCode from the parsed error body, or 0 when errorService or
        // the parsed body is null; an Error has its message wrapped in a new Exception; anything
        // else is passed on as an Exception. After the error Resource is emitted the flow
        // completes, so no later values follow it.
        return networkCall.flowOn(Dispatchers.IO)
            .catch { throwable ->

                when (throwable) {
                    is ApiError -> emit(
                        Resource.errorWithMessage(
                            throwable.message,
                            throwable,
                            throwable.errorService?.httpBodyParsed?.statusCode ?: 0
                        )
                    )
                    is Error -> emit(
                        Resource.errorWithMessage(
                            throwable.message.toString(),
                            Exception(throwable.message.toString())
                        )
                    )
                    else -> emit(
                        Resource.errorWithMessage(
                            throwable.message.toString(),
                            throwable as Exception
                        )
                    )
                }
            }
    }

    /**
     * Same shape as getEpisodeDetails, but the page number is read out of the query map and
     * catalogId is forwarded as the second argument only when fetchFromServer is true.
     */
    fun getChannelDetail(
        catalogId: String,
        map: HashMap<String, String>,
        fetchFromServer: Boolean = false
    ): LiveData<Resource<Any?>?> {
        // The page comes from map["page"] through toIntOrNull: "2" gives 2, while a missing key or
        // text such as "two" gives null. The whole map, page included, is still passed as the
        // fifth argument.
        val networkCall: Flow<Resource<Any?>?> = channelDetailFlow(
            map["page"]?.toIntOrNull(),
            if (fetchFromServer) catalogId else null,
            this,
            catalogId,
            map
        )

        // Same error mapping as getCatalogContentsFlow, followed by conversion to LiveData that
        // collects on Dispatchers.IO.
        return networkCall.flowOn(Dispatchers.IO)
            .catch { throwable ->

                when (throwable) {
                    is ApiError -> emit(
                        Resource.errorWithMessage(
                            throwable.message,
                            throwable,
                            throwable.errorService?.httpBodyParsed?.statusCode ?: 0
                        )
                    )
                    is Error -> emit(
                        Resource.errorWithMessage(
                            throwable.message.toString(),
                            Exception(throwable.message.toString())
                        )
                    )
                    else -> emit(
                        Resource.errorWithMessage(
                            throwable.message.toString(),
                            throwable as Exception
                        )
                    )
                }
            }.asLiveData(Dispatchers.IO)
    }

    /**
     * Returns the ApiCall before the request finishes; the caller must observe it to get the
     * single Resource that one of the callback methods posts.
     */
    fun fetchPage(id: String, page: Int, perPage: Int): ApiCall {
        // Created per call, so each request posts only into its own ApiCall, which the anonymous
        // callback captures.
        val catApiCall = ApiCall()

        BaseApplication.launchRequest(
            service = {
                AuthRepository.fetchPage(
                    id, hashMapOf<String, String>().apply {
                        // Both numbers are sent as strings; page 3 with perPage 20 builds
                        // {"page":"3","perPage":"20"}.
                        put("page", page.toString())
                        put("perPage", perPage.toString())
                    })
            },
            onApiCallback = object : ApiCallback<Any?> {
                override fun onSuccess(data: Any?, isFreshRequest: Boolean) {
                    // The untyped data must be a BaseModel; only its inner data field is posted,
                    // together with the isFreshRequest flag that launchRequest hands over.
                    handleChannelData(data as BaseModel<Channel>, isFreshRequest)
                }

                override fun onError(throwable: Throwable) {
                    // A thrown failure gets the fixed Resource.defaultMessage rather than the
                    // throwable's own text, and the throwable is kept as the cause of a new
                    // Exception.
                    catApiCall.post(
                        Resource.errorWithMessage(
                            Resource.defaultMessage, Exception(throwable)
                        )
                    )
                }

                override fun onApiError(error: ApiError) {
                    // A server-side error posts only the ApiError message; unlike the Flow
                    // methods, no status code or exception goes with it.
                    catApiCall.post(
                        Resource.errorWithMessage(error.message)
                    )
                }

                private fun handleChannelData(
                    data: BaseModel<Channel>,
                    isFreshRequest: Boolean
                ) {
                    catApiCall.post(
                        Resource.success(
                            data.data,
                            isFreshRequest
                        )
                    )
                }
            }
        )

        return catApiCall
    }

    /**
     * Same callback pattern as fetchPage, but the caller's map is sent unchanged instead of a map
     * built from page numbers.
     */
    fun fetchCatalogPage(
        catalogId: String,
        map: HashMap<String, String>
    ): ApiCall {
        val catApiCall = ApiCall()
        BaseApplication.launchRequest(
            { AuthRepository.fetchCatalogPage(catalogId, map) },
            object : ApiCallback<Any?> {
                override fun onSuccess(data: Any?, isFreshRequest: Boolean) {
                    // Read as BaseModel<*> because the catalog payload type is not fixed here; its
                    // data field is posted as it is.
                    handleCatalogData(data as BaseModel<*>, isFreshRequest)
                }

                override fun onError(throwable: Throwable) {
                    catApiCall.post(
                        Resource.errorWithMessage(
                            Resource.defaultMessage,
                            Exception(throwable)
                        )
                    )
                }

                override fun onApiError(error: ApiError) {
                    catApiCall.post(
                        Resource.errorWithMessage(error.message)
                    )
                }

                private fun handleCatalogData(
                    data: BaseModel<*>,
                    isFreshRequest: Boolean
                ) {
                    catApiCall.post(
                        Resource.success(
                            data.data,
                            isFreshRequest
                        )
                    )
                }
            })

        return catApiCall
    }

    /**
     * The CommentRequest is passed straight to AuthRepository.postComment, and the outcome arrives
     * in the returned ApiCall.
     */
    fun postComment(request: CommentRequest): ApiCall {
        val catApiCall = ApiCall()
        BaseApplication.launchRequest(
            { AuthRepository.postComment(request) },
            object : ApiCallback<Any?> {
                override fun onSuccess(data: Any?, isFreshRequest: Boolean) {
                    handleData(data as BaseModel<*>, isFreshRequest)
                }

                override fun onError(throwable: Throwable) {
                    catApiCall.post(
                        Resource.errorWithMessage(
                            Resource.defaultMessage,
                            Exception(throwable)
                        )
                    )
                }

                override fun onApiError(error: ApiError) {
                    catApiCall.post(
                        Resource.errorWithMessage(error.message)
                    )
                }

                private fun handleData(
                    data: BaseModel<*>,
                    isFreshRequest: Boolean
                ) {
                    // The callers read the new comment (its "id") from data.
                    catApiCall.post(
                        Resource.success(
                            data.data,
                            isFreshRequest
                        )
                    )
                }
            })

        return catApiCall
    }

    /**
     * Uses the same mapping as fetchPage: defaultMessage on a thrown failure, the ApiError message
     * on a server error, and the inner data of the BaseModel on success.
     */
    fun pinComment(commentId: String, pinComment: PinComment): ApiCall {
        val catApiCall = ApiCall()
        BaseApplication.launchRequest(
            { AuthRepository.pinComment(commentId, pinComment) },
            object : ApiCallback<Any?> {
                override fun onSuccess(data: Any?, isFreshRequest: Boolean) {
                    handleData(data as BaseModel<*>, isFreshRequest)
                }

                override fun onError(throwable: Throwable) {
                    catApiCall.post(
                        Resource.errorWithMessage(
                            Resource.defaultMessage,
                            Exception(throwable)
                        )
                    )
                }

                override fun onApiError(error: ApiError) {
                    catApiCall.post(
                        Resource.errorWithMessage(error.message)
                    )
                }

                private fun handleData(
                    data: BaseModel<*>,
                    isFreshRequest: Boolean
                ) {
                    catApiCall.post(
                        Resource.success(
                            data.data,
                            isFreshRequest
                        )
                    )
                }
            })

        return catApiCall
    }

    /**
     * Only commentId is sent; success posts the inner data of the response, with errors mapped the
     * same way as in pinComment.
     */
    fun deleteComment(commentId: String): ApiCall {
        val catApiCall = ApiCall()
        BaseApplication.launchRequest(
            { AuthRepository.deleteComment(commentId) },
            object : ApiCallback<Any?> {
                override fun onSuccess(data: Any?, isFreshRequest: Boolean) {
                    handleData(data as BaseModel<*>, isFreshRequest)
                }

                override fun onError(throwable: Throwable) {
                    catApiCall.post(
                        Resource.errorWithMessage(
                            Resource.defaultMessage,
                            Exception(throwable)
                        )
                    )
                }

                override fun onApiError(error: ApiError) {
                    catApiCall.post(
                        Resource.errorWithMessage(error.message)
                    )
                }

                private fun handleData(
                    data: BaseModel<*>,
                    isFreshRequest: Boolean
                ) {
                    catApiCall.post(
                        Resource.success(
                            data.data,
                            isFreshRequest
                        )
                    )
                }
            })

        return catApiCall
    }

    fun reportComment(request: ReportCommentRequest): ApiCall {
        val catApiCall = ApiCall()
        BaseApplication.launchRequest(
            { AuthRepository.reportComment(request) },
            object : ApiCallback<Any?> {
                override fun onSuccess(data: Any?, isFreshRequest: Boolean) {
                    handleData(data as BaseModel<*>, isFreshRequest)
                }

                override fun onError(throwable: Throwable) {
                    // Unlike the other ApiCall methods, this one uses the throwable's own message
                    // and falls back to Resource.defaultMessage only when that message is null.
                    catApiCall.post(
                        Resource.errorWithMessage(
                            throwable.message ?: Resource.defaultMessage,
                            Exception(throwable)
                        )
                    )
                }

                override fun onApiError(error: ApiError) {
                    catApiCall.post(
                        Resource.errorWithMessage(error.message)
                    )
                }

                private fun handleData(
                    data: BaseModel<*>,
                    isFreshRequest: Boolean
                ) {
                    // Posts the whole BaseModel rather than its data field, so observers of a
                    // report receive the wrapper and must unwrap it themselves.
                    catApiCall.post(
                        Resource.success(
                            data,
                            isFreshRequest
                        )
                    )
                }
            })

        return catApiCall
    }

    /**
     * An empty eventList is still sent as a request. EventPostCallback deletes the sent rows on success and keeps
     * the first event to send again on failure.
     */
    fun postEvents(eventList: List<noice.app.modules.podcast.model.EventPost>): ApiCall {
        val catApiCall = ApiCall()
        // ArrayList(eventList) copies the list into PostAction, so later changes to the caller's
        // list do not alter the request body; the callback still receives the caller's original
        // list.
        val postApi = PostAction(ArrayList(eventList))
        // Handling of the outcome is left to EventPostCallback, which is given catApiCall to post
        // into.
        BaseApplication.launchRequest(
            { AuthRepository.postAction(postApi) },
            EventPostCallback(eventList, catApiCall))

        return catApiCall
    }

    /**
     * The query map is passed as it is to AuthRepository.fetchChannelsByQuery; on success the
     * payload is read as BaseModel<Channel> and only its data field is posted.
     */
    fun fetchChannelsByQuery(map: HashMap<String, String>): ApiCall {
        val catApiCall = ApiCall()
        BaseApplication.launchRequest(
            { AuthRepository.fetchChannelsByQuery(map) },
            object : ApiCallback<Any?> {
                override fun onSuccess(data: Any?, isFreshRequest: Boolean) {
                    handleCatalogData(data as BaseModel<Channel>, isFreshRequest)
                }

                override fun onError(throwable: Throwable) {
                    catApiCall.post(
                        Resource.errorWithMessage(
                            Resource.defaultMessage, Exception(throwable)
                        )
                    )
                }

                override fun onApiError(error: ApiError) {
                    catApiCall.post(
                        Resource.errorWithMessage(error.message)
                    )
                }

                private fun handleCatalogData(
                    data: BaseModel<Channel>,
                    isFreshRequest: Boolean
                ) {
                    catApiCall.post(
                        Resource.success(
                            data.data,
                            isFreshRequest
                        )
                    )
                }
            })

        return catApiCall
    }

    /**
     * Fetches one comment by id with the same posting rules as pinComment and deleteComment.
     */
    fun fetchComment(commentId: String): ApiCall {
        val catApiCall = ApiCall()
        BaseApplication.launchRequest(
            { AuthRepository.fetchComment(commentId) },
            object : ApiCallback<Any?> {
                override fun onSuccess(data: Any?, isFreshRequest: Boolean) {
                    handleData(data as BaseModel<*>, isFreshRequest)
                }

                override fun onError(throwable: Throwable) {
                    catApiCall.post(
                        Resource.errorWithMessage(
                            Resource.defaultMessage, Exception(throwable),
                        )
                    )
                }

                override fun onApiError(error: ApiError) {
                    catApiCall.post(
                        Resource.errorWithMessage(error.message)
                    )
                }

                private fun handleData(
                    data: BaseModel<*>,
                    isFreshRequest: Boolean
                ) {
                    catApiCall.post(
                        Resource.success(
                            data.data,
                            isFreshRequest
                        )
                    )
                }
            })

        return catApiCall
    }

    /**
     * Both leading arguments of videoQualitiesFlow are null and id goes fourth, for example
     * videoQualitiesFlow(null, null, this, "v9"); errors are mapped exactly as in
     * getCatalogContentsFlow and the result is exposed as LiveData.
     */
    fun getVideoQualitiesFor(id: String): LiveData<Resource<Any?>?> {
        val networkCall: Flow<Resource<Any?>?> = videoQualitiesFlow(null, null, this, id)

        return networkCall.flowOn(Dispatchers.IO)
            .catch { throwable ->

                when (throwable) {
                    is ApiError -> emit(
                        Resource.errorWithMessage(
                            throwable.message,
                            throwable,
                            throwable.errorService?.httpBodyParsed?.statusCode ?: 0
                        )
                    )
                    is Error -> emit(
                        Resource.errorWithMessage(
                            throwable.message.toString(),
                            Exception(throwable.message.toString())
                        )
                    )
                    else -> emit(
                        Resource.errorWithMessage(
                            throwable.message.toString(),
                            throwable as Exception
                        )
                    )
                }
            }
            .asLiveData(Dispatchers.IO)
    }

    /**
     * entityId and the query map are forwarded unchanged to AuthRepository.fetchEntity; errors and
     * success are posted as in fetchComment.
     */
    fun fetchEntity(entityId: String, map: HashMap<String, String>): ApiCall {
        val catApiCall = ApiCall()
        BaseApplication.launchRequest(
            { AuthRepository.fetchEntity(entityId, map) },
            object : ApiCallback<Any?> {
                override fun onSuccess(data: Any?, isFreshRequest: Boolean) {
                    handleData(data as BaseModel<*>, isFreshRequest)
                }

                override fun onError(throwable: Throwable) {
                    catApiCall.post(
                        Resource.errorWithMessage(
                            Resource.defaultMessage,
                            Exception(throwable)
                        )
                    )
                }

                override fun onApiError(error: ApiError) {
                    catApiCall.post(
                        Resource.errorWithMessage(error.message)
                    )
                }

                private fun handleData(
                    data: BaseModel<*>,
                    isFreshRequest: Boolean
                ) {
                    catApiCall.post(
                        Resource.success(
                            data.data,
                            isFreshRequest
                        )
                    )
                }
            })

        return catApiCall
    }
}
