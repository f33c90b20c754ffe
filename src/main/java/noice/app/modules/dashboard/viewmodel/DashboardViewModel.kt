/*
 * A view model that hands each screen request straight to a repository and returns that
 * repository's result unchanged, with one exception: the Firebase token call maps its LiveData
 * into a Resource. Three repositories come in through the constructor and three more are built
 * inside each instance. No state is kept between calls, so the methods can be called in any order.
 */
package noice.app.modules.dashboard.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.map

import java.util.HashMap

import noice.app.model.user.preference.PreferenceData
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.live.repository.LiveApiRepository
import noice.app.modules.media.model.MediaAction
import noice.app.modules.media.model.PlaylistContentRequest
import noice.app.modules.notification.model.NotificationRequest
import noice.app.modules.onboarding.repository.OnBoardingApiRepository
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.repository.ChannelPodcastApiRepository
import noice.app.modules.profile.repository.NotificationApiRepository
import noice.app.modules.profile.repository.ProfileRepository
import noice.app.rest.Resource

import unnamed.BaseViewModel
import okhttp3.MultipartBody as MultipartRequest
import okhttp3.RequestBody

class DashboardViewModel(
    private val onBoardingRepository: OnBoardingApiRepository,
    private val repository: DashboardApiRepository,
    private val profileRepository: ProfileRepository
) : BaseViewModel() {
    /**
     * Built here rather than injected, so each view model instance holds its own repository
     * object.
     */
    val channelPodcastRepository = ChannelPodcastApiRepository()

    val notificationApiRepository = NotificationApiRepository()

    val liveRepository = LiveApiRepository()

    /**
     * The repository takes a list of events, so the single event is wrapped in a one-element list.
     */
    fun postEvent(eventPost: EventPost) =
        channelPodcastRepository.postEvents(listOf(eventPost))

    fun savePreferences(prefData: PreferenceData) =
        onBoardingRepository.setUserPreference(prefData)

    /**
     * Makes the same repository call as getDashboardFeed.
     */
    fun loadDashboard() =
        repository.getDashboard()

    fun updatePlaylistContent(request: PlaylistContentRequest, playlistId: String) =
        repository.addContentToPlaylist(request, playlistId)

    /**
     * The file part is nullable and is passed on unchanged, together with the form fields in the
     * map.
     */
    fun createPlaylist(filePart: MultipartRequest.Part?, map: HashMap<String, RequestBody>) =
        repository.createPlaylist(filePart, map)

    fun editPlaylist(
        filePart: MultipartRequest.Part?,
        map: HashMap<String, RequestBody>,
        id: String
    ) =
        repository.editPlaylist(filePart, map, id)

    fun getAdsConfig(map: HashMap<String, String>) =
        repository.getAdsConfig(map)

    /** Joining a room starts with its Agora token. */
    fun joinLiveRoom(id: String) = liveRepository.getAgoraToken(id = id)
    /** Success carries the response's data object, which holds firebaseNoiceToken. */
    fun getFirebaseToken() = onBoardingRepository.getFirebaseToken().map { model ->
        if (model != null) Resource.success(model.data) else Resource.errorWithMessage<Any?>(Resource.defaultMessage)
    }

    fun loadCachedContent(target: String, cachingType: String) =
        repository.getHomeBanner(target, cachingType)

    /**
     * isRefreshing defaults to false, so callers that leave it out make the plain, non-refresh
     * request.
     */
    fun fetchDashboardSection(map: HashMap<String, String>, type: String, isRefreshing: Boolean = false) =
        repository.getHomeSegment(map, type, isRefreshing)

    /**
     * fetchCacheWhenNoInternet defaults to false and is forwarded together with the page and
     * limit.
     */
    fun getSegmentContent(segmentId: String, page: Int, limit: Int, fetchCacheWhenNoInternet: Boolean = false) =
        repository.getLihatSemuaHome(segmentId, page, limit, fetchCacheWhenNoInternet)

    fun getDashboardFeed() = repository.getDashboard()

    fun getPageContent(pageValue: String) = repository.getPageName(pageValue)

    fun getPlaylistContent(playlistId: String, page: Int, limit: Int) =
        repository.getPlaylistContent(playlistId, page, limit)

    /**
     * The header comes from the playlists call, not from a separate header endpoint.
     */
    fun getDashboardHeader() = repository.getPlaylists()

    fun getLiveRoom(id: String, map: HashMap<String, String>) =
        liveRepository.getRoomDetails(id, map)

    /**
     * The String map is copied into a new HashMap<String, Any> because the repository takes Any
     * values, and later changes to the caller's map do not affect the copy.
     */
    fun getUserDetails(map: HashMap<String, String>) =
        onBoardingRepository.getUserDetails(HashMap<String, Any>(map))

    fun markNotificationsRead(request: NotificationRequest) =
        notificationApiRepository.updateNotification(request)

    /**
     * The MediaAction is passed to the repository as it is.
     */
    fun performMediaAction(mediaAction: MediaAction) = repository.submitMediaAction(mediaAction)

}
