/*
 * Declares the views and two variables of fragment_live_block as an abstract data binding whose
 * setters are left to BlockListBinding, which bind and both inflate methods return. The getters
 * read the protected fields that the subclass's setters fill.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import noice.app.R;
import noice.app.modules.live.model.block.BlockListViewState;
import noice.app.modules.live.viewmodel.LiveBlockListViewModel;
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

/**
 * Views and variables of fragment_live_block; BlockListBinding supplies the bindings. The empty
 * state is one included binding, reachable as emptyLayout and as emptyState.
 */
public abstract class FragmentLiveBlockBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LayoutEmptyTrioBinding emptyLayout;

  @NonNull
  public final LayoutEmptyTrioBinding emptyState;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView imgClear;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvBlock;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final ToolbarView toolbar;

  @Nullable
  protected BlockListViewState mState;

  @Nullable
  protected LiveBlockListViewModel mViewModel;

  /**
   * Views come in the slot order of BlockListBinding: content, clear button (crossButton),
   * error view, search icon, included empty state, progress bar, list, search field, search row,
   * toolbar.
   */
  protected FragmentLiveBlockBinding(Object bindingComponent, View root, int localFieldCount,
      ConstraintLayout contentLayout, ImageView imgClear, ErrorView errorView,
      ImageView imgSearch, LayoutEmptyTrioBinding emptyLayout, ProgressBar progressBar,
      RecyclerView rvBlock, EditText etSearch, LinearLayout searchLayout, ToolbarView toolbar) {
    // The number of observed local fields is chosen by the subclass and passed through to
    // ViewDataBinding.
    super(bindingComponent, root, localFieldCount);
    this.contentLayout = contentLayout;
    this.imgClear = imgClear;
    this.errorView = errorView;
    this.imgSearch = imgSearch;
    this.emptyLayout = emptyLayout;
    // Both fields point at the same included binding, so changes made through either are seen
    // through the other.
    this.emptyState = emptyLayout;
    this.progressBar = progressBar;
    this.rvBlock = rvBlock;
    this.etSearch = etSearch;
    this.searchLayout = searchLayout;
    this.toolbar = toolbar;
  }

  /**
   * Implemented by BlockListBinding; getState returns whatever that implementation stored in
   * mState.
   */
  public abstract void setState(@Nullable BlockListViewState state);

  @Nullable
  public BlockListViewState getState() {
    return mState;
  }

  /**
   * Like setState, this is left abstract so the concrete binding decides how the view model is
   * stored and rebound.
   */
  public abstract void setViewModel(@Nullable LiveBlockListViewModel viewModel);

  @Nullable
  public LiveBlockListViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentLiveBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so it takes layout params from parent, then added by hand
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_live_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveBlockBinding bind(@NonNull View view) {
    // The concrete BlockListBinding is built with a null binding component, and the result is
    // returned as this abstract type.
    return new BlockListBinding(null, view);
  }
}
