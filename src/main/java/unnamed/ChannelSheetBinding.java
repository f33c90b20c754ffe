/*
 * Binds the channel_sheet layout: the top ConstraintLayout and seven children, among them the
 * channel's image, title, author and stats texts, two plain-View buttons and a ToolbarView. Both
 * inflate paths end in bind, which resolves the children in declaration order and stops at the
 * first absent one, so only a fully resolved set reaches the constructor.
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
import noice.app.views.ToolbarView;

/**
 * Holds every view of channel_sheet; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ChannelSheetBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView channelAuthor;

  public final ImageView channelImage;

  public final TextView channelStats;

  public final TextView channelTitle;

  public final View reportButton;

  public final View shareButton;

  public final ToolbarView toolbar;

  /**
   * Fields are assigned exactly as passed, so a binding built directly can hold nulls that bind
   * would have rejected.
   */
  public ChannelSheetBinding(ConstraintLayout rootView, TextView channelAuthor, ImageView channelImage, TextView channelStats, TextView channelTitle, View reportButton, View shareButton, ToolbarView toolbar) {
    this.rootView = rootView;
    this.channelAuthor = channelAuthor;
    this.channelImage = channelImage;
    this.channelStats = channelStats;
    this.channelTitle = channelTitle;
    this.reportButton = reportButton;
    this.shareButton = shareButton;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflating into a null parent without attaching; the root is left detached and without
   * container layout params.
   */
  public static ChannelSheetBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ChannelSheetBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false so the binding is built from the inflated root itself, not the
    // parent that inflate returns when attaching; the caller's flag is honoured by the addView
    // below.
    View root = inflater.inflate(R.layout.channel_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static ChannelSheetBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each break jumps past the return to the throw below, and because id was assigned just before
    // the failed lookup, it names that view. With channelAuthor through channelTitle present but
    // reportButton absent, the error names reportButton, and shareButton and toolbar go unchecked.
    missingId: {
      id = R.id.channelAuthor;
      TextView channelAuthor = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (channelAuthor == null) {
        break missingId;
      }

      id = R.id.channelImage;
      ImageView channelImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (channelImage == null) {
        break missingId;
      }

      id = R.id.channelStats;
      TextView channelStats = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (channelStats == null) {
        break missingId;
      }

      id = R.id.channelTitle;
      TextView channelTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (channelTitle == null) {
        break missingId;
      }

      id = R.id.reportButton;
      View reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.shareButton;
      View shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The found view must be a ToolbarView or a subclass; any other type throws
      // ClassCastException rather than counting as missing.
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is cast only now, after all seven lookups succeed, so a missing child is reported
      // before a wrong root type is.
      return new ChannelSheetBinding((ConstraintLayout) rootView, channelAuthor, channelImage, channelStats, channelTitle, reportButton, shareButton, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
