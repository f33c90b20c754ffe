/*
 * Binds the lottie_gift layout, whose root and inner container are both FrameLayouts. mapBindings
 * places the layout_gift_lottie container and the Lottie view at slots 1 and 2, and the root comes
 * from the view passed in. setSlide stores the gift slide, marks it dirty and requests a rebind,
 * but no view is updated from it here. executeBindings just resets the dirty flags that
 * hasPendingBindings checks.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import noice.app.BR;
import noice.app.R;
import noice.app.modules.live.model.gift.slide.GiftSlide;

/**
 * Data binding for lottie_gift. Views are found by id through mapBindings; variables: slide.
 */
public class LottieGiftBinding extends ViewDataBinding {

  /**
   * Slot indexes here decide which array entries the private constructor casts; changing one
   * without the other gives a wrong cast or a null field.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_gift_lottie, 1);
    sViewsWithIds.put(R.id.lottieView, 2);
  }

  public final FrameLayout rootLayout;

  public final FrameLayout layoutGiftLottie;

  public final LottieAnimationView lottieView;

  @Nullable
  protected GiftSlide mSlide;

  /** Bits: 0x1L slide; 0x2L marks a full rebind. */
  private long mDirtyFlags = -1L;

  public LottieGiftBinding(Object bindingComponent, View root) {
    // Three entries: the root's slot 0 plus the two ids listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings((DataBindingComponent) bindingComponent, root, 3, null, sViewsWithIds));
  }

  private LottieGiftBinding(Object bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    // Slot 0 stays empty: the root is untagged, so it is taken from root itself.
    this.rootLayout = (FrameLayout) root;
    this.layoutGiftLottie = (FrameLayout) bindings[1];
    this.lottieView = (LottieAnimationView) bindings[2];
    setRootTag(root);
    invalidateAll();
  }

  public void setSlide(@Nullable GiftSlide slide) {
    this.mSlide = slide;
    synchronized (this) {
      // Keeps any other pending bits; for example, after invalidateAll the flags go from 0x2L to
      // 0x3L.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.slide);
    super.requestRebind();
  }

  @Nullable
  public GiftSlide getSlide() {
    return mSlide;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.slide == variableId) {
      setSlide((GiftSlide) variable);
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
      // The constructor calls this too, so every new binding starts with a pending rebind and
      // hasPendingBindings returns true.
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
    synchronized (this) {
      // The layout holds no binding expressions; the variables are read by the screen code.
      mDirtyFlags = 0L;
    }
  }

  public static LottieGiftBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LottieGiftBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is only used for layout params at inflation; with attachToParent true the root is
    // added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.lottie_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LottieGiftBinding bind(View view) {
    return new LottieGiftBinding(null, view);
  }
}
