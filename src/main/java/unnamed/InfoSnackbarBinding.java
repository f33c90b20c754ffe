/*
 * Keeps two nullable variables and a bit mask of which of them changed. Each setter stores its
 * value, sets its bit, notifies listeners and requests a rebind. executeBindings later copies the
 * marked values into the views. The constructor calls invalidateAll, so the first pass applies
 * whatever has been set by then.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import noice.app.BR;
import noice.app.R;

/**
 * Data binding for info_snackbar. Views are found by id through mapBindings; variables: message, topMargin.
 */
public class InfoSnackbarBinding extends ViewDataBinding {

  /**
   * Maps messageText's id to slot 1 of the array that mapBindings fills.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.messageText, 1);
  }

  public final LinearLayout rootLayout;

  public final TextView messageText;

  @Nullable
  protected String mMessage;

  @Nullable
  protected Integer mTopMargin;

  /** Bits: 0x1L message, 0x2L topMargin; 0x4L marks a full rebind. */
  private long mDirtyFlags = -1L;

  public InfoSnackbarBinding(Object bindingComponent, View root) {
    // mapBindings walks the view tree into a two-slot array. bind passes a null component.
    this(bindingComponent, root, mapBindings((DataBindingComponent) bindingComponent, root, 2, null, sViewsWithIds));
  }

  private InfoSnackbarBinding(Object bindingComponent, View root, Object[] bindings) {
    // The 0 means there are no observable fields, which matches onFieldChange always returning
    // false.
    super(bindingComponent, root, 0);
    // Slot 0 stays empty: the root is untagged, so it is taken from root itself.
    this.rootLayout = (LinearLayout) root;
    this.messageText = (TextView) bindings[1];
    setRootTag(root);
    invalidateAll();
  }

  public void setMessage(@Nullable String message) {
    this.mMessage = message;
    // Flags are set, read and cleared under the binding's own lock, so a change made during a
    // rebind is kept for the next pass.
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.message);
    super.requestRebind();
  }

  @Nullable
  public String getMessage() {
    return mMessage;
  }

  public void setTopMargin(@Nullable Integer topMargin) {
    this.mTopMargin = topMargin;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.topMargin);
    super.requestRebind();
  }

  @Nullable
  public Integer getTopMargin() {
    return mTopMargin;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.message == variableId) {
      setMessage((String) variable);
      return true;
    }
    if (BR.topMargin == variableId) {
      setTopMargin((Integer) variable);
      return true;
    }
    // Any other variable id returns false, telling the caller the layout has no such variable.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // This assigns rather than ORs. Bit 0x4 lies in both the 0x5 and 0x6 masks, so the next pass
      // applies both variables.
      mDirtyFlags = 0x4L;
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
    long dirtyFlags;
    synchronized (this) {
      // Taking a snapshot and clearing the mask under the lock lets a setter that runs mid-pass
      // set a fresh bit rather than lose its change.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    // Example: after only setTopMargin the flags are 0x2. 0x2 & 0x5 is 0, so the text is skipped;
    // 0x2 & 0x6 is 2, so the margin is applied.
    String message = mMessage;
    Integer topMargin = mTopMargin;
    // A variable never set leaves the layout's own text and margin in place.
    if ((dirtyFlags & 0x5L) != 0L && message != null) {
      messageText.setText(message);
    }
    if ((dirtyFlags & 0x6L) != 0L && topMargin != null) {
      ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
      // A top margin needs MarginLayoutParams from the parent. Setting the params again makes the
      // change take effect in the next layout.
      if (params instanceof ViewGroup.MarginLayoutParams) {
        ((ViewGroup.MarginLayoutParams) params).topMargin = topMargin;
        rootLayout.setLayoutParams(params);
      } else {
        // Without margin params, top padding stands in for the margin, and the other paddings are
        // kept.
        rootLayout.setPadding(rootLayout.getPaddingLeft(), topMargin,
            rootLayout.getPaddingRight(), rootLayout.getPaddingBottom());
      }
    }
  }

  public static InfoSnackbarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static InfoSnackbarBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.info_snackbar, parent, false);
    // With attachToParent true, parent must not be null or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static InfoSnackbarBinding bind(View view) {
    return new InfoSnackbarBinding(null, view);
  }
}
