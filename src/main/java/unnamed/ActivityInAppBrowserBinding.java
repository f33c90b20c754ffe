/*
 * Binds the in-app browser layout through the data binding runtime. The static table maps each
 * child view id to a slot, mapBindings fills a four-slot array from the inflated tree, and the
 * private constructor casts slots 1 to 3 into typed fields. inflate always goes through bind,
 * which passes no binding component. The layout has no variables, so the dirty flag only tracks
 * whether a rebind is pending: invalidateAll sets it and executeBindings clears it.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.ToolbarView;

/**
 * Data binding for activity_in_app_browser. Views are found by id through mapBindings; the layout has no variables.
 */
public class ActivityInAppBrowserBinding extends ViewDataBinding {

  public static final SparseIntArray sViewsWithIds;

  static {
    // Slot numbers must stay below the size 4 passed to mapBindings, since they index the array it
    // fills.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.errorView, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.webView, 3);
  }

  public final ConstraintLayout rootLayout;

  public final ErrorView errorView;

  public final ToolbarView toolbar;

  public final WebView webView;

  /** Bits: none; 0x1L marks a full rebind. */
  private long mDirtyFlags = -1L;

  public ActivityInAppBrowserBinding(Object bindingComponent, View root) {
    this(bindingComponent, root, mapBindings((DataBindingComponent) bindingComponent, root, 4, null, sViewsWithIds));
  }

  private ActivityInAppBrowserBinding(Object bindingComponent, View root, Object[] bindings) {
    // The 0 says the layout observes no fields, which matches onFieldChange reporting no change.
    super(bindingComponent, root, 0);
    // Slot 0 stays empty: the root is untagged, so it is taken from root itself.
    this.rootLayout = (ConstraintLayout) root;
    this.errorView = (ErrorView) bindings[1];
    this.toolbar = (ToolbarView) bindings[2];
    this.webView = (WebView) bindings[3];
    setRootTag(root);
    // Marks a full rebind at once, so hasPendingBindings is true until the first executeBindings.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // There are no layout variables, so every id is reported as not set.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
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
  protected void executeBindings() {
    synchronized (this) {
      // The layout holds no binding expressions; the variables are read by the screen code.
      mDirtyFlags = 0L;
    }
  }

  public static ActivityInAppBrowserBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityInAppBrowserBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToRoot false so that the inflated view, not the parent, is returned,
    // while the parent still supplies layout parameters. A true attachToParent with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.activity_in_app_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityInAppBrowserBinding bind(View view) {
    return new ActivityInAppBrowserBinding(null, view);
  }
}
