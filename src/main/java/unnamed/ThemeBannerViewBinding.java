package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import noice.app.R;

/**
 * View binding for theme_banner_view.xml: one reference per bound child view; the root is a
 * FrameLayout.
 */
public final class ThemeBannerViewBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final ImageView bannerImage;

  public ThemeBannerViewBinding(FrameLayout rootView, ImageView bannerImage) {
    this.rootView = rootView;
    this.bannerImage = bannerImage;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the FrameLayout at the top of theme_banner_view.xml; a missing child view
   * is reported by its resource name.
   */
  public static ThemeBannerViewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.bannerImage;
      ImageView bannerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      return new ThemeBannerViewBinding((FrameLayout) rootView, bannerImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ThemeBannerViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.theme_banner_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
