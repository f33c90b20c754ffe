/*
 * Passes podcast channel, catalog, entity, playlist, episode, comment, live room, ads and share
 * requests to repositories and hands each repository result straight back to the caller without
 * keeping it. The only state this view model holds is a UiState flow of selected filters, which
 * applyFilters and clearFilters replace as a whole. The dashboard and ads repositories are
 * injected, while the channel-podcast and live repositories are built here for each instance.
 */
package noice.app.modules.podcast.viewmodel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import noice.app.modules.chat.model.PinComment
import noice.app.modules.chat.report.ReportCommentRequest
import noice.app.modules.dashboard.repository.AdsRepository
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.live.repository.LiveApiRepository
import noice.app.modules.media.model.MediaAction
import noice.app.modules.onboarding.models.ShareRequest
import noice.app.modules.podcast.model.CommentRequest
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.repository.ChannelPodcastApiRepository
import unnamed.BaseViewModel

class ChannelPodcastViewModel(
    private val dashBoardRepository: DashboardApiRepository,
    private val adsRepository: AdsRepository
) : BaseViewModel() {

    /**
     * Built here rather than injected, so every view model instance gets its own repository
     * object.
     */
    private val channelPodcastApiRepository = ChannelPodcastApiRepository()
    private val liveApiRepository = LiveApiRepository()

    /**
     * Only this class writes the state; callers observe it through the read-only uiState.
     */
    private val mutableUiState = MutableStateFlow(UiState())
    val uiState = mutableUiState.asStateFlow()

    /**
     * Each call without a map gets a fresh empty map, and cached data is not requested unless
     * retrieveCache is true.
     */
    fun loadChannelPodcasts(
        channelId: String,
        map: HashMap<String, String> = hashMapOf(),
        retrieveCache: Boolean = false
    ) = channelPodcastApiRepository.getChannelDetail(channelId, map, retrieveCache)

    fun loadCatalog(catalogId: String, map: HashMap<String, String>) =
        channelPodcastApiRepository.fetchCatalogPage(catalogId, map)

    fun loadEntityDetails(entityId: String, map: HashMap<String, String>) =
        channelPodcastApiRepository.fetchEntity(entityId, map)

    fun loadPlaylist(
        playlistId: String,
        page: Int,
        limit: Int,
    ) = channelPodcastApiRepository.fetchPage(
        playlistId,
        page,
        limit
    )

    fun loadEpisode(episodeId: String, ignoreCache: Boolean) =
        channelPodcastApiRepository.getEpisodeDetails(episodeId, ignoreCache)

    fun fetchComment(commentId: String) = channelPodcastApiRepository.fetchComment(commentId)

    fun trackMediaAction(mediaAction: MediaAction) = dashBoardRepository.submitMediaAction(mediaAction)

    /**
     * The repository takes a list of events, so the single event is wrapped in a one-element list.
     */
    fun postEvent(eventPost: EventPost) =
        channelPodcastApiRepository.postEvents(listOf(eventPost))

    fun loadDashboard() = dashBoardRepository.getQuickFilters()

    fun loadContent(contentId: String, map: HashMap<String, String>) =
        liveApiRepository.getRoomDetailsByContentId(contentId, map)

    /**
     * Sends the request through updateRoom, keyed by the given roomId.
     */
    fun createRoom(roomId: String, roomRequest: CreateRoomRequest) =
        liveApiRepository.updateRoom(roomId, roomRequest)


    fun postComment(request: CommentRequest) =
        channelPodcastApiRepository.postComment(request)

    fun report(request: ReportCommentRequest) =
        channelPodcastApiRepository.reportComment(request)

    fun deleteCommentApi(commentId: String) = channelPodcastApiRepository.deleteComment(commentId)

    fun pinComment(commentId: String, pinComment: PinComment) =
        channelPodcastApiRepository.pinComment(commentId, pinComment)

    fun loadAds(adsEntityType: String, adsEntityValue: String) = adsRepository.getAds(adsEntityType, adsEntityValue)

    fun share(shareRequest: ShareRequest, isRadio: Boolean, endTime: String?) =
        dashBoardRepository.shareContent(shareRequest, isRadio, endTime)

    /**
     * The caller's map is stored by reference, not copied, so changing that map afterwards alters
     * the held state without a new emission.
     */
    fun applyFilters(filters: HashMap<String, Any?>) {
        mutableUiState.update {
            it.copy(selectedFilters = filters)
        }
    }

    /**
     * A new empty map is stored instead of clearing the old one, so a map passed earlier to
     * applyFilters is left untouched; if the filters are already empty, the new state equals the
     * old one and the StateFlow emits nothing.
     */
    fun clearFilters() {
        mutableUiState.update {
            it.copy(selectedFilters = hashMapOf())
        }
    }
}
