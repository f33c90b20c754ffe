/*
 * Exposes player-related repository calls and two event streams to the UI. Each fetch method
 * returns the repository's result directly, and radioList is fetched on first access only. The
 * shared flow replays its latest pair to each new collector. The channel queues each Event until a
 * collector takes it, so every event is delivered once. Both are emitted from fresh main-thread
 * coroutines, so callers need not be suspending.
 */
package noice.app.exoplayer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import noice.app.model.ExoNotificationData
import noice.app.model.LoginDialogData
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.repository.ChannelPodcastApiRepository
import noice.app.modules.profile.repository.ProfileRepository
import unnamed.ApiCall
import unnamed.BaseViewModel

class BasePlayerViewModel constructor(
    private val dashBoardRepository: DashboardApiRepository,
    private val profileRepository: ProfileRepository,
    private val channelRepository: ChannelPodcastApiRepository

) : BaseViewModel() {

    /**
     * getPodcastByEpisode uses this locally built repository, while getChannelPodcast uses the
     * injected channelRepository.
     */
    private val ownChannelRepository = ChannelPodcastApiRepository()

    /**
     * A replay of 1 keeps the last pair, including a null one, for late collectors.
     */
    private var sharedEventFlow = MutableSharedFlow<Pair<*, *>?>(1)
    /**
     * This exposes the mutable flow itself, so holders of eventFlow can also emit into it.
     */
    val eventFlow = sharedEventFlow

    private val eventChannel = Channel<Event>(Channel.BUFFERED)
    val eventsAsFlow = eventChannel.receiveAsFlow()

    fun loadDashboard(map: HashMap<String, String>): ApiCall =
        dashBoardRepository.fetchData(map)

    fun getPodcastByEpisode(episodeId: String) =
        ownChannelRepository.getEpisodeDetails(episodeId)

    /**
     * The string map is copied into a HashMap<String, Any?> because the repository takes Any?
     * values.
     */
    fun getProfile(
        userId: String,
        map: HashMap<String, String>,
        cachingConstant: String?
    ) =
        profileRepository.getUserDetailsByUserId(userId, HashMap<String, Any?>(map), cachingConstant)

    /** The live radio channels, loaded once per view model. */
    val radioList: ApiCall by lazy { dashBoardRepository.getCatalog() }

    fun getChannelPodcast(
        contentId: String
    ) = channelRepository.getVideoQualitiesFor(contentId)

    fun fetchMediaData(mediaAction: MediaAction) =
        dashBoardRepository.submitMediaAction(mediaAction)


    /**
     * The coroutine runs in a new Main scope that the view model does not cancel, so the emit can
     * finish after the view model is cleared.
     */
    fun emitPair(pair: Pair<*, *>?) {
        CoroutineScope(Dispatchers.Main).launch {
            sharedEventFlow.emit(pair)
        }
    }
    /**
     * On the BUFFERED channel, send suspends only when the buffer is full, and that suspension
     * happens inside the launched coroutine, not in the caller.
     */
    fun sendEvent(event: Event) {
        CoroutineScope(Dispatchers.Main).launch {
            eventChannel.send(event)
        }
    }

    sealed class Event {
        object RefreshMiniPlayer : Event()
        class ShowLoginDialog(val loginDialogData: LoginDialogData?) : Event()
        object RebindMiniView : Event()
        data class ResetMediaData(val exoData: ExoNotificationData?) : Event()
        /** The livestream's owner (the player's subtitle) changed. */
        object UserChanged : Event()
    }


}
