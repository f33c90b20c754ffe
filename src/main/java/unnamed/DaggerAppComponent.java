/*
 * Builds the application's object graph with Dagger and Hilt: builder().setAppModule(...).build()
 * creates one application-wide component, and nested builders derive service, retained-activity,
 * activity, view model, fragment and view components from it. Each lower component keeps
 * references to the ones above and reads shared objects through the application component's
 * provider fields, while the many create methods build new repositories on every call. Every
 * request ends in a SwitchingProvider whose integer id selects what to construct. Lifetime comes
 * from the wrapper around each provider: DoubleCheck at the application level, SingleCheck for
 * activity and fragment factories, and no wrapper for view models, so each view model request
 * constructs a new instance.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.flow.MutableStateFlow;

import noice.app.BaseApplication;
import noice.app.domain.profile.ProfileUseCase;
import noice.app.exoplayer.BasePlayerViewModel;
import noice.app.exoplayer.PlayerFragment;
import noice.app.model.ExtraData;
import noice.app.modules.audioseries.fragment.AudioSeriesFragment;
import noice.app.modules.browser.InAppBrowserActivity;
import noice.app.modules.browser.viewmodel.AppBrowserViewModel;
import noice.app.modules.chat.report.ReportActivity;
import noice.app.modules.clips.activities.ClipsActivity;
import noice.app.modules.coins.activity.CoinTopUpActivity;
import noice.app.modules.coins.client.BillingClientLifecycle;
import noice.app.modules.coins.repository.CoinsRepository;
import noice.app.modules.coins.repository.SubscriptionRepository;
import noice.app.modules.coins.viewmodel.CoinHistoryViewModel;
import noice.app.modules.coins.viewmodel.CoinTopUpViewModel;
import noice.app.modules.coins.viewmodel.PurchaseEntityViewModel;
import noice.app.modules.coins.viewmodel.TransactionDetailsViewModel;
import noice.app.modules.coins.viewmodel.VipSubscriptionViewModel;
import noice.app.modules.dashboard.activity.HomeActivity;
import noice.app.modules.dashboard.collection.viewmodel.CollectionViewModel;
import noice.app.modules.dashboard.home.activity.CreatePlaylistActivity;
import noice.app.modules.dashboard.home.activity.EditPlaylistActivity;
import noice.app.modules.dashboard.home.viewholder.HomeFragmentNewViewModel;
import noice.app.modules.dashboard.home.viewmodel.HomeFragmentViewModel;
import noice.app.modules.dashboard.repository.AdsRepository;
import noice.app.modules.dashboard.repository.DashboardApiRepository;
import noice.app.modules.dashboard.viewmodel.DashboardViewModel;
import noice.app.modules.follow.FollowViewModel;
import noice.app.modules.indexpages.repository.IndexPageRepository;
import noice.app.modules.indexpages.viewmodel.IndexPageViewModel;
import noice.app.modules.live.activity.EditRoomActivity;
import noice.app.modules.live.activity.InviteSpeakerActivity;
import noice.app.modules.live.activity.LiveRoomSummaryActivity;
import noice.app.modules.live.activity.PinChatActivity;
import noice.app.modules.live.activity.PreviewVideoRoomActivity;
import noice.app.modules.live.activity.RoomSettingsActivity;
import noice.app.modules.live.assistant.LiveStreamAssistant;
import noice.app.modules.live.dialog.TextInputDialog;
import noice.app.modules.live.dialog.campaign_info.CampaignInfoViewModel;
import noice.app.modules.live.feature.createroom.CreateRoomPlusActivity;
import noice.app.modules.live.feature.createroom.CreateRoomPlusViewModel;
import noice.app.modules.live.feature.details.RoomDetailsFragment;
import noice.app.modules.live.feature.details.RoomDetailsInjector;
import noice.app.modules.live.feature.details.RoomDetailsViewModel;
import noice.app.modules.live.model.RoomParticipant;
import noice.app.modules.live.model.message.LiveMessage;
import noice.app.modules.live.repository.LiveApiRepository;
import noice.app.modules.live.repository.LiveSettingRepository;
import noice.app.modules.live.stream.LiveStreamManager;
import noice.app.modules.live.stream.common.StreamState;
import noice.app.modules.live.stream.common.StreamViewState;
import noice.app.modules.live.stream.core.LiveStreamSavedStateViewModel;
import noice.app.modules.live.stream.core.LiveStreamService;
import noice.app.modules.live.stream.core.repository.CampaignRepository;
import noice.app.modules.live.stream.core.repository.ChatRepository;
import noice.app.modules.live.stream.core.repository.GiftHistoryRepository;
import noice.app.modules.live.stream.core.repository.GiftRepository;
import noice.app.modules.live.stream.core.repository.InvertedParticipantRepository;
import noice.app.modules.live.stream.core.repository.LeaderboardRepository;
import noice.app.modules.live.stream.core.repository.MetaRepository;
import noice.app.modules.live.stream.core.repository.ModerationRepository;
import noice.app.modules.live.stream.core.repository.ReactionRepository;
import noice.app.modules.live.stream.core.repository.SpeakerRepository;
import noice.app.modules.live.stream.core.usecase.InvertedParticipantUseCases;
import noice.app.modules.live.stream.feature.gift.GiftBottomSheet;
import noice.app.modules.live.stream.feature.gift.GiftInjector;
import noice.app.modules.live.stream.feature.gift.GiftViewModel;
import noice.app.modules.live.stream.feature.gift.common.GiftSharedViewModel;
import noice.app.modules.live.stream.feature.gift.pager.GiftPagerFragment;
import noice.app.modules.live.stream.feature.gift.pager.GiftPagerViewModel;
import noice.app.modules.live.stream.feature.leaderboard.LeaderboardFragment;
import noice.app.modules.live.stream.feature.leaderboard.LeaderboardInjector;
import noice.app.modules.live.stream.feature.leaderboard.LeaderboardViewModel;
import noice.app.modules.live.stream.player.LiveStreamSheet;
import noice.app.modules.live.stream.player.LiveStreamSheetInjector;
import noice.app.modules.live.stream.player.LiveStreamViewModel;
import noice.app.modules.live.stream.player.components.sub.PlayerChatViewItem;
import noice.app.modules.live.viewmodel.AllParticipantsViewModel;
import noice.app.modules.live.viewmodel.LiveBlockListViewModel;
import noice.app.modules.live.viewmodel.LiveChatOptionViewModel;
import noice.app.modules.live.viewmodel.LiveViewModel;
import noice.app.modules.live.viewmodel.SpeakerRequestViewModel;
import noice.app.modules.live.viewmodel.UploadViewModel;
import noice.app.modules.onboarding.activity.CompleteProfileActivity;
import noice.app.modules.onboarding.activity.CompleteUserNameActivity;
import noice.app.modules.onboarding.activity.CountryChooserFragment;
import noice.app.modules.onboarding.activity.CustomSplashActivity;
import noice.app.modules.onboarding.activity.DeleteAccountActivity;
import noice.app.modules.onboarding.activity.EditGenreActivity;
import noice.app.modules.onboarding.activity.EditProfileActivity;
import noice.app.modules.onboarding.activity.ForceUpdateActivity;
import noice.app.modules.onboarding.activity.GenreSelectionActivity;
import noice.app.modules.onboarding.activity.LoginActivity;
import noice.app.modules.onboarding.activity.MobileLoginActivity;
import noice.app.modules.onboarding.activity.SplashActivity;
import noice.app.modules.onboarding.fragments.BirthdayFragment;
import noice.app.modules.onboarding.fragments.MobileNumberFragment;
import noice.app.modules.onboarding.fragments.OtpFragment;
import noice.app.modules.onboarding.fragments.SnaFragment;
import noice.app.modules.onboarding.fragments.UsernameFragment;
import noice.app.modules.onboarding.repository.CountryChooserRepository;
import noice.app.modules.onboarding.repository.OnBoardingApiRepository;
import noice.app.modules.onboarding.viewmodel.CompleteProfileViewModel;
import noice.app.modules.onboarding.viewmodel.DeleteAccountViewModel;
import noice.app.modules.onboarding.viewmodel.MobileLoginViewModel;
import noice.app.modules.onboarding.viewmodel.NewOnBoardingViewModel;
import noice.app.modules.onboarding.viewmodel.OnBoardingViewModel;
import noice.app.modules.podcast.fragment.ChannelPodcastFragment;
import noice.app.modules.podcast.repository.ChannelPodcastApiRepository;
import noice.app.modules.podcast.repository.FiltersRepository;
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel;
import noice.app.modules.podcast.viewmodel.EpisodeListViewModel;
import noice.app.modules.podcast.viewmodel.FiltersBottomSheetDialogViewModel;
import noice.app.modules.profile.fragment.ProfileFragment;
import noice.app.modules.profile.fragment.userprofile.UserProfileFragment;
import noice.app.modules.profile.fragment.userprofile.UserProfileViewModel;
import noice.app.modules.profile.repository.NotificationApiRepository;
import noice.app.modules.profile.repository.ProfileRepository;
import noice.app.modules.profile.self.ProfileSelfFragment;
import noice.app.modules.profile.self.ProfileSelfInjector;
import noice.app.modules.profile.self.ProfileSelfViewModel;
import noice.app.modules.profile.viewmodel.ProfileViewModel;
import noice.app.modules.qrlogin.QrLoginActivity;
import noice.app.modules.qrlogin.QrLoginViewModel;
import noice.app.modules.search.viewmodel.SearchViewModel;
import noice.app.modules.subscription.activity.SubscriptionCancelActivity;
import noice.app.modules.subscription.viewmodels.SubscriptionCancelViewModel;
import noice.app.rest.apiinterfaces.AccountingApiInterface;
import noice.app.rest.apiinterfaces.AdsApiInterface;
import noice.app.rest.apiinterfaces.AggregatedInterface;
import noice.app.rest.apiinterfaces.AssetApiInterface;
import noice.app.rest.apiinterfaces.CDNConfigApiInterface;
import noice.app.rest.apiinterfaces.CatalogApiInterface;
import noice.app.rest.apiinterfaces.CommunityApiInterface;
import noice.app.rest.apiinterfaces.ConfigurationApiInterface;
import noice.app.rest.apiinterfaces.PlayListApiInterface;
import noice.app.rest.apiinterfaces.SearchApiInterface;
import noice.app.rest.apiinterfaces.SubscriptionApiInterface;
import noice.app.rest.apiinterfaces.UserApiInterface;
import noice.app.services.NoiceFirebaseMessagingService;
import noice.app.utils.filter.FilterViewModel;
import noice.app.views.MiniPlayerView;
import javax.inject.Provider;
import dagger.internal.DoubleCheck;
import dagger.internal.SingleCheck;
import dagger.internal.Preconditions;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import androidx.lifecycle.SavedStateHandle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.internal.LazyClassKeyMap;
import com.google.common.collect.Maps;

/**
 * Abstract and never instantiated in this file; it serves as the outer namespace for the component
 * classes and their builders, and callers outside reach the graph through builder().
 */
public abstract class DaggerAppComponent {
  /**
   * Returns a new builder on every call and caches nothing, so two separate builds give two
   * independent graphs, each with its own copy of every DoubleCheck-wrapped service.
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * Call setAppModule before build(). build() passes appModule to
   * Preconditions.checkBuilderRequirement, and the component keeps the module for the providers
   * that read it through ApplicationContextModule_ProvideContextFactory.provideContext and
   * ApplicationContextModule_ProvideApplicationFactory.provideApplication.
   */
  public static final class AppComponentBuilder {
    /**
     * Stays null until setAppModule runs; build() then stops with an IllegalStateException naming
     * ApplicationContextModule instead of letting a null module reach the providers.
     */
    public ApplicationContextModule appModule;

    /**
     * Rejects null at once, because checkNotNull throws NullPointerException, so a bad module
     * fails at the setter and not later in build(). Returns the same builder for chaining; a
     * second call replaces the first module.
     */
    public AppComponentBuilder setAppModule(ApplicationContextModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Each call constructs a new AppComponentImpl with new provider wrappers, so calling build()
     * twice on one builder gives two graphs that share the module object but no service instances.
     */
    public AppSingletonComponent build() {
      Preconditions.checkBuilderRequirement(appModule, ApplicationContextModule.class);
      return new AppComponentImpl(appModule);
    }

    public AppComponentBuilder() {
    }
  }

  /**
   * Root of the graph. Its nineteen provider fields are assigned once in initialize and then read
   * by every lower component through its componentImpl field, which is how all levels end up with
   * the same API clients, billing client, stream manager and profile store.
   */
  public static final class AppComponentImpl extends AppSingletonComponent {
    /**
     * Every provider field from here down to profileUseCaseProvider holds a DoubleCheck-wrapped
     * SwitchingProvider: the wrapper runs its case on the first get(), with locking, and returns
     * that same object on every later get(), so these nineteen are the shared instances of the
     * graph.
     */
    public Provider searchApiProvider;

    public Provider userApiProvider;

    public Provider accountingApiProvider;

