/*
 * Binds the fragment layout to 33 typed child fields plus the root: an app bar with a collapsing
 * toolbar, several RecyclerViews, a TabLayout and ViewPager2, image and text views, and
 * app-specific views. inflate builds the view tree and passes its root to bind. bind looks up
 * every child by id in a fixed order and hands them to the constructor in that same order. A
 * missing id stops the lookup and throws, so a binding returned by inflate or bind never holds a
 * null field.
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
 * Holds every view of fragment; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class FragmentBinding implements ViewBinding {
  /**
   * This is the object passed to bind, returned unchanged by getRoot. Every other field is a
   * descendant found under it.
   */
  public final CoordinatorLayout rootView;

  public final AppBarLayout appBarLayout;

  public final RecyclerView authorRecycler;

  /**
   * Typed only as View because bind stores this lookup without a cast. The same holds for
   * episodesLabel, episodesLayout, filterLayout, followButton and shareButton, so callers must
   * cast these to use anything beyond View methods.
   */
  public final View authorsLabel;

  public final ImageView bannerImage;

  public final CollapsingToolbarLayout collapsingToolbar;

  public final ImageView coverImage;

  /**
   * bind casts to the app classes RootTitleRecycler, ReadMoreTextView, DonateView, ErrorView and
   * PlayerMediaButton, so the layout must declare those classes, or subclasses of them, at these
   * ids.
   */
  public final RootTitleRecycler creatorsView;

  public final ReadMoreTextView descriptionText;

  public final DonateView donationView;

  public final TextView episodeCount;

  public final View episodesLabel;

  public final View episodesLayout;

  public final ErrorView errorView;

  public final View filterLayout;

  public final TextView filterText;

  public final View followButton;

  public final ImageView followIcon;

  public final TextView followersText;

  public final FrameLayout frameAdView;

  public final RecyclerView genresRecycler;

  public final ConstraintLayout headerLayout;

  public final PlayerMediaButton playButton;

  public final RecyclerView recyclerView;

  public final RecyclerView rvEpisode;

  public final View shareButton;

  public final TextView sourceBadge;

  public final TextView subscribeText;

  public final TabLayout tabLayout;

  public final Toolbar toolbar;

  public final TextView txtTitle;

  public final TextView txtToolbarTitle;

  public final TextView viewAllEpisodesButton;

  public final ViewPager2 viewPager;

  /**
   * Arguments are stored as given with no null checks, so a directly constructed instance may hold
   * nulls that bind would reject. Neighbours such as recyclerView/rvEpisode and
   * txtTitle/txtToolbarTitle share a type, so swapping them still compiles.
   */
  public FragmentBinding(CoordinatorLayout rootView, AppBarLayout appBarLayout, RecyclerView authorRecycler, View authorsLabel, ImageView bannerImage, CollapsingToolbarLayout collapsingToolbar, ImageView coverImage, RootTitleRecycler creatorsView, ReadMoreTextView descriptionText, DonateView donationView, TextView episodeCount, View episodesLabel, View episodesLayout, ErrorView errorView, View filterLayout, TextView filterText, View followButton, ImageView followIcon, TextView followersText, FrameLayout frameAdView, RecyclerView genresRecycler, ConstraintLayout headerLayout, PlayerMediaButton playButton, RecyclerView recyclerView, RecyclerView rvEpisode, View shareButton, TextView sourceBadge, TextView subscribeText, TabLayout tabLayout, Toolbar toolbar, TextView txtTitle, TextView txtToolbarTitle, TextView viewAllEpisodesButton, ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.authorRecycler = authorRecycler;
    this.authorsLabel = authorsLabel;
    this.bannerImage = bannerImage;
    this.collapsingToolbar = collapsingToolbar;
    this.coverImage = coverImage;
    this.creatorsView = creatorsView;
    this.descriptionText = descriptionText;
    this.donationView = donationView;
    this.episodeCount = episodeCount;
    this.episodesLabel = episodesLabel;
    this.episodesLayout = episodesLayout;
    this.errorView = errorView;
    this.filterLayout = filterLayout;
    this.filterText = filterText;
    this.followButton = followButton;
    this.followIcon = followIcon;
    this.followersText = followersText;
    this.frameAdView = frameAdView;
    this.genresRecycler = genresRecycler;
    this.headerLayout = headerLayout;
    this.playButton = playButton;
    this.recyclerView = recyclerView;
    this.rvEpisode = rvEpisode;
    this.shareButton = shareButton;
    this.sourceBadge = sourceBadge;
    this.subscribeText = subscribeText;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.txtTitle = txtTitle;
    this.txtToolbarTitle = txtToolbarTitle;
    this.viewAllEpisodesButton = viewAllEpisodesButton;
    this.viewPager = viewPager;
  }

  @Override
  public CoordinatorLayout getRoot() {
    // The covariant return type gives callers a CoordinatorLayout, while code holding only a
    // ViewBinding sees a View.
    return rootView;
  }

  public static FragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout's own root. Attaching happens
    // explicitly below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a child is missing the exception is thrown with the root
    // already inside parent.
    return bind(root);
  }

  public static FragmentBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each break jumps past the return while id holds the id whose lookup gave null. Reaching the
    // return means all 33 lookups succeeded.
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById searches only below rootView, not rootView itself. If rootView is not a
      // ViewGroup it has nothing to search, so this first lookup fails and appBarLayout is
      // reported.
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.authorRecycler;
      RecyclerView authorRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (authorRecycler == null) {
        break missingId;
      }

      id = R.id.authorsLabel;
      // With no cast, any view class at this id is accepted. The typed lookups, such as
      // bannerImage below, throw ClassCastException instead of the missing-view error when their
      // id holds a view of another class.
      View authorsLabel = ViewBindings.findChildViewById(rootView, id);
      if (authorsLabel == null) {
        break missingId;
      }

      id = R.id.bannerImage;
      ImageView bannerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.coverImage;
      ImageView coverImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.creatorsView;
      RootTitleRecycler creatorsView = (RootTitleRecycler) ViewBindings.findChildViewById(rootView, id);
      if (creatorsView == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      ReadMoreTextView descriptionText = (ReadMoreTextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.donationView;
      DonateView donationView = (DonateView) ViewBindings.findChildViewById(rootView, id);
      if (donationView == null) {
        break missingId;
      }

      id = R.id.episodeCount;
      TextView episodeCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (episodeCount == null) {
        break missingId;
      }

      id = R.id.episodesLabel;
      View episodesLabel = ViewBindings.findChildViewById(rootView, id);
      if (episodesLabel == null) {
        break missingId;
      }

      id = R.id.episodesLayout;
      View episodesLayout = ViewBindings.findChildViewById(rootView, id);
      if (episodesLayout == null) {
        break missingId;
      }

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

      id = R.id.filterText;
      TextView filterText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (filterText == null) {
        break missingId;
      }

      id = R.id.followButton;
      View followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.followIcon;
      ImageView followIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (followIcon == null) {
        break missingId;
      }

      id = R.id.followersText;
      TextView followersText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followersText == null) {
        break missingId;
      }

      id = R.id.frameAdView;
      FrameLayout frameAdView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameAdView == null) {
        break missingId;
      }

      id = R.id.genresRecycler;
      RecyclerView genresRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (genresRecycler == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.playButton;
      // Lookups follow the id names sorted by character code, the same order as the fields and the
      // constructor. If playButton and viewPager were both absent, only playButton would be named;
      // once it is present, the next call reports viewPager.
      PlayerMediaButton playButton = (PlayerMediaButton) ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rvEpisode;
      RecyclerView rvEpisode = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvEpisode == null) {
        break missingId;
      }

      id = R.id.shareButton;
      View shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.sourceBadge;
      TextView sourceBadge = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sourceBadge == null) {
        break missingId;
      }

      id = R.id.subscribeText;
      TextView subscribeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subscribeText == null) {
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

      id = R.id.txtTitle;
      TextView txtTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txtToolbarTitle;
      TextView txtToolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtToolbarTitle == null) {
        break missingId;
      }

      id = R.id.viewAllEpisodesButton;
      TextView viewAllEpisodesButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewAllEpisodesButton == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a CoordinatorLayout fails only after every
      // child lookup has succeeded.
      return new FragmentBinding((CoordinatorLayout) rootView, appBarLayout, authorRecycler, authorsLabel, bannerImage, collapsingToolbar, coverImage, creatorsView, descriptionText, donationView, episodeCount, episodesLabel, episodesLayout, errorView, filterLayout, filterText, followButton, followIcon, followersText, frameAdView, genresRecycler, headerLayout, playButton, recyclerView, rvEpisode, shareButton, sourceBadge, subscribeText, tabLayout, toolbar, txtTitle, txtToolbarTitle, viewAllEpisodesButton, viewPager);
    }
    // Reached only through a break. For example, when only the last lookup fails, the name ends in
    // id/viewPager.
    String missingId = rootView.getResources().getResourceName(id);
    // This is an unchecked exception, so callers need no catch, and a layout that does not match
    // the binding fails at inflate or bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
