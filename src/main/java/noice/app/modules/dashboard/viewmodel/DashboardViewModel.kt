package noice.app.modules.dashboard.viewmodel

import androidx.lifecycle.LiveData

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

import unnamed.BaseViewModel
import unnamed.CollectionUtils
import unnamed.MultipartRequest

class DashboardViewModel(
    private val onBoardingRepository: OnBoardingApiRepository,
    private val repository: DashboardApiRepository,
    private val profileRepository: ProfileRepository
) : BaseViewModel() {
    /**
     * Unlike the three constructor dependencies, this repository and the two below are created
     * inside each view model instance, so they are not shared between instances and cannot be
     * swapped out through the constructor. They are also public.
     */
    val channelPodcastRepository = ChannelPodcastApiRepository()

    val notificationApiRepository = NotificationApiRepository()

    val liveRepository = LiveApiRepository()

    /**
     * postEvents takes a list, so the single event is wrapped in a one-element list.
     */
    fun postEvent(eventPost: EventPost) =
        channelPodcastRepository.postEvents(CollectionUtils.listOf(eventPost))

    fun savePreferences(prefData: PreferenceData) =
        onBoardingRepository.savePreferences(prefData)

    fun loadDashboard() =
        repository.loadDashboard()

    fun updatePlaylistContent(request: PlaylistContentRequest, playlistId: String) =
        repository.updatePlaylistContent(request, playlistId)

    /**
     * filePart may be null; it is forwarded as given, without a check here.
     */
    fun createPlaylist(filePart: MultipartRequest.Part?, map: HashMap<Any?, Any?>) =
        repository.createPlaylist(filePart, map)

    fun editPlaylist(
        filePart: MultipartRequest.Part?,
        map: HashMap<Any?, Any?>,
        id: String
    ) =
        repository.editPlaylist(filePart, map, id)

    fun submitChannelPodcast(map: HashMap<Any?, Any?>) =
        channelPodcastRepository.submitChannelPodcast(map)

    fun getLiveById(id: String) = liveRepository.getLiveById(id = id)
    fun getOnboardingData() = onBoardingRepository.getOnboardingData()

    fun loadCachedContent(target: String, cachingType: String) =
        repository.loadCachedContent(target, cachingType)

    /**
     * isRefreshing defaults to false and is passed through unchanged.
     */
    fun fetchDashboardSection(map: HashMap<Any?, Any?>, type: String, isRefreshing: Boolean = false) =
        repository.fetchDashboardSection(map, type, isRefreshing)

    /**
     * fetchCacheWhenNoInternet defaults to false unless the caller sets it; the value is passed
     * through unchanged.
     */
    fun getSegmentContent(segmentId: String, page: Int, limit: Int, fetchCacheWhenNoInternet: Boolean = false) =
        repository.getSegmentContent(segmentId, page, limit, fetchCacheWhenNoInternet)

    fun getDashboardFeed() = repository.getDashboardFeed()

    fun getPageContent(pageValue: String) = repository.getPageContent(pageValue)

    fun getPlaylistContent(playlistId: String, page: Int, limit: Int) =
        channelPodcastRepository.getPlaylistContent(playlistId, page, limit)

    fun getDashboardHeader() = repository.getDashboardHeader()

    /**
     * This forwards to the live repository's getRoomDetails, whose name differs from this
     * method's.
     */
    fun getLiveStreamDetails(id: String, map: HashMap<Any?, Any?>) =
        liveRepository.getRoomDetails(id, map)

    fun getOnboardingOptions(map: HashMap<Any?, Any?>) =
        onBoardingRepository.getOnboardingOptions(map)

    fun sendNotificationRequest(request: NotificationRequest) =
        notificationApiRepository.sendNotificationRequest(request)

    fun performMediaAction(mediaAction: MediaAction) = repository.performMediaAction(mediaAction)

}
