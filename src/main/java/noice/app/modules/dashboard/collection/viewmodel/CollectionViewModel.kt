/*
 * A thin view model that passes collection lookups, media actions and channel events straight to
 * three repositories and returns their ApiCall or LiveData results unchanged. The collection and
 * channel repositories are built inside each instance. The dashboard repository comes from the
 * constructor, so whatever creates this view model must supply it. None of these methods keep
 * state of their own.
 */
package noice.app.modules.dashboard.collection.viewmodel

import androidx.lifecycle.LiveData
import noice.app.rest.Resource
import noice.app.modules.dashboard.collection.repository.CollectionApiRepository
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.repository.ChannelPodcastApiRepository
import unnamed.ApiCall
import unnamed.BaseViewModel

class CollectionViewModel(dashBoardRepository: DashboardApiRepository) : BaseViewModel() {

    private val collectionRepository: CollectionApiRepository = CollectionApiRepository()
    private val channelPodcastRepository: ChannelPodcastApiRepository = ChannelPodcastApiRepository()

    /**
     * Only media actions go through this injected repository.
     */
    private val dashboardRepository:DashboardApiRepository = dashBoardRepository

    fun searchCollections(searchedTerm: String): ApiCall{
        return collectionRepository.searchCollections(searchedTerm)
    }

    fun fetchCollections(map: HashMap<String, String>): ApiCall {
        return collectionRepository.loadCollectionList(map)
    }

    fun fetchCollectionItems(map: HashMap<String, String>): ApiCall {
        return collectionRepository.loadCollectionItems(map)
    }

    fun fetchFeaturedCollections(map: HashMap<String, String>): ApiCall {
        return collectionRepository.loadCollectionSummary(map)
    }

    fun fetchFilteredCollections(map: HashMap<String, String>): ApiCall {
        return collectionRepository.loadCollectionDetails(map)
    }

    /**
     * Only this method returns LiveData for callers to observe. It is selected by the id together
     * with the query map.
     */
    fun observeCollection(id: String, map: HashMap<String, String>): LiveData<Resource<Any?>?> {
        return collectionRepository.getPlaylistDetails(id, map)
    }

    /**
     * The search term is passed apart from the filter map, not as one of its entries.
     */
    fun searchFilteredCollections(map: HashMap<String, String>, searchedTerm: String): ApiCall {
        return collectionRepository.searchCollectionsByMap(map, searchedTerm)
    }

    fun fetchPagedCollections(map: HashMap<String, String>): ApiCall{
        return  collectionRepository.loadCollectionFeed(map)
    }

    fun postMediaAction(mediaAction: MediaAction): ApiCall {
        return dashboardRepository.submitMediaAction(mediaAction)
    }

    fun postChannelEvent(eventPost: EventPost): ApiCall {
        // The repository call takes a list, so the single event is wrapped as a one-item list.
        return channelPodcastRepository.postEvents(listOf(eventPost))
    }

}
