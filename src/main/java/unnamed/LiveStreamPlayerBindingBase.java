/*
 * Declares the views of the live_stream_player layout and its two variables, handCount and
 * viewModel, as an abstract ViewDataBinding. The concrete LiveStreamPlayerBinding supplies both
 * setters and the binding logic. The protected constructor takes every view already found and
 * stores each in its final field, passing localFieldCount on as the number of observed fields. The
 * static inflate and bind both end in new LiveStreamPlayerBinding(null, view), so every instance
 * they return is of that subclass while callers see this base type.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import noice.app.R;
import noice.app.modules.live.stream.player.LiveStreamViewModel;
import noice.app.modules.live.stream.player.components.sub.PlayerChatViewItem;
import noice.app.utils.livereaction.LiveReactionView;
import noice.app.views.FadingEdgeTopRecyclerView;
import noice.app.views.LiveCampaignView;

/**
 * Views and variables of the live stream player screen (live_stream_player); LiveStreamPlayerBinding
 * supplies the bindings.
 */
public abstract class LiveStreamPlayerBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView addedAsSpeaker;

  @NonNull
  public final View bgView;

  @NonNull
  public final LinearLayoutCompat btnLayout;

  @NonNull
  public final View campaignBgView;

  @NonNull
  public final LiveCampaignView campaignView;

  @NonNull
  public final CardView cardNewChat;

  @NonNull
  public final ProgressBar loadingProgress;

  /**
   * This class sets no content on this Compose host.
   */
  @NonNull
  public final ComposeView composeRegular;

  @NonNull
  public final ConstraintLayout consScroll;

  @NonNull
  public final TextView countLabel;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final ImageView headerAction;

  @NonNull
  public final ConstraintLayout headingLayout;

  @NonNull
  public final ImageView headerBadge;

  @NonNull
  public final AppCompatImageView imgChat;

  @NonNull
  public final AppCompatImageView imgHeader;

  @NonNull
  public final ImageView imgReaction;

  @NonNull
  public final LinearLayoutCompat infoLayout;

  @NonNull
  public final ConstraintLayout inputLayout;

  @NonNull
  public final ConstraintLayout joinLayout;

  /**
   * Stored from an argument like the others rather than cast from root, so whether it is the
   * layout's root depends on the caller.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LiveReactionView liveReactionView;

  @NonNull
  public final ShapeableImageView imgAvatar;

  @NonNull
  public final TextView toggleText;

  @NonNull
  public final TextView notificationSeeAll;

  @NonNull
  public final TextView raiseHandText;

  @NonNull
  public final ProgressBar chatInputProgress;

  @NonNull
  public final PlayerChatViewItem pinnedChat;

  @NonNull
  public final ConstraintLayout playerChats;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final FadingEdgeTopRecyclerView recyclerview;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView chatActionText;

  @NonNull
  public final ConstraintLayout overlayLayout;

  @NonNull
  public final TextView chatInputView;

  @NonNull
  public final MaterialTextView countButton;

  @NonNull
  public final TextView reactionCountText;

  @NonNull
  public final TextView newChatText;

  @NonNull
  public final MaterialTextView countChip;

  @NonNull
  public final TextView txtNoVideo;

  @NonNull
  public final TextView txtNoVideoDesc;

  @NonNull
  public final MaterialTextView secondaryButton;

  @NonNull
  public final TextView videoToggle;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final LinearLayout bannerLayout;

  @NonNull
  public final TextView footerText;

  /**
   * Backing value of getHandCount; this class never writes it, so it stays null until a subclass
   * assigns it.
   */
  @Nullable
  protected Integer handCount;

  /**
   * Same pattern: only subclass code writes it, and getViewModel reads it.
   */
  @Nullable
  protected LiveStreamViewModel viewModel;

  /**
   * The argument order must match the subclass's call exactly: many parameters share a type, such
   * as TextView, so a swap still compiles and puts views in the wrong fields.
   */
  protected LiveStreamPlayerBindingBase(Object bindingComponent, View root, int localFieldCount, TextView addedAsSpeaker, View bgView, LinearLayoutCompat btnLayout, View campaignBgView, LiveCampaignView campaignView, CardView cardNewChat, ProgressBar loadingProgress, ComposeView composeRegular, ConstraintLayout consScroll, TextView countLabel, ImageView headerIcon, TextView actionText, ImageView headerAction, ConstraintLayout headingLayout, ImageView headerBadge, AppCompatImageView imgChat, AppCompatImageView imgHeader, ImageView imgReaction, LinearLayoutCompat infoLayout, ConstraintLayout inputLayout, ConstraintLayout joinLayout, ConstraintLayout rootLayout, LiveReactionView liveReactionView, ShapeableImageView imgAvatar, TextView toggleText, TextView notificationSeeAll, TextView raiseHandText, ProgressBar chatInputProgress, PlayerChatViewItem pinnedChat, ConstraintLayout playerChats, ProgressBar progressBar, LinearLayout actionLayout, FadingEdgeTopRecyclerView recyclerview, TextView titleText, TextView chatActionText, ConstraintLayout overlayLayout, TextView chatInputView, MaterialTextView countButton, TextView reactionCountText, TextView newChatText, MaterialTextView countChip, TextView txtNoVideo, TextView txtNoVideoDesc, MaterialTextView secondaryButton, TextView videoToggle, LinearLayout statusLayout, LinearLayout bannerLayout, TextView footerText) {
    // localFieldCount sizes the observer slots that ViewDataBinding keeps; the subclass chooses
    // it.
    super(bindingComponent, root, localFieldCount);
    this.addedAsSpeaker = addedAsSpeaker;
    this.bgView = bgView;
    this.btnLayout = btnLayout;
    this.campaignBgView = campaignBgView;
    this.campaignView = campaignView;
    this.cardNewChat = cardNewChat;
    this.loadingProgress = loadingProgress;
    this.composeRegular = composeRegular;
    this.consScroll = consScroll;
    this.countLabel = countLabel;
    this.headerIcon = headerIcon;
    this.actionText = actionText;
    this.headerAction = headerAction;
    this.headingLayout = headingLayout;
    this.headerBadge = headerBadge;
    this.imgChat = imgChat;
    this.imgHeader = imgHeader;
    this.imgReaction = imgReaction;
    this.infoLayout = infoLayout;
    this.inputLayout = inputLayout;
    this.joinLayout = joinLayout;
    this.rootLayout = rootLayout;
    this.liveReactionView = liveReactionView;
    this.imgAvatar = imgAvatar;
    this.toggleText = toggleText;
    this.notificationSeeAll = notificationSeeAll;
    this.raiseHandText = raiseHandText;
    this.chatInputProgress = chatInputProgress;
    this.pinnedChat = pinnedChat;
    this.playerChats = playerChats;
    this.progressBar = progressBar;
    this.actionLayout = actionLayout;
    this.recyclerview = recyclerview;
    this.titleText = titleText;
    this.chatActionText = chatActionText;
    this.overlayLayout = overlayLayout;
    this.chatInputView = chatInputView;
    this.countButton = countButton;
    this.reactionCountText = reactionCountText;
    this.newChatText = newChatText;
    this.countChip = countChip;
    this.txtNoVideo = txtNoVideo;
    this.txtNoVideoDesc = txtNoVideoDesc;
    this.secondaryButton = secondaryButton;
    this.videoToggle = videoToggle;
    this.statusLayout = statusLayout;
    this.bannerLayout = bannerLayout;
    this.footerText = footerText;
  }

  /**
   * The subclass implements this; the getter below only reads the field, so it reflects whatever
   * the subclass stored.
   */
  public abstract void setHandCount(@Nullable Integer handCount);

  @Nullable
  public Integer getHandCount() {
    return handCount;
  }

  /**
   * As with setHandCount, the setter lives in the subclass and the getter only reads viewModel.
   */
  public abstract void setViewModel(@Nullable LiveStreamViewModel viewModel);

  @Nullable
  public LiveStreamViewModel getViewModel() {
    return viewModel;
  }

  /**
   * There is no one-argument overload here; pass null and false to inflate without a parent.
   */
  @NonNull
  public static LiveStreamPlayerBindingBase inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent supplies layout params, while attachToRoot false keeps the inflated view as
    // the result, so bind wraps it rather than the parent.
    View root = inflater.inflate(R.layout.live_stream_player, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveStreamPlayerBindingBase bind(@NonNull View view) {
    // No binding component is passed; the returned object is always a LiveStreamPlayerBinding.
    return new LiveStreamPlayerBinding(null, view);
  }
}
