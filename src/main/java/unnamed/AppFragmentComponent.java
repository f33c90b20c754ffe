/*
 * Lists, as abstract members, what the fragment-level dependency graph has to supply: Hilt's
 * internal view-model factory and a member-injection method for each fragment, dialog and
 * bottom-sheet class it serves. A concrete subclass provides the method bodies and holds any
 * state. getHiltInternalFactoryFactory forwards to viewModelFactories, so both names give the same
 * factory. Dialogs and bottom sheets share this component with plain fragments. Each class still
 * has its own inject method with a distinct name, chosen by the caller to match the instance.
 */
package unnamed;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import noice.app.exoplayer.PlayerFragment;
import noice.app.modules.audioseries.fragment.AudioSeriesFragment;
import noice.app.modules.live.dialog.TextInputDialog;
import noice.app.modules.live.feature.details.RoomDetailsFragment;
import noice.app.modules.live.stream.feature.gift.GiftBottomSheet;
import noice.app.modules.live.stream.feature.gift.pager.GiftPagerFragment;
import noice.app.modules.live.stream.feature.leaderboard.LeaderboardFragment;
import noice.app.modules.live.stream.player.LiveStreamSheet;
import noice.app.modules.onboarding.activity.CountryChooserFragment;
import noice.app.modules.onboarding.fragments.BirthdayFragment;
import noice.app.modules.onboarding.fragments.MobileNumberFragment;
import noice.app.modules.onboarding.fragments.OtpFragment;
import noice.app.modules.onboarding.fragments.SnaFragment;
import noice.app.modules.onboarding.fragments.UsernameFragment;
import noice.app.modules.podcast.fragment.ChannelPodcastFragment;
import noice.app.modules.profile.fragment.ProfileFragment;
import noice.app.modules.profile.fragment.userprofile.UserProfileFragment;
import noice.app.modules.profile.self.ProfileSelfFragment;

/**
 * The fragment component of DaggerAppComponent: FragmentComponentManager builds it for each
 * fragment (BaseFragment, BaseBottomSheetDialogFragment, HiltFragment); it builds the
 * view-with-fragment components, shares its activity's view-model factory and injects the
 * fragments.
 */
