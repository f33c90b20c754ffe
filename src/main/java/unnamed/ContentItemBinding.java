/*
 * Turns the content_item layout into typed view references. inflate creates the layout using the
 * given parent for layout params, optionally attaches it, and hands the root to bind. bind finds
 * each child by id and passes all of them to the constructor. The fields are final and set once,
 * and getRoot returns the ConstraintLayout that bind received.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import noice.app.R;

/**
 * Holds every view of content_item; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ContentItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView audiobookBackground;

  public final ImageView audiobookCover;

  public final View audiobookLayout;

  public final ImageView cover;

  public final TextView descriptionText;

  public final View indicatorView;

  public final View itemContainer;

  public final ImageView listensIcon;

  public final TextView listensText;

  public final TextView titleText;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public ContentItemBinding(ConstraintLayout rootView, ImageView audiobookBackground, ImageView audiobookCover, View audiobookLayout, ImageView cover, TextView descriptionText, View indicatorView, View itemContainer, ImageView listensIcon, TextView listensText, TextView titleText) {
    this.rootView = rootView;
    this.audiobookBackground = audiobookBackground;
    this.audiobookCover = audiobookCover;
    this.audiobookLayout = audiobookLayout;
    this.cover = cover;
    this.descriptionText = descriptionText;
    this.indicatorView = indicatorView;
    this.itemContainer = itemContainer;
    this.listensIcon = listensIcon;
    this.listensText = listensText;
    this.titleText = titleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ContentItemBinding inflate(LayoutInflater inflater) {
    // With a null parent, the layout's root gets no parent-derived layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static ContentItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the root's layout_ attributes become layout params. Passing
    // false stops inflate from attaching and makes it return the layout root, and the explicit
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.content_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static ContentItemBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the lookup that
    // failed, and the code after the block turns that id into the message. Falling through to the
    // return is the only way out with a binding.
    missingId: {
      id = R.id.audiobookBackground;
      // The cast runs before the null test: null passes through it, but a view of another type
      // under this id throws ClassCastException here.
      ImageView audiobookBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (audiobookBackground == null) {
        break missingId;
      }

      id = R.id.audiobookCover;
      ImageView audiobookCover = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (audiobookCover == null) {
        break missingId;
      }

      id = R.id.audiobookLayout;
      // Typed as a plain View, so any kind of view under this id is accepted; the same holds for
      // indicatorView and itemContainer.
      View audiobookLayout = ViewBindings.findChildViewById(rootView, id);
      if (audiobookLayout == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.indicatorView;
      View indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }

      id = R.id.itemContainer;
      View itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.listensIcon;
      ImageView listensIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (listensIcon == null) {
        break missingId;
      }

      id = R.id.listensText;
      TextView listensText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (listensText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all ten lookups returned non-null views.
      return new ContentItemBinding((ConstraintLayout) rootView, audiobookBackground, audiobookCover, audiobookLayout, cover, descriptionText, indicatorView, itemContainer, listensIcon, listensText, titleText);
    }
    // For a layout lacking the cover view, id is R.id.cover here and the message carries its full
    // name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
