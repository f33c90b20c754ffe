package androidx.databinding;

import android.util.SparseArray;
import android.view.View;

import java.lang.reflect.InvocationTargetException;

import noice.app.R;

/**
 * The app's table from layout to binding class, which DataBindingUtil, included layouts and view
 * stubs read; the data-binding compiler would otherwise generate it. Classes are named rather than
 * linked so that this table compiles while some bindings are still left out of the staged build;
 * a layout whose class is absent, or that is not listed, gives null, as for a layout without data
 * binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseArray<String> BINDINGS = new SparseArray<>();

  static {
    BINDINGS.put(R.layout.activity_edit_room, "unnamed.ActivityEditRoomBinding");
    BINDINGS.put(R.layout.activity_in_app_browser, "unnamed.ActivityInAppBrowserBinding");
    BINDINGS.put(R.layout.activity_coin_top_up, "unnamed.CoinTopUpBinding");
    BINDINGS.put(R.layout.activity_splash, "unnamed.CustomSplashBinding");
    BINDINGS.put(R.layout.activity_data_observer, "unnamed.DataObserverBinding");
    BINDINGS.put(R.layout.activity_live_room_summary, "unnamed.LiveRoomSummaryBinding");
    BINDINGS.put(R.layout.fragment_leaderboard, "unnamed.FragmentLeaderboardBinding");
    BINDINGS.put(R.layout.fragment_live_home, "unnamed.FragmentLiveHomeBinding");
    BINDINGS.put(R.layout.gift_bottom_sheet, "unnamed.GiftBottomSheetBinding");
    BINDINGS.put(R.layout.gift_history, "unnamed.GiftHistoryBinding");
    BINDINGS.put(R.layout.gift_pager, "unnamed.GiftPagerBinding");
    BINDINGS.put(R.layout.gift_overlay, "unnamed.GiftOverlayBinding");
    BINDINGS.put(R.layout.lottie_gift, "unnamed.LottieGiftBinding");
    BINDINGS.put(R.layout.info_snackbar, "unnamed.InfoSnackbarBinding");
    BINDINGS.put(R.layout.item_country, "unnamed.ItemCountryBinding");
    BINDINGS.put(R.layout.live_segment, "unnamed.LiveSegmentBinding");
    BINDINGS.put(R.layout.live_player_chat_compose_item, "unnamed.LivePlayerChatComposeItemBinding");
    BINDINGS.put(R.layout.live_stream_clean, "unnamed.LiveStreamCleanBinding");
    BINDINGS.put(R.layout.live_stream_regular, "unnamed.LiveStreamRegularBinding");
    BINDINGS.put(R.layout.live_stream_sheet, "unnamed.LiveStreamSheetBinding");
    BINDINGS.put(R.layout.fragment_live_block, "unnamed.FragmentLiveBlockBinding");
    BINDINGS.put(R.layout.layout_empty_trio, "unnamed.LayoutEmptyTrioBinding");
    BINDINGS.put(R.layout.base_live_block_item, "unnamed.BaseLiveBlockItemBinding");
    BINDINGS.put(R.layout.chat_option_item, "unnamed.ChatOptionItemBinding");
    BINDINGS.put(R.layout.leaderboard, "unnamed.LeaderboardBinding");
    BINDINGS.put(R.layout.fragment_vip_subscription_dialog, "unnamed.FragmentVipSubscriptionDialogBinding");
    BINDINGS.put(R.layout.room_sheet, "unnamed.RoomSheetBinding");
    BINDINGS.put(R.layout.transaction_details, "unnamed.TransactionDetailsBinding");
    BINDINGS.put(R.layout.item_gift_history, "unnamed.ItemGiftHistoryBinding");
    BINDINGS.put(R.layout.item_gift_slide, "unnamed.ItemGiftSlideBinding");
    BINDINGS.put(R.layout.subscription_package_view, "unnamed.SubscriptionPackageViewBinding");
    BINDINGS.put(R.layout.sub_benefit_view, "unnamed.SubBenefitViewBinding");
    BINDINGS.put(R.layout.item_leaderboard_default, "unnamed.ItemLeaderboardDefaultBinding");
    BINDINGS.put(R.layout.item_leaderboard_top_profile, "unnamed.ItemLeaderboardTopProfileBinding");
    BINDINGS.put(R.layout.item_leaderboard_top_card, "unnamed.ItemLeaderboardTopCardBinding");
    BINDINGS.put(R.layout.live_stream_player, "unnamed.LiveStreamPlayerBindingBase");
  }

  /**
   * Calls the static bind(View) of the layout's binding class; an exception thrown inside bind,
   * such as a missing view, is passed on unchanged.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    String className = BINDINGS.get(layoutId);
    if (className == null) {
      return null;
    }
    try {
      return (ViewDataBinding) Class.forName(className).getMethod("bind", View.class)
          .invoke(null, view);
    } catch (ClassNotFoundException e) {
      return null;
    } catch (NoSuchMethodException | IllegalAccessException e) {
      throw new IllegalStateException("No usable bind(View) in " + className, e);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      }
      if (cause instanceof Error) {
        throw (Error) cause;
      }
      throw new IllegalStateException(cause);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // No listed layout has a <merge> root.
    return null;
  }

  /**
   * Maps a root tag such as "layout/leaderboard_0" to its layout id; only the layouts whose root
   * carries such a tag are listed.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    if ("layout/fragment_live_block_0".equals(tag)) {
      return R.layout.fragment_live_block;
    }
    if ("layout/layout_empty_trio_0".equals(tag)) {
      return R.layout.layout_empty_trio;
    }
    if ("layout/base_live_block_item_0".equals(tag)) {
      return R.layout.base_live_block_item;
    }
    if ("layout/chat_option_item_0".equals(tag)) {
      return R.layout.chat_option_item;
    }
    if ("layout/leaderboard_0".equals(tag)) {
      return R.layout.leaderboard;
    }
    if ("layout/transaction_details_0".equals(tag)) {
      return R.layout.transaction_details;
    }
    if ("layout/item_gift_history_0".equals(tag)) {
      return R.layout.item_gift_history;
    }
    if ("layout/item_gift_slide_0".equals(tag)) {
      return R.layout.item_gift_slide;
    }
    if ("layout/subscription_package_view_0".equals(tag)) {
      return R.layout.subscription_package_view;
    }
    if ("layout/item_leaderboard_default_0".equals(tag)) {
      return R.layout.item_leaderboard_default;
    }
    if ("layout/item_leaderboard_top_profile_0".equals(tag)) {
      return R.layout.item_leaderboard_top_profile;
    }
    if ("layout/item_leaderboard_top_card_0".equals(tag)) {
      return R.layout.item_leaderboard_top_card;
    }
    if ("layout/live_stream_player_0".equals(tag)) {
      return R.layout.live_stream_player;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
