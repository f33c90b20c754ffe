/*
 * Holds the five views of a leaderboard row plus two variables: the row's state and the shared
 * LeaderboardViewModel. Both setters are abstract, so LeaderboardItemBinding, which bind() always
 * creates, decides how the variables reach the views. The getters just return the stored fields.
 * The constructor stores the views as given, and inflate detaches the root before adding it to the
 * parent by hand.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import noice.app.R;
import noice.app.modules.live.model.leaderboard.LeaderBoardItemViewState;
import noice.app.modules.live.stream.feature.leaderboard.LeaderboardViewModel;

/**
 * Views and variables of one leaderboard row (item_leaderboard_default); LeaderboardItemBinding supplies
 * the bindings.
 */
public abstract class ItemLeaderboardDefaultBinding extends ViewDataBinding {
  @NonNull
  public final ShapeableImageView profileImage;

  @NonNull
  public final MaterialTextView rankView;

  @NonNull
  public final MaterialTextView coinsView;

  @NonNull
  public final MaterialTextView selfLabelView;

  @NonNull
  public final MaterialTextView userNameView;

  /**
   * Returned by getState; the setter that writes it lives in the subclass.
   */
  @Nullable
  protected LeaderBoardItemViewState state;

  /**
   * Returned by getViewModel and stored by the subclass's setViewModel.
   */
  @Nullable
  protected LeaderboardViewModel viewModel;

  protected ItemLeaderboardDefaultBinding(Object bindingComponent, View root, int localFieldCount, ShapeableImageView profileImage, MaterialTextView rankView, MaterialTextView coinsView, MaterialTextView selfLabelView, MaterialTextView userNameView) {
    super(bindingComponent, root, localFieldCount);
    this.profileImage = profileImage;
    this.rankView = rankView;
    this.coinsView = coinsView;
    this.selfLabelView = selfLabelView;
    this.userNameView = userNameView;
  }

  public abstract void setState(@Nullable LeaderBoardItemViewState state);

  @Nullable
  public LeaderBoardItemViewState getState() {
    return state;
  }

  public abstract void setViewModel(@Nullable LeaderboardViewModel viewModel);

  @Nullable
  public LeaderboardViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static ItemLeaderboardDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, a null parent makes addView throw, so callers passing true must
    // supply a parent.
    View root = inflater.inflate(R.layout.item_leaderboard_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLeaderboardDefaultBinding bind(@NonNull View view) {
    // Every binding from this class's factories is a LeaderboardItemBinding built with a null
    // binding component.
    return new LeaderboardItemBinding(null, view);
  }
}
