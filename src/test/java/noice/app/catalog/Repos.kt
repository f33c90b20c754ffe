package noice.app.catalog

import noice.app.modules.dashboard.repository.AdsRepository
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import unnamed.AdsApiFactory
import unnamed.CatalogApiFactory
import unnamed.CdnConfigApiFactory
import unnamed.PlayListApiFactory

/** The repositories as the app's component builds them (same factories). */
object Repos {
    fun dashboard() = DashboardApiRepository(PlayListApiFactory.provide(), CatalogApiFactory.provide(), CdnConfigApiFactory.provide())
    fun channelViewModel() = ChannelPodcastViewModel(dashboard(), AdsRepository(AdsApiFactory.provide()))
}
