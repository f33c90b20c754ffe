/*
 * Each function is a thin suspend wrapper that forwards to exactly one service method. It asks
 * RetrofitManager for the service through a getter on every call, turns optional ids into empty
 * strings and optional maps into string query maps, and most pass the stored token. Many functions
 * are aliases that reach the same endpoint under different names, so a change to one endpoint's
 * call should be checked across all its aliases. Where a wrapper's parameter order differs from
 * its service method's, the wrapper reorders the arguments.
 */
package unnamed

import noice.app.model.eventbus.PostAction
import noice.app.modules.chat.model.PinComment
import noice.app.modules.chat.report.ReportCommentRequest
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.live.model.InvertedUser
import noice.app.modules.live.model.InviteUser
import noice.app.modules.live.model.PinChat
import noice.app.modules.live.model.RaiseHandRequest
import noice.app.modules.live.model.UpdateRaiseHand
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.live.model.gift.GiftRequest
import noice.app.modules.media.model.MediaAction
import noice.app.modules.media.model.Queue
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.OnBoardingComplete
import noice.app.modules.onboarding.models.RefreshToken
import noice.app.modules.onboarding.models.ShareRequest
import noice.app.modules.podcast.model.CommentRequest
import noice.app.model.generics.BaseModel
import noice.app.rest.apiinterfaces.CDNConfigApiInterface
import noice.app.rest.apiinterfaces.CampaignApiInterface
import noice.app.rest.apiinterfaces.CatalogApiInterface
import noice.app.rest.apiinterfaces.CommunityApiInterface
import noice.app.rest.apiinterfaces.ContentPlayBackApiInterface
import noice.app.rest.apiinterfaces.LiveApiInterface
import noice.app.rest.apiinterfaces.PlayListApiInterface
import noice.app.rest.apiinterfaces.SegmentApiInterface
import noice.app.rest.apiinterfaces.UserApiInterface
import noice.app.rest.apiinterfaces.UserHistoryApiInterface
import noice.app.utils.PrefUtils
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The app's backend calls that are made outside a dedicated repository: each one sends the stored
 * access token (PrefUtils.accessToken) to the matching service of noice.app.rest.apiinterfaces
 * and returns the Retrofit response. Callers reach it as AuthRepository.x,
 * AuthRepository.instance.x or AuthRepository.getInstance().x.
 */
class AuthRepository {

    /**
     * Marks the signed-in user's onboarding complete; [journey]'s "provider" names the way the
     * user onboarded.
     */
    suspend fun onboard(journey: Map<String, String>, unit: Unit) =
        userApi.updateOnBoardingFlag(
            token, OnBoardingComplete(isOnboardingComplete = true, onboardingJourney = journey["provider"])
        )

    /** Requests whose path the caller builds itself. */
    private interface DynamicApiInterface {
        // With a bare @GET the whole path comes from the @Url argument. A relative path is
        // resolved against the base URL of the Retrofit instance the interface is built from, and
        // a full URL replaces it.
        @GET
        suspend fun get(
            @Header("Authorization") token: String?,
            @Url url: String,
            @QueryMap map: HashMap<String, String>
        ): Response<BaseModel<Any>>
    }

