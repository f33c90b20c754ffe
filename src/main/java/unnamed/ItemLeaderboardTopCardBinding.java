/*
 * Holds the leaderboard top card: an image, a card, the root layout and three ViewStubProxy slots
 * for ranks one, two and three, plus state and view-model variables. bind always returns
 * ItemLeaderboardTopCardBindingImpl. That subclass links the stubs to this binding, splits the
 * state's top-three list across the slots and pushes the view model to each slot. A stub has no
 * child binding until it inflates, which is why the subclass checks isInflated before setting
 * variables.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.google.android.material.card.MaterialCardView;

import noice.app.R;
import noice.app.modules.live.model.leaderboard.LeaderBoardItemViewState;
import noice.app.modules.live.stream.feature.leaderboard.LeaderboardViewModel;

/**
 * Views and variables of the leaderboard top card (item_leaderboard_top_card): the three top rankers sit
 * in view stubs; ItemLeaderboardTopCardBindingImpl supplies the bindings.
 */
public abstract class ItemLeaderboardTopCardBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView appCompatImageView;

  @NonNull
  public final ViewStubProxy itemRankOneTopProfile;

  /**
   * The parameter order is one, three, two, and the subclass matches it by passing stub slots 1, 3
   * and 2.
   */
  @NonNull
  public final ViewStubProxy itemRankThreeTopProfile;

  @NonNull
  public final ViewStubProxy itemRankTwoTopProfile;

  @NonNull
  public final MaterialCardView materialCardView;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Holds the card's state; its top-three list feeds the three rank slots.
   */
  @Nullable
  protected LeaderBoardItemViewState mState;

  @Nullable
  protected LeaderboardViewModel mViewModel;

  /**
   * Stores the proxies as given; the subclass constructor sets their containing binding.
   */
  protected ItemLeaderboardTopCardBinding(Object bindingComponent, View root, int localFieldCount, AppCompatImageView appCompatImageView, ViewStubProxy itemRankOneTopProfile, ViewStubProxy itemRankThreeTopProfile, ViewStubProxy itemRankTwoTopProfile, MaterialCardView materialCardView, ConstraintLayout rootLayout) {
    super(bindingComponent, root, localFieldCount);
    this.appCompatImageView = appCompatImageView;
    this.itemRankOneTopProfile = itemRankOneTopProfile;
    this.itemRankThreeTopProfile = itemRankThreeTopProfile;
    this.itemRankTwoTopProfile = itemRankTwoTopProfile;
    this.materialCardView = materialCardView;
    this.rootLayout = rootLayout;
  }

  public abstract void setState(@Nullable LeaderBoardItemViewState state);

  @Nullable
  public LeaderBoardItemViewState getState() {
    return mState;
  }

  public abstract void setViewModel(@Nullable LeaderboardViewModel viewModel);

  @Nullable
  public LeaderboardViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ItemLeaderboardTopCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_leaderboard_top_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLeaderboardTopCardBinding bind(@NonNull View view) {
    // Builds the subclass with a null binding component.
    return new ItemLeaderboardTopCardBindingImpl(null, view);
  }
}
