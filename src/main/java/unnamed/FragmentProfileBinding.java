/*
 * Wraps the views of the fragment_profile layout in 36 typed final fields plus the root, so a
 * profile screen's code can reach them directly. The inflate overloads inflate the layout and pass
 * its root to bind. bind looks each child up by ID in a fixed order, casts it, and passes
 * everything to the constructor. Finding a view is all this class does: it sets no text, listeners
 * or links between views, so wiring them together is left to the caller holding the binding.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.RootTitleRecycler;

/**
 * Holds every view of fragment_profile; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * bind casts the passed root to CoordinatorLayout, and getRoot returns this field unchanged.
   */
  public final CoordinatorLayout rootView;

  /**
   * An ImageView, so image setters work without a cast even though the name suggests a button;
   * bind throws ClassCastException if the view at this ID is not an ImageView.
   */
  public final ImageView actionButton;

  /**
   * Typed as the Material AppBarLayout, so callers can use its own methods, such as offset
   * listeners, on it directly.
   */
  public final AppBarLayout appBar;

  public final TextView bio;

  public final TextView coinBalance;

  public final ImageView creatorBadge;

  /**
   * Declared as the Material ExtendedFloatingActionButton, so its extend and shrink methods are
   * reachable without a cast.
   */
  public final ExtendedFloatingActionButton creatorStudioButton;

  public final TextView diamondBalance;

  public final TextView displayName;

  public final View editProfileButton;

  public final ErrorView errorView;

  public final View followButton;

  public final TextView followText;

  public final TextView followeesCount;

  public final TextView followeesLabel;

  /**
   * Count and label are TextViews, while the layout around them is a plain View. Only the
   * TextViews take text without a cast; the View is suited to click and visibility handling.
   */
  public final View followeesLayout;

  public final TextView followersCount;

  public final TextView followersLabel;

  public final View followersLayout;

  public final TextView listeningTime;

  public final TextView listeningTimeUnit;

  public final View liveBadge;

  public final View liveContainer;

  public final ImageView liveRing;

  public final View menuButton;

  public final ImageView profileBackground;

  public final ImageView profileImage;

  /**
   * bind casts to the app's RootTitleRecycler, so the view with this ID in the layout must be that
   * class or a subclass of it.
   */
  public final RootTitleRecycler scheduledLiveList;

  /**
   * Typed as SwipeRefreshLayout so its refresh listener and refreshing state are available
   * directly. bind only finds it and does not attach any listener.
   */
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * tabs and viewPager are separate fields. bind does not link the TabLayout to the ViewPager2, so
   * any pairing between them is left to the caller.
   */
  public final TabLayout tabs;

  public final TextView title;

  public final Toolbar toolbar;

  public final View topUpButton;

  public final TextView userNameText;

  public final View verifiedBadge;

  public final ViewPager2 viewPager;

  public final View vipBadge;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public FragmentProfileBinding(CoordinatorLayout rootView, ImageView actionButton, AppBarLayout appBar, TextView bio, TextView coinBalance, ImageView creatorBadge, ExtendedFloatingActionButton creatorStudioButton, TextView diamondBalance, TextView displayName, View editProfileButton, ErrorView errorView, View followButton, TextView followText, TextView followeesCount, TextView followeesLabel, View followeesLayout, TextView followersCount, TextView followersLabel, View followersLayout, TextView listeningTime, TextView listeningTimeUnit, View liveBadge, View liveContainer, ImageView liveRing, View menuButton, ImageView profileBackground, ImageView profileImage, RootTitleRecycler scheduledLiveList, SwipeRefreshLayout swipeRefresh, TabLayout tabs, TextView title, Toolbar toolbar, View topUpButton, TextView userNameText, View verifiedBadge, ViewPager2 viewPager, View vipBadge) {
    // The arguments arrive in the same order as bind's lookups. Because many parameters share a
    // type, such as the TextViews, a reordering would compile but put views in the wrong fields.
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.appBar = appBar;
    this.bio = bio;
    this.coinBalance = coinBalance;
    this.creatorBadge = creatorBadge;
    this.creatorStudioButton = creatorStudioButton;
    this.diamondBalance = diamondBalance;
    this.displayName = displayName;
    this.editProfileButton = editProfileButton;
    this.errorView = errorView;
    this.followButton = followButton;
    this.followText = followText;
    this.followeesCount = followeesCount;
    this.followeesLabel = followeesLabel;
    this.followeesLayout = followeesLayout;
    this.followersCount = followersCount;
    this.followersLabel = followersLabel;
    this.followersLayout = followersLayout;
    this.listeningTime = listeningTime;
    this.listeningTimeUnit = listeningTimeUnit;
    this.liveBadge = liveBadge;
    this.liveContainer = liveContainer;
    this.liveRing = liveRing;
    this.menuButton = menuButton;
    this.profileBackground = profileBackground;
    this.profileImage = profileImage;
    this.scheduledLiveList = scheduledLiveList;
    this.swipeRefresh = swipeRefresh;
    this.tabs = tabs;
    this.title = title;
    this.toolbar = toolbar;
    this.topUpButton = topUpButton;
    this.userNameText = userNameText;
    this.verifiedBadge = verifiedBadge;
    this.viewPager = viewPager;
    this.vipBadge = vipBadge;
  }

  @Override
  public CoordinatorLayout getRoot() {
    // Covariant override: the stored CoordinatorLayout is returned where ViewBinding declares
    // View.
    return rootView;
  }

  public static FragmentProfileBinding inflate(LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes produce no LayoutParams. This form suits
    // callers, such as a fragment creating its view, that let other code add the root later.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so LayoutParams are generated for it. Attaching here with true
    // would make inflate return the parent rather than the layout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      // Attaching happens before bind. A missing view then throws with the root already inside
      // parent, so the caller may need to remove it.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the CoordinatorLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static FragmentProfileBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // All 36 lookups sit in one labeled block. Any null jumps past the return to the error lines
    // at the end, and id still holds that lookup's resource ID, because each assignment precedes
    // its search.
    missingId: {
      // Order matters only for the message. If both bio and vipBadge were missing, the lookup for
      // bio fails first and the exception names bio.
      id = R.id.actionButton;
      // findChildViewById searches below rootView and returns null when rootView is not a
      // ViewGroup. In that case the first lookup, actionButton, is reported as missing.
      ImageView actionButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.appBar;
      // A view found under this ID that is not an AppBarLayout throws ClassCastException on this
      // cast, before the null check runs.
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bio;
      TextView bio = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bio == null) {
        break missingId;
      }

      id = R.id.coinBalance;
      TextView coinBalance = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (coinBalance == null) {
        break missingId;
      }

      id = R.id.creatorBadge;
      ImageView creatorBadge = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (creatorBadge == null) {
        break missingId;
      }

      id = R.id.creatorStudioButton;
      ExtendedFloatingActionButton creatorStudioButton = (ExtendedFloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (creatorStudioButton == null) {
        break missingId;
      }

      id = R.id.diamondBalance;
      TextView diamondBalance = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (diamondBalance == null) {
        break missingId;
      }

      id = R.id.displayName;
      TextView displayName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (displayName == null) {
        break missingId;
      }

      id = R.id.editProfileButton;
      View editProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (editProfileButton == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.followButton;
      View followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.followText;
      TextView followText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followText == null) {
        break missingId;
      }

      id = R.id.followeesCount;
      TextView followeesCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followeesCount == null) {
        break missingId;
      }

      id = R.id.followeesLabel;
      TextView followeesLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followeesLabel == null) {
        break missingId;
      }

      id = R.id.followeesLayout;
      View followeesLayout = ViewBindings.findChildViewById(rootView, id);
      if (followeesLayout == null) {
        break missingId;
      }

      id = R.id.followersCount;
      TextView followersCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followersCount == null) {
        break missingId;
      }

      id = R.id.followersLabel;
      TextView followersLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followersLabel == null) {
        break missingId;
      }

      id = R.id.followersLayout;
      View followersLayout = ViewBindings.findChildViewById(rootView, id);
      if (followersLayout == null) {
        break missingId;
      }

      id = R.id.listeningTime;
      TextView listeningTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (listeningTime == null) {
        break missingId;
      }

      id = R.id.listeningTimeUnit;
      TextView listeningTimeUnit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (listeningTimeUnit == null) {
        break missingId;
      }

      id = R.id.liveBadge;
      View liveBadge = ViewBindings.findChildViewById(rootView, id);
      if (liveBadge == null) {
        break missingId;
      }

      id = R.id.liveContainer;
      View liveContainer = ViewBindings.findChildViewById(rootView, id);
      if (liveContainer == null) {
        break missingId;
      }

      id = R.id.liveRing;
      ImageView liveRing = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (liveRing == null) {
        break missingId;
      }

      id = R.id.menuButton;
      View menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.profileBackground;
      ImageView profileBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (profileBackground == null) {
        break missingId;
      }

      id = R.id.profileImage;
      ImageView profileImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.scheduledLiveList;
      RootTitleRecycler scheduledLiveList = (RootTitleRecycler) ViewBindings.findChildViewById(rootView, id);
      if (scheduledLiveList == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.topUpButton;
      View topUpButton = ViewBindings.findChildViewById(rootView, id);
      if (topUpButton == null) {
        break missingId;
      }

      id = R.id.userNameText;
      TextView userNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) {
        break missingId;
      }

      id = R.id.verifiedBadge;
      View verifiedBadge = ViewBindings.findChildViewById(rootView, id);
      if (verifiedBadge == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.vipBadge;
      View vipBadge = ViewBindings.findChildViewById(rootView, id);
      if (vipBadge == null) {
        break missingId;
      }

      // The root is cast only after every child has been found. A root that is not a
      // CoordinatorLayout surfaces as ClassCastException here, or as the missing-view exception if
      // some child was absent first.
      return new FragmentProfileBinding((CoordinatorLayout) rootView, actionButton, appBar, bio, coinBalance, creatorBadge, creatorStudioButton, diamondBalance, displayName, editProfileButton, errorView, followButton, followText, followeesCount, followeesLabel, followeesLayout, followersCount, followersLabel, followersLayout, listeningTime, listeningTimeUnit, liveBadge, liveContainer, liveRing, menuButton, profileBackground, profileImage, scheduledLiveList, swipeRefresh, tabs, title, toolbar, topUpButton, userNameText, verifiedBadge, viewPager, vipBadge);
    }
    // Resolves the failed integer ID to its package:id/entry name, for example one ending in
    // id/tabs if that lookup failed. This name makes the error message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception replaces a partly filled binding, so no field of a returned binding can be
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
