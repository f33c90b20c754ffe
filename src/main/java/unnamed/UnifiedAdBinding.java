/*
 * Wraps the ad layout's NativeAdView root and six child views in one object. bind looks each child
 * up by id in a fixed order and either returns a binding with every field filled or throws, naming
 * the first id it could not find. The inflate overloads build the view tree and then pass it
 * through bind, so instances made through them have passed that check.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import noice.app.R;

/**
 * View binding for unified_ad.xml: one reference per bound child view; the root is a
 * NativeAdView.
 */
public final class UnifiedAdBinding implements ViewBinding {
  /**
   * Held as NativeAdView so getRoot needs no cast. bind casts the passed root to this type, which
   * throws ClassCastException if the layout's top view is of another type.
   */
  public final NativeAdView rootView;

  public final TextView adBody;

  public final Button adCallToAction;

  public final MediaView adMedia;

  public final TextView adPrice;

  public final TextView adStore;

  public final ImageView closeButton;

  /**
   * Stores the references as given, with no null checks; bind is the path that guarantees each one
   * is present.
   */
  public UnifiedAdBinding(NativeAdView rootView, TextView adBody, Button adCallToAction,
      MediaView adMedia, TextView adPrice, TextView adStore, ImageView closeButton) {
    this.rootView = rootView;
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adMedia = adMedia;
    this.adPrice = adPrice;
    this.adStore = adStore;
    this.closeButton = closeButton;
  }

  @Override
  public NativeAdView getRoot() {
    return rootView;
  }

  /**
   * rootView must be the NativeAdView at the top of unified_ad.xml; a missing child view is
   * reported by its resource name.
   */
  public static UnifiedAdBinding bind(View rootView) {
    int id;
    // Labeled block: a failed lookup breaks out past the return, leaving id set to the id that
    // failed, so the message below names the first missing view in lookup order. For example, with
    // adBody found but adCallToAction absent, the break leaves id at R.id.adCallToAction, and the
    // message ends in the package:id/adCallToAction resource name.
    missingId: {
      id = R.id.adBody;
      TextView adBody = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (adBody == null) {
        break missingId;
      }

      id = R.id.adCallToAction;
      Button adCallToAction = (Button) ViewBindings.findChildViewById(rootView, id);
      if (adCallToAction == null) {
        break missingId;
      }

      id = R.id.adMedia;
      MediaView adMedia = (MediaView) ViewBindings.findChildViewById(rootView, id);
      if (adMedia == null) {
        break missingId;
      }

      id = R.id.adPrice;
      TextView adPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (adPrice == null) {
        break missingId;
      }

      id = R.id.adStore;
      TextView adStore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (adStore == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      return new UnifiedAdBinding((NativeAdView) rootView, adBody, adCallToAction, adMedia, adPrice,
          adStore, closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static UnifiedAdBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static UnifiedAdBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.unified_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
