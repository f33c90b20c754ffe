package unnamed

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import noice.app.modules.coins.client.BillingClientLifecycle
import noice.app.modules.coins.repository.CoinsRepository
import noice.app.modules.onboarding.repository.OnBoardingApiRepository
import noice.app.modules.podcast.repository.ChannelPodcastApiRepository
import noice.app.rest.apiinterfaces.AccountingApiInterface
import noice.app.rest.apiinterfaces.SearchApiInterface
import noice.app.rest.apiinterfaces.UserApiInterface

/**
 * App-wide objects for code that Dagger does not inject (BaseApplication.serviceLocator, read
 * through EntryPoints.get on the application). The singleton component of [DaggerAppComponent]
 * implements it.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface ServiceLocator {
    fun userApi(): UserApiInterface

    fun accountingApi(): AccountingApiInterface

    fun searchApi(): SearchApiInterface

    fun coinsRepository(): CoinsRepository

    fun billingClientLifecycle(): BillingClientLifecycle

    fun channelPodcastApi(): ChannelPodcastApiRepository

    fun onBoardingApi(): OnBoardingApiRepository

    /** The signed-in user's profile store (provider 14 of the component). */
    val store: ProfileSelfStore
}
