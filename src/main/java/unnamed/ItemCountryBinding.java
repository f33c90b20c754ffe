/*
 * Binds one Country row of item_country. inflate or bind hands the root to the constructor, where
 * mapBindings gathers the tagged views into slots that become the view fields. setItem, or
 * setVariable with BR.item, stores the country, marks bit 0x1 and requests a rebind.
 * executeBindings later reads and clears the flags under the binding's lock and writes the flag,
 * name and dialing code to the views. The constructor calls invalidateAll, so the first pass
 * writes the views even if no item has been set.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import noice.app.BR;
import noice.app.R;
import noice.app.modules.onboarding.models.Country;

/**
 * Data binding for item_country. Views are found by id through mapBindings; variables: item.
 */
public class ItemCountryBinding extends ViewDataBinding {

  /**
   * Maps each view id to its slot in the array that mapBindings returns; the private constructor
   * reads slots 1 to 4 back.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.countryContainer, 1);
    sViewsWithIds.put(R.id.dialingCodeText, 2);
    sViewsWithIds.put(R.id.flagImage, 3);
    sViewsWithIds.put(R.id.nameText, 4);
  }

  public final LinearLayout rootLayout;

  public final LinearLayout countryContainer;

  public final TextView dialingCodeText;

  public final ImageView flagImage;

  public final TextView nameText;

  @Nullable
  protected Country mItem;

  /** Bits: 0x1L item; 0x2L marks a full rebind. */
  private long mDirtyFlags = -1L;

  public ItemCountryBinding(Object bindingComponent, View root) {
    // The 5 sizes the array for slot 0 plus the four mapped ids. A null binding component from
    // bind() passes the cast unchanged.
    this(bindingComponent, root, mapBindings((DataBindingComponent) bindingComponent, root, 5, null, sViewsWithIds));
  }

  private ItemCountryBinding(Object bindingComponent, View root, Object[] bindings) {
    // Zero local fields means no observable is watched, which is why onFieldChange always returns
    // false.
    super(bindingComponent, root, 0);
    // Slot 0 stays empty: the root is untagged, so it is taken from root itself.
    this.rootLayout = (LinearLayout) root;
    this.countryContainer = (LinearLayout) bindings[1];
    this.dialingCodeText = (TextView) bindings[2];
    this.flagImage = (ImageView) bindings[3];
    this.nameText = (TextView) bindings[4];
    setRootTag(root);
    invalidateAll();
  }

  public void setItem(@Nullable Country item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Nullable
  public Country getItem() {
    return mItem;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.item == variableId) {
      setItem((Country) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, so a pending 0x1 is dropped. Because 0x2 lies in the 0x3 mask,
      // the next pass still binds the item.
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
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    Country item = mItem;
    // 0x3 covers both bits. After setItem the flags are 0x1, 0x1 & 0x3 is 1, and all three views
    // are rewritten; a null item passes null for the flag and for both texts.
    if ((dirtyFlags & 0x3L) != 0L) {
      ImageLoader.INSTANCE.loadImage(flagImage, item != null ? item.getFlag() : null, false, R.drawable.ic_thumb_default, null, true);
      nameText.setText(item != null ? item.getName() : null);
      dialingCodeText.setText(item != null ? item.getDialingCode() : null);
    }
  }

  public static ItemCountryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemCountryBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached and adds the root by hand, so bind receives the layout root rather than
    // the parent.
    View root = inflater.inflate(R.layout.item_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemCountryBinding bind(View view) {
    return new ItemCountryBinding(null, view);
  }
}