public abstract class AppFragmentComponent implements FragmentComponent,
    GeneratedComponent,
    DefaultViewModelFactories.FragmentEntryPoint,
    ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
    EpisodeListFragmentInjector,
    ViewAllEpisodesFragmentInjector {

  /**
   * An abstract accessor: the subclass supplies the factory instance, and Hilt's fragment entry
   * point reaches it through the override below.
   */
  public abstract DefaultViewModelFactories.InternalFactoryFactory viewModelFactories();

  /**
   * This method only delegates. To change which factory fragments get, change what
   * viewModelFactories returns, not this method.
   */
  @Override
  public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    return viewModelFactories();
  }

  /**
   * There is one inject method per class, named after it. Each fills the injected members of an
   * instance that already exists, working from the parameter's declared type. A subclass passed
   * here would get only this class's members and those of its supertypes.
   */
  public abstract void injectAllParticipantsFragment(AllParticipantsFragment fragment);

  /**
   * AllSpeakersFragmentInjector.injectStreamManager is the static helper that assigns this
   * fragment's liveStreamManager field from the value it is given.
   */
  public abstract void injectAllSpeakersFragment(AllSpeakersFragment fragment);

  public abstract void injectAudioSeriesFragment(AudioSeriesFragment fragment);

  public abstract void injectAudiobookHomeFragment(AudiobookHomeFragment fragment);

  public abstract void injectBirthdayFragment(BirthdayFragment fragment);

  /**
   * Sheets and dialogs take the same kind of inject method as fragments; only the parameter name
   * is different.
   */
  public abstract void injectCampaignInfoBottomSheet(CampaignInfoBottomSheet sheet);

  public abstract void injectChannelDetailFragment(ChannelDetailFragment fragment);

  public abstract void injectChannelPodcastFragment(ChannelPodcastFragment fragment);

  public abstract void injectCoinTransactionSheet(CoinTransactionSheet sheet);

  public abstract void injectCollectionFragment(CollectionFragment fragment);

  public abstract void injectCommentSheetFragment(CommentSheetFragment fragment);

  public abstract void injectContentDetailFragment(ContentDetailFragment fragment);

  public abstract void injectCountryChooserFragment(CountryChooserFragment fragment);

  public abstract void injectDownloadFragment(DownloadFragment fragment);

  public abstract void injectEpisodeDetailFragment(EpisodeDetailFragment fragment);

  /**
   * EpisodeListFragmentInjector also appears in this class's implements list next to this abstract
   * method.
   */
  public abstract void injectEpisodeListFragment(EpisodeListFragment fragment);

  public abstract void injectFollowListFragment(FollowListFragment fragment);

  public abstract void injectForYouFragment(ForYouFragment fragment);

  public abstract void injectGenreFragment(GenreFragment fragment);

  /**
   * The gift sheet, gift pager and leaderboard all come from the live-stream packages, yet they
   * are injected through this one fragment component like every other screen here.
   */
  public abstract void injectGiftBottomSheet(GiftBottomSheet sheet);

  public abstract void injectGiftHistoryBottomSheet(GiftHistoryBottomSheet sheet);

  public abstract void injectGiftPagerFragment(GiftPagerFragment fragment);

  public abstract void injectHistoryFragment(HistoryFragment fragment);

  public abstract void injectHomeForYouFragment(HomeForYouFragment fragment);

  public abstract void injectLeaderboardFragment(LeaderboardFragment fragment);

  public abstract void injectLihatSemuaFragment(LihatSemuaFragment fragment);

  public abstract void injectLikedContentFragment(LikedContentFragment fragment);

  public abstract void injectLiveAllRoomFragment(LiveAllRoomFragment fragment);

  public abstract void injectLiveBlockListFragment(LiveBlockListFragment fragment);

  public abstract void injectLiveChatOptionSheet(LiveChatOptionSheet sheet);

  public abstract void injectLiveHomeFragment(LiveHomeFragment fragment);

  /**
   * LiveStreamSheet uses the same member-injection form as the other sheets, taking the already
   * created sheet instance.
   */
  public abstract void injectLiveStreamSheet(LiveStreamSheet sheet);

  public abstract void injectLoginDialogFragment(LoginDialogFragment fragment);

  public abstract void injectMobileNumberFragment(MobileNumberFragment fragment);

  public abstract void injectOtpFragment(OtpFragment fragment);

  public abstract void injectPlaybackSpeedDialog(PlaybackSpeedDialog dialog);

  public abstract void injectPlayerFragment(PlayerFragment fragment);

  public abstract void injectPlaylistFragment(PlaylistFragment fragment);

  public abstract void injectPlaylistPickerFragment(PlaylistPickerFragment fragment);

  public abstract void injectPodcastCommentDialog(PodcastCommentDialog dialog);

  public abstract void injectPodcastEpisodeMenuDialog(PodcastEpisodeMenuDialog dialog);

  public abstract void injectPodcastFragment(PodcastFragment fragment);

  public abstract void injectProfileFragment(ProfileFragment fragment);

  public abstract void injectProfileSelfFragment(ProfileSelfFragment fragment);

  public abstract void injectPurchaseLiveRoomDialog(PurchaseLiveRoomDialog dialog);

  public abstract void injectVipSubscriptionPackageNoiceFragment(VipSubscriptionPackageNoiceFragment sheet);

  public abstract void injectQueueFragment(QueueFragment fragment);

  public abstract void injectRadioFragment(RadioFragment fragment);

  public abstract void injectRadioScheduleFragment(RadioScheduleFragment fragment);

  /**
   * Dialog classes such as this one are injected after creation, the same way as the fragments
   * around them.
   */
  public abstract void injectReviewDialog(ReviewDialog dialog);

  public abstract void injectRoomDetailsFragment(RoomDetailsFragment fragment);

  public abstract void injectRoomParticipantDialog(RoomParticipantDialog dialog);

  public abstract void injectSearchFragment(SearchFragment fragment);

  public abstract void injectShareBottomSheetFragment(ShareBottomSheetFragment fragment);

  public abstract void injectSleepTimerDialog(SleepTimerDialog dialog);

  public abstract void injectSnaFragment(SnaFragment fragment);

  public abstract void injectSoDownloadDialog(SoDownloadDialog dialog);

  public abstract void injectTextInputDialog(TextInputDialog dialog);

  public abstract void injectThemePageFragment(ThemePageFragment fragment);

  public abstract void injectTrendingEpisodeFragment(TrendingEpisodeFragment fragment);

  public abstract void injectUserKaryaFragment(UserKaryaFragment fragment);

  public abstract void injectUserProfileFragment(UserProfileFragment fragment);

  public abstract void injectUsernameFragment(UsernameFragment fragment);

  /**
   * This is the last inject method. ViewAllEpisodesFragment, like EpisodeListFragment, also has
   * its injector interface in this class's implements list.
   */
  public abstract void injectViewAllEpisodesFragment(ViewAllEpisodesFragment fragment);

}
