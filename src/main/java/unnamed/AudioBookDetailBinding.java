/*
 * Wraps an inflated fragment layout in an object whose final fields hold direct references to its
 * views, so callers skip repeated id lookups. inflate creates the hierarchy and passes its root to
 * bind. bind looks up each required child by resource id in a fixed order and only then calls the
 * constructor, which just stores the references. If any lookup comes back null, bind throws a
 * NullPointerException naming the first missing id, so no binding is built with a missing child.
 * The root must be a CoordinatorLayout, and getRoot returns it.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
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

public final class AudioBookDetailBinding implements ViewBinding {
  /**
   * Root of the hierarchy; bind casts its argument to CoordinatorLayout, so a root of any other
   * type fails there with a ClassCastException.
   */
  public final CoordinatorLayout rootView;

  /**
   * When the binding comes from bind or inflate, this and every other view field is non-null,
   * because bind throws before reaching the constructor if any lookup fails; the public
   * constructor itself checks nothing.
   */
  public final AppBarLayout appBar;

  public final CollapsingToolbarLayout collapsingToolbar;

  public final DonateView donateView;

  public final ConstraintLayout durationCountLayout;

  public final ErrorView errorView;

  public final FrameLayout frameAdView;

  public final ConstraintLayout headerLayout;

  public final TextView headerText;

  public final LinearLayout headingChapterLayout;

  public final CardView imgCard;

  public final ImageView imgCover;

  public final AppCompatImageView imgFollow;

  public final ImageView imgPodcast;

  public final AppCompatImageView imgShare;

  public final ConstraintLayout layoutFollow;

  public final PlayerMediaButton mediaButton;

  public final NestedScrollView nestedScrollDefault;

  public final ImageView noiceOriginal;

  public final TextView origExc;

  public final RootTitleRecycler rvArtist;

  public final RecyclerView rvEpisode;

  public final RecyclerView rvGenre;

  public final TabLayout tabLayout;

  public final View tabLayoutLine;

  public final Toolbar toolbar;

  public final TextView txtCount;

  public final TextView txtCountUnit;

  public final ReadMoreTextView txtEpisodDesc;

  public final TextView txtEpsCount;

  public final TextView txtEpsUnit;

  public final TextView txtFollow;

  public final TextView txtLihatSemua;

  public final TextView txtTitle;

  public final TextView txtToolbarTitle;

  public final View view13;

  public final ViewPager2 viewPager;

  /**
   * Only stores its arguments. Their order must match the field list: several neighbouring
   * parameters share a type (TextView, RecyclerView, ConstraintLayout), so swapping two of them
   * would still compile and bind the wrong views.
   */
  public AudioBookDetailBinding(CoordinatorLayout rootView, AppBarLayout appBar,
      CollapsingToolbarLayout collapsingToolbar, DonateView donateView,
      ConstraintLayout durationCountLayout, ErrorView errorView, FrameLayout frameAdView,
      ConstraintLayout headerLayout, TextView headerText, LinearLayout headingChapterLayout,
      CardView imgCard, ImageView imgCover, AppCompatImageView imgFollow, ImageView imgPodcast,
      AppCompatImageView imgShare, ConstraintLayout layoutFollow, PlayerMediaButton mediaButton,
      NestedScrollView nestedScrollDefault, ImageView noiceOriginal, TextView origExc,
      RootTitleRecycler rvArtist, RecyclerView rvEpisode, RecyclerView rvGenre, TabLayout tabLayout,
      View tabLayoutLine, Toolbar toolbar, TextView txtCount, TextView txtCountUnit,
      ReadMoreTextView txtEpisodDesc, TextView txtEpsCount, TextView txtEpsUnit, TextView txtFollow,
      TextView txtLihatSemua, TextView txtTitle, TextView txtToolbarTitle, View view13,
      ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.collapsingToolbar = collapsingToolbar;
    this.donateView = donateView;
    this.durationCountLayout = durationCountLayout;
    this.errorView = errorView;
    this.frameAdView = frameAdView;
    this.headerLayout = headerLayout;
    this.headerText = headerText;
    this.headingChapterLayout = headingChapterLayout;
    this.imgCard = imgCard;
    this.imgCover = imgCover;
    this.imgFollow = imgFollow;
    this.imgPodcast = imgPodcast;
    this.imgShare = imgShare;
    this.layoutFollow = layoutFollow;
    this.mediaButton = mediaButton;
    this.nestedScrollDefault = nestedScrollDefault;
    this.noiceOriginal = noiceOriginal;
    this.origExc = origExc;
    this.rvArtist = rvArtist;
    this.rvEpisode = rvEpisode;
    this.rvGenre = rvGenre;
    this.tabLayout = tabLayout;
    this.tabLayoutLine = tabLayoutLine;
    this.toolbar = toolbar;
    this.txtCount = txtCount;
    this.txtCountUnit = txtCountUnit;
    this.txtEpisodDesc = txtEpisodDesc;
    this.txtEpsCount = txtEpsCount;
    this.txtEpsUnit = txtEpsUnit;
    this.txtFollow = txtFollow;
    this.txtLihatSemua = txtLihatSemua;
    this.txtTitle = txtTitle;
    this.txtToolbarTitle = txtToolbarTitle;
    this.view13 = view13;
    this.viewPager = viewPager;
  }

  /**
   * Satisfies ViewBinding by returning the stored root, already narrowed to CoordinatorLayout.
   */
  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Binds to a hierarchy that is already inflated, so it also works for views that inflate did not
   * create. Each of the 36 children is looked up once, and the binding is returned only if every
   * one is found.
   */
  public static AudioBookDetailBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // The labeled block is a single exit for failures: a failed lookup breaks out with id still
    // holding the id that failed, and the code after the block turns that id into the exception
    // message. Reaching the return inside means every lookup succeeded.
    missingId: {
      // id is assigned before each lookup, not after, so on a break it names exactly the view that
      // was not found.
      id = R.id.appBar;
      // findChildViewById searches below rootView and returns null when no view has the id. If a
      // view with the id exists but is of another class, this cast throws ClassCastException
      // instead of the missing-view error.
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.donateView;
      DonateView donateView = (DonateView) ViewBindings.findChildViewById(rootView, id);
      if (donateView == null) {
        break missingId;
      }

      id = R.id.durationCountLayout;
      ConstraintLayout durationCountLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (durationCountLayout == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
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

      id = R.id.headerText;
      TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.headingChapterLayout;
      LinearLayout headingChapterLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headingChapterLayout == null) {
        break missingId;
      }

      id = R.id.imgCard;
      CardView imgCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (imgCard == null) {
        break missingId;
      }

      id = R.id.imgCover;
      ImageView imgCover = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.imgFollow;
      AppCompatImageView imgFollow = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgFollow == null) {
        break missingId;
      }

      id = R.id.imgPodcast;
      ImageView imgPodcast = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgPodcast == null) {
        break missingId;
      }

      id = R.id.imgShare;
      AppCompatImageView imgShare = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgShare == null) {
        break missingId;
      }

      id = R.id.layoutFollow;
      ConstraintLayout layoutFollow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutFollow == null) {
        break missingId;
      }

      id = R.id.mediaButton;
      PlayerMediaButton mediaButton = (PlayerMediaButton) ViewBindings.findChildViewById(rootView, id);
      if (mediaButton == null) {
        break missingId;
      }

      id = R.id.nestedScrollDefault;
      NestedScrollView nestedScrollDefault = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollDefault == null) {
        break missingId;
      }

      id = R.id.noiceOriginal;
      ImageView noiceOriginal = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (noiceOriginal == null) {
        break missingId;
      }

      id = R.id.origExc;
      TextView origExc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (origExc == null) {
        break missingId;
      }

      id = R.id.rvArtist;
      RootTitleRecycler rvArtist = (RootTitleRecycler) ViewBindings.findChildViewById(rootView, id);
      if (rvArtist == null) {
        break missingId;
      }

      id = R.id.rvEpisode;
      RecyclerView rvEpisode = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvEpisode == null) {
        break missingId;
      }

      id = R.id.rvGenre;
      RecyclerView rvGenre = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvGenre == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tabLayoutLine;
      // No cast here, because the field is a plain View; a view of any class with this id is
      // accepted, and the same holds for view13 below.
      View tabLayoutLine = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutLine == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtCount;
      TextView txtCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCount == null) {
        break missingId;
      }

      id = R.id.txtCountUnit;
      TextView txtCountUnit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCountUnit == null) {
        break missingId;
      }

      id = R.id.txtEpisodDesc;
      ReadMoreTextView txtEpisodDesc = (ReadMoreTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtEpisodDesc == null) {
        break missingId;
      }

      id = R.id.txtEpsCount;
      TextView txtEpsCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtEpsCount == null) {
        break missingId;
      }

      id = R.id.txtEpsUnit;
      TextView txtEpsUnit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtEpsUnit == null) {
        break missingId;
      }

      id = R.id.txtFollow;
      TextView txtFollow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtFollow == null) {
        break missingId;
      }

      id = R.id.txtLihatSemua;
      TextView txtLihatSemua = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLihatSemua == null) {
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

      id = R.id.view13;
      View view13 = ViewBindings.findChildViewById(rootView, id);
      if (view13 == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all lookups returned non-null. The root is cast here, after the children
      // are checked, so a missing child is reported before a wrong root type.
      return new AudioBookDetailBinding((CoordinatorLayout) rootView, appBar, collapsingToolbar,
          donateView, durationCountLayout, errorView, frameAdView, headerLayout, headerText,
          headingChapterLayout, imgCard, imgCover, imgFollow, imgPodcast, imgShare, layoutFollow,
          mediaButton, nestedScrollDefault, noiceOriginal, origExc, rvArtist, rvEpisode, rvGenre,
          tabLayout, tabLayoutLine, toolbar, txtCount, txtCountUnit, txtEpisodDesc, txtEpsCount,
          txtEpsUnit, txtFollow, txtLihatSemua, txtTitle, txtToolbarTitle, view13, viewPager);
    }
    // Runs only after a break. getResourceName gives the full name of the failed id in
    // package:type/entry form; for example, a missing donateView yields a name ending in
    // id/donateView.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates the layout and binds it. parent supplies layout parameters, and attachToParent
   * decides whether the new root is added to it; when attachToParent is true, parent must be
   * non-null or addView throws.
   */
  public static AudioBookDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent, and bind
    // needs that root to cast it to CoordinatorLayout. Passing parent still lets layout params be
    // generated for the root.
    View root = inflater.inflate(R.layout.fragment_audio_book_detail, parent, false);
    // Attaching by hand afterwards has the same effect as attaching during inflation, but keeps a
    // reference to the new root.
    if (attachToParent) {
      parent.addView(root);
    }
    // If any child is missing this throws, and with attachToParent true the root has already been
    // added to parent by then.
    return bind(root);
  }
}
