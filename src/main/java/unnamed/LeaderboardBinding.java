/*
 * An abstract data binding for the leaderboard layout. It holds the ten child views as final
 * fields, and the three variables (view state, self-row visibility and view model) as protected
 * fields. The getters return those fields as they stand, and the abstract setters are the only
 * public way to change them. inflate and bind always return a ViewBindingLeaderboard built on the
 * inflated root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import noice.app.R;
import noice.app.modules.live.model.leaderboard.LeaderBoardViewState;
import noice.app.modules.live.stream.feature.leaderboard.LeaderboardViewModel;
import noice.app.views.ErrorView;

/**
 * Views and variables of the leaderboard list (leaderboard); ViewBindingLeaderboard supplies the
 * bindings.
 */
public abstract class LeaderboardBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final LinearLayoutCompat layoutRankSelf;

  /**
   * Wraps a ViewStub; its inflated view exists only after the stub is inflated, so code must not
   * assume it is present.
   */
  @NonNull
  public final ViewStubProxy layoutRankSelfViewStub;

  @NonNull
  public final View line;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialTextView txtTitle;

  @NonNull
  public final ViewStubProxy viewStubEmpty;

  @Nullable
  protected LeaderBoardViewState viewState;

  /**
   * Boxed, so null (never set) stays distinct from false.
   */
  @Nullable
  protected Boolean selfVisible;

  @Nullable
  protected LeaderboardViewModel viewModel;

  /**
   * localFieldCount is the number of observable fields the subclass tracks, and it is passed to
   * ViewDataBinding unchanged.
   */
  protected LeaderboardBinding(Object bindingComponent, View root, int localFieldCount,
      ConstraintLayout constraintLayout, ErrorView errorView, LinearLayoutCompat layoutRankSelf,
      ViewStubProxy layoutRankSelfViewStub, View line, ProgressBar progressBar,
      RecyclerView recyclerView, TabLayout tabLayout, MaterialTextView txtTitle,
      ViewStubProxy viewStubEmpty) {
    super(bindingComponent, root, localFieldCount);
    this.constraintLayout = constraintLayout;
    this.errorView = errorView;
    this.layoutRankSelf = layoutRankSelf;
    this.layoutRankSelfViewStub = layoutRankSelfViewStub;
    this.line = line;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.tabLayout = tabLayout;
    this.txtTitle = txtTitle;
    this.viewStubEmpty = viewStubEmpty;
  }

  /**
   * getViewState returns whatever the implementation last stored in the protected field, or null
   * if nothing has been stored.
   */
  public abstract void setViewState(@Nullable LeaderBoardViewState viewState);

  @Nullable
  public LeaderBoardViewState getViewState() {
    return viewState;
  }

  public abstract void setSelfVisible(@Nullable Boolean selfVisible);

  @Nullable
  public Boolean getSelfVisible() {
    return selfVisible;
  }

  public abstract void setViewModel(@Nullable LeaderboardViewModel viewModel);

  @Nullable
  public LeaderboardViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static LeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent supplies layout params; attachToParent true needs a
    // non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.leaderboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeaderboardBinding bind(@NonNull View view) {
    // Always builds the concrete subclass, with a null binding component.
    return new ViewBindingLeaderboard(null, view);
  }
}
