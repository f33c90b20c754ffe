/*
 * Binds the tooltip layout: a FrameLayout root with a CardView, a LinearLayout content area and
 * five text views (title, body, counter, next and skip). inflate creates the views and hands the
 * root to bind. bind looks up the seven children in a fixed order and either builds the binding or
 * throws, naming the first one not found.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import noice.app.R;

/**
 * View binding for tooltip.xml: one reference per bound child view; the root is a FrameLayout.
 */
public final class TooltipBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final TextView bodyText;

  public final CardView card;

  public final LinearLayout contentLayout;

  public final TextView counter;

  public final TextView nextButton;

  public final TextView skipButton;

  public final TextView titleText;

  public TooltipBinding(FrameLayout rootView, TextView bodyText, CardView card,
      LinearLayout contentLayout, TextView counter, TextView nextButton, TextView skipButton,
      TextView titleText) {
    this.rootView = rootView;
    this.bodyText = bodyText;
    this.card = card;
    this.contentLayout = contentLayout;
    this.counter = counter;
    this.nextButton = nextButton;
    this.skipButton = skipButton;
    this.titleText = titleText;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the FrameLayout at the top of tooltip.xml; a missing child view is
   * reported by its resource name.
   */
  public static TooltipBinding bind(View rootView) {
    int id;
    // id is set before each search, so when a lookup returns null and break leaves the block, the
    // message names that view. For example, a missing counter view gives id = R.id.counter, and
    // nextButton, skipButton and titleText are not searched.
    missingId: {
      id = R.id.bodyText;
      TextView bodyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.card;
      CardView card = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.counter;
      TextView counter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.nextButton;
      TextView nextButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.skipButton;
      TextView skipButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // This is reached only after all seven lookups succeeded. The cast throws ClassCastException
      // for a root that is not a FrameLayout.
      return new TooltipBinding((FrameLayout) rootView, bodyText, card, contentLayout, counter,
          nextButton, skipButton, titleText);
    }
    // Turns the int id into its package:id/name text, so the exception says which child the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static TooltipBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches, so parent only supplies layout params. addView attaches
    // afterwards when attachToParent is true, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
