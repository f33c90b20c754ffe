/*
 * Binds the coin top-up screen's layout to its CoinTopUpViewModel. The static id table and
 * mapBindings fill a slot array, and the constructor copies that array into view fields. setModel
 * and invalidateAll set dirty bits and request a rebind. executeBindings later clears the bits,
 * puts the model's packages into the list and sets the purchase action on the buy view.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import com.android.billingclient.api.BillingClient;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import noice.app.R;
import noice.app.modules.coins.viewmodel.CoinTopUpViewModel;
import noice.app.views.ErrorView;

/**
 * Data binding for activity_coin_top_up. Views are found by id through mapBindings; variables: model.
 */
public class CoinTopUpBinding extends ViewDataBinding {

  /**
   * Maps each view id to its slot in the bindings array. Slots run from 1 to 9; slot 0, the root,
   * has no entry.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.backButton, 1);
    sViewsWithIds.put(R.id.balanceText, 2);
    sViewsWithIds.put(R.id.emptyView, 3);
    sViewsWithIds.put(R.id.errorView, 4);
    sViewsWithIds.put(R.id.recyclerView, 5);
    sViewsWithIds.put(R.id.refreshButton, 6);
    sViewsWithIds.put(R.id.retryButton, 7);
    sViewsWithIds.put(R.id.supportButton, 8);
    sViewsWithIds.put(R.id.buyButton, 9);
  }

  public final LinearLayout rootLayout;

  public final View backButton;

  public final TextView balanceText;

  public final View emptyView;

  public final ErrorView errorView;

  public final RecyclerView recyclerView;

  public final View refreshButton;

  public final View retryButton;

  public final View supportButton;

  public final View buyButton;

  @Nullable
  protected CoinTopUpViewModel mModel;

  /** Bits: 0x1L model; 0x2L marks a full rebind. */
  private long mDirtyFlags = -1L;

  public CoinTopUpBinding(Object bindingComponent, View root) {
    // 10 is the slot count, one more than the highest index in sViewsWithIds.
    this(bindingComponent, root, mapBindings((DataBindingComponent) bindingComponent, root, 10, null, sViewsWithIds));
  }

  private CoinTopUpBinding(Object bindingComponent, View root, Object[] bindings) {
    // Zero local fields means nothing is observed, which is why onFieldChange always returns
    // false.
    super(bindingComponent, root, 0);
    // Slot 0 stays empty: the root is untagged, so it is taken from root itself.
    this.rootLayout = (LinearLayout) root;
    this.backButton = (View) bindings[1];
    this.balanceText = (TextView) bindings[2];
    this.emptyView = (View) bindings[3];
    this.errorView = (ErrorView) bindings[4];
    this.recyclerView = (RecyclerView) bindings[5];
    this.refreshButton = (View) bindings[6];
    this.retryButton = (View) bindings[7];
    this.supportButton = (View) bindings[8];
    this.buyButton = (View) bindings[9];
    // setRootTag stores this binding on the root view, so the binding can later be retrieved from
    // that view.
    setRootTag(root);
    invalidateAll();
  }

  public void setModel(@Nullable CoinTopUpViewModel model) {
    this.mModel = model;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // 73 is the same id that setVariable accepts for the model.
    notifyPropertyChanged(73);
    super.requestRebind();
  }

  @Nullable
  public CoinTopUpViewModel getModel() {
    return mModel;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (73 == variableId) {
      setModel((CoinTopUpViewModel) variable);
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
      // Assigns the flags instead of ORing them, so any earlier model bit is dropped;
      // executeBindings does the full work either way.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Any set bit means a rebind is pending; executeBindings is what clears the bits.
      return mDirtyFlags != 0L;
    }
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The layout holds no binding expressions; the variables are read by the screen code.
      mDirtyFlags = 0L;
    }
    // The package grid shows the model's packages (the layout's items binding).
    RecyclerViewBindings.setItems(recyclerView, mModel != null ? mModel.getPackages() : null);
    // The buy control asks the store for the selected package (the layout's click binding).
    CoinTopUpViewModel model = mModel;
    // The model is read once into a local, so the listener keeps the model of this pass. With no
    // model, the listener is removed.
    buyButton.setOnClickListener(model == null ? null : v -> model.querySelectedProducts(BillingClient.ProductType.INAPP));
  }

  public static CoinTopUpBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CoinTopUpBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_coin_top_up, parent, false);
    // Passing attachToParent as true with a null parent makes the addView call throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CoinTopUpBinding bind(View view) {
    // Binds with a null component. The view must be this layout's LinearLayout root, or the
    // constructor's cast throws.
    return new CoinTopUpBinding(null, view);
  }
}
