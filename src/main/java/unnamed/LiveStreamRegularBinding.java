package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import noice.app.BR;
import noice.app.R;
import noice.app.modules.live.model.RaiseHand;
import noice.app.modules.live.model.campaign.Campaign;
import noice.app.modules.live.stream.player.LiveStreamEvent;
import noice.app.modules.live.stream.common.StreamViewState;
import noice.app.modules.live.stream.player.LiveStreamViewModel;
import noice.app.utils.livereaction.LiveReactionView;
import noice.app.views.LiveCampaignView;

/**
 * Data binding for live_stream_regular. Views are found by id through mapBindings; variables: viewModel. Its
 * controls send their LiveStreamEvent to the view model.
 */
public class LiveStreamRegularBinding extends ViewDataBinding {

  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.actionButton, 1);
    sViewsWithIds.put(R.id.composeView, 2);
    sViewsWithIds.put(R.id.gift, 3);
    sViewsWithIds.put(R.id.imageReaction, 4);
    sViewsWithIds.put(R.id.layoutHeart, 5);
    sViewsWithIds.put(R.id.reactionView, 6);
    sViewsWithIds.put(R.id.recyclerview, 7);
    sViewsWithIds.put(R.id.share, 8);
    sViewsWithIds.put(R.id.raiseHandNotification, 9);
    sViewsWithIds.put(R.id.waitingForHostLayout, 10);
    sViewsWithIds.put(R.id.menuButton, 11);
    sViewsWithIds.put(R.id.inputLayout, 12);
    sViewsWithIds.put(R.id.campaignView, 13);
    sViewsWithIds.put(R.id.cardNewChat, 14);
    sViewsWithIds.put(R.id.raiseHandText, 15);
  }

  public final ConstraintLayout rootLayout;

  public final View actionButton;

  public final ComposeView composeView;

  public final View gift;

  public final ImageView imageReaction;

  public final View layoutHeart;

  public final LiveReactionView reactionView;

  public final RecyclerView recyclerview;

  public final View share;

  /** The host's raised-hands notification, shown while the view state asks; a tap opens the speaker requests. */
  public final View raiseHandNotification;

  /** Who raised a hand last and how many hands are up. */
  public final TextView raiseHandText;

  public final View waitingForHostLayout;

  /** Opens the room menu (RoomSettingsActivity). */
  public final ImageView menuButton;

  /** The chat input box: a tap opens the chat prompt. */
  public final TextView inputLayout;

  /** The room's campaign banners, shown while the view state holds any; a tap opens the campaign info. */
  public final LiveCampaignView campaignView;

  /** "N new chat", shown while chats came in below the reader's scroll; a tap scrolls to the latest. */
  public final TextView cardNewChat;

  /** The hand-raise or mute icon that the stream state last asked for. */
  @Nullable
  protected Integer mHandOrMuteIconRes;

  @Nullable
  protected LiveStreamViewModel mViewModel;

  /** Bits: 0x1L viewModel; 0x4L handOrMuteIconRes; 0x2L marks a full rebind; 0x8L campaigns; 0x10L unseen chats;
   * 0x20L raised hands. */
  private long mDirtyFlags = -1L;

  public LiveStreamRegularBinding(Object bindingComponent, View root) {
    this(bindingComponent, root, mapBindings((DataBindingComponent) bindingComponent, root, 16, null, sViewsWithIds));
  }

  private LiveStreamRegularBinding(Object bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 5);
    // Slot 0 stays empty: the root is untagged, so it is taken from root itself.
    this.rootLayout = (ConstraintLayout) root;
    this.actionButton = (View) bindings[1];
    this.composeView = (ComposeView) bindings[2];
    this.gift = (View) bindings[3];
    this.imageReaction = (ImageView) bindings[4];
    this.layoutHeart = (View) bindings[5];
    this.reactionView = (LiveReactionView) bindings[6];
    this.recyclerview = (RecyclerView) bindings[7];
    this.share = (View) bindings[8];
    this.raiseHandNotification = (View) bindings[9];
    this.waitingForHostLayout = (View) bindings[10];
    this.menuButton = (ImageView) bindings[11];
    this.inputLayout = (TextView) bindings[12];
    this.campaignView = (LiveCampaignView) bindings[13];
    this.cardNewChat = (TextView) bindings[14];
    this.raiseHandText = (TextView) bindings[15];
    setRootTag(root);
    // Taps go to the view model as LiveStreamEvents, read at click time, as in the player binding
    // (LiveStreamPlayerBinding.onClick); the sheet handles the UiEvents that come back.
    this.share.setOnClickListener(v -> onEvent(LiveStreamEvent.ShareClick.INSTANCE));
    this.gift.setOnClickListener(v -> onEvent(LiveStreamEvent.GiftClick.INSTANCE));
    this.layoutHeart.setOnClickListener(v -> onEvent(LiveStreamEvent.HeartClick.INSTANCE));
    this.menuButton.setOnClickListener(v -> onEvent(LiveStreamEvent.MenuClick.INSTANCE));
    this.inputLayout.setOnClickListener(v -> onEvent(LiveStreamEvent.ChatInputClick.INSTANCE));
    this.cardNewChat.setOnClickListener(v -> onEvent(LiveStreamEvent.NewChatClick.INSTANCE));
    // The button shows the raise-hand icon to listeners and the mic to others (StreamState.handOrMuteIconRes),
    // so a tap raises the hand or toggles the mic.
    this.actionButton.setOnClickListener(v -> onEvent(mViewModel != null && mViewModel.getState().getValue().isListener()
        ? LiveStreamEvent.RaiseHandClick.INSTANCE : LiveStreamEvent.MicClick.INSTANCE));
    invalidateAll();
  }

  /** A tap before setViewModel, or after it is set to null, is dropped. */
  private void onEvent(LiveStreamEvent event) {
    LiveStreamViewModel viewModel = mViewModel;
    if (viewModel != null) {
      viewModel.onEvent(event);
    }
  }

  public void setViewModel(@Nullable LiveStreamViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Nullable
  public LiveStreamViewModel getViewModel() {
    return mViewModel;
  }

  public void setHandOrMuteIconRes(@Nullable Integer handOrMuteIconRes) {
    this.mHandOrMuteIconRes = handOrMuteIconRes;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    super.requestRebind();
  }

  @Nullable
  public Integer getHandOrMuteIconRes() {
    return mHandOrMuteIconRes;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((LiveStreamViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the view state's campaigns, 1 and 2 its unseen chats' show and count, 3 and 4 its raised hands'
    // show and last request.
    synchronized (this) {
      mDirtyFlags |= localFieldId == 0 ? 0x8L : localFieldId < 3 ? 0x10L : 0x20L;
    }
    return true;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0L;
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // The hand/mute icon, the view state's campaigns, unseen chats and raised hands are bound here, as in the
      // player binding.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    if ((dirtyFlags & 0x6L) != 0L && mHandOrMuteIconRes != null) {
      ((ImageView) actionButton).setImageResource(mHandOrMuteIconRes);
    }
    StreamViewState viewState = mViewModel != null ? mViewModel.getViewState() : null;
    if (viewState == null) {
      return;
    }
    updateRegistration(0, viewState.getCampaigns());
    updateRegistration(1, viewState.getUnseenChats().getShow());
    updateRegistration(2, viewState.getUnseenChats().getCount());
    updateRegistration(3, viewState.getShowRaisedHandsNotification());
    updateRegistration(4, viewState.getRaiseHand());
    if ((dirtyFlags & 0xBL) != 0L) {
      // A tap on a banner opens the campaign info (the player binding hands the view model to its campaign view).
      List<Campaign> campaigns = (List<Campaign>) (List<?>) viewState.getCampaigns();
      ViewExtensions.setVisible(campaignView, !campaigns.isEmpty());
      campaignView.bindBanners(campaigns, c -> {
        onEvent(LiveStreamEvent.CampaignBannerClick.INSTANCE);
        return Unit.INSTANCE;
      });
    }
    if ((dirtyFlags & 0x13L) != 0L) {
      ViewExtensions.setVisible(cardNewChat, viewState.getUnseenChats().getShow().get());
      cardNewChat.setText(viewState.getUnseenChats().getCount().get() + " "
          + cardNewChat.getResources().getString(R.string.new_chat));
    }
    if ((dirtyFlags & 0x23L) != 0L) {
      // RaiseHandHandler fills both for the host; the request's user is missing until one comes in.
      ViewExtensions.setVisible(raiseHandNotification, viewState.getShowRaisedHandsNotification().get());
      RaiseHand raiseHand = viewState.getRaiseHand().get();
      if (raiseHand != null && raiseHand.getUser() != null) {
        raiseHandText.setText(raiseHandText.getResources().getString(R.string.raised_hands,
            raiseHand.getUser().getDisplayName(), raiseHand.getTotalRaiseHands()));
      }
    }
  }

  public static LiveStreamRegularBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LiveStreamRegularBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.live_stream_regular, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LiveStreamRegularBinding bind(View view) {
    return new LiveStreamRegularBinding(null, view);
  }
}
