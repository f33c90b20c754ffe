/*
 * Binds four nullable variables (title, description, image, message) to the three child views of
 * an inflated LinearLayout, and updates those views later rather than at once. Each setter stores
 * its value, sets its own dirty bit, notifies property listeners and requests a rebind.
 * executeBindings then takes and clears all bits under the lock and refreshes only the views whose
 * bits are set. The constructor calls invalidateAll, so the first pass writes every view.
 * Instances come from inflate or bind, and both go through the public constructor and mapBindings.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import noice.app.BR;
import noice.app.R;

/**
 * Empty state of image, title and description (layout_empty_trio), included by fragment_live_block.
 * A message, when set, takes the title's place.
 */
public class LayoutEmptyTrioBinding extends ViewDataBinding {

  /**
   * Maps each child view id to its slot in the array that mapBindings fills; the private
   * constructor reads slots 1 to 3 back as the image, title and description.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.emptyImage, 1);
    sViewsWithIds.put(R.id.emptyTitle, 2);
    sViewsWithIds.put(R.id.emptyDescription, 3);
  }

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final TextView emptyTitle;

  @NonNull
  public final TextView emptyDescription;

  @Nullable
  protected String mTitle;

  @Nullable
  protected String mDescription;

  @Nullable
  protected Drawable mImage;

  @Nullable
  protected String mMessage;

  /** Bits: 0x1L title, 0x2L description, 0x4L image, 0x8L message; 0x10L marks a full rebind. */
  private long mDirtyFlags = -1L;

  public LayoutEmptyTrioBinding(Object bindingComponent, View root) {
    // mapBindings walks the view tree once and returns a 4-slot array indexed by sViewsWithIds;
    // bindingComponent must be null or a DataBindingComponent, or the cast throws.
    this(bindingComponent, root, mapBindings((DataBindingComponent) bindingComponent, root, 4, null, sViewsWithIds));
  }

  private LayoutEmptyTrioBinding(Object bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.rootLayout = (LinearLayout) root;
    this.emptyImage = (ImageView) bindings[1];
    this.emptyTitle = (TextView) bindings[2];
    this.emptyDescription = (TextView) bindings[3];
    // Tags the root view with this binding, so a later lookup of the binding from that view finds
    // this instance.
    setRootTag(root);
    // Sets the full-rebind bit, so the first executeBindings writes all three views even if no
    // setter is ever called; they then show null text and no image.
    invalidateAll();
  }

  public void setTitle(@Nullable String title) {
    this.mTitle = title;
    synchronized (this) {
      // The bit is ORed in under the same lock that executeBindings uses to take and clear the
      // flags, so a bit set during a pass is kept for the next one.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.title);
    // requestRebind schedules executeBindings rather than running it, so several setter calls in a
    // row end in a single view update.
    super.requestRebind();
  }

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public void setDescription(@Nullable String description) {
    this.mDescription = description;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.description);
    super.requestRebind();
  }

  @Nullable
  public String getDescription() {
    return mDescription;
  }

  public void setImage(@Nullable Drawable image) {
    this.mImage = image;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.image);
    super.requestRebind();
  }

  @Nullable
  public Drawable getImage() {
    return mImage;
  }

  public void setMessage(@Nullable String message) {
    this.mMessage = message;
    synchronized (this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.message);
    super.requestRebind();
  }

  @Nullable
  public String getMessage() {
    return mMessage;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // A value of the wrong type throws ClassCastException, while null passes the cast; an unknown
    // id returns false and changes nothing.
    if (BR.title == variableId) {
      setTitle((String) variable);
      return true;
    }
    if (BR.description == variableId) {
      setDescription((String) variable);
      return true;
    }
    if (BR.image == variableId) {
      setImage((Drawable) variable);
      return true;
    }
    if (BR.message == variableId) {
      setMessage((String) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The super constructor was given zero observable fields, so there is never a field change to
    // react to.
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, because 0x10L is part of every mask tested in executeBindings and
      // so covers any pending per-variable bits.
      mDirtyFlags = 0x10L;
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
      // Copying and clearing under the lock means a setter called during the view updates sets a
      // fresh bit for another pass instead of losing it.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    // Title, message and full rebind all feed the title text. For example, after only
    // setMessage("x") the flags are 0x8L, 0x8L & 0x19L is nonzero, and the title view shows "x"
    // whatever mTitle holds.
    if ((dirtyFlags & 0x19L) != 0L) {
      emptyTitle.setText(mMessage != null ? mMessage : mTitle);
    }
    if ((dirtyFlags & 0x12L) != 0L) {
      emptyDescription.setText(mDescription);
    }
    if ((dirtyFlags & 0x14L) != 0L) {
      emptyImage.setImageDrawable(mImage);
    }
  }

  @NonNull
  public static LayoutEmptyTrioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEmptyTrioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent still supplies layout params; attachToParent true with a
    // null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.layout_empty_trio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEmptyTrioBinding bind(@NonNull View view) {
    // Passes a null binding component, so no DataBindingComponent is used for this layout.
    return new LayoutEmptyTrioBinding(null, view);
  }
}