    /**
     * The calls live on the companion, so callers need no instance; the class body itself holds
     * only onboard.
     */
    companion object {

        /**
         * JvmName renames the getter so Java sees instanceValue() and it does not clash with
         * getInstance() below. Both return the companion itself, so every access path reaches the
         * same functions.
         */
        @get:JvmName("instanceValue")
        val instance: Companion get() = this

        fun getInstance(): Companion = this

        /**
         * Read from PrefUtils on every use and never stored, so a refreshed or cleared token takes
         * effect on the next request. Retrofit leaves out a header whose value is null.
         */
        private val token: String? get() = PrefUtils.accessToken

        /**
         * Every access asks RetrofitManager for the service again; the RetrofitManager method each
         * getter names decides its base URL and client.
         */
        private val userApi get() = RetrofitManager.user(UserApiInterface::class.java)
        private val catalogApi get() = RetrofitManager.catalog(CatalogApiInterface::class.java)
        private val communityApi get() = RetrofitManager.community(CommunityApiInterface::class.java)
        private val playListApi get() = RetrofitManager.playList(PlayListApiInterface::class.java)
        private val cdnConfigApi get() = RetrofitManager.cdnConfig(CDNConfigApiInterface::class.java)
        private val liveApi get() = RetrofitManager.live(LiveApiInterface::class.java)
        private val segmentApi get() = RetrofitManager.segment(SegmentApiInterface::class.java)
        private val playbackApi get() = RetrofitManager.contentPlayBack(ContentPlayBackApiInterface::class.java)
        private val historyApi get() = RetrofitManager.userHistory(UserHistoryApiInterface::class.java)
        private val campaignApi get() = RetrofitManager.campaign(CampaignApiInterface::class.java)
        /**
         * The free-path interface is built on the catalog instance, so relative paths given to
         * getMapRequest, fetchContent, getStringRequest and getChannelRequest resolve against the
         * catalog base URL.
         */
        private val dynamicApi get() = RetrofitManager.catalog(DynamicApiInterface::class.java)

        /**
         * Keeps only non-null values and turns each into its toString form; a null or empty map
         * gives an empty query. Example: mapOf("page" to 2, "q" to null) becomes {page=2}.
         */
        private fun Map<String, Any?>?.asQuery(): HashMap<String, String> {
            val query = HashMap<String, String>()
            this?.forEach { (key, value) -> if (value != null) query[key] = value.toString() }
            return query
        }

        // ---- Tokens and sign-in ----

        /** POST v2/auth/token: a guest token for this device; no Authorization header. */
        suspend fun getGuestToken(request: GuestTokenRequest) = userApi.getGuestToken(request)
        /**
         * These four are aliases of getGuestToken and post the same request to the same endpoint.
         */
        suspend fun requestGuestToken(request: GuestTokenRequest) = userApi.getGuestToken(request)
        suspend fun guestLogin(request: GuestTokenRequest) = userApi.getGuestToken(request)
        suspend fun fetchGuestToken(request: GuestTokenRequest) = userApi.getGuestToken(request)
        suspend fun guestToken(request: GuestTokenRequest) = userApi.getGuestToken(request)

        /**
         * Sends the current access token along with the refresh token object.
         */
        suspend fun refreshAuth(refreshToken: RefreshToken) = userApi.refreshToken(token, refreshToken)

        /**
         * The no-argument form asks for a new login QR code; the String overload below validates
         * one, sending an empty code for null.
         */
        suspend fun getLoginQr() = userApi.getLoginQR(token)
        /** Validates the scanned login QR code (the validate flows pass the code). */
        suspend fun getLoginQr(code: String?) = userApi.validateLoginQR(token, code.orEmpty())

        /**
         * Sends the caller's authorization value instead of the stored token.
         */
        suspend fun optSubscriptionOnNewHeadUnit(authorization: String?) =
            userApi.optSubscriptionOnNewHeadUnit(authorization)

        /** The signed-in user's own profile, with the given options. */
        suspend fun getProfileMap(map: Map<String, Any?>?) =
            userApi.getUserDetails(token, HashMap<String, String?>(map.asQuery()))

        // ---- Catalog ----

        suspend fun fetchCatalogPage(catalogId: String?, map: Map<String, Any?>?) =
            catalogApi.getChannelDetail(token, catalogId.orEmpty(), map.asQuery())
        /**
         * getChannelDetail and fetchPage are aliases of fetchCatalogPage, with the same endpoint
         * and the same query.
         */
        suspend fun getChannelDetail(catalogId: String?, map: Map<String, Any?>?) =
            catalogApi.getChannelDetail(token, catalogId.orEmpty(), map.asQuery())
        suspend fun fetchPage(catalogId: String?, map: Map<String, Any?>?) =
            catalogApi.getChannelDetail(token, catalogId.orEmpty(), map.asQuery())
        suspend fun fetchChannelsByQuery(map: Map<String, Any?>?) = catalogApi.getCatalog(token, map.asQuery())
        /**
         * The two fetchData overloads go to different endpoints. With no arguments it asks for
         * live radio; with a map it queries the catalog like fetchChannelsByQuery.
         */
        suspend fun fetchData() = catalogApi.getLiveRadio(token)
        suspend fun fetchData(map: Map<String, Any?>?) = catalogApi.getCatalog(token, map.asQuery())

        /**
         * Goes to the community service's entity comments for contentId, not to the catalog.
         */
        suspend fun fetchEntity(contentId: String?, map: Map<String, Any?>?) =
            communityApi.getEntityComments(token, contentId.orEmpty(), map.asQuery())
        suspend fun getEpisodeDetails(contentId: String?, map: Map<String, Any?>?) =
            catalogApi.getEpisodeDetails(token, contentId.orEmpty(), map.asQuery())
        /**
         * fetchEpisodeDetails, fetchById and getContent are aliases of getEpisodeDetails.
         */
        suspend fun fetchEpisodeDetails(contentId: String?, map: Map<String, Any?>?) =
            catalogApi.getEpisodeDetails(token, contentId.orEmpty(), map.asQuery())
        suspend fun fetchById(contentId: String?, map: Map<String, Any?>?) =
            catalogApi.getEpisodeDetails(token, contentId.orEmpty(), map.asQuery())
        suspend fun getContent(contentId: String?, map: Map<String, Any?>?) =
            catalogApi.getEpisodeDetails(token, contentId.orEmpty(), map.asQuery())

        suspend fun fetchVideoQualities(contentId: String?) = catalogApi.getVideoQualities(token, contentId.orEmpty())

        /**
         * Sends no token at all.
         */
        suspend fun loadAppConfig() = cdnConfigApi.getAppConfig()

        /**
         * getMapRequest and fetchContent are the same call: url is used as given, and a null url
         * is sent as an empty string.
         */
        suspend fun getMapRequest(url: String?, map: Map<String, Any?>?) = dynamicApi.get(token, url.orEmpty(), map.asQuery())
        suspend fun fetchContent(url: String?, map: Map<String, Any?>?) = dynamicApi.get(token, url.orEmpty(), map.asQuery())
        /**
         * Sends no query parameters.
         */
        suspend fun getStringRequest(path: String?) = dynamicApi.get(token, path.orEmpty(), HashMap())
        /**
         * Example: genreId 3 and pageSize 20 send the query genreId=3 and limit=20.
         */
        suspend fun getChannelRequest(url: String?, genreId: Int, pageSize: Int) = dynamicApi.get(
            token, url.orEmpty(), hashMapOf("genreId" to genreId.toString(), "limit" to pageSize.toString())
        )

        // ---- Home segments and pages ----

        suspend fun fetchSegments(map: Map<String, Any?>?) = segmentApi.getHomeSegment(token, map.asQuery())
        /**
         * fetchHomeSegment and getHomeSegments are aliases of fetchSegments.
         */
        suspend fun fetchHomeSegment(map: Map<String, Any?>?) = segmentApi.getHomeSegment(token, map.asQuery())
        suspend fun getHomeSegments(map: Map<String, Any?>?) = segmentApi.getHomeSegment(token, map.asQuery())
        suspend fun fetchBanner(target: String?) = segmentApi.getHomeBanner(token, target.orEmpty())
        /**
         * Alias of fetchBanner.
         */
        suspend fun fetchHomeBanner(target: String?) = segmentApi.getHomeBanner(token, target.orEmpty())
        suspend fun fetchPageName(pageValue: String?) = segmentApi.getPageName(token, pageValue.orEmpty())
        suspend fun getPageFilters(page: String?) = segmentApi.getPageFilters(token, page.orEmpty())
        /**
         * Unlike the other wrappers, this one passes the segment id before the token in the
         * service call. Page and limit go as numbers, not through asQuery.
         */
        suspend fun getAllHomeSegments(segmentId: String?, page: Int, limit: Int) =
            segmentApi.getLihatSemuaHome(segmentId.orEmpty(), token, page, limit)

        // ---- Community: actions, comments, shares, collections ----

        suspend fun performMediaAction(action: MediaAction) = communityApi.performAction(token, action)
        /**
         * sendMediaAction and sendAction are aliases of performMediaAction.
         */
        suspend fun sendMediaAction(action: MediaAction) = communityApi.performAction(token, action)
        suspend fun sendAction(action: MediaAction) = communityApi.performAction(token, action)
        suspend fun shareRequest(request: ShareRequest) = communityApi.shareContent(token, request)
        /**
         * Alias of shareRequest.
         */
        suspend fun sendShareRequest(request: ShareRequest) = communityApi.shareContent(token, request)
        /**
         * Fetches followers from the community service, with the map as query.
         */
        suspend fun fetchAuthResponse(map: Map<String, Any?>?) = communityApi.getFollowers(token, map.asQuery())

        suspend fun postComment(request: CommentRequest) = communityApi.postComment(token, request)
        suspend fun fetchComment(commentId: String?) = communityApi.getSingleComment(token, commentId.orEmpty())
        suspend fun deleteComment(commentId: String?) = communityApi.deleteComment(token, commentId.orEmpty())
        /**
         * pinComment goes to pinUnpinComment together with the comment id; a null id is sent as an
         * empty string.
         */
        suspend fun pinComment(commentId: String?, pinComment: PinComment) =
            communityApi.pinUnpinComment(token, commentId.orEmpty(), pinComment)
        suspend fun reportComment(request: ReportCommentRequest) = communityApi.reportComment(token, request)

        /**
         * The first three collection loads go to the community service's collection, catalog and
         * radio lists; loadCollectionFeed reads the user's playlists.
         */
        suspend fun loadCollectionList(map: Map<String, Any?>?) = communityApi.getCollection(token, map.asQuery())
        suspend fun loadCollectionItems(map: Map<String, Any?>?) = communityApi.getCollectionCatalog(token, map.asQuery())
        suspend fun loadCollectionSummary(map: Map<String, Any?>?) = communityApi.getCollectionRadio(token, map.asQuery())
        suspend fun loadCollectionFeed(map: Map<String, Any?>?) = communityApi.getUserPlaylist(token, map.asQuery())
        /** GET v1/content-playback/recent: the recently played episodes that the collection's continue listening lists. */
        suspend fun loadCollectionDetails(map: Map<String, Any?>?) = playbackApi.getListeningHistory(token, map.asQuery())
        /** DELETE v1/history/{searchedTerm}: HistoryFragment clears the listening history ("contentPause") with it. */
        suspend fun searchCollections(searchedTerm: String?) =
            historyApi.deleteUserHistory(token, searchedTerm.orEmpty())
        /**
         * Reads history for searchedTerm; the query is copied into a map with nullable values to
         * match the service's parameter type.
         */
        suspend fun searchCollectionsByMap(map: Map<String, Any?>?, searchedTerm: String?) =
            historyApi.getUserHistory(token, searchedTerm.orEmpty(), HashMap<String, String?>(map.asQuery()))

        /**
         * Playlist details come from the playlist service, keyed by id.
         */
        suspend fun getPlaylistDetails(id: String?, map: Map<String, Any?>?) =
            playListApi.getPlaylistDetails(token, id.orEmpty(), map.asQuery())

        // ---- Playback events ----

        suspend fun postAction(action: PostAction) = playbackApi.updateActions(token, action)
        /**
         * postActions and sendPostAction are aliases of postAction.
         */
        suspend fun postActions(action: PostAction) = playbackApi.updateActions(token, action)
        suspend fun sendPostAction(action: PostAction) = playbackApi.updateActions(token, action)
        /**
         * Sends the whole queue object to the playback service.
         */
        suspend fun updateQueue(queue: Queue) = playbackApi.updateQueue(token, queue)

        // ---- Live rooms ----

        suspend fun createRoom(request: CreateRoomRequest) = liveApi.createRoom(token, request)
        /**
         * Same request type as createRoom, sent to the service's plus-room call.
         */
        suspend fun createPlusRoom(request: CreateRoomRequest) = liveApi.createPlusRoom(token, request)
        suspend fun updateRoom(roomId: String?, request: CreateRoomRequest) =
            liveApi.updateRoomDetails(token, roomId.orEmpty(), request)
        /**
         * Looks a room up by its room id; fetchRoomByContentId below looks it up by content id
         * instead.
         */
        suspend fun getRoomDetailsResponse(roomId: String?, map: Map<String, Any?>?) =
            liveApi.getRoomDetails(token, roomId.orEmpty(), map.asQuery())
        suspend fun fetchRoomByContentId(contentId: String?, map: Map<String, Any?>?) =
            liveApi.getRoomDetailsByContentId(token, contentId.orEmpty(), map.asQuery())
        /**
         * part may be null and is passed through unchanged.
         */
        suspend fun uploadCoverPhoto(part: MultipartBody.Part?) = liveApi.uploadCoverPhoto(token, part)
        suspend fun getLiveRoomEndStats(roomId: String?) = liveApi.getLiveRoomEndStats(token, roomId.orEmpty())
        suspend fun fetchConfiguration(page: String?) = liveApi.getConfiguration(token, page.orEmpty())
        /**
         * Random room titles, with the map as query.
         */
        suspend fun fetchRandomTitles(map: Map<String, Any?>?) = liveApi.getRandomRoomTitles(token, map.asQuery())

        suspend fun fetchAgoraToken(roomId: String?) = liveApi.getAgoraToken(token, roomId.orEmpty())
        /**
         * Alias of fetchAgoraToken.
         */
        suspend fun requestAgoraToken(roomId: String?) = liveApi.getAgoraToken(token, roomId.orEmpty())
        suspend fun getPubNubKeys() = liveApi.gePubNubKeys(token)
        /**
         * Unlike getPubNubKeys, this one takes query parameters.
         */
        suspend fun requestToken(map: Map<String, Any?>?) = liveApi.getPubNubToken(token, map.asQuery())

        /**
         * Calls the service's setReminder for the room; deleteReminder removes the reminder for
         * the given user.
         */
        suspend fun fetchReminder(roomId: String?) = liveApi.setReminder(token, roomId.orEmpty())
        suspend fun deleteReminder(roomId: String?, userId: String?) =
            liveApi.removeReminder(token, roomId.orEmpty(), userId.orEmpty())

        /**
         * Callers give the map before roomId, while the service takes roomId first; the wrapper
         * reorders them.
         */
        suspend fun getUserList(map: Map<String, Any?>?, roomId: String?) =
            liveApi.getUserList(token, roomId.orEmpty(), map.asQuery())
        /**
         * Here the order matches the service: roomId, then the query.
         */
        suspend fun getAllParticipants(roomId: String?, map: Map<String, Any?>?) =
            liveApi.getAllParticipants(token, roomId.orEmpty(), map.asQuery())
        /**
         * fetchParticipantProfile and loginWithToken make the same participant call. Callers give
         * userId first, and the service gets roomId first.
         */
        suspend fun fetchParticipantProfile(userId: String?, roomId: String?) =
            liveApi.participant(token, roomId.orEmpty(), userId.orEmpty())
        suspend fun loginWithToken(userId: String?, roomId: String?) =
            liveApi.participant(token, roomId.orEmpty(), userId.orEmpty())
        /**
         * inviteUser comes first from callers and goes last to the service, after the room id;
         * raiseHand below does the same.
         */
        suspend fun inviteUser(inviteUser: InviteUser, roomId: String?) =
            liveApi.inviteUser(token, roomId.orEmpty(), inviteUser)

        suspend fun raiseHand(request: RaiseHandRequest, roomId: String?) =
            liveApi.raiseHand(token, roomId.orEmpty(), request)
        suspend fun getSpeakerRequest(roomId: String?, map: Map<String, Any?>?) =
            liveApi.getSpeakerRequest(token, roomId.orEmpty(), map.asQuery())
        /**
         * Callers pass the request, userId and roomId; the service receives roomId, userId and
         * request.
         */
        suspend fun updateRaiseHand(request: UpdateRaiseHand, userId: String?, roomId: String?) =
            liveApi.updateSpeakerRequest(token, roomId.orEmpty(), userId.orEmpty(), request)

        suspend fun moderateUser(roomId: String?, moderation: Moderation) =
            liveApi.moderateUser(token, roomId.orEmpty(), moderation)
        /**
         * modId goes last, after the moderation object.
         */
        suspend fun updateModeratedUser(roomId: String?, moderation: Moderation, modId: String?) =
            liveApi.updateModeratedUser(token, roomId.orEmpty(), moderation, modId.orEmpty())
        suspend fun fetchBlockList(roomId: String?, map: Map<String, Any?>?) =
            liveApi.getBlockList(token, roomId.orEmpty(), map.asQuery())

        /**
         * Callers give source before chatId; the service gets chatId before source, with pinChat
         * last.
         */
        suspend fun deleteChat(roomId: String?, source: String?, chatId: String?, pinChat: PinChat) =
            liveApi.deleteChat(token, roomId.orEmpty(), chatId.orEmpty(), source.orEmpty(), pinChat)
        /**
         * pinChat may be null and is passed on as is.
         */
        suspend fun updatePinChat(roomId: String?, pinChat: PinChat?) =
            liveApi.updatePinChat(token, roomId.orEmpty(), pinChat)
        /**
         * pinnedId names the pinned chat to remove; null becomes an empty string.
         */
        suspend fun deletePinChat(roomId: String?, pinnedId: String?) =
            liveApi.deletePinChat(token, roomId.orEmpty(), pinnedId.orEmpty())

        suspend fun sendGift(roomId: String?, request: GiftRequest, category: String?) =
            liveApi.sendGift(token, roomId.orEmpty(), request, category)
        /**
         * postGift is an alias of sendGift; category is passed unchanged, null included.
         */
        suspend fun postGift(roomId: String?, request: GiftRequest, category: String?) =
            liveApi.sendGift(token, roomId.orEmpty(), request, category)
        /**
         * params becomes the query and the response is returned as is; category is passed
         * unchanged.
         */
        suspend fun fetchGiftsAndCache(roomId: String?, params: Map<String, Any?>?, category: String?) =
            liveApi.getGifts(token, roomId.orEmpty(), params.asQuery(), category)
        suspend fun fetchLeaderboard(roomId: String?) = liveApi.getGiftLeaderboard(token, roomId.orEmpty())
        /**
         * Gift history for the room, with the map as query.
         */
        suspend fun getGiftHistory(roomId: String?, map: Map<String, Any?>?) =
            liveApi.getGiftHistory(token, roomId.orEmpty(), map.asQuery())

        /**
         * A null receiverId is sent as an empty string.
         */
        suspend fun getCampaigns(receiverId: String?) = campaignApi.getCampaigns(token, receiverId.orEmpty())

        /** The signed-in user's own record as a participant of inverted (listener-hosted) rooms. */
        suspend fun getParticipant() = liveApi.getInvertedParticipant(token, PrefUtils.getUserId().orEmpty())
        /**
         * Uses the stored user id rather than a parameter; a missing id is sent as an empty
         * string, as in getParticipant and deleteParticipant.
         */
        suspend fun updateParticipant(invertedUser: InvertedUser) =
            liveApi.updateInvertedParticipant(token, PrefUtils.getUserId().orEmpty(), invertedUser)
        suspend fun deleteParticipant() = liveApi.deleteInvertedParticipant(token, PrefUtils.getUserId().orEmpty())
    }
}
