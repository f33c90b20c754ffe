/*
 * Gives typed access to the seven views of one top-three leaderboard profile and to its two
 * binding variables, the row state and the view model. inflate always inflates without attaching.
 * When asked, it adds the root to the parent itself, then hands the root to bind, which builds the
 * concrete binding with no binding component. The setters are abstract so the subclass can
 * register observation and mark its dirty flags. The getters return the protected fields that
 * those setters write.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import noice.app.R;
import noice.app.modules.live.model.leaderboard.LeaderBoardItemViewState;
import noice.app.modules.live.stream.feature.leaderboard.LeaderboardViewModel;

/**
 * Views and variables of one of the three top rankers (item_leaderboard_top_profile), shown in the
 * stubs of item_leaderboard_top_card; ItemLeaderboardTopProfileBindingImpl supplies the bindings.
 */
public abstract class ItemLeaderboardTopProfileBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView imgTopRank;

  @NonNull
  public final ShapeableImageView imgProfile;

  @NonNull
  public final MaterialTextView txtRank;

  @NonNull
  public final MaterialTextView txtCoins;

  @NonNull
  public final MaterialTextView txtSelf;

  @NonNull
  public final MaterialTextView txtUserName;

  @NonNull
  public final View viewImgCenter;

  @Nullable
  protected LeaderBoardItemViewState itemState;

  @Nullable
  protected LeaderboardViewModel viewModel;

  /**
   * The view arguments arrive in the order the subclass casts them out of its bindings array.
   * localFieldCount is the number of observable slots the base class tracks for change callbacks.
   */
  protected ItemLeaderboardTopProfileBinding(Object bindingComponent, View root, int localFieldCount, AppCompatImageView imgTopRank, ShapeableImageView imgProfile, MaterialTextView txtRank, MaterialTextView txtCoins, MaterialTextView txtSelf, MaterialTextView txtUserName, View viewImgCenter) {
    super(bindingComponent, root, localFieldCount);
    this.imgTopRank = imgTopRank;
    this.imgProfile = imgProfile;
    this.txtRank = txtRank;
    this.txtCoins = txtCoins;
    this.txtSelf = txtSelf;
    this.txtUserName = txtUserName;
    this.viewImgCenter = viewImgCenter;
  }

  public abstract void setState(@Nullable LeaderBoardItemViewState itemState);

  @Nullable
  public LeaderBoardItemViewState getState() {
    return itemState;
  }

  public abstract void setViewModel(@Nullable LeaderboardViewModel viewModel);

  @Nullable
  public LeaderboardViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static ItemLeaderboardTopProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation, so the root returned here is always the
    // profile layout itself and not the parent.
    View root = inflater.inflate(R.layout.item_leaderboard_top_profile, parent, false);
    // With attachToParent true and a null parent, this throws, because the root is added by hand.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLeaderboardTopProfileBinding bind(@NonNull View view) {
    return new ItemLeaderboardTopProfileBindingImpl(null, view);
  }
}
