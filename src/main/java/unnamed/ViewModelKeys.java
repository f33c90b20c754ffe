/*
 * Each key class pairs one view model with one string constant: the class cannot be instantiated,
 * and its static provide returns a fixed, fully qualified class name. The names are plain string
 * literals, not class references, so renaming or moving a view model leaves its string unchanged
 * until it is edited by hand. The classes are package-private, so only code in this package can
 * call provide. Each call returns the same interned literal.
 */
package unnamed;

/*
 * The view-model keys of DaggerAppComponent: each class gives the class name under which
 * ViewModelComponentImpl.getHiltViewModelKeys holds that view model's provider. The activity
 * component hands the set of them to Hilt's view-model factory, which then builds the view models
 * it finds in the set through the view-model component and leaves the others to the default
 * factory.
 */

final class AllParticipantsViewModelKey {
  /**
   * Private and empty, so the class is reached only through its static provide; the same holds for
   * every key class below.
   */
  private AllParticipantsViewModelKey() {
  }

  static String provide() {
    // The returned text has to match the view model's class name character for character. A typo
    // still compiles, since nothing checks the string against a real class.
    return "noice.app.modules.live.viewmodel.AllParticipantsViewModel";
  }
}

final class AppBrowserViewModelKey {
  private AppBrowserViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.browser.viewmodel.AppBrowserViewModel";
  }
}

final class BasePlayerViewModelKey {
  private BasePlayerViewModelKey() {
  }

  static String provide() {
    return "noice.app.exoplayer.BasePlayerViewModel";
  }
}

final class CampaignInfoViewModelKey {
  private CampaignInfoViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.live.dialog.campaign_info.CampaignInfoViewModel";
  }
}

final class ChannelPodcastViewModelKey {
  private ChannelPodcastViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel";
  }
}

final class CoinHistoryViewModelKey {
  private CoinHistoryViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.coins.viewmodel.CoinHistoryViewModel";
  }
}

final class CoinTopUpViewModelKey {
  private CoinTopUpViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.coins.viewmodel.CoinTopUpViewModel";
  }
}

final class CollectionViewModelKey {
  private CollectionViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.dashboard.collection.viewmodel.CollectionViewModel";
  }
}

final class CompleteProfileViewModelKey {
  private CompleteProfileViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.onboarding.viewmodel.CompleteProfileViewModel";
  }
}

final class CreateRoomPlusViewModelKey {
  private CreateRoomPlusViewModelKey() {
  }

  static String provide() {
    // A deeply nested name like this one must keep every package segment, live.feature.createroom
    // included, because the whole string is the key.
    return "noice.app.modules.live.feature.createroom.CreateRoomPlusViewModel";
  }
}

final class DashboardViewModelKey {
  private DashboardViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.dashboard.viewmodel.DashboardViewModel";
  }
}

final class DeleteAccountViewModelKey {
  private DeleteAccountViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.onboarding.viewmodel.DeleteAccountViewModel";
  }
}

final class EpisodeListViewModelKey {
  private EpisodeListViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.podcast.viewmodel.EpisodeListViewModel";
  }
}

final class FilterViewModelKey {
  private FilterViewModelKey() {
  }

  static String provide() {
    // This view model sits outside the modules tree, under utils.filter, and the literal follows
    // it there.
    return "noice.app.utils.filter.FilterViewModel";
  }
}

final class FiltersBottomSheetDialogViewModelKey {
  private FiltersBottomSheetDialogViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.podcast.viewmodel.FiltersBottomSheetDialogViewModel";
  }
}

final class FollowViewModelKey {
  private FollowViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.follow.FollowViewModel";
  }
}

final class GiftPagerViewModelKey {
  private GiftPagerViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.live.stream.feature.gift.pager.GiftPagerViewModel";
  }
}

final class GiftSharedViewModelKey {
  private GiftSharedViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.live.stream.feature.gift.common.GiftSharedViewModel";
  }
}

final class HomeFragmentNewViewModelKey {
  private HomeFragmentNewViewModelKey() {
  }

  static String provide() {
    // This name differs from the next key's only in its package segment, viewholder instead of
    // viewmodel, and in the class name, so a change to either class touches only its own literal.
    return "noice.app.modules.dashboard.home.viewholder.HomeFragmentNewViewModel";
  }
}

final class HomeFragmentViewModelKey {
  private HomeFragmentViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.dashboard.home.viewmodel.HomeFragmentViewModel";
  }
}

final class IndexPageViewModelKey {
  private IndexPageViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.indexpages.viewmodel.IndexPageViewModel";
  }
}

final class LiveBlockListViewModelKey {
  private LiveBlockListViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.live.viewmodel.LiveBlockListViewModel";
  }
}

final class LiveStreamSavedStateViewModelKey {
  private LiveStreamSavedStateViewModelKey() {
  }

  static String provide() {
    // Unlike most keys for live view models, this name runs through live.stream.core, so it cannot
    // be derived from the others by pattern.
    return "noice.app.modules.live.stream.core.LiveStreamSavedStateViewModel";
  }
}

final class LiveViewModelKey {
  private LiveViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.live.viewmodel.LiveViewModel";
  }
}

final class MobileLoginViewModelKey {
  private MobileLoginViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.onboarding.viewmodel.MobileLoginViewModel";
  }
}

final class NewOnBoardingViewModelKey {
  private NewOnBoardingViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.onboarding.viewmodel.NewOnBoardingViewModel";
  }
}

final class OnBoardingViewModelKey {
  private OnBoardingViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.onboarding.viewmodel.OnBoardingViewModel";
  }
}

final class ProfileViewModelKey {
  private ProfileViewModelKey() {
  }

  static String provide() {
    // ProfileViewModel and UserProfileViewModel have separate keys with separate strings in
    // separate packages; the shared suffix does not link them.
    return "noice.app.modules.profile.viewmodel.ProfileViewModel";
  }
}

final class PurchaseEntityViewModelKey {
  private PurchaseEntityViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.coins.viewmodel.PurchaseEntityViewModel";
  }
}

final class QrLoginViewModelKey {
  private QrLoginViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.qrlogin.QrLoginViewModel";
  }
}

final class SearchViewModelKey {
  private SearchViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.search.viewmodel.SearchViewModel";
  }
}

final class SpeakerRequestViewModelKey {
  private SpeakerRequestViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.live.viewmodel.SpeakerRequestViewModel";
  }
}

final class SubscriptionCancelViewModelKey {
  private SubscriptionCancelViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.subscription.viewmodels.SubscriptionCancelViewModel";
  }
}

final class TransactionDetailsViewModelKey {
  private TransactionDetailsViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.coins.viewmodel.TransactionDetailsViewModel";
  }
}

final class UploadViewModelKey {
  private UploadViewModelKey() {
  }

  static String provide() {
    return "noice.app.modules.live.viewmodel.UploadViewModel";
  }
}

final class UserProfileViewModelKey {
  private UserProfileViewModelKey() {
  }

  static String provide() {
    // The full path includes the fragment.userprofile segment; dropping or shortening it gives a
    // different key.
    return "noice.app.modules.profile.fragment.userprofile.UserProfileViewModel";
  }
}

final class VipSubscriptionViewModelKey {
  private VipSubscriptionViewModelKey() {
  }

  static String provide() {
    // The key classes run in alphabetical order of view-model class name, with this one last.
    return "noice.app.modules.coins.viewmodel.VipSubscriptionViewModel";
  }
}
