/*
 * Binds the activity_profile_menu layout to typed fields. inflate() creates the tree and
 * optionally attaches it to a parent, then bind() finds seven children by ID and returns them
 * together with the root. A missing child ends binding with an exception instead of a partial
 * binding.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import noice.app.R;

/**
 * Holds every view of activity_profile_menu; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ActivityProfileMenuBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView bio;

  /**
   * Kept as a plain View, so the layout may use any view type for this ID and bind() casts
   * nothing.
   */
  public final View blockView;

  public final TextView displayName;

  public final ImageView profileImage;

  /**
   * A plain View like blockView; no view type is required of it.
   */
  public final View reportView;

  public final Toolbar toolbar;

  public final TextView userName;

  /**
   * Stores the views as given with no null checks; only bind() makes sure every field is set.
   */
  public ActivityProfileMenuBinding(ConstraintLayout rootView, TextView bio, View blockView, TextView displayName, ImageView profileImage, View reportView, Toolbar toolbar, TextView userName) {
    this.rootView = rootView;
    this.bio = bio;
    this.blockView = blockView;
    this.displayName = displayName;
    this.profileImage = profileImage;
    this.reportView = reportView;
    this.toolbar = toolbar;
    this.userName = userName;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityProfileMenuBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityProfileMenuBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout params; attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_profile_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static ActivityProfileMenuBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // If displayName is absent, bio and blockView have already passed. The break then leaves id at
    // R.id.displayName, and the code after the block names that ID.
    missingId: {
      id = R.id.bio;
      TextView bio = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bio == null) {
        break missingId;
      }

      id = R.id.blockView;
      // Unlike the typed lookups there is no cast, so any view passes; only a null result breaks
      // out.
      View blockView = ViewBindings.findChildViewById(rootView, id);
      if (blockView == null) {
        break missingId;
      }

      id = R.id.displayName;
      TextView displayName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (displayName == null) {
        break missingId;
      }

      id = R.id.profileImage;
      ImageView profileImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.reportView;
      View reportView = ViewBindings.findChildViewById(rootView, id);
      if (reportView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Runs only once all seven lookups succeeded; the root is cast here, not looked up.
      return new ActivityProfileMenuBinding((ConstraintLayout) rootView, bio, blockView, displayName, profileImage, reportView, toolbar, userName);
    }
    // Turns the numeric ID into its resource name for the message; this line runs only after a
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