    public Provider cdnConfigApiProvider;

    public Provider catalogApiProvider;

    public Provider assetApiProvider;

    public Provider configurationApiProvider;

    public Provider billingClientLifecycleProvider;

    /**
     * Cast to LiveRoomAnalytics wherever it is read. Its one instance goes into the stream
     * manager, the stream assistant, the chat, gift, speaker, leaderboard and campaign
     * repositories, the service delegate and several view models and factories.
     */
    public Provider liveApiProvider;

    public Provider invertedParticipantUseCasesProvider;

    public Provider liveStreamManagerProvider;

    public Provider playListApiProvider;

    public Provider liveStreamAssistantProvider;

    public Provider aggregatedApiProvider;

    public Provider profileSelfStoreProvider;

    public Provider adsApiProvider;

    public Provider communityApiProvider;

    public Provider subscriptionApiProvider;

    /**
     * Backs UserProfileViewModel at the view model level; the first get() builds ten use cases at
     * once, and every later UserProfileViewModel from this graph reuses that single
     * ProfileUseCase.
     */
    public Provider profileUseCaseProvider;

    /**
     * Assigned by the field initializer, which runs before the constructor body, so initialize can
     * already hand this reference to the SwitchingProviders it creates.
     */
    public final AppComponentImpl appComponentImpl = this;

    /**
     * Stored by the constructor before initialize runs. Provider 7 reads a Context from it, and
     * the coin and browser view models read an Application from it through the
     * ApplicationContextModule factory calls.
     */
    public final ApplicationContextModule appModule;

    /**
     * Builds a new DashboardApiRepository on every call, but the three clients inside come from
     * shared providers 11, 4 and 3, so all such repositories talk through the same client objects.
     */
    private DashboardApiRepository createDashboardApiRepository() {
      return new DashboardApiRepository((PlayListApiInterface) playListApiProvider.get(),
          (CatalogApiInterface) catalogApiProvider.get(), (CDNConfigApiInterface) cdnConfigApiProvider.get());
    }

    /**
     * Wraps a new ProfileRepository; here it is called when provider 18 first builds the shared
     * ProfileUseCase, where it is the third of the ten arguments.
     */
    private GetProfileDataUseCase createProfileContentUseCase() {
      return new GetProfileDataUseCase(createProfileRepository());
    }

    /**
     * New on each call, built from the shared user, catalog and aggregated clients of providers 1,
     * 4 and 13. One first get() of provider 18 calls this six times through the use case helpers,
     * giving six separate repositories over the same three clients.
     */
    private ProfileRepository createProfileRepository() {
      return new ProfileRepository((UserApiInterface) userApiProvider.get(),
          (CatalogApiInterface) catalogApiProvider.get(), (AggregatedInterface) aggregatedApiProvider.get());
    }

    /**
     * Returns a ToggleReminderUseCase over a new argument-free LiveApiRepository and the shared
     * liveApiProvider object; provider 18 takes it as the last of its ten arguments.
     */
    private ToggleReminderUseCase createProfileLiveUseCase() {
      return new ToggleReminderUseCase(new LiveApiRepository(), (LiveRoomAnalytics) liveApiProvider.get());
    }

    /**
     * Here only provider 12 calls it, so the stream assistant holds the one
     * LiveAssistantRepository built on its first get(); its LiveApiRepository is a new one,
     * separate from any other.
     */
    public final LiveAssistantRepository createLiveAssistantRepository() {
      return new LiveAssistantRepository(new LiveApiRepository());
    }

    /**
     * Returns a BlockUserUseCase over a new ProfileRepository; provider 18 passes it as its sixth
     * argument.
     */
    public final BlockUserUseCase createProfileBadgeUseCase() {
      return new BlockUserUseCase(createProfileRepository());
    }

    /**
     * A new ChatRepository per call around the shared liveApiProvider object. Here only the stream
     * manager, provider 8, asks for one, so one exists per application component once the manager
     * is built.
     */
    public final ChatRepository createChatRepository() {
      return new ChatRepository((LiveRoomAnalytics) liveApiProvider.get());
    }

    /**
     * Returns a GetArtistCatalogsUseCase over a new ProfileRepository; it is the fourth argument
     * of provider 18.
     */
    public final GetArtistCatalogsUseCase createProfileActivityUseCase() {
      return new GetArtistCatalogsUseCase(createProfileRepository());
    }

    /**
     * Unlike its siblings it wraps a new OnBoardingApiRepository from onBoardingApi() rather than
     * a ProfileRepository; provider 18 takes it as its ninth argument.
     */
    public final GetGenreUseCase createProfileAccountUseCase() {
      return new GetGenreUseCase(onBoardingApi());
    }

    /**
     * Built straight from the shared community client of provider 16 with no repository in
     * between; provider 18 takes it as its second argument.
     */
    public final GetUserActivitiesUseCase createProfileFollowUseCase() {
      return new GetUserActivitiesUseCase((CommunityApiInterface) communityApiProvider.get());
    }

    /**
     * Returns a ProfileDataProvider over a new ProfileRepository; it is the first argument of
     * provider 18.
     */
    public final ProfileDataProvider createProfileInfoUseCase() {
      return new ProfileDataProvider(createProfileRepository());
    }

    /**
     * Returns the shared user client of provider 1; the first call anywhere in the graph builds it
     * through UserApiFactory, and later calls, including the messaging service injection, get the
     * same object.
     */
    @Override
    public UserApiInterface userApi() {
      return (UserApiInterface) userApiProvider.get();
    }

    /**
     * Returns a GetUserPreferencesUseCase over a new ProfileRepository; provider 18 takes it as
     * its eighth argument.
     */
    public final GetUserPreferencesUseCase createProfileLikesUseCase() {
      return new GetUserPreferencesUseCase(createProfileRepository());
    }

    /**
     * A new builder on every call. The caller must pass a non-null Service through service(...)
     * before build(), or build() throws IllegalStateException.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceComponentBuilder(appComponentImpl);
    }

    /**
     * Each caller gets its own GiftRepository around the one liveApiProvider object; here the
     * callers are the stream manager, GiftPagerViewModel and the gift and live stream view model
     * factories.
     */
    public final GiftRepository createGiftRepository() {
      return new GiftRepository((LiveRoomAnalytics) liveApiProvider.get());
    }

    /**
     * Not cached, unlike the clients reached through providers: every call returns a new
     * argument-free ChannelPodcastApiRepository.
     */
    @Override
    public ChannelPodcastApiRepository channelPodcastApi() {
      return new ChannelPodcastApiRepository();
    }

