/*
 * Groups the app's factory functions in one object with no fields of its own. Each get…Api
 * function passes its API interface's class object to the matching RetrofitManager function and
 * returns the result. The create… functions build objects from their arguments or from nothing. No
 * state is shared between the functions, so they can be called in any order.
 */
package unnamed

import android.content.Context
import noice.app.modules.coins.client.BillingClientLifecycle
import noice.app.modules.coins.repository.CoinsRepository
import noice.app.modules.live.stream.core.repository.InvertedParticipantRepository
import noice.app.modules.live.stream.core.usecase.InvertedParticipantUseCases
import noice.app.rest.apiinterfaces.AccountingApiInterface
import noice.app.rest.apiinterfaces.AdsApiInterface
import noice.app.rest.apiinterfaces.AggregatedInterface
import noice.app.rest.apiinterfaces.AssetApiInterface
import noice.app.rest.apiinterfaces.CDNConfigApiInterface
import noice.app.rest.apiinterfaces.CatalogApiInterface
import noice.app.rest.apiinterfaces.CommunityApiInterface
import noice.app.rest.apiinterfaces.ConfigurationApiInterface
import noice.app.rest.apiinterfaces.PlayListApiInterface
import noice.app.rest.apiinterfaces.SearchApiInterface
import noice.app.rest.apiinterfaces.SubscriptionApiInterface
import noice.app.rest.apiinterfaces.UserApiInterface

// Provides API interfaces and other dependencies
object ApiServiceLocator {

    /**
     * Whether repeated calls return a new or a reused instance depends on RetrofitManager, not on
     * this object.
     */
    fun getAccountingApi(): AccountingApiInterface = RetrofitManager.accounting(
        AccountingApiInterface::class.java)

    fun getAdsApi(): AdsApiInterface = RetrofitManager.ads(
        AdsApiInterface::class.java)

    fun getAggregatedApi(): AggregatedInterface = RetrofitManager.aggregated(
        AggregatedInterface::class.java)

    fun getAssetApi(): AssetApiInterface = RetrofitManager.asset(
        AssetApiInterface::class.java)

    // BillingClientLifecycle requires context and coinsRepository
    fun createBillingClientLifecycle(context: Context, coinsRepository: CoinsRepository): BillingClientLifecycle =
        BillingClientLifecycle.create(context, coinsRepository)

    fun getCatalogApi(): CatalogApiInterface = RetrofitManager.catalog(
        CatalogApiInterface::class.java)

    fun getCommunityApi(): CommunityApiInterface = RetrofitManager.community(
        CommunityApiInterface::class.java)

    fun getCdnConfigApi(): CDNConfigApiInterface = RetrofitManager.cdnConfig(
        CDNConfigApiInterface::class.java)

    fun getConfigurationApi(): ConfigurationApiInterface = RetrofitManager.configuration(
        ConfigurationApiInterface::class.java)

    // InvertedParticipantUseCases requires repository
    fun createInvertedParticipantUseCases(repository: InvertedParticipantRepository): InvertedParticipantUseCases =
        InvertedParticipantUseCases(
            ParticipantRoomObserver(repository),
            ParticipantLeaveUseCase(repository),
            ParticipantKickUseCase(repository)
        )

    /**
     * Each call constructs a new LiveRoomAnalytics with no arguments.
     */
    fun createResourceHelper(): LiveRoomAnalytics =
        LiveRoomAnalytics()

    fun getPlayListApi(): PlayListApiInterface = RetrofitManager.playList(
        PlayListApiInterface::class.java)

    fun getSearchApi(): SearchApiInterface = RetrofitManager.search(
        SearchApiInterface::class.java)

    fun getSubscriptionApi(): SubscriptionApiInterface = RetrofitManager.subscription(
        SubscriptionApiInterface::class.java)

    fun getUserApi(): UserApiInterface = RetrofitManager.user(
        UserApiInterface::class.java)
}
