package noice.app.modules.dashboard.collection.viewmodel

import androidx.lifecycle.LiveData
import noice.app.modules.dashboard.collection.repository.CollectionApiRepository
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.repository.ChannelPodcastApiRepository
import unnamed.ApiCall
import unnamed.BaseViewModel

/**
 * Only the dashboard repository is passed in. The collection and channel repositories are created
 * fresh for each view model instance.
 */
class CollectionViewModel(dashBoardRepository: DashboardApiRepository) : BaseViewModel() {

    private val collectionRepository: CollectionApiRepository = CollectionApiRepository()
    private val channelPodcastRepository: ChannelPodcastApiRepository = ChannelPodcastApiRepository()

    private val dashboardRepository:DashboardApiRepository = dashBoardRepository

    fun searchCollections(searchedTerm: String): ApiCall{
        return collectionRepository.searchCollections(searchedTerm)
    }

    fun fetchCollections(map: HashMap<String, @JvmSuppressWildcards Any>): ApiCall {
        return collectionRepository.fetchCollections(map)
    }

    fun fetchCollectionItems(map: HashMap<String, @JvmSuppressWildcards Any>): ApiCall {
        return collectionRepository.fetchCollectionItems(map)
    }

    fun fetchFeaturedCollections(map: HashMap<String, @JvmSuppressWildcards Any>): ApiCall {
        return collectionRepository.fetchFeaturedCollections(map)
    }

    fun fetchFilteredCollections(map: HashMap<String, @JvmSuppressWildcards Any>): ApiCall {
        return collectionRepository.fetchFilteredCollections(map)
    }

    /**
     * Returns an untyped LiveData, so callers cast the emitted value themselves.
     */
    fun observeCollection(id: String, map: HashMap<String, @JvmSuppressWildcards Any?>): LiveData<*> {
        return collectionRepository.observeCollection(id, map)
    }

    /**
     * Unlike the other fetch methods, this map type allows null keys.
     */
    fun searchFilteredCollections(map: HashMap<String?, @JvmSuppressWildcards Any>, searchedTerm: String): ApiCall {
        return collectionRepository.searchFilteredCollections(map, searchedTerm)
    }

    fun fetchPagedCollections(map: HashMap<String, @JvmSuppressWildcards Any>): ApiCall{
        return  collectionRepository.fetchPagedCollections(map)
    }

    fun postMediaAction(mediaAction: MediaAction): ApiCall {
        return dashboardRepository.submitMediaAction(mediaAction)
    }

    fun postChannelEvent(eventPost: EventPost): ApiCall {
        // Wraps the single event in a list because postEvents takes a batch.
        return channelPodcastRepository.postEvents(listOf(eventPost))
    }

}
