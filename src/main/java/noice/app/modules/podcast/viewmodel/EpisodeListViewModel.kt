/*
 * Backs an episode list with dashboard list fetches, channel detail fetches and event posting, all
 * passed straight to repositories. It also provides a LiveData of downloaded content that it reads
 * itself from the local downloads table on the IO dispatcher.
 */
package noice.app.modules.podcast.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import noice.app.BaseApplication
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.repository.ChannelPodcastApiRepository
import unnamed.ApiCall
import unnamed.BaseViewModel

class EpisodeListViewModel(private val dashBoardRepository: DashboardApiRepository) :
    BaseViewModel() {
    private val channelPodcastApiRepository = ChannelPodcastApiRepository()

    fun loadDashboardItems(map: HashMap<String, String>): ApiCall =
        dashBoardRepository.fetchList(map)

    fun loadChannelPodcasts(
        channelId: String,
        map: HashMap<String, String>
    ) = channelPodcastApiRepository.getChannelDetail(channelId, map)

    fun postEvent(eventPost: EventPost) = channelPodcastApiRepository.postEvents(listOf(eventPost))

    /**
     * The block runs on Dispatchers.IO once the LiveData has an active observer; an empty id list
     * skips the database query and emits an empty list.
     */
    fun loadDownloadedContents(contentIds: List<String>): LiveData<List<Content>> = liveData(Dispatchers.IO) {
        val items = if (contentIds.isEmpty()) arrayListOf<Content>()
        else BaseApplication.getServiceLocatorLazy().appDatabase.downloadsDao()
            .getDownloadedContents(contentIds)
        emit(items)
    }
}
