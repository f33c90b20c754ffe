/*
 * Gathers the views of the channel_podcast layout into typed fields: inflate builds the hierarchy,
 * and bind looks up each required view by id in a fixed order. bind stops at the first lookup that
 * finds nothing and throws with that view's resource name. Only a binding whose views were all
 * found reaches the constructor. inflate also registers a one-shot attach listener that hides
 * appBar when the inflated root turns out to be a page inside a ViewPager2, so the same layout
 * serves both as a full screen and as a headerless page.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import noice.app.R;
import noice.app.views.DonateView;
import noice.app.views.ErrorView;
import noice.app.views.PlayerMediaButton;
import noice.app.views.ReadMoreTextView;
import noice.app.views.RootTitleRecycler;

/**
 * Holds every view of channel_podcast; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ChannelPodcastBinding implements ViewBinding {
  /**
   * Every other field is a descendant found under this root; none of them is the root itself.
   */
  public final CoordinatorLayout rootView;

  /**
   * This is the only view that the attach listener in inflate changes; hiding it also hides
   * whatever the layout nests inside it.
   */
  public final AppBarLayout appBar;

  /**
   * Fields typed as plain View get no cast in bind, so any view class under that id is accepted.
   */
  public final View btnRetry;

  public final CollapsingToolbarLayout collapsingToolbar;

  public final RootTitleRecycler creatorsView;

  public final DonateView donationButton;

  public final View errorLayout;

  public final ErrorView errorView;

  public final View filterLayout;

  public final View followButton;

  public final FrameLayout frameAdView;

  public final ConstraintLayout headerLayout;

  public final ImageView imgBackground;

  public final ImageView imgFollow;

  public final ImageView imgThumbnail;

  public final View menuButton;

  public final PlayerMediaButton playButton;

  public final RecyclerView rvEpisode;

  public final RecyclerView rvGenres;

  public final RecyclerView rvQuickFilter;

  public final View shareButton;

  public final TabLayout tabLayout;

  public final Toolbar toolbar;

  public final TextView txtChannelTitle;

  public final ReadMoreTextView txtDescription;

  public final TextView txtEpisodeCount;

  public final TextView txtFollow;

  public final TextView txtFollowerCount;

  public final TextView txtToolbarTitle;

  /**
   * This is the layout's own pager. The attach check in inflate looks only at ancestors of the
   * root, never at this field.
   */
  public final ViewPager2 viewPager;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public ChannelPodcastBinding(CoordinatorLayout rootView, AppBarLayout appBar, View btnRetry, CollapsingToolbarLayout collapsingToolbar, RootTitleRecycler creatorsView, DonateView donationButton, View errorLayout, ErrorView errorView, View filterLayout, View followButton, FrameLayout frameAdView, ConstraintLayout headerLayout, ImageView imgBackground, ImageView imgFollow, ImageView imgThumbnail, View menuButton, PlayerMediaButton playButton, RecyclerView rvEpisode, RecyclerView rvGenres, RecyclerView rvQuickFilter, View shareButton, TabLayout tabLayout, Toolbar toolbar, TextView txtChannelTitle, ReadMoreTextView txtDescription, TextView txtEpisodeCount, TextView txtFollow, TextView txtFollowerCount, TextView txtToolbarTitle, ViewPager2 viewPager) {
    // A binding built directly with null arguments keeps those nulls and fails later, at first use
    // of a field.
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnRetry = btnRetry;
    this.collapsingToolbar = collapsingToolbar;
    this.creatorsView = creatorsView;
    this.donationButton = donationButton;
    this.errorLayout = errorLayout;
    this.errorView = errorView;
    this.filterLayout = filterLayout;
    this.followButton = followButton;
    this.frameAdView = frameAdView;
    this.headerLayout = headerLayout;
    this.imgBackground = imgBackground;
    this.imgFollow = imgFollow;
    this.imgThumbnail = imgThumbnail;
    this.menuButton = menuButton;
    this.playButton = playButton;
    this.rvEpisode = rvEpisode;
    this.rvGenres = rvGenres;
    this.rvQuickFilter = rvQuickFilter;
    this.shareButton = shareButton;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.txtChannelTitle = txtChannelTitle;
    this.txtDescription = txtDescription;
    this.txtEpisodeCount = txtEpisodeCount;
    this.txtFollow = txtFollow;
    this.txtFollowerCount = txtFollowerCount;
    this.txtToolbarTitle = txtToolbarTitle;
    this.viewPager = viewPager;
  }

  /**
   * The return type narrows ViewBinding's View to CoordinatorLayout, so callers get the concrete
   * root without casting.
   */
  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ChannelPodcastBinding inflate(LayoutInflater inflater) {
    // With no parent, the root gets no layout params at inflation; whoever adds it to a container
    // supplies them.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static ChannelPodcastBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false and adding the view by hand keeps root as the inflated
    // view. With attach true, the inflater would return the parent, and bind would search the
    // wrong hierarchy.
    View root = inflater.inflate(R.layout.channel_podcast, parent, false);
    if (attachToParent) {
      // addView runs before bind, so if a view is missing, the exception is thrown while root is
      // already a child of parent.
      parent.addView(root);
    }
    // bind runs before the listener is created, so the listener captures a binding whose fields
    // are all non-null.
    ChannelPodcastBinding binding = bind(root);
    // The episodes tab (ChannelPodcastFragment2) inflates this layout as a page of the catalog page's pager, under
    // that page's header: once put in a holder of ViewPager2's list, it shows only its body (filters, states, list).
    root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View view) {
        // Removing the listener first makes the check run once per inflated root; later detach and
        // reattach cycles leave appBar as this first attach set it.
        view.removeOnAttachStateChangeListener(this);
        View holder = (View) view.getParent();
        // For example, root inside a holder FrameLayout, inside a RecyclerView, inside a
        // ViewPager2, matches, and appBar is hidden. If root were itself the RecyclerView's child,
        // holder would be the RecyclerView, whose parent is not a RecyclerView, so appBar would
        // stay visible.
        if (holder != null && holder.getParent() instanceof RecyclerView
            && ((View) holder.getParent()).getParent() instanceof ViewPager2) {
          // GONE, unlike INVISIBLE, removes appBar from layout, so the remaining content starts at
          // the top of the coordinator.
          binding.appBar.setVisibility(View.GONE);
        }
      }

      // Nothing is undone on detach, so a hidden appBar stays hidden.
      @Override
      public void onViewDetachedFromWindow(View view) {
      }
    });
    // The binding is returned before any attach, so appBar still has the layout's own visibility
    // at this point; the hiding happens only once the view is attached to a window.
    return binding;
  }

  /**
   * rootView must be the CoordinatorLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static ChannelPodcastBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the id that was
    // not found. Only the return statement at the end of the block avoids the throw below.
    missingId: {
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // so the root's own id never matches here, and a root that is not a ViewGroup fails at this
      // first id.
      id = R.id.appBar;
      // The cast runs before the null check, and casting null is allowed. A view of a different
      // class under this id throws ClassCastException instead of the missing-view error.
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      View btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.creatorsView;
      RootTitleRecycler creatorsView = (RootTitleRecycler) ViewBindings.findChildViewById(rootView, id);
      if (creatorsView == null) {
        break missingId;
      }

      id = R.id.donationButton;
      DonateView donationButton = (DonateView) ViewBindings.findChildViewById(rootView, id);
      if (donationButton == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      View errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      // errorView and errorLayout are looked up independently from the root, so errorView may be
      // nested inside errorLayout or placed elsewhere.
      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.filterLayout;
      View filterLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.followButton;
      View followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.frameAdView;
      FrameLayout frameAdView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameAdView == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.imgBackground;
      ImageView imgBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.imgFollow;
      ImageView imgFollow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgFollow == null) {
        break missingId;
      }

      id = R.id.imgThumbnail;
      ImageView imgThumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgThumbnail == null) {
        break missingId;
      }

      id = R.id.menuButton;
      View menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.playButton;
      PlayerMediaButton playButton = (PlayerMediaButton) ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      // The three RecyclerView fields each resolve by their own id. If an id occurs more than once
      // in the hierarchy, the first match in the search order wins.
      id = R.id.rvEpisode;
      RecyclerView rvEpisode = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvEpisode == null) {
        break missingId;
      }

      id = R.id.rvGenres;
      RecyclerView rvGenres = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvGenres == null) {
        break missingId;
      }

      id = R.id.rvQuickFilter;
      RecyclerView rvQuickFilter = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvQuickFilter == null) {
        break missingId;
      }

      id = R.id.shareButton;
      View shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtChannelTitle;
      TextView txtChannelTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtChannelTitle == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      ReadMoreTextView txtDescription = (ReadMoreTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txtEpisodeCount;
      TextView txtEpisodeCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtEpisodeCount == null) {
        break missingId;
      }

      id = R.id.txtFollow;
      TextView txtFollow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtFollow == null) {
        break missingId;
      }

      id = R.id.txtFollowerCount;
      TextView txtFollowerCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtFollowerCount == null) {
        break missingId;
      }

      id = R.id.txtToolbarTitle;
      TextView txtToolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtToolbarTitle == null) {
        break missingId;
      }

      // This is the last lookup in the chain; reaching it means every earlier view was found.
      id = R.id.viewPager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast comes only after all lookups succeed, so a root of the wrong type that is
      // also missing a child reports the missing id, not a ClassCastException.
      return new ChannelPodcastBinding((CoordinatorLayout) rootView, appBar, btnRetry, collapsingToolbar, creatorsView, donationButton, errorLayout, errorView, filterLayout, followButton, frameAdView, headerLayout, imgBackground, imgFollow, imgThumbnail, menuButton, playButton, rvEpisode, rvGenres, rvQuickFilter, shareButton, tabLayout, toolbar, txtChannelTitle, txtDescription, txtEpisodeCount, txtFollow, txtFollowerCount, txtToolbarTitle, viewPager);
    }
    // getResourceName yields the full "package:id/entry" form. An id unknown to these resources
    // makes it throw Resources.NotFoundException before the message is built.
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with that full name, for example "...:id/appBar" when the app bar is
    // missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