    /**
     * Only wraps providers; no service object is built here, since each SwitchingProvider runs its
     * case only on the first get() of the DoubleCheck around it. Calling initialize a second time
     * would replace the wrappers and drop every object built so far.
     */
    public final void initialize(ApplicationContextModule appModule) {
      this.searchApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 0));
      this.userApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 1));
      this.accountingApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 2));
      this.cdnConfigApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 3));
      this.catalogApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 4));
      this.assetApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 5));
      this.configurationApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 6));
      this.billingClientLifecycleProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 7));
      // The live stream manager (8) depends on providers 9 and 10, so those are created first.
      this.liveApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 9));
      this.invertedParticipantUseCasesProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 10));
      this.liveStreamManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 8));
      this.playListApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 11));
      this.liveStreamAssistantProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 12));
      this.aggregatedApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 13));
      this.profileSelfStoreProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 14));
      this.adsApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 15));
      this.communityApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 16));
      this.subscriptionApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 17));
      this.profileUseCaseProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 18));
    }

    /**
     * Not cached: each call builds a new OnBoardingApiRepository over the shared CDN config, user
     * and catalog clients. Many view model cases call it, so each of those view models holds its
     * own repository.
     */
    @Override
    public OnBoardingApiRepository onBoardingApi() {
      return new OnBoardingApiRepository((CDNConfigApiInterface) cdnConfigApiProvider.get(),
          (UserApiInterface) userApiProvider.get(), (CatalogApiInterface) catalogApiProvider.get());
    }

    /**
     * Takes a new LiveApiRepository and does not read liveApiProvider; here only provider 8 calls
     * it, when the stream manager is first built.
     */
    public final ModerationRepository createModerationRepository() {
      return new ModerationRepository(new LiveApiRepository());
    }

    /**
     * The first call anywhere runs provider 7, which also builds a CoinsRepository and reads a
     * Context from the module. Every later caller, including the top-up and browser activities,
     * the coin view models and the VIP sheet, shares that client.
     */
    @Override
    public BillingClientLifecycle billingClientLifecycle() {
      return (BillingClientLifecycle) billingClientLifecycleProvider.get();
    }

    /**
     * Returns a PerformActionUseCase over a new DashboardApiRepository; provider 18 takes it as
     * its fifth argument.
     */
    public final PerformActionUseCase createProfilePlaylistUseCase() {
      return new PerformActionUseCase(createDashboardApiRepository());
    }

    /**
     * Returns an empty immutable set on every call.
     */
    @Override
    public Set<Boolean> getDependencyKeys() {
      return ImmutableSet.of();
    }

    /**
     * Returns the shared accounting client of provider 2; the same object is the first argument of
     * every CoinsRepository built by coinsRepository().
     */
    @Override
    public AccountingApiInterface accountingApi() {
      return (AccountingApiInterface) accountingApiProvider.get();
    }

    /**
     * The profile store of provider 14, for ServiceLocator.getStore (BaseApplication.refreshStore).
     */
    @Override
    public ProfileSelfStore getStore() {
      // The first call constructs the store with no arguments; the cast is safe because provider
      // 14 only ever returns a ProfileSelfStore.
      return (ProfileSelfStore) profileSelfStoreProvider.get();
    }

    /**
     * Shared across levels: the stream manager, AllParticipantsViewModel, SpeakerRequestViewModel
     * and the participant-option and live-stream factories each get a new SpeakerRepository, all
     * wrapping the one liveApiProvider object.
     */
    public final SpeakerRepository createSpeakerRepository() {
      return new SpeakerRepository((LiveRoomAnalytics) liveApiProvider.get());
    }

    /**
     * Empty body: the application object receives no members from this component.
     */
    @Override
    public void injectApplication(BaseApplication application) {
    }

    /**
     * Not cached. Provider 7 and view model cases 1, 5, 6, 28, 33 and 36 each call it, so the
     * billing client and each of those view models hold different CoinsRepository objects over the
     * same accounting, asset and configuration clients.
     */
    @Override
    public CoinsRepository coinsRepository() {
      return new CoinsRepository((AccountingApiInterface) accountingApiProvider.get(),
          (AssetApiInterface) assetApiProvider.get(), (ConfigurationApiInterface) configurationApiProvider.get());
    }

    /**
     * Returns an UpdateUserPreferencesUseCase over a new ProfileRepository; provider 18 takes it
     * as its seventh argument.
     */
    public final UpdateUserPreferencesUseCase createProfileStatsUseCase() {
      return new UpdateUserPreferencesUseCase(createProfileRepository());
    }

    /**
     * Returns the shared search client of provider 0; each SearchRepository built at the view
     * model level wraps this same object.
     */
    @Override
    public SearchApiInterface searchApi() {
      return (SearchApiInterface) searchApiProvider.get();
    }

    /**
     * A new builder on every call; it must receive a non-null SavedStateHandleHolder before
     * build(), and each build() gives a new ActivityRetainedComponentImpl over this component.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedComponentBuilder(appComponentImpl);
    }

    /**
     * Stores the module before calling initialize. The providers themselves run only later, on
     * their first get(), and by then appModule is already set for provider 7 and the view models
     * that read it.
     */
    public AppComponentImpl(ApplicationContextModule appModule) {
      this.appModule = appModule;
      initialize(appModule);
    }

    /**
     * One class stands in for nineteen bindings: the id fixed at construction chooses the case
     * that get() runs, and componentImpl gives that case access to the other provider fields and
     * the create methods.
     */
    public static final class SwitchingProvider implements Provider {
      public final AppComponentImpl componentImpl;

      public final int id;

      public SwitchingProvider(AppComponentImpl componentImpl, int id) {
        this.componentImpl = componentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        // get() keeps nothing itself: the cases that use new or a create method return a fresh
        // object on every call. Whether callers share one instance therefore depends on the
        // DoubleCheck.provider wrapper applied in initialize, not on this switch. An id outside 0
        // to 18 throws AssertionError carrying the id.
        switch (id) {
          // Ids 0 to 6, 9, 11, 13, 15, 16 and 17 only delegate to the client factories; whatever
          // those factories do per call, the DoubleCheck wrapper calls each of them once.
          case 0: return SearchApiFactory.provide();

          case 1: return UserApiFactory.provide();

          case 2: return AccountingApiFactory.provide();

          case 3: return CdnConfigApiFactory.provide();

          case 4: return CatalogApiFactory.provide();

          case 5: return AssetApiFactory.provide();

          case 6: return ConfigurationApiFactory.provide();

          // The billing client gets its own CoinsRepository from coinsRepository(), separate from
          // the ones each coin view model builds. It reads the module through
          // ApplicationContextModule_ProvideContextFactory.provideContext on
          // componentImpl.appModule, which the constructor stores before initialize runs.
          case 7: return BillingClientLifecycleFactory.provide(ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.appModule), componentImpl.coinsRepository());

          // Trace of a first get(): createSpeakerRepository reads liveApiProvider, which builds
          // provider 9; the gift and chat repositories and the last argument reuse that object,
          // provider 10 builds the participant use cases, and the moderation repository gets its
          // own LiveApiRepository. All eight arguments exist before the manager does.
          case 8: return new LiveStreamManager(componentImpl.createSpeakerRepository(), componentImpl.createModerationRepository(), componentImpl.createGiftRepository(), componentImpl.createChatRepository(), new MetaRepository(), new ReactionRepository(), (InvertedParticipantUseCases) componentImpl.invertedParticipantUseCasesProvider.get(), (LiveRoomAnalytics) componentImpl.liveApiProvider.get());

          // The object cast to LiveRoomAnalytics everywhere in this file; LiveRoomAnalyticsFactory
          // builds it with no inputs.
          case 9: return LiveRoomAnalyticsFactory.provide();

          // Shared by the stream manager, the stream assistant and LiveViewModel, so all three
          // hold the same InvertedParticipantUseCases, which wraps a new
          // InvertedParticipantRepository created on this first get().
          case 10: return InvertedParticipantUseCasesFactory.provide(new InvertedParticipantRepository());

          case 11: return PlayListApiFactory.provide();

          // Reuses the objects of providers 9 and 10 but builds its own LiveAssistantRepository;
          // the room details fragment and the live stream sheet both receive this one assistant.
          case 12: return new LiveStreamAssistant(componentImpl.createLiveAssistantRepository(), (InvertedParticipantUseCases) componentImpl.invertedParticipantUseCasesProvider.get(), (LiveRoomAnalytics) componentImpl.liveApiProvider.get());

          case 13: return AggregatedApiFactory.provide();

          // Takes no arguments. Through the DoubleCheck wrapper, getStore() and every
          // ProfileSelfViewModel made by the fragment factory hold this same instance.
          case 14: return new ProfileSelfStore();

          case 15: return AdsApiFactory.provide();

          case 16: return CommunityApiFactory.provide();

          case 17: return SubscriptionApiFactory.provide();

          // Ten new use cases go to ProfileUseCaseFactory.INSTANCE: six wrap their own new
          // ProfileRepository, one a DashboardApiRepository, one an OnBoardingApiRepository, one
          // the community client, and one a new LiveApiRepository paired with the liveApiProvider
          // object.
          case 18: return ProfileUseCaseFactory.INSTANCE.provideProfileUseCase(componentImpl.createProfileInfoUseCase(), componentImpl.createProfileFollowUseCase(), componentImpl.createProfileContentUseCase(), componentImpl.createProfileActivityUseCase(), componentImpl.createProfilePlaylistUseCase(), componentImpl.createProfileBadgeUseCase(), componentImpl.createProfileStatsUseCase(), componentImpl.createProfileLikesUseCase(), componentImpl.createProfileAccountUseCase(), componentImpl.createProfileLiveUseCase());

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service-level component with no providers of its own: both inject methods read
   * application-level objects through componentImpl.
   */
  public static final class ServiceComponentImpl extends AppServiceComponent {
    public final ServiceComponentImpl serviceComponentImpl = this;

    public final AppComponentImpl componentImpl;

    /**
     * Gives the service a new LiveStreamServiceDelegate on each injection; the delegate wraps the
     * shared liveApiProvider object.
     */
    @Override
    public void injectLiveStreamService(LiveStreamService service) {
      injectLiveStreamServiceMembers(service);
    }

    /**
     * The messaging service receives one member, the shared user client of provider 1, the same
     * object returned by userApi().
     */
    @Override
    public void injectNoiceFirebaseMessagingService(NoiceFirebaseMessagingService service) {
      injectNoiceFirebaseMessagingServiceMembers(service);
    }

    /**
     * Returns the instance it was given so calls can be chained. The delegate is built right here,
     * so two services injected through one component get different delegates over the same
     * liveApiProvider object.
     */
    public final LiveStreamService injectLiveStreamServiceMembers(LiveStreamService instance) {
      LiveStreamServiceInjector.injectDelegate(instance, createLiveStreamServiceDelegate());
      return instance;
    }

    public final NoiceFirebaseMessagingService injectNoiceFirebaseMessagingServiceMembers(
        NoiceFirebaseMessagingService instance) {
      NoiceFirebaseMessagingServiceInjector.injectUserApi(instance, (UserApiInterface) componentImpl.userApiProvider.get());
      return instance;
    }

    /**
     * Called per injection, so nothing is cached at this level; the only shared part is the
     * liveApiProvider object inside.
     */
    public final LiveStreamServiceDelegate createLiveStreamServiceDelegate() {
      return new LiveStreamServiceDelegate((LiveRoomAnalytics) componentImpl.liveApiProvider.get());
    }

    /**
     * Keeps only the application component; the inject methods need nothing else.
     */
    public ServiceComponentImpl(AppComponentImpl componentImpl, Service service) {
      this.componentImpl = componentImpl;
    }
  }

  /**
   * Holds one binding, id 0, wrapped by DoubleCheck.provider. The activity and view model builders
   * made from here receive this component along with componentImpl.
   */
  public static final class ActivityRetainedComponentImpl extends AppActivityRetainedComponent {
    /**
     * Wrapped with DoubleCheck in initialize, so retainedLifecycle() returns the same object on
     * every call for the life of this retained component.
     */
    public Provider retainedLifecycleProvider;

    public final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    public final AppComponentImpl componentImpl;

    /**
     * A new builder on every call, carrying this retained component and componentImpl; a non-null
     * Activity must be set through activity(...) before build().
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityComponentBuilder(componentImpl, activityRetainedComponentImpl);
    }

    /**
     * The first call runs provider 0 of the nested SwitchingProvider; later calls return that same
     * lifecycle object.
     */
    @Override
    public ActivityRetainedLifecycle retainedLifecycle() {
      return (ActivityRetainedLifecycle) retainedLifecycleProvider.get();
    }

    /**
     * Wraps the single binding; the lifecycle object itself is created on the first
     * retainedLifecycle() call.
     */
    public final void initialize(SavedStateHandleHolder holder) {
      this.retainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider(componentImpl, activityRetainedComponentImpl, 0));
    }

    /**
     * componentImpl must be assigned before initialize, because the SwitchingProvider created
     * there copies the field's current value; in the opposite order it would capture null.
     */
    public ActivityRetainedComponentImpl(AppComponentImpl componentImpl, SavedStateHandleHolder holder) {
      this.componentImpl = componentImpl;
      initialize(holder);
    }

    /**
     * Carries both components for the same shape as the other levels, but its one case, id 0,
     * reads neither; any other id throws AssertionError.
     */
    public static final class SwitchingProvider implements Provider {
      public final AppComponentImpl componentImpl;

      public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      public final int id;

      public SwitchingProvider(AppComponentImpl componentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.componentImpl = componentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        switch (id) {
          // Delegates to the lifecycle module factory of Hilt with no arguments.
          case 0: return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Created by ViewModelComponentBuilder.build() with a SavedStateHandle and a ViewModelLifecycle.
   * Its 37 provider fields are plain SwitchingProviders with no caching wrapper, so each get()
   * constructs a new view model with new repositories, while clients and services still come from
   * componentImpl.
   */
  public static final class ViewModelComponentImpl extends AppViewModelComponent {
    /**
     * The field order here differs from the id order; ids 0 to 36 follow the alphabetical order of
     * the view model simple names, the same order used in getHiltViewModelKeys and initialize.
     */
    public Provider liveStreamSavedStateViewModelProvider;

    public Provider liveViewModelProvider;

    public Provider mobileLoginViewModelProvider;

    public Provider newOnBoardingViewModelProvider;

    public Provider onBoardingViewModelProvider;

    public Provider profileViewModelProvider;

    public Provider purchaseEntityViewModelProvider;

    public Provider qrLoginViewModelProvider;

    public Provider searchViewModelProvider;

    public Provider speakerRequestViewModelProvider;

    public Provider subscriptionCancelViewModelProvider;

    public Provider transactionDetailsViewModelProvider;

    public Provider uploadViewModelProvider;

    public Provider userProfileViewModelProvider;

    public Provider vipSubscriptionViewModelProvider;

    public Provider allParticipantsViewModelProvider;

    public Provider appBrowserViewModelProvider;

    public Provider basePlayerViewModelProvider;

    public Provider campaignInfoViewModelProvider;

    public Provider channelPodcastViewModelProvider;

    public Provider coinHistoryViewModelProvider;

    public Provider coinTopUpViewModelProvider;

    public Provider collectionViewModelProvider;

    public Provider completeProfileViewModelProvider;

    public Provider createRoomPlusViewModelProvider;

    public Provider dashboardViewModelProvider;

    public Provider deleteAccountViewModelProvider;

    public Provider episodeListViewModelProvider;

    public Provider filterViewModelProvider;

    public Provider filtersBottomSheetDialogViewModelProvider;

    public Provider followViewModelProvider;

    public Provider giftPagerViewModelProvider;

    public Provider giftSharedViewModelProvider;

    public Provider homeFragmentNewViewModelProvider;

    public Provider homeFragmentViewModelProvider;

    public Provider indexPageViewModelProvider;

    public Provider liveBlockListViewModelProvider;

    public final ViewModelComponentImpl viewModelComponentImpl = this;

    public final AppComponentImpl componentImpl;

    public final ActivityRetainedComponentImpl retainedComponent;

    /**
     * Read only by case 22. It is the value the builder received through savedStateHandle(...).
     */
    public final SavedStateHandle savedStateHandle;

    /**
     * Same construction as the application-level helper: a new repository per call over the shared
     * playlist, catalog and CDN config clients. Cases 2, 4, 7, 10, 12, 13, 15, 18, 25 and 27 each
     * call it once per view model.
     */
    private DashboardApiRepository createDashboardApiRepository() {
      return new DashboardApiRepository((PlayListApiInterface) componentImpl.playListApiProvider.get(),
          (CatalogApiInterface) componentImpl.catalogApiProvider.get(),
          (CDNConfigApiInterface) componentImpl.cdnConfigApiProvider.get());
    }

    /**
     * A new ProfileRepository per call over the shared user, catalog and aggregated clients; cases
     * 2, 10, 25, 27 and 29 each call it once per view model.
     */
    private ProfileRepository createProfileRepository() {
      return new ProfileRepository((UserApiInterface) componentImpl.userApiProvider.get(),
          (CatalogApiInterface) componentImpl.catalogApiProvider.get(),
          (AggregatedInterface) componentImpl.aggregatedApiProvider.get());
    }

    /**
     * Maps each view model's fully qualified class name to its provider field, 37 entries in
     * alphabetical order of simple name. The map is rebuilt on every call, but it holds the fields
     * set by initialize, and build() throws IllegalArgumentException if two entries ever share a
     * key.
     */
    @Override
    public Map getHiltViewModelKeys() {
      return ImmutableMap.builderWithExpectedSize(37).put("noice.app.modules.live.viewmodel.AllParticipantsViewModel", allParticipantsViewModelProvider)
          .put("noice.app.modules.browser.viewmodel.AppBrowserViewModel", appBrowserViewModelProvider)
          .put("noice.app.exoplayer.BasePlayerViewModel", basePlayerViewModelProvider)
          .put("noice.app.modules.live.dialog.campaign_info.CampaignInfoViewModel", campaignInfoViewModelProvider)
          .put("noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel", channelPodcastViewModelProvider)
          .put("noice.app.modules.coins.viewmodel.CoinHistoryViewModel", coinHistoryViewModelProvider)
          .put("noice.app.modules.coins.viewmodel.CoinTopUpViewModel", coinTopUpViewModelProvider)
          .put("noice.app.modules.dashboard.collection.viewmodel.CollectionViewModel", collectionViewModelProvider)
          .put("noice.app.modules.onboarding.viewmodel.CompleteProfileViewModel", completeProfileViewModelProvider)
          .put("noice.app.modules.live.feature.createroom.CreateRoomPlusViewModel", createRoomPlusViewModelProvider)
          .put("noice.app.modules.dashboard.viewmodel.DashboardViewModel", dashboardViewModelProvider)
          .put("noice.app.modules.onboarding.viewmodel.DeleteAccountViewModel", deleteAccountViewModelProvider)
          .put("noice.app.modules.podcast.viewmodel.EpisodeListViewModel", episodeListViewModelProvider)
          .put("noice.app.utils.filter.FilterViewModel", filterViewModelProvider)
          .put("noice.app.modules.podcast.viewmodel.FiltersBottomSheetDialogViewModel", filtersBottomSheetDialogViewModelProvider)
          .put("noice.app.modules.follow.FollowViewModel", followViewModelProvider)
          .put("noice.app.modules.live.stream.feature.gift.pager.GiftPagerViewModel", giftPagerViewModelProvider)
          .put("noice.app.modules.live.stream.feature.gift.common.GiftSharedViewModel", giftSharedViewModelProvider)
          .put("noice.app.modules.dashboard.home.viewholder.HomeFragmentNewViewModel", homeFragmentNewViewModelProvider)
          .put("noice.app.modules.dashboard.home.viewmodel.HomeFragmentViewModel", homeFragmentViewModelProvider)
          .put("noice.app.modules.indexpages.viewmodel.IndexPageViewModel", indexPageViewModelProvider)
          .put("noice.app.modules.live.viewmodel.LiveBlockListViewModel", liveBlockListViewModelProvider)
          .put("noice.app.modules.live.stream.core.LiveStreamSavedStateViewModel", liveStreamSavedStateViewModelProvider)
          .put("noice.app.modules.live.viewmodel.LiveViewModel", liveViewModelProvider)
          .put("noice.app.modules.onboarding.viewmodel.MobileLoginViewModel", mobileLoginViewModelProvider)
          .put("noice.app.modules.onboarding.viewmodel.NewOnBoardingViewModel", newOnBoardingViewModelProvider)
          .put("noice.app.modules.onboarding.viewmodel.OnBoardingViewModel", onBoardingViewModelProvider)
          .put("noice.app.modules.profile.viewmodel.ProfileViewModel", profileViewModelProvider)
          .put("noice.app.modules.coins.viewmodel.PurchaseEntityViewModel", purchaseEntityViewModelProvider)
          .put("noice.app.modules.qrlogin.QrLoginViewModel", qrLoginViewModelProvider)
          .put("noice.app.modules.search.viewmodel.SearchViewModel", searchViewModelProvider)
          .put("noice.app.modules.live.viewmodel.SpeakerRequestViewModel", speakerRequestViewModelProvider)
          .put("noice.app.modules.subscription.viewmodels.SubscriptionCancelViewModel", subscriptionCancelViewModelProvider)
          .put("noice.app.modules.coins.viewmodel.TransactionDetailsViewModel", transactionDetailsViewModelProvider)
          .put("noice.app.modules.live.viewmodel.UploadViewModel", uploadViewModelProvider)
          .put("noice.app.modules.profile.fragment.userprofile.UserProfileViewModel", userProfileViewModelProvider)
          .put("noice.app.modules.coins.viewmodel.VipSubscriptionViewModel", vipSubscriptionViewModelProvider).build();
    }

    /**
     * Always empty; the view models in this file that need runtime arguments are built instead by
     * the factory objects of ActivityComponentImpl and FragmentComponentImpl.
     */
    @Override
    public Map getHiltViewModelAssistedMap() {
      return ImmutableMap.of();
    }

    /**
     * A new AdsRepository over the shared ads client of provider 15; here only case 4 calls it.
     */
    public final AdsRepository createAdsRepository() {
      return new AdsRepository((AdsApiInterface) componentImpl.adsApiProvider.get());
    }

    /**
     * Wraps the shared CDN config client; here only case 24, MobileLoginViewModel, calls it.
     */
    public final CountryChooserRepository createCountryChooserRepository() {
      return new CountryChooserRepository((CDNConfigApiInterface) componentImpl.cdnConfigApiProvider.get());
    }

    /**
     * Returns a ReportRepository over the shared community client of provider 16; here only case
     * 11, DeleteAccountViewModel, receives one.
     */
    public final ReportRepository createCommunityRepository() {
      return new ReportRepository((CommunityApiInterface) componentImpl.communityApiProvider.get());
    }

    /**
     * Wraps the shared CDN config client, as CountryChooserRepository does; here only case 14
     * calls it.
     */
    public final FiltersRepository createFiltersRepository() {
      return new FiltersRepository((CDNConfigApiInterface) componentImpl.cdnConfigApiProvider.get());
    }

    /**
     * Wraps the shared catalog client of provider 4; here only case 20, IndexPageViewModel, calls
     * it.
     */
    public final IndexPageRepository createIndexPageRepository() {
      return new IndexPageRepository((CatalogApiInterface) componentImpl.catalogApiProvider.get());
    }

    /**
     * Assigns the providers for ids 0 to 36 without any caching wrapper, unlike the DoubleCheck
     * and SingleCheck wrappers at the other levels; that is what makes every get() build a new
     * view model.
     */
    public final void initialize(SavedStateHandle savedStateHandleParam, ViewModelLifecycle lifecycleParam) {
      this.allParticipantsViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 0);
      this.appBrowserViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 1);
      this.basePlayerViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 2);
      this.campaignInfoViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 3);
      this.channelPodcastViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 4);
      this.coinHistoryViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 5);
      this.coinTopUpViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 6);
      this.collectionViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 7);
      this.completeProfileViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 8);
      this.createRoomPlusViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 9);
      this.dashboardViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 10);
      this.deleteAccountViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 11);
      this.episodeListViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 12);
      this.filterViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 13);
      this.filtersBottomSheetDialogViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 14);
      this.followViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 15);
      this.giftPagerViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 16);
      this.giftSharedViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 17);
      this.homeFragmentNewViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 18);
      this.homeFragmentViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 19);
      this.indexPageViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 20);
      this.liveBlockListViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 21);
      this.liveStreamSavedStateViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 22);
      this.liveViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 23);
      this.mobileLoginViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 24);
      this.newOnBoardingViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 25);
      this.onBoardingViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 26);
      this.profileViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 27);
      this.purchaseEntityViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 28);
      this.qrLoginViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 29);
      this.searchViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 30);
      this.speakerRequestViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 31);
      this.subscriptionCancelViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 32);
      this.transactionDetailsViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 33);
      this.uploadViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 34);
      this.userProfileViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 35);
      this.vipSubscriptionViewModelProvider = new SwitchingProvider(componentImpl, retainedComponent, viewModelComponentImpl, 36);
    }

    /**
     * A new SearchRepository over the shared search client; here only case 30 calls it, alongside
     * a new OnBoardingApiRepository.
     */
    public final SearchRepository createSearchRepository() {
      return new SearchRepository((SearchApiInterface) componentImpl.searchApiProvider.get());
    }

    /**
     * Builds the coins-package SubscriptionRepository over the shared subscription client of
     * provider 17; cases 19 and 36 each get a new one.
     */
    public final SubscriptionRepository createSubscriptionRepository() {
      return new SubscriptionRepository((SubscriptionApiInterface) componentImpl.subscriptionApiProvider.get());
    }

    /**
     * Same client as createSubscriptionRepository but a different class, the subscription-package
     * SubscriptionRepository; here only case 32, SubscriptionCancelViewModel, uses it.
     */
    public final noice.app.modules.subscription.repository.SubscriptionRepository createNoiceSubscriptionRepository() {
      return new noice.app.modules.subscription.repository.SubscriptionRepository(
          (SubscriptionApiInterface) componentImpl.subscriptionApiProvider.get());
    }

    /**
     * componentImpl and retainedComponent are assigned before initialize because every
     * SwitchingProvider created there copies their current values, and savedStateHandle must be
     * set before case 22 can read it.
     */
    public ViewModelComponentImpl(AppComponentImpl componentImpl, ActivityRetainedComponentImpl retainedComponent,
        SavedStateHandle savedStateHandle, ViewModelLifecycle lifecycle) {
      this.componentImpl = componentImpl;
      this.retainedComponent = retainedComponent;
      this.savedStateHandle = savedStateHandle;
      initialize(savedStateHandle, lifecycle);
    }

    /**
     * Holds all three enclosing components so that a case can draw shared objects from
     * componentImpl and per-view-model repositories from viewModelComponentImpl.
     */
    public static final class SwitchingProvider implements Provider {
      public final AppComponentImpl componentImpl;

      public final ActivityRetainedComponentImpl retainedComponent;

      public final ViewModelComponentImpl viewModelComponentImpl;

      public final int id;

      public SwitchingProvider(AppComponentImpl componentImpl,
          ActivityRetainedComponentImpl retainedComponent,
          ViewModelComponentImpl viewModelComponentImpl, int id) {
        this.componentImpl = componentImpl;
        this.retainedComponent = retainedComponent;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        switch (id) {
          // The SpeakerRepository comes from the application-level helper, so it wraps the same
          // liveApiProvider object as the stream manager's speaker repository, though the two
          // repositories are distinct objects.
          case 0: return new AllParticipantsViewModel(componentImpl.createSpeakerRepository());

          // Reads the module through
          // ApplicationContextModule_ProvideApplicationFactory.provideApplication and the billing
          // client from app provider 7, but gets its own CoinsRepository.
          case 1: return new AppBrowserViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(componentImpl.appModule), componentImpl.coinsRepository(), (BillingClientLifecycle) componentImpl.billingClientLifecycleProvider.get());

          // Three new repositories per view model: a dashboard one, a profile one and an
          // argument-free ChannelPodcastApiRepository.
          case 2: return new BasePlayerViewModel(viewModelComponentImpl.createDashboardApiRepository(), viewModelComponentImpl.createProfileRepository(), new ChannelPodcastApiRepository());

          // Cases 3 and 17 take no arguments; like every case in this switch they return a new
          // instance on each get().
          case 3: return new CampaignInfoViewModel();

          case 4: return new ChannelPodcastViewModel(viewModelComponentImpl.createDashboardApiRepository(), viewModelComponentImpl.createAdsRepository());

          // Reads an Application, not a Context, from the module, and gets its own CoinsRepository
          // but no billing client.
          case 5: return new CoinHistoryViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(componentImpl.appModule), componentImpl.coinsRepository());

          // On the first such request in the graph, two CoinsRepository objects are made: the
          // argument is evaluated before the billing client, whose first get() then builds its own
          // separate CoinsRepository.
          case 6: return new CoinTopUpViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(componentImpl.appModule), componentImpl.coinsRepository(), (BillingClientLifecycle) componentImpl.billingClientLifecycleProvider.get());

          case 7: return new CollectionViewModel(viewModelComponentImpl.createDashboardApiRepository());

          // Gets its own new OnBoardingApiRepository from onBoardingApi(); cases 10, 24, 25, 26,
          // 27, 29 and 30 do the same.
          case 8: return new CompleteProfileViewModel(componentImpl.onBoardingApi());

          // Pairs a new argument-free LiveApiRepository with the shared liveApiProvider object.
          case 9: return new CreateRoomPlusViewModel(new LiveApiRepository(), (LiveRoomAnalytics) componentImpl.liveApiProvider.get());

          // Three repositories per view model, each new: onboarding, dashboard and profile.
          case 10: return new DashboardViewModel(componentImpl.onBoardingApi(), viewModelComponentImpl.createDashboardApiRepository(), viewModelComponentImpl.createProfileRepository());

          // Receives the ReportRepository built by createCommunityRepository over the shared
          // community client.
          case 11: return new DeleteAccountViewModel(viewModelComponentImpl.createCommunityRepository());

          case 12: return new EpisodeListViewModel(viewModelComponentImpl.createDashboardApiRepository());

          case 13: return new FilterViewModel(viewModelComponentImpl.createDashboardApiRepository());

          case 14: return new FiltersBottomSheetDialogViewModel(viewModelComponentImpl.createFiltersRepository());

          case 15: return new FollowViewModel(viewModelComponentImpl.createDashboardApiRepository());

          // Its GiftRepository comes from the application-level helper and wraps the shared
          // liveApiProvider object.
          case 16: return new GiftPagerViewModel(componentImpl.createGiftRepository());

          case 17: return new GiftSharedViewModel();

          case 18: return new HomeFragmentNewViewModel(viewModelComponentImpl.createDashboardApiRepository());

          // Takes an argument-free NotificationApiRepository plus the coins-package
          // SubscriptionRepository.
          case 19: return new HomeFragmentViewModel(new NotificationApiRepository(), viewModelComponentImpl.createSubscriptionRepository());

          case 20: return new IndexPageViewModel(viewModelComponentImpl.createIndexPageRepository());

          // Cases 21 and 34 each take only a new argument-free LiveApiRepository.
          case 21: return new LiveBlockListViewModel(new LiveApiRepository());

          // When this component comes from ViewModelComponentBuilder, the handle passed here is
          // non-null, since both savedStateHandle(...) and build() reject null; each view model
          // also gets its own LiveApiRepository.
          case 22: return new LiveStreamSavedStateViewModel(viewModelComponentImpl.savedStateHandle, new LiveApiRepository());

          // Shares provider 10 with the stream manager and the assistant, so all three hold one
          // InvertedParticipantUseCases object.
          case 23: return new LiveViewModel(new LiveApiRepository(), new ChannelPodcastApiRepository(), (InvertedParticipantUseCases) componentImpl.invertedParticipantUseCasesProvider.get());

          // Onboarding and country chooser repositories, both new; the country chooser one wraps
          // the shared CDN config client.
          case 24: return new MobileLoginViewModel(componentImpl.onBoardingApi(), viewModelComponentImpl.createCountryChooserRepository());

          case 25: return new NewOnBoardingViewModel(componentImpl.onBoardingApi(), viewModelComponentImpl.createProfileRepository(), viewModelComponentImpl.createDashboardApiRepository());

          case 26: return new OnBoardingViewModel(componentImpl.onBoardingApi());

          case 27: return new ProfileViewModel(componentImpl.onBoardingApi(), viewModelComponentImpl.createProfileRepository(), viewModelComponentImpl.createDashboardApiRepository());

          case 28: return new PurchaseEntityViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(componentImpl.appModule), componentImpl.coinsRepository());

          // Each view model gets its own new QrTimeoutHelper along with new onboarding and profile
          // repositories.
          case 29: return new QrLoginViewModel(componentImpl.onBoardingApi(), viewModelComponentImpl.createProfileRepository(), new QrTimeoutHelper());

          // Both repositories are new per view model; the search one wraps the shared search
          // client of provider 0.
          case 30: return new SearchViewModel(componentImpl.onBoardingApi(), viewModelComponentImpl.createSearchRepository());

          case 31: return new SpeakerRequestViewModel(componentImpl.createSpeakerRepository());

          // Uses the subscription-package repository, not the coins-package one that cases 19 and
          // 36 receive.
          case 32: return new SubscriptionCancelViewModel(viewModelComponentImpl.createNoiceSubscriptionRepository());

          case 33: return new TransactionDetailsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(componentImpl.appModule), componentImpl.coinsRepository());

          case 34: return new UploadViewModel(new LiveApiRepository());

          // Reads provider 18, so the first UserProfileViewModel in the graph triggers
          // construction of the whole ProfileUseCase tree, and later ones share it.
          case 35: return new UserProfileViewModel((ProfileUseCase) componentImpl.profileUseCaseProvider.get());

          // Takes four dependencies: the module through
          // ApplicationContextModule_ProvideApplicationFactory.provideApplication, its own
          // CoinsRepository, the coins-package SubscriptionRepository and the billing client from
          // app provider 7.
          case 36: return new VipSubscriptionViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(componentImpl.appModule), componentImpl.coinsRepository(), viewModelComponentImpl.createSubscriptionRepository(), (BillingClientLifecycle) componentImpl.billingClientLifecycleProvider.get());

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Per-activity component: it injects a few activities with application-level objects, supplies
   * the view model factory and key set, and creates the builders for fragment and view components
   * below it.
   */
  public static final class ActivityComponentImpl extends AppActivityComponent {
    /**
     * Read here only by injectRoomSettingsActivityMembers, which casts it to
     * LiveSettingViewModel.ViewModelFactory.
     */
    public Provider liveSettingsFactoryProvider;

    public final ActivityComponentImpl activityComponentImpl = this;

    public final AppComponentImpl componentImpl;

    public final ActivityRetainedComponentImpl retainedComponent;

    /**
     * Empty body: MobileLoginActivity gets no members from this component. Every other inject
     * method in this file with an empty body behaves the same way; only those that forward to an
     * inject...Members method set anything.
     */
    @Override
    public void injectMobileLoginActivity(MobileLoginActivity activity) {
    }

    /**
     * Forwards to injectInAppBrowserActivityMembers, which sets the shared billing client.
     */
    @Override
    public void injectInAppBrowserActivity(InAppBrowserActivity activity) {
      injectInAppBrowserActivityMembers(activity);
    }

    /* DeepLinkActivity is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectDeepLinkActivity(DeepLinkActivity activity) {
    }
    */

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Each fragment builder carries this activity component, so fragments built from it delegate
      // viewModelFactories() back here and get the same key set.
      return new FragmentComponentBuilder(componentImpl, retainedComponent, activityComponentImpl);
    }

    @Override
    public void injectInviteSpeakerActivity(InviteSpeakerActivity activity) {
    }

    /**
     * ImmutableSet.of takes the first six keys as separate arguments and the remaining 31 as an
     * array, giving 37 entries in the same alphabetical order as getHiltViewModelKeys; a repeated
     * key would be dropped by the set without error.
     */
    public Set getViewModelKeys() {
      return ImmutableSet.of(AllParticipantsViewModelKey.provide(), AppBrowserViewModelKey.provide(),
          BasePlayerViewModelKey.provide(), CampaignInfoViewModelKey.provide(), ChannelPodcastViewModelKey.provide(),
          CoinHistoryViewModelKey.provide(),
          new String[]{CoinTopUpViewModelKey.provide(), CollectionViewModelKey.provide(),
          CompleteProfileViewModelKey.provide(), CreateRoomPlusViewModelKey.provide(), DashboardViewModelKey.provide(),
          DeleteAccountViewModelKey.provide(), EpisodeListViewModelKey.provide(), FilterViewModelKey.provide(),
          FiltersBottomSheetDialogViewModelKey.provide(), FollowViewModelKey.provide(), GiftPagerViewModelKey.provide(),
          GiftSharedViewModelKey.provide(), HomeFragmentNewViewModelKey.provide(), HomeFragmentViewModelKey.provide(),
          IndexPageViewModelKey.provide(), LiveBlockListViewModelKey.provide(),
          LiveStreamSavedStateViewModelKey.provide(), LiveViewModelKey.provide(), MobileLoginViewModelKey.provide(),
          NewOnBoardingViewModelKey.provide(), OnBoardingViewModelKey.provide(), ProfileViewModelKey.provide(),
          PurchaseEntityViewModelKey.provide(), QrLoginViewModelKey.provide(), SearchViewModelKey.provide(),
          SpeakerRequestViewModelKey.provide(), SubscriptionCancelViewModelKey.provide(),
          TransactionDetailsViewModelKey.provide(), UploadViewModelKey.provide(), UserProfileViewModelKey.provide(),
          VipSubscriptionViewModelKey.provide()});
    }

    /**
     * The LiveSettingViewModel factory is the only provider at this level. It is wrapped by
     * SingleCheck.provider and captures componentImpl and retainedComponent, which the constructor
     * assigns first.
     */
    public final void initialize(Activity activity) {
      this.liveSettingsFactoryProvider = SingleCheck.provider(new SwitchingProvider(componentImpl, retainedComponent, activityComponentImpl, 0));
    }

    /**
     * Sets the one billing client of provider 7; on the first use in the graph this call also
     * builds it, together with its CoinsRepository.
     */
    public final CoinTopUpActivity injectCoinTopUpActivityMembers(CoinTopUpActivity instance) {
      CoinTopUpActivityInjector.injectBillingClient(instance, (BillingClientLifecycle) componentImpl.billingClientLifecycleProvider.get());
      return instance;
    }

    /**
     * Sets the shared stream manager; if no other object has asked for it yet, this call builds it
     * along with providers 9 and 10.
     */
    public final EditRoomActivity injectEditRoomActivityMembers(EditRoomActivity instance) {
      EditRoomActivityInjector.injectStreamManager(instance, (LiveStreamManager) componentImpl.liveStreamManagerProvider.get());
      return instance;
    }

    /**
     * HomeActivity receives the same LiveStreamManager as every other activity, fragment and view
     * injected from this graph.
     */
    public final HomeActivity injectHomeActivityMembers(HomeActivity instance) {
      HomeActivityInjector.injectStreamManager(instance, (LiveStreamManager) componentImpl.liveStreamManagerProvider.get());
      return instance;
    }

    /**
     * The same billing client instance as the one given to CoinTopUpActivity and to the
     * billing-aware view models.
     */
    public final InAppBrowserActivity injectInAppBrowserActivityMembers(InAppBrowserActivity instance) {
      InAppBrowserActivityInjector.injectBillingClient(instance, (BillingClientLifecycle) componentImpl.billingClientLifecycleProvider.get());
      return instance;
    }

    /**
     * Sets two members in order: first the factory, whose first get() on this component creates
     * it, then the shared stream manager.
     */
    public final RoomSettingsActivity injectRoomSettingsActivityMembers(RoomSettingsActivity instance) {
      RoomSettingsActivityInjector.injectViewModelFactory(instance, (LiveSettingViewModel.ViewModelFactory) liveSettingsFactoryProvider.get());
      RoomSettingsActivityInjector.injectStreamManager(instance, (LiveStreamManager) componentImpl.liveStreamManagerProvider.get());
      return instance;
    }

    /**
     * Each call hands DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance a new
     * ViewModelComponentBuilder tied to this activity's app and retained components, together with
     * the 37 keys from getViewModelKeys.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory viewModelFactories() {
      // Maps.asMap gives a view mapping each key to true, which LazyClassKeyMap.of wraps; the
      // ViewModelComponentBuilder passed along has no handle or lifecycle yet, so whoever builds
      // from it must call both setters first.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(LazyClassKeyMap.of(Maps.asMap(getViewModelKeys(), key -> true)), new ViewModelComponentBuilder(componentImpl, retainedComponent));
    }

    @Override
    public void injectCompleteUserNameActivity(CompleteUserNameActivity activity) {
    }

    @Override
    public void injectClipsActivity(ClipsActivity activity) {
    }

    @Override
    public void injectCreatePlaylistActivity(CreatePlaylistActivity activity) {
    }

    @Override
    public void injectHomeActivity(HomeActivity activity) {
      injectHomeActivityMembers(activity);
    }

    @Override
    public void injectPreviewVideoRoomActivity(PreviewVideoRoomActivity activity) {
    }

    @Override
    public void injectLoginActivity(LoginActivity activity) {
    }

    @Override
    public void injectRoomSettingsActivity(RoomSettingsActivity activity) {
      injectRoomSettingsActivityMembers(activity);
    }

    @Override
    public void injectCoinTopUpActivity(CoinTopUpActivity activity) {
      injectCoinTopUpActivityMembers(activity);
    }

    @Override
    public void injectSplashActivity(SplashActivity activity) {
    }

    @Override
    public void injectEditGenreActivity(EditGenreActivity activity) {
    }

    @Override
    public void injectCreateRoomPlusActivity(CreateRoomPlusActivity activity) {
    }

    @Override
    public void injectEditPlaylistActivity(EditPlaylistActivity activity) {
    }

    /**
     * Views built this way get a ViewItemComponentImpl, which injects MiniPlayerView and
     * PlayerChatViewItem; the fragment-level builder produces ViewWithFragmentComponentImpl
     * instead.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewComponentBuilder(componentImpl, retainedComponent, activityComponentImpl);
    }

    @Override
    public void injectSubscriptionCancelActivity(SubscriptionCancelActivity activity) {
    }

    @Override
    public void injectEditProfileActivity(EditProfileActivity activity) {
    }

    @Override
    public void injectGenreSelectionActivity(GenreSelectionActivity activity) {
    }

    @Override
    public void injectEditRoomActivity(EditRoomActivity activity) {
      injectEditRoomActivityMembers(activity);
    }

    @Override
    public void injectCompleteProfileActivity(CompleteProfileActivity activity) {
    }

    @Override
    public void injectDeleteAccountActivity(DeleteAccountActivity activity) {
    }

    @Override
    public void injectCustomSplashActivity(CustomSplashActivity activity) {
    }

    @Override
    public void injectQrLoginActivity(QrLoginActivity activity) {
    }

    @Override
    public void injectForceUpdateActivity(ForceUpdateActivity activity) {
    }

    @Override
    public void injectPinChatActivity(PinChatActivity activity) {
    }

    @Override
    public void injectLiveRoomSummaryActivity(LiveRoomSummaryActivity activity) {
    }

    @Override
    public void injectReportActivity(ReportActivity activity) {
    }

    public ActivityComponentImpl(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl retainedComponent, Activity activity) {
      this.componentImpl = componentImpl;
      this.retainedComponent = retainedComponent;
      initialize(activity);
    }

    /**
     * Only id 0 is handled; the constructor still stores all three components.
     */
    public static final class SwitchingProvider implements Provider {
      public final AppComponentImpl componentImpl;

      public final ActivityRetainedComponentImpl retainedComponent;

      public final ActivityComponentImpl activityComponentImpl;

      public final int id;

      public SwitchingProvider(AppComponentImpl componentImpl,
          ActivityRetainedComponentImpl retainedComponent, ActivityComponentImpl activityComponentImpl,
          int id) {
        this.componentImpl = componentImpl;
        this.retainedComponent = retainedComponent;
        this.activityComponentImpl = activityComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        switch (id) {
          // An anonymous factory that needs nothing from the components: each create() returns a
          // new LiveSettingViewModel over a new LiveSettingRepository.
          case 0: return new LiveSettingViewModel.ViewModelFactory() {
            @Override
            public LiveSettingViewModel create() {
              return new LiveSettingViewModel(new LiveSettingRepository());
            }
          };
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * View-level component under an activity, with no providers of its own; both inject methods hand
   * the view the application's single LiveStreamManager.
   */
  public static final class ViewItemComponentImpl extends AppViewComponent {
    public final ViewItemComponentImpl viewItemComponentImpl = this;

    public final AppComponentImpl componentImpl;

    public final ActivityRetainedComponentImpl retainedComponent;

    public final ActivityComponentImpl activityComponent;

    /**
     * Forwards to injectPlayerChatViewItemMembers, which sets the shared stream manager.
     */
    @Override
    public void injectPlayerChatViewItem(PlayerChatViewItem item) {
      injectPlayerChatViewItemMembers(item);
    }

    /* AudioVisualizerView is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectAudioVisualizerView(AudioVisualizerView view) {
    }
    */

    @Override
    public void injectMiniPlayerView(MiniPlayerView view) {
      injectMiniPlayerViewMembers(view);
    }

    /**
     * Each mini player view gets the same LiveStreamManager as the activities, so they observe one
     * manager.
     */
    public final MiniPlayerView injectMiniPlayerViewMembers(MiniPlayerView instance) {
      MiniPlayerViewInjector.injectStreamManager(instance, (LiveStreamManager) componentImpl.liveStreamManagerProvider.get());
      return instance;
    }

    /**
     * Returns the item for chaining after setting its one member.
     */
    public final PlayerChatViewItem injectPlayerChatViewItemMembers(PlayerChatViewItem instance) {
      PlayerChatViewItemInjector.injectStreamManager(instance, (LiveStreamManager) componentImpl.liveStreamManagerProvider.get());
      return instance;
    }

    /**
     * Stores the three enclosing components; neither inject method needs the View.
     */
    public ViewItemComponentImpl(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl retainedComponent, ActivityComponentImpl activityComponent,
        View view) {
      this.componentImpl = componentImpl;
      this.retainedComponent = retainedComponent;
      this.activityComponent = activityComponent;
    }
  }

  /**
   * Per-fragment component: nine SingleCheck-wrapped factories create view models that need
   * runtime arguments such as a message, participant, bundle or StreamState, while the inject
   * methods give fragments and sheets the shared stream manager, assistant and billing client.
   * Plain view models come through the activity's viewModelFactories().
   */
  public static final class FragmentComponentImpl extends AppFragmentComponent {
    /**
     * Each of these nine factory fields is read by exactly one inject...Members method in this
     * file, which casts it to that factory's type.
     */
    public Provider liveChatOptionFactoryProvider;

    public Provider roomParticipantFactoryProvider;

    public Provider applicationViewModelFactoryProvider;

    public Provider roomDetailsFactoryProvider;

    public Provider giftFactoryProvider;

    public Provider giftHistoryFactoryProvider;

    public Provider leaderboardFactoryProvider;

    public Provider liveStreamFactoryProvider;

    public Provider profileSelfFactoryProvider;

    public final FragmentComponentImpl fragmentComponentImpl = this;

    public final AppComponentImpl componentImpl;

    public final ActivityRetainedComponentImpl retainedComponent;

    public final ActivityComponentImpl activityComponent;

    /**
     * Empty body: ReviewDialog receives nothing here, like the other empty inject methods of this
     * component.
     */
    @Override
    public void injectReviewDialog(ReviewDialog dialog) {
    }

    /* QuestionSheet is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectQuestionSheet(QuestionSheet sheet) {
    }
    */

    /* LiveChatGuideDialog is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectLiveChatGuideDialog(LiveChatGuideDialog dialog) {
    }
    */

    @Override
    public void injectLihatSemuaFragment(LihatSemuaFragment fragment) {
    }

    /* TopChartsFragment is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectTopChartsFragment(TopChartsFragment fragment) {
    }
    */

    @Override
    public void injectLoginDialogFragment(LoginDialogFragment fragment) {
    }

    @Override
    public void injectForYouFragment(ForYouFragment fragment) {
    }

    @Override
    public void injectCountryChooserFragment(CountryChooserFragment fragment) {
    }

    /**
     * Forwards to injectSoDownloadDialogMembers, which sets the factory of case 2.
     */
    @Override
    public void injectSoDownloadDialog(SoDownloadDialog dialog) {
      injectSoDownloadDialogMembers(dialog);
    }

    @Override
    public void injectCoinTransactionSheet(CoinTransactionSheet sheet) {
    }

    @Override
    public void injectThemePageFragment(ThemePageFragment fragment) {
    }

    @Override
    public void injectPlaylistFragment(PlaylistFragment fragment) {
    }

    /**
     * Each call gives a new builder that carries this fragment component and the three above it; a
     * non-null View is required before build().
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentComponentBuilder(componentImpl, retainedComponent, activityComponent, fragmentComponentImpl);
    }

    @Override
    public void injectBirthdayFragment(BirthdayFragment fragment) {
    }

    @Override
    public void injectLiveBlockListFragment(LiveBlockListFragment fragment) {
    }

    @Override
    public void injectEpisodeDetailFragment(EpisodeDetailFragment fragment) {
    }

    @Override
    public void injectChannelPodcastFragment(ChannelPodcastFragment fragment) {
    }

    @Override
    public void injectAllParticipantsFragment(AllParticipantsFragment fragment) {
    }

    @Override
    public void injectAudiobookHomeFragment(AudiobookHomeFragment fragment) {
    }

    @Override
    public void injectPodcastFragment(PodcastFragment fragment) {
    }

    @Override
    public void injectPlaylistPickerFragment(PlaylistPickerFragment fragment) {
    }

    @Override
    public void injectRadioScheduleFragment(RadioScheduleFragment fragment) {
    }

    /**
     * Forwards to injectGiftHistoryBottomSheetMembers, which sets the stream manager and the gift
     * history factory.
     */
    @Override
    public void injectGiftHistoryBottomSheet(GiftHistoryBottomSheet sheet) {
      injectGiftHistoryBottomSheetMembers(sheet);
    }

    @Override
    public void injectOtpFragment(OtpFragment fragment) {
    }

    @Override
    public void injectViewAllEpisodesFragment(ViewAllEpisodesFragment fragment) {
    }

    @Override
    public void injectPodcastEpisodeMenuDialog(PodcastEpisodeMenuDialog dialog) {
    }

    @Override
    public void injectProfileFragment(ProfileFragment fragment) {
    }

    @Override
    public void injectTrendingEpisodeFragment(TrendingEpisodeFragment fragment) {
    }

    @Override
    public void injectDownloadFragment(DownloadFragment fragment) {
    }

    @Override
    public void injectPlayerFragment(PlayerFragment fragment) {
    }

    @Override
    public void injectLiveHomeFragment(LiveHomeFragment fragment) {
    }

    @Override
    public void injectSearchFragment(SearchFragment fragment) {
    }

    @Override
    public void injectHomeForYouFragment(HomeForYouFragment fragment) {
    }

    @Override
    public void injectRadioFragment(RadioFragment fragment) {
    }

    @Override
    public void injectUserKaryaFragment(UserKaryaFragment fragment) {
    }

    @Override
    public void injectMobileNumberFragment(MobileNumberFragment fragment) {
    }

    @Override
    public void injectCommentSheetFragment(CommentSheetFragment fragment) {
    }

    @Override
    public void injectCampaignInfoBottomSheet(CampaignInfoBottomSheet sheet) {
    }

    /**
     * Forwards to injectRoomDetailsFragmentMembers, which sets three members.
     */
    @Override
    public void injectRoomDetailsFragment(RoomDetailsFragment fragment) {
      injectRoomDetailsFragmentMembers(fragment);
    }

    @Override
    public void injectCollectionFragment(CollectionFragment fragment) {
    }

    @Override
    public void injectChannelDetailFragment(ChannelDetailFragment fragment) {
    }

    @Override
    public void injectLiveAllRoomFragment(LiveAllRoomFragment fragment) {
    }

    /**
     * A new CampaignRepository over the shared liveApiProvider object; here only the live stream
     * factory of case 7 calls it.
     */
    public final CampaignRepository createCampaignRepository() {
      return new CampaignRepository((LiveRoomAnalytics) componentImpl.liveApiProvider.get());
    }

    @Override
    public void injectPurchaseLiveRoomDialog(PurchaseLiveRoomDialog dialog) {
    }

    /**
     * Same shape as the helpers at the other levels; here only the participant-option factory of
     * case 1 calls it, once per create().
     */
    public final DashboardApiRepository createDashboardApiRepository() {
      return new DashboardApiRepository((PlayListApiInterface) componentImpl.playListApiProvider.get(),
          (CatalogApiInterface) componentImpl.catalogApiProvider.get(),
          (CDNConfigApiInterface) componentImpl.cdnConfigApiProvider.get());
    }

    /* LiveRoomSheet is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectLiveRoomSheet(LiveRoomSheet sheet) {
      injectLiveRoomSheetMembers(sheet);
    }
    */

    public final GetProfileDataUseCase createProfileContentUseCase() {
      // Builds a GetProfileDataUseCase over this component's own createProfileRepository; the
      // profile-self factory of case 8 calls it once per view model.
      return new GetProfileDataUseCase(createProfileRepository());
    }

    /**
     * Delegates to the activity component, so every fragment of one activity shares its key set
     * and gets a new ViewModelComponentBuilder on each call.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory viewModelFactories() {
      return activityComponent.viewModelFactories();
    }

    /**
     * Forwards to injectAllSpeakersFragmentMembers, which sets only the shared stream manager.
     */
    @Override
    public void injectAllSpeakersFragment(AllSpeakersFragment fragment) {
      injectAllSpeakersFragmentMembers(fragment);
    }

    /**
     * Wraps nine factories with SingleCheck, which keeps the first object it gets without locking,
     * so each factory is built once per fragment component when used from one thread, while the
     * view models from create() are always new.
     */
    public final void initialize(Fragment fragment) {
      this.liveChatOptionFactoryProvider = SingleCheck.provider(new SwitchingProvider(componentImpl, retainedComponent, activityComponent, fragmentComponentImpl, 0));
      this.roomParticipantFactoryProvider = SingleCheck.provider(new SwitchingProvider(componentImpl, retainedComponent, activityComponent, fragmentComponentImpl, 1));
      this.applicationViewModelFactoryProvider = SingleCheck.provider(new SwitchingProvider(componentImpl, retainedComponent, activityComponent, fragmentComponentImpl, 2));
      this.roomDetailsFactoryProvider = SingleCheck.provider(new SwitchingProvider(componentImpl, retainedComponent, activityComponent, fragmentComponentImpl, 3));
      this.giftFactoryProvider = SingleCheck.provider(new SwitchingProvider(componentImpl, retainedComponent, activityComponent, fragmentComponentImpl, 4));
      this.giftHistoryFactoryProvider = SingleCheck.provider(new SwitchingProvider(componentImpl, retainedComponent, activityComponent, fragmentComponentImpl, 5));
      this.leaderboardFactoryProvider = SingleCheck.provider(new SwitchingProvider(componentImpl, retainedComponent, activityComponent, fragmentComponentImpl, 6));
      this.liveStreamFactoryProvider = SingleCheck.provider(new SwitchingProvider(componentImpl, retainedComponent, activityComponent, fragmentComponentImpl, 7));
      this.profileSelfFactoryProvider = SingleCheck.provider(new SwitchingProvider(componentImpl, retainedComponent, activityComponent, fragmentComponentImpl, 8));
    }

    @Override
    public void injectLeaderboardFragment(LeaderboardFragment fragment) {
      injectLeaderboardFragmentMembers(fragment);
    }

    @Override
    public void injectPodcastCommentDialog(PodcastCommentDialog dialog) {
    }

    /**
     * Returns the fragment after setting its one member, the application's single stream manager.
     */
    public final AllSpeakersFragment injectAllSpeakersFragmentMembers(AllSpeakersFragment instance) {
      AllSpeakersFragmentInjector.injectStreamManager(instance, (LiveStreamManager) componentImpl.liveStreamManagerProvider.get());
      return instance;
    }

    @Override
    public void injectLikedContentFragment(LikedContentFragment fragment) {
    }

    /* LiveStreamSettingSheet is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectLiveStreamSettingSheet(LiveStreamSettingSheet sheet) {
    }
    */

    /* DialogHolder is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    public final DialogHolder injectDialogHolderMembers(DialogHolder instance) {
      DialogHolderInjector.injectStreamManager(instance, (LiveStreamManager) componentImpl.liveStreamManagerProvider.get());
      return instance;
    }
    */

    @Override
    public void injectShareBottomSheetFragment(ShareBottomSheetFragment fragment) {
    }

    @Override
    public void injectTextInputDialog(TextInputDialog dialog) {
    }

    /* LiveRoomSheet is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    public final LiveRoomSheet injectLiveRoomSheetMembers(LiveRoomSheet instance) {
      LiveRoomSheetInjector.injectStreamManager(instance, (LiveStreamManager) componentImpl.liveStreamManagerProvider.get());
      return instance;
    }
    */

    /* AudioSeriesListFragment is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectAudioSeriesListFragment(AudioSeriesListFragment fragment) {
    }
    */

    @Override
    public void injectGenreFragment(GenreFragment fragment) {
    }

    /**
     * Sets the stream manager and then the gift factory; that factory's create(StreamState) builds
     * a GiftViewModel with a new GiftRepository each time.
     */
    public final GiftBottomSheet injectGiftBottomSheetMembers(GiftBottomSheet instance) {
      GiftInjector.injectStreamManager(instance, (LiveStreamManager) componentImpl.liveStreamManagerProvider.get());
      GiftInjector.injectViewModelFactory(instance, (GiftViewModel.AssistedFactory) giftFactoryProvider.get());
      return instance;
    }

    /* NotificationFragment is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectNotificationFragment(NotificationFragment fragment) {
    }
    */

    /* SettingsFragment is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectSettingsFragment(SettingsFragment fragment) {
    }
    */

    public final GiftHistoryBottomSheet injectGiftHistoryBottomSheetMembers(GiftHistoryBottomSheet instance) {
      // Sets the shared stream manager, then the gift history factory, whose view models use an
      // argument-free GiftHistoryRepository and no shared object.
      GiftHistoryBottomSheetInjector.injectStreamManager(instance, (LiveStreamManager) componentImpl.liveStreamManagerProvider.get());
      GiftHistoryBottomSheetInjector.injectViewModelFactory(instance, (GiftHistoryViewModel.AssistedFactory) giftHistoryFactoryProvider.get());
      return instance;
    }

    @Override
    public void injectFollowListFragment(FollowListFragment fragment) {
    }

    @Override
    public void injectGiftBottomSheet(GiftBottomSheet sheet) {
      injectGiftBottomSheetMembers(sheet);
    }

    /**
     * Only the stream manager is set; the GiftPagerViewModel for this fragment comes from the view
     * model level, case 16.
     */
    public final GiftPagerFragment injectGiftPagerFragmentMembers(GiftPagerFragment instance) {
      GiftPagerFragmentInjector.injectStreamManager(instance, (LiveStreamManager) componentImpl.liveStreamManagerProvider.get());
      return instance;
    }

    @Override
    public void injectHistoryFragment(HistoryFragment fragment) {
    }

    @Override
    public void injectQueueFragment(QueueFragment fragment) {
    }

    /**
     * Stream manager first, then the leaderboard factory; each create() builds a new
     * LeaderboardRepository.
     */
    public final LeaderboardFragment injectLeaderboardFragmentMembers(LeaderboardFragment instance) {
      LeaderboardInjector.injectStreamManager(instance, (LiveStreamManager) componentImpl.liveStreamManagerProvider.get());
      LeaderboardInjector.injectViewModelFactory(instance, (LeaderboardViewModel.AssistedFactory) leaderboardFactoryProvider.get());
      return instance;
    }

    @Override
    public void injectSnaFragment(SnaFragment fragment) {
    }

    @Override
    public void injectSleepTimerDialog(SleepTimerDialog dialog) {
    }

    /**
     * The chat option factory is the only member; each create(LiveMessage) builds a view model
     * with its own LiveApiRepository.
     */
    public final LiveChatOptionSheet injectLiveChatOptionSheetMembers(LiveChatOptionSheet instance) {
      LiveChatOptionSheetInjector.injectViewModelFactory(instance, (LiveChatOptionViewModel.AssistedFactory) liveChatOptionFactoryProvider.get());
      return instance;
    }

    /* LiveChatFragment is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectLiveChatFragment(LiveChatFragment fragment) {
    }
    */

    /* DialogHolder is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectDialogHolder(DialogHolder dialogHolder) {
      injectDialogHolderMembers(dialogHolder);
    }
    */

    public final RoomParticipantDialog injectRoomParticipantDialogMembers(RoomParticipantDialog instance) {
      // Casts the field to LiveParticipantOptionViewModel.Factory, the type returned by case 1.
      RoomParticipantDialogInjector.injectViewModelFactory(instance, (LiveParticipantOptionViewModel.Factory) roomParticipantFactoryProvider.get());
      return instance;
    }

    /* InviteFriendsDialog is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectInviteFriendsDialog(InviteFriendsDialog dialog) {
    }
    */

    /* GiftInfoDialog is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectGiftInfoDialog(GiftInfoDialog dialog) {
    }
    */

    public final LiveStreamSheet injectLiveStreamSheetMembers(LiveStreamSheet instance) {
      // Five members are set: the chat scroller built by createLiveStreamController already holds
      // the same LiveStreamManager set on the sheet just before, and each sheet gets a new
      // GiftSlideOverlay.
      LiveStreamSheetInjector.injectStreamManager(instance, (LiveStreamManager) componentImpl.liveStreamManagerProvider.get());
      LiveStreamSheetInjector.injectChatScroller(instance, createLiveStreamController());
      LiveStreamSheetInjector.injectGiftOverlay(instance, new GiftSlideOverlay());
      LiveStreamSheetInjector.injectAssistant(instance, (LiveStreamAssistant) componentImpl.liveStreamAssistantProvider.get());
      LiveStreamSheetInjector.injectViewModelFactory(instance, (LiveStreamViewModel.AssistedFactory) liveStreamFactoryProvider.get());
      return instance;
    }

    @Override
    public void injectUsernameFragment(UsernameFragment fragment) {
    }

    @Override
    public void injectRoomParticipantDialog(RoomParticipantDialog dialog) {
      injectRoomParticipantDialogMembers(dialog);
    }

    /**
     * Sets the shared stream manager on the scroller and returns it, so createLiveStreamController
     * can hand back an injected object in one expression.
     */
    public final LiveChatScroller injectLiveStreamControllerMembers(LiveChatScroller instance) {
      LiveStreamControllerInjector.injectStreamManager(instance, (LiveStreamManager) componentImpl.liveStreamManagerProvider.get());
      return instance;
    }

    @Override
    public void injectGiftPagerFragment(GiftPagerFragment fragment) {
      injectGiftPagerFragmentMembers(fragment);
    }

    @Override
    public void injectAudioSeriesFragment(AudioSeriesFragment fragment) {
    }

    /**
     * Stream manager first, then the profile-self factory; every view model it creates receives
     * the shared ProfileSelfStore of provider 14.
     */
    public final ProfileSelfFragment injectProfileSelfFragmentMembers(ProfileSelfFragment instance) {
      ProfileSelfInjector.injectStreamManager(instance, (LiveStreamManager) componentImpl.liveStreamManagerProvider.get());
      ProfileSelfInjector.injectViewModelFactory(instance, (ProfileSelfViewModel.AssistedFactory) profileSelfFactoryProvider.get());
      return instance;
    }

    /* ParticipantListFragment is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectParticipantListFragment(ParticipantListFragment fragment) {
    }
    */

    @Override
    public void injectPlaybackSpeedDialog(PlaybackSpeedDialog dialog) {
    }

    /**
     * The room details factory is set first; its create(Bundle) also reads the same stream manager
     * and liveApiProvider object that the fragment receives.
     */
    public final RoomDetailsFragment injectRoomDetailsFragmentMembers(RoomDetailsFragment instance) {
      RoomDetailsInjector.injectViewModelFactory(instance, (RoomDetailsViewModel.Factory) roomDetailsFactoryProvider.get());
      RoomDetailsInjector.injectStreamManager(instance, (LiveStreamManager) componentImpl.liveStreamManagerProvider.get());
      RoomDetailsInjector.injectAssistant(instance, (LiveStreamAssistant) componentImpl.liveStreamAssistantProvider.get());
      return instance;
    }

    @Override
    public void injectEpisodeListFragment(EpisodeListFragment fragment) {
    }

    @Override
    public void injectLiveChatOptionSheet(LiveChatOptionSheet sheet) {
      injectLiveChatOptionSheetMembers(sheet);
    }

    /**
     * Casts the field to LiveDownloadViewModel.AssistedFactory, the type returned by case 2.
     */
    public final SoDownloadDialog injectSoDownloadDialogMembers(SoDownloadDialog instance) {
      SoDownloadDialogInjector.injectViewModelFactory(instance, (LiveDownloadViewModel.AssistedFactory) applicationViewModelFactoryProvider.get());
      return instance;
    }

    /* CoinPackageFragment is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectCoinPackageFragment(CoinPackageFragment fragment) {
    }
    */

    /* ChapterListDialog is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectChapterListDialog(ChapterListDialog dialog) {
    }
    */

    // PurchaseBottomSheet is the VIP subscription sheet, VipSubscriptionPackageNoiceFragment: the one sheet that takes the billing client.
    public final VipSubscriptionPackageNoiceFragment injectPurchaseBottomSheetMembers(VipSubscriptionPackageNoiceFragment instance) {
      // Sets the public field directly instead of going through an injector helper; the value is
      // the application's single billing client.
      instance.billingClientLifecycle = (BillingClientLifecycle) componentImpl.billingClientLifecycleProvider.get();
      return instance;
    }

    /* ArtistFragment is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectArtistFragment(ArtistFragment fragment) {
    }
    */

    /* CategoryFragment is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectCategoryFragment(CategoryFragment fragment) {
    }
    */

    public final LeaderboardRepository createLeaderboardRepository() {
      // New per call; the leaderboard factory and the live stream factory each call it once per
      // created view model, all wrapping the same liveApiProvider object.
      return new LeaderboardRepository((LiveRoomAnalytics) componentImpl.liveApiProvider.get());
    }

    /* TopUpSuccessDialog is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectTopUpSuccessDialog(TopUpSuccessDialog dialog) {
    }
    */

    /* MoreOptionsDialog is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectMoreOptionsDialog(MoreOptionsDialog dialog) {
    }
    */

    public final LiveChatScroller createLiveStreamController() {
      // LiveStreamControllerFactory.create() makes the scroller, and the inject call then sets its
      // stream manager before the scroller is returned, so callers never see it without one.
      return injectLiveStreamControllerMembers(LiveStreamControllerFactory.create());
    }

    /* LiveRoomListFragment is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectLiveRoomListFragment(LiveRoomListFragment fragment) {
    }
    */

    /* RatingDialog is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectRatingDialog(RatingDialog dialog) {
    }
    */

    public final ProfileRepository createProfileRepository() {
      // New per call over the shared user, catalog and aggregated clients; here only
      // createProfileContentUseCase calls it.
      return new ProfileRepository((UserApiInterface) componentImpl.userApiProvider.get(),
          (CatalogApiInterface) componentImpl.catalogApiProvider.get(),
          (AggregatedInterface) componentImpl.aggregatedApiProvider.get());
    }

    /* TermsDialog is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectTermsDialog(TermsDialog dialog) {
    }
    */

    @Override
    public void injectLiveStreamSheet(LiveStreamSheet sheet) {
      // Forwards to injectLiveStreamSheetMembers, which sets all five members of the sheet.
      injectLiveStreamSheetMembers(sheet);
    }

    /**
     * Same construction as the application-level helper: a new LiveApiRepository plus the shared
     * liveApiProvider object; case 8 calls it once per view model.
     */
    public final ToggleReminderUseCase createProfileLiveUseCase() {
      return new ToggleReminderUseCase(new LiveApiRepository(), (LiveRoomAnalytics) componentImpl.liveApiProvider.get());
    }

    @Override
    public void injectContentDetailFragment(ContentDetailFragment fragment) {
    }

    @Override
    public void injectUserProfileFragment(UserProfileFragment fragment) {
    }

    /* CoinBalanceFragment is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectCoinBalanceFragment(CoinBalanceFragment fragment) {
    }
    */

    /* HelpFragment is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectHelpFragment(HelpFragment fragment) {
    }
    */

    /* CatalogFragment is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectCatalogFragment(CatalogFragment fragment) {
    }
    */

    @Override
    public void injectProfileSelfFragment(ProfileSelfFragment fragment) {
      // Forwards to injectProfileSelfFragmentMembers, which sets the stream manager and the
      // profile-self factory.
      injectProfileSelfFragmentMembers(fragment);
    }

    /* BadgeFragment is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectBadgeFragment(BadgeFragment fragment) {
    }
    */

    /* NewsFragment is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectNewsFragment(NewsFragment fragment) {
    }
    */

    /* VipBenefitDialog is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectVipBenefitDialog(VipBenefitDialog dialog) {
    }
    */

    /* RecommendationFragment is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectRecommendationFragment(RecommendationFragment fragment) {
    }
    */

    @Override
    public void injectVipSubscriptionPackageNoiceFragment(VipSubscriptionPackageNoiceFragment sheet) {
      // Forwards to injectPurchaseBottomSheetMembers, which sets the billing client field.
      injectPurchaseBottomSheetMembers(sheet);
    }

    /* OnboardingIntroFragment is declared nowhere in the tree; ComponentInjector finds no inject method for it and skips it.
    @Override
    public void injectOnboardingIntroFragment(OnboardingIntroFragment fragment) {
    }
    */

    public FragmentComponentImpl(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl retainedComponent, ActivityComponentImpl activityComponent,
        Fragment fragment) {
      // Assigns the three enclosing components before initialize, because the nine
      // SwitchingProviders created there copy their current values.
      this.componentImpl = componentImpl;
      this.retainedComponent = retainedComponent;
      this.activityComponent = activityComponent;
      initialize(fragment);
    }

    /**
     * Handles ids 0 to 8; each case returns an anonymous factory whose create method builds the
     * view model, reaching componentImpl for shared objects and fragmentComponentImpl for its own
     * repository helpers.
     */
    public static final class SwitchingProvider implements Provider {
      public final AppComponentImpl componentImpl;

      public final ActivityRetainedComponentImpl retainedComponent;

      public final ActivityComponentImpl activityComponent;

      public final FragmentComponentImpl fragmentComponentImpl;

      public final int id;

      public SwitchingProvider(AppComponentImpl componentImpl,
          ActivityRetainedComponentImpl retainedComponent,
          ActivityComponentImpl activityComponent, FragmentComponentImpl fragmentComponentImpl,
          int id) {
        this.componentImpl = componentImpl;
        this.retainedComponent = retainedComponent;
        this.activityComponent = activityComponent;
        this.fragmentComponentImpl = fragmentComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        switch (id) {
          // Every created view model gets a new LiveApiRepository and the LiveMessage passed to
          // create().
          case 0: return new LiveChatOptionViewModel.AssistedFactory() {
            @Override
            public LiveChatOptionViewModel create(LiveMessage message) {
              return new LiveChatOptionViewModel(new LiveApiRepository(), message);
            }
          };

          // Mixes three sources: a new LiveApiRepository, a dashboard repository from this
          // fragment component and a speaker repository from the application level, plus the
          // participant passed in.
          case 1: return new LiveParticipantOptionViewModel.Factory() {
            @Override
            public LiveParticipantOptionViewModel create(RoomParticipant participant) {
              return new LiveParticipantOptionViewModel(new LiveApiRepository(), fragmentComponentImpl.createDashboardApiRepository(), componentImpl.createSpeakerRepository(), participant);
            }
          };

          // Passes its three arguments straight through to the view model constructor without
          // adding anything from the graph.
          case 2: return new LiveDownloadViewModel.AssistedFactory() {
            @Override
            public LiveDownloadViewModel create(DownloadUtils dialog, DepressHelper request,
                Application application) {
              return new LiveDownloadViewModel(dialog, request, application);
            }
          };

          // Besides the Bundle, each view model gets three new repositories and the shared stream
          // manager and liveApiProvider object.
          case 3: return new RoomDetailsViewModel.Factory() {
            @Override
            public RoomDetailsViewModel create(Bundle bundle) {
              return new RoomDetailsViewModel(new LiveApiRepository(), new ChannelPodcastApiRepository(), new MetaRepository(), (LiveStreamManager) componentImpl.liveStreamManagerProvider.get(), (LiveRoomAnalytics) componentImpl.liveApiProvider.get(), bundle);
            }
          };

          // Each GiftViewModel gets a new GiftRepository, the shared liveApiProvider object and
          // the StreamState passed to create().
          case 4: return new GiftViewModel.AssistedFactory() {
            @Override
            public GiftViewModel create(StreamState streamState) {
              return new GiftViewModel(componentImpl.createGiftRepository(), (LiveRoomAnalytics) componentImpl.liveApiProvider.get(), streamState);
            }
          };

          // Uses an argument-free GiftHistoryRepository, so these view models take nothing shared
          // from the graph.
          case 5: return new GiftHistoryViewModel.AssistedFactory() {
            @Override
            public GiftHistoryViewModel create(StreamState streamState) {
              return new GiftHistoryViewModel(new GiftHistoryRepository(), streamState);
            }
          };

          // The LeaderboardRepository comes from this fragment component's helper, new for each
          // created view model.
          case 6: return new LeaderboardViewModel.AssistedFactory() {
            @Override
            public LeaderboardViewModel create(StreamState streamState) {
              return new LeaderboardViewModel(fragmentComponentImpl.createLeaderboardRepository(), streamState);
            }
          };

          // Per create() call: five new repositories, four of them (speaker, gift, leaderboard,
          // campaign) wrapping the same liveApiProvider object, plus an argument-free
          // ReactionRepository, the flow and the view state.
          case 7: return new LiveStreamViewModel.AssistedFactory() {
            @Override
            public LiveStreamViewModel create(MutableStateFlow flow, StreamViewState state) {
              return new LiveStreamViewModel(componentImpl.createSpeakerRepository(), componentImpl.createGiftRepository(), fragmentComponentImpl.createLeaderboardRepository(), new ReactionRepository(), fragmentComponentImpl.createCampaignRepository(), flow, state);
            }
          };

          // Combines two new use cases from this fragment component with the shared store, then
          // the ExtraData and tab title passed to create().
          case 8: return new ProfileSelfViewModel.AssistedFactory() {
            @Override
            public ProfileSelfViewModel create(ExtraData extra, String tabTitle) {
              return new ProfileSelfViewModel(fragmentComponentImpl.createProfileContentUseCase(), fragmentComponentImpl.createProfileLiveUseCase(), (ProfileSelfStore) componentImpl.profileSelfStoreProvider.get(), extra, tabTitle);
            }
          };

          // Any id outside 0 to 8 throws AssertionError carrying the id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Holds references to all four enclosing components and declares no provider or inject method of
   * its own.
   */
  public static final class ViewWithFragmentComponentImpl extends AppViewWithFragmentComponent {
    public final ViewWithFragmentComponentImpl viewWithFragmentComponentImpl = this;

    public final AppComponentImpl componentImpl;

    public final ActivityRetainedComponentImpl retainedComponent;

    public final ActivityComponentImpl activityComponent;

    public final FragmentComponentImpl fragmentComponent;

    public ViewWithFragmentComponentImpl(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl retainedComponent, ActivityComponentImpl activityComponent,
        FragmentComponentImpl fragmentComponent, View view) {
      this.componentImpl = componentImpl;
      this.retainedComponent = retainedComponent;
      this.activityComponent = activityComponent;
      this.fragmentComponent = fragmentComponent;
    }
  }

  /**
   * Builds service components for the application component it was created from; one builder can
   * produce several components.
   */
  public static final class ServiceComponentBuilder implements dagger.hilt.android.internal.builders.ServiceComponentBuilder {
    /**
     * Set by service(...); build() refuses to run while it is null.
     */
    public Service service;

    public final AppComponentImpl componentImpl;

    /**
     * Each build() call creates a new ServiceComponentImpl from the service stored by service(...).
     */
    @Override
    public AppServiceComponent build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponentImpl(componentImpl, service);
    }

    /**
     * Rejects null at once with NullPointerException and returns the same builder; a later call
     * replaces the stored service.
     */
    @Override
    public ServiceComponentBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    public ServiceComponentBuilder(AppComponentImpl componentImpl) {
      this.componentImpl = componentImpl;
    }
  }

  /**
   * Collects the two values a view model component needs and creates one ViewModelComponentImpl
   * per build() call, tied to the application and retained components it was created with.
   */
  public static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    /**
     * Despite its name, holds the SavedStateHandle that case 22 ends up reading.
     */
    public SavedStateHandle savedStateOwner;

    public ViewModelLifecycle owner;

    public final AppComponentImpl componentImpl;

    public final ActivityRetainedComponentImpl retainedComponent;

    /**
     * Set both savedStateHandle(...) and viewModelLifecycle(...) first. A field left unset reaches
     * build() as null.
     */
    @Override
    public AppViewModelComponent build() {
      Preconditions.checkBuilderRequirement(savedStateOwner, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(owner, ViewModelLifecycle.class);
      return new ViewModelComponentImpl(componentImpl, retainedComponent, savedStateOwner, owner);
    }

    /**
     * Rejects null with NullPointerException; the stored handle becomes the savedStateHandle field
     * of every component built afterwards.
     */
    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateOwner) {
      this.savedStateOwner = Preconditions.checkNotNull(savedStateOwner);
      return this;
    }

    /**
     * Rejects null with NullPointerException; build() passes the stored lifecycle to the
     * ViewModelComponentImpl constructor.
     */
    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle owner) {
      this.owner = Preconditions.checkNotNull(owner);
      return this;
    }

    public ViewModelComponentBuilder(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl retainedComponent) {
      this.componentImpl = componentImpl;
      this.retainedComponent = retainedComponent;
    }
  }

  /**
   * Produces view components below an activity; each build() gives a new ViewItemComponentImpl
   * over the same three enclosing components.
   */
  public static final class ViewComponentBuilder implements dagger.hilt.android.internal.builders.ViewComponentBuilder {
    public View view;

    public final AppComponentImpl componentImpl;

    public final ActivityRetainedComponentImpl retainedComponent;

    public final ActivityComponentImpl activityComponent;

    /**
     * Throws IllegalStateException naming View if view(...) was never called, and otherwise
     * creates a new component.
     */
    @Override
    public AppViewComponent build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewItemComponentImpl(componentImpl, retainedComponent, activityComponent, view);
    }

    /**
     * Rejects null with NullPointerException; returns the same builder for chaining.
     */
    @Override
    public ViewComponentBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    public ViewComponentBuilder(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl retainedComponent, ActivityComponentImpl activityComponent) {
      this.componentImpl = componentImpl;
      this.retainedComponent = retainedComponent;
      this.activityComponent = activityComponent;
    }
  }

  /**
   * Like ViewComponentBuilder, but it also carries the fragment component, so the components it
   * builds sit under a fragment.
   */
  public static final class ViewWithFragmentComponentBuilder implements dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder {
    public View view;

    public final AppComponentImpl componentImpl;

    public final ActivityRetainedComponentImpl retainedComponent;

    public final ActivityComponentImpl activityComponent;

    public final FragmentComponentImpl fragmentComponent;

    /**
     * Throws IllegalStateException naming View when no view was set; each call builds a new
     * ViewWithFragmentComponentImpl.
     */
    @Override
    public AppViewWithFragmentComponent build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentComponentImpl(componentImpl, retainedComponent, activityComponent, fragmentComponent, view);
    }

    /**
     * Rejects null with NullPointerException and returns the builder for chaining.
     */
    @Override
    public ViewWithFragmentComponentBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    public ViewWithFragmentComponentBuilder(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl retainedComponent, ActivityComponentImpl activityComponent,
        FragmentComponentImpl fragmentComponent) {
      this.componentImpl = componentImpl;
      this.retainedComponent = retainedComponent;
      this.activityComponent = activityComponent;
      this.fragmentComponent = fragmentComponent;
    }
  }

  /**
   * Produces fragment components under one activity; each gets new SingleCheck factory wrappers
   * while sharing the activity, retained and application components.
   */
  public static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
    public Fragment fragment;

    public final AppComponentImpl componentImpl;

    public final ActivityRetainedComponentImpl retainedComponent;

    public final ActivityComponentImpl activityComponent;

    /**
     * Requires a fragment set through fragment(...), else IllegalStateException; the fragment
     * reaches FragmentComponentImpl's initialize.
     */
    @Override
    public AppFragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(componentImpl, retainedComponent, activityComponent, fragment);
    }

    /**
     * Rejects null with NullPointerException; a second call replaces the stored fragment.
     */
    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    public FragmentComponentBuilder(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl retainedComponent, ActivityComponentImpl activityComponent) {
      this.componentImpl = componentImpl;
      this.retainedComponent = retainedComponent;
      this.activityComponent = activityComponent;
    }
  }

  /**
   * Produces activity components under one retained component; each build() creates new
   * SingleCheck wrappers for the settings factory.
   */
  public static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    public Activity activity;

    public final AppComponentImpl componentImpl;

    public final ActivityRetainedComponentImpl retainedComponent;

    /**
     * Rejects null with NullPointerException and returns the builder for chaining.
     */
    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    /**
     * Throws IllegalStateException naming Activity if none was set, and otherwise creates a new
     * ActivityComponentImpl.
     */
    @Override
    public AppActivityComponent build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(componentImpl, retainedComponent, activity);
    }

    public ActivityComponentBuilder(AppComponentImpl componentImpl,
        ActivityRetainedComponentImpl retainedComponent) {
      this.componentImpl = componentImpl;
      this.retainedComponent = retainedComponent;
    }
  }

  /**
   * Produces retained components for the application component it was created from; each build()
   * gets a new DoubleCheck-wrapped lifecycle provider.
   */
  public static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    public SavedStateHandleHolder holder;

    public final AppComponentImpl componentImpl;

    /**
     * Throws IllegalStateException naming SavedStateHandleHolder if savedStateHandleHolder(...)
     * was never called.
     */
    @Override
    public AppActivityRetainedComponent build() {
      Preconditions.checkBuilderRequirement(holder, SavedStateHandleHolder.class);
      return new ActivityRetainedComponentImpl(componentImpl, holder);
    }

    /**
     * Rejects null with NullPointerException; the stored holder is passed to the
     * ActivityRetainedComponentImpl constructor by build().
     */
    @Override
    public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
      this.holder = Preconditions.checkNotNull(holder);
      return this;
    }

    /**
     * Keeps only the application component; the holder arrives later through
     * savedStateHandleHolder(...).
     */
    public ActivityRetainedComponentBuilder(AppComponentImpl componentImpl) {
      this.componentImpl = componentImpl;
    }
  }
}
