/*
 * Inflates or wraps the content_detail layout, whose root is a CoordinatorLayout, and collects its
 * many views as public final fields. These include an app bar, a collapsing toolbar, a scroll
 * view, a clip player, and comment and episode lists. Both inflate overloads end in bind. bind
 * searches the root for each id in a fixed order and casts each hit to the field's type; once all
 * are found it builds the binding, and otherwise it throws naming the first missing id. Two
 * fields, btnPlay and mediaButton, are both filled from R.id.mediaButton. The included
 * comments_disabled layout is bound through CommentsDisabledBinding.bind.
 */
package unnamed;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import noice.app.R;
import noice.app.views.ErrorView;
import noice.app.views.PlayerMediaButton;
import noice.app.views.ReadMoreTextView;
import noice.app.views.RootTitleRecycler;

/**
 * Holds every view of content_detail; instances from bind() have all fields non-null,
 * because bind() throws rather than pass on a missing view.
 */
public final class ContentDetailBinding implements ViewBinding {
  /**
   * A CoordinatorLayout rather than a ConstraintLayout, so getRoot and the final cast in bind both
   * use this type.
   */
  public final CoordinatorLayout rootView;

  /**
   * actionButtons, actionButtonsPlaceholder and actionsContainer come from three different ids and
   * so are three different views, all typed as plain View.
   */
  public final View actionButtons;

  public final View actionButtonsPlaceholder;

  public final View actionsContainer;

  public final AppBarLayout appBar;

  public final ImageView badgeImage;

  /**
   * Not the same view as downloadButton: each is looked up by its own id.
   */
  public final View btnDownload;

  /**
   * A TextView under R.id.btnFollow, separate from followButton (a View) and txtFollow (another
   * TextView), which have ids of their own.
   */
  public final TextView btnFollow;

  /**
   * Holds the same object as mediaButton, because bind fills both from R.id.mediaButton; here it
   * is typed View, there PlayerMediaButton.
   */
  public final View btnPlay;

  public final View cardCatalogImage;

  /**
   * clickArea, closeButton and many other action views are plain View fields; bind does not cast
   * them, so they can be any view class in the layout.
   */
  public final View clickArea;

  public final View closeButton;

  /**
   * Material's CollapsingToolbarLayout; bind casts to it, so a plain layout under this id fails
   * with ClassCastException.
   */
  public final CollapsingToolbarLayout collapsingToolbar;

  public final View commentButton;

  /**
   * commentCount and txtCommentCount are two TextViews under separate ids; setting one does not
   * change the other.
   */
  public final TextView commentCount;

  /**
   * Distinct from layoutCommentInput, which is looked up under its own id.
   */
  public final View commentInputLayout;

  /**
   * commentRecyclerView and episodeRecyclerView are separate RecyclerViews under different ids,
   * and each takes its own adapter.
   */
  public final RecyclerView commentRecyclerView;

  public final View commentsList;

  /**
   * A RootTitleRecycler, cast to that class in bind rather than to RecyclerView.
   */
  public final RootTitleRecycler creatorListView;

  public final View dividerComments;

  public final View downloadButton;

  /**
   * Separate from progressBar: both are ProgressBars, but under different ids.
   */
  public final ProgressBar downloadProgress;

  public final RecyclerView episodeRecyclerView;

  public final View episodeSheetButton;

  public final ErrorView errorView;

  public final View followButton;

  /**
   * Typed FrameLayout, so callers get ViewGroup methods such as addView and removeAllViews without
   * a cast.
   */
  public final FrameLayout frameAdView;

  public final ImageView headerBackground;

  public final ImageView headerImage;

  /**
   * A ConstraintLayout nested under the root; its type is checked by its own cast, independent of
   * the root's CoordinatorLayout cast.
   */
  public final ConstraintLayout headerLayout;

  /**
   * imageClip, imgChannel, imgPoster, imgPurchased, imgVideo and ivDownloadFile are six ImageViews
   * under six ids; the constructor takes them in that order, so a swap there compiles unnoticed.
   */
  public final ImageView imageClip;

  public final ImageView imgChannel;

  public final ImageView imgPoster;

  public final ImageView imgPurchased;

  public final ImageView imgVideo;

  public final ImageView ivDownloadFile;

  /**
   * layoutComments, commentsList and dividerComments come from separate ids and are three
   * different views.
   */
  public final View layoutCommentInput;

  public final View layoutComments;

  /**
   * A nested binding: its root is the view under R.id.layoutCommentsDisabled, and its single text
   * view is layoutCommentsDisabled.txtCommentsDisabled.
   */
  public final CommentsDisabledBinding layoutCommentsDisabled;

  public final View layoutContentActions;

  public final View layoutCreators;

  public final View layoutGenres;

  public final View layoutLoginPrompt;

  public final View layoutUnlock;

  public final View loadingView;

  /**
   * Same view as btnPlay; playButton below is a second PlayerMediaButton under its own id.
   */
  public final PlayerMediaButton mediaButton;

  public final View menuButton;

  public final View openPageButton;

  public final PlayerMediaButton playButton;

  /**
   * ExoPlayer's StyledPlayerView; the binding only finds it and attaches no player.
   */
  public final StyledPlayerView playerViewClip;

  public final ProgressBar progressBar;

  public final View queueButton;

  public final View refreshButton;

  public final NestedScrollView scrollView;

  public final TextView seeMoreComments;

  public final View shareButton;

  public final TextView sourceLabel;

  public final TextView subscribersText;

  /**
   * The appcompat Toolbar, not the app's ToolbarView used in other bindings; the cast in bind is
   * to this class.
   */
  public final Toolbar toolbar;

  public final TextView tvDownloadStatus;

  public final TextView txtChannelTitle;

  public final TextView txtCommentCount;

  /**
   * txtCount and txtCountUnit are two TextViews under separate ids; the binding does not join
   * their text.
   */
  public final TextView txtCount;

  public final TextView txtCountUnit;

  /**
   * A ReadMoreTextView, cast to that class in bind, so callers reach its own methods without a
   * cast.
   */
  public final ReadMoreTextView txtDescription;

  public final TextView txtDuration;

  public final TextView txtFollow;

  public final TextView txtLoginToComment;

  public final TextView txtProgress;

  public final TextView txtPublishedDate;

  public final TextView txtShowAllEpisodes;

  /**
   * txtSubscribers and subscribersText are separate TextViews, each under its own id.
   */
  public final TextView txtSubscribers;

  public final TextView txtTitle;

  /**
   * txtToolbarTitle is its own TextView under its own id; the binding does not tie it to toolbar
   * or collapsingToolbar.
   */
  public final TextView txtToolbarTitle;

  public final TextView txtUnlock;

  public final ImageView userImage;

  public final View viewAllButton;

  /**
   * A plain View and the last field; bind looks it up last, so its absence is reported only when
   * every other id is present.
   */
  public final View viewSpacer;

  /**
   * Stores the given views without checks; bind() is the path that guarantees none is null.
   */
  public ContentDetailBinding(CoordinatorLayout rootView, View actionButtons, View actionButtonsPlaceholder, View actionsContainer, AppBarLayout appBar, ImageView badgeImage, View btnDownload, TextView btnFollow, View btnPlay, View cardCatalogImage, View clickArea, View closeButton, CollapsingToolbarLayout collapsingToolbar, View commentButton, TextView commentCount, View commentInputLayout, RecyclerView commentRecyclerView, View commentsList, RootTitleRecycler creatorListView, View dividerComments, View downloadButton, ProgressBar downloadProgress, RecyclerView episodeRecyclerView, View episodeSheetButton, ErrorView errorView, View followButton, FrameLayout frameAdView, ImageView headerBackground, ImageView headerImage, ConstraintLayout headerLayout, ImageView imageClip, ImageView imgChannel, ImageView imgPoster, ImageView imgPurchased, ImageView imgVideo, ImageView ivDownloadFile, View layoutCommentInput, View layoutComments, CommentsDisabledBinding layoutCommentsDisabled, View layoutContentActions, View layoutCreators, View layoutGenres, View layoutLoginPrompt, View layoutUnlock, View loadingView, PlayerMediaButton mediaButton, View menuButton, View openPageButton, PlayerMediaButton playButton, StyledPlayerView playerViewClip, ProgressBar progressBar, View queueButton, View refreshButton, NestedScrollView scrollView, TextView seeMoreComments, View shareButton, TextView sourceLabel, TextView subscribersText, Toolbar toolbar, TextView tvDownloadStatus, TextView txtChannelTitle, TextView txtCommentCount, TextView txtCount, TextView txtCountUnit, ReadMoreTextView txtDescription, TextView txtDuration, TextView txtFollow, TextView txtLoginToComment, TextView txtProgress, TextView txtPublishedDate, TextView txtShowAllEpisodes, TextView txtSubscribers, TextView txtTitle, TextView txtToolbarTitle, TextView txtUnlock, ImageView userImage, View viewAllButton, View viewSpacer) {
    // Values are stored in parameter order; many adjacent View, TextView and ImageView parameters
    // share types, so a reordered call compiles and silently stores views in the wrong fields.
    // Through bind, btnPlay and mediaButton arrive as the same object.
    this.rootView = rootView;
    this.actionButtons = actionButtons;
    this.actionButtonsPlaceholder = actionButtonsPlaceholder;
    this.actionsContainer = actionsContainer;
    this.appBar = appBar;
    this.badgeImage = badgeImage;
    this.btnDownload = btnDownload;
    this.btnFollow = btnFollow;
    this.btnPlay = btnPlay;
    this.cardCatalogImage = cardCatalogImage;
    this.clickArea = clickArea;
    this.closeButton = closeButton;
    this.collapsingToolbar = collapsingToolbar;
    this.commentButton = commentButton;
    this.commentCount = commentCount;
    this.commentInputLayout = commentInputLayout;
    this.commentRecyclerView = commentRecyclerView;
    this.commentsList = commentsList;
    this.creatorListView = creatorListView;
    this.dividerComments = dividerComments;
    this.downloadButton = downloadButton;
    this.downloadProgress = downloadProgress;
    this.episodeRecyclerView = episodeRecyclerView;
    this.episodeSheetButton = episodeSheetButton;
    this.errorView = errorView;
    this.followButton = followButton;
    this.frameAdView = frameAdView;
    this.headerBackground = headerBackground;
    this.headerImage = headerImage;
    this.headerLayout = headerLayout;
    this.imageClip = imageClip;
    this.imgChannel = imgChannel;
    this.imgPoster = imgPoster;
    this.imgPurchased = imgPurchased;
    this.imgVideo = imgVideo;
    this.ivDownloadFile = ivDownloadFile;
    this.layoutCommentInput = layoutCommentInput;
    this.layoutComments = layoutComments;
    this.layoutCommentsDisabled = layoutCommentsDisabled;
    this.layoutContentActions = layoutContentActions;
    this.layoutCreators = layoutCreators;
    this.layoutGenres = layoutGenres;
    this.layoutLoginPrompt = layoutLoginPrompt;
    this.layoutUnlock = layoutUnlock;
    this.loadingView = loadingView;
    this.mediaButton = mediaButton;
    this.menuButton = menuButton;
    this.openPageButton = openPageButton;
    this.playButton = playButton;
    this.playerViewClip = playerViewClip;
    this.progressBar = progressBar;
    this.queueButton = queueButton;
    this.refreshButton = refreshButton;
    this.scrollView = scrollView;
    this.seeMoreComments = seeMoreComments;
    this.shareButton = shareButton;
    this.sourceLabel = sourceLabel;
    this.subscribersText = subscribersText;
    this.toolbar = toolbar;
    this.tvDownloadStatus = tvDownloadStatus;
    this.txtChannelTitle = txtChannelTitle;
    this.txtCommentCount = txtCommentCount;
    this.txtCount = txtCount;
    this.txtCountUnit = txtCountUnit;
    this.txtDescription = txtDescription;
    this.txtDuration = txtDuration;
    this.txtFollow = txtFollow;
    this.txtLoginToComment = txtLoginToComment;
    this.txtProgress = txtProgress;
    this.txtPublishedDate = txtPublishedDate;
    this.txtShowAllEpisodes = txtShowAllEpisodes;
    this.txtSubscribers = txtSubscribers;
    this.txtTitle = txtTitle;
    this.txtToolbarTitle = txtToolbarTitle;
    this.txtUnlock = txtUnlock;
    this.userImage = userImage;
    this.viewAllButton = viewAllButton;
    this.viewSpacer = viewSpacer;
  }

  @Override
  public CoordinatorLayout getRoot() {
    // Narrows the ViewBinding return type to CoordinatorLayout, so callers get the root's type
    // without a cast.
    return rootView;
  }

  public static ContentDetailBinding inflate(LayoutInflater inflater) {
    // No parent is passed, so the root's layout_* attributes are dropped; use the three-argument
    // form to keep them.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent; the returned binding wraps the inflated
   * root, never the parent.
   */
  public static ContentDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches here; a non-null parent only provides LayoutParams, and root stays
    // the layout's top view for bind.
    View root = inflater.inflate(R.layout.content_detail, parent, false);
    if (attachToParent) {
      // Attaching after inflation means bind works on the same tree whether or not the root was
      // added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the CoordinatorLayout at the top of this layout; the final cast throws
   * ClassCastException otherwise.
   */
  public static ContentDetailBinding bind(View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Every lookup below is a separate search under the root, so bind's work grows with the number
    // of fields; success returns inside this block, and only a break reaches the code after it.
    missingId: {
      id = R.id.actionButtons;
      // Plain View fields like this one need no cast, so any view class under the id is accepted.
      View actionButtons = ViewBindings.findChildViewById(rootView, id);
      if (actionButtons == null) {
        break missingId;
      }

      id = R.id.actionButtonsPlaceholder;
      View actionButtonsPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonsPlaceholder == null) {
        break missingId;
      }

      id = R.id.actionsContainer;
      View actionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionsContainer == null) {
        break missingId;
      }

      id = R.id.appBar;
      // Casting null yields null and falls to the check; a view of another class under R.id.appBar
      // throws ClassCastException here.
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.badgeImage;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.btnDownload;
      View btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btnFollow;
      // btnFollow is cast to TextView; any TextView subclass, such as Button, passes the cast.
      TextView btnFollow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnFollow == null) {
        break missingId;
      }

      // btnPlay, which auto-play clicks, is the play button whose tap EpisodeDetailFragment listens for
      id = R.id.mediaButton;
      // Searches R.id.mediaButton, so if that view is absent bind stops here and the message names
      // mediaButton, not btnPlay.
      View btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.cardCatalogImage;
      View cardCatalogImage = ViewBindings.findChildViewById(rootView, id);
      if (cardCatalogImage == null) {
        break missingId;
      }

      id = R.id.clickArea;
      View clickArea = ViewBindings.findChildViewById(rootView, id);
      if (clickArea == null) {
        break missingId;
      }

      id = R.id.closeButton;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      // This lookup comes after appBar, so if both are missing, appBar is the one reported.
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.commentButton;
      View commentButton = ViewBindings.findChildViewById(rootView, id);
      if (commentButton == null) {
        break missingId;
      }

      id = R.id.commentCount;
      TextView commentCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (commentCount == null) {
        break missingId;
      }

      id = R.id.commentInputLayout;
      View commentInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentInputLayout == null) {
        break missingId;
      }

      id = R.id.commentRecyclerView;
      // The comment list's RecyclerView; a view of another class under this id throws
      // ClassCastException at this cast.
      RecyclerView commentRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (commentRecyclerView == null) {
        break missingId;
      }

      id = R.id.commentsList;
      View commentsList = ViewBindings.findChildViewById(rootView, id);
      if (commentsList == null) {
        break missingId;
      }

      id = R.id.creatorListView;
      // Any view under creatorListView that is not a RootTitleRecycler throws ClassCastException
      // here.
      RootTitleRecycler creatorListView = (RootTitleRecycler) ViewBindings.findChildViewById(rootView, id);
      if (creatorListView == null) {
        break missingId;
      }

      id = R.id.dividerComments;
      View dividerComments = ViewBindings.findChildViewById(rootView, id);
      if (dividerComments == null) {
        break missingId;
      }

      id = R.id.downloadButton;
      View downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.downloadProgress;
      ProgressBar downloadProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.episodeRecyclerView;
      RecyclerView episodeRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (episodeRecyclerView == null) {
        break missingId;
      }

      id = R.id.episodeSheetButton;
      View episodeSheetButton = ViewBindings.findChildViewById(rootView, id);
      if (episodeSheetButton == null) {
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

      id = R.id.frameAdView;
      // frameAdView is cast to FrameLayout; subclasses of FrameLayout also pass.
      FrameLayout frameAdView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameAdView == null) {
        break missingId;
      }

      id = R.id.headerBackground;
      ImageView headerBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (headerBackground == null) {
        break missingId;
      }

      id = R.id.headerImage;
      ImageView headerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      // A ConstraintLayout found inside the root; this cast is unrelated to the CoordinatorLayout
      // cast at the return.
      ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.imageClip;
      ImageView imageClip = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageClip == null) {
        break missingId;
      }

      id = R.id.imgChannel;
      ImageView imgChannel = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgChannel == null) {
        break missingId;
      }

      id = R.id.imgPoster;
      ImageView imgPoster = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgPoster == null) {
        break missingId;
      }

      id = R.id.imgPurchased;
      ImageView imgPurchased = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgPurchased == null) {
        break missingId;
      }

      id = R.id.imgVideo;
      ImageView imgVideo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgVideo == null) {
        break missingId;
      }

      id = R.id.ivDownloadFile;
      ImageView ivDownloadFile = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadFile == null) {
        break missingId;
      }

      id = R.id.layoutCommentInput;
      View layoutCommentInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommentInput == null) {
        break missingId;
      }

      id = R.id.layoutComments;
      View layoutComments = ViewBindings.findChildViewById(rootView, id);
      if (layoutComments == null) {
        break missingId;
      }

      id = R.id.layoutCommentsDisabled;
      View layoutCommentsDisabledView = ViewBindings.findChildViewById(rootView, id);
      // Checked before the nested bind, so an absent include is named layoutCommentsDisabled
      // instead of failing inside CommentsDisabledBinding.
      if (layoutCommentsDisabledView == null) {
        break missingId;
      }
      // May throw on its own: NullPointerException naming txtCommentsDisabled if that child is
      // absent, or ClassCastException if this view is not a ConstraintLayout.
      CommentsDisabledBinding layoutCommentsDisabled = CommentsDisabledBinding.bind(layoutCommentsDisabledView);

      id = R.id.layoutContentActions;
      View layoutContentActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutContentActions == null) {
        break missingId;
      }

      id = R.id.layoutCreators;
      View layoutCreators = ViewBindings.findChildViewById(rootView, id);
      if (layoutCreators == null) {
        break missingId;
      }

      id = R.id.layoutGenres;
      View layoutGenres = ViewBindings.findChildViewById(rootView, id);
      if (layoutGenres == null) {
        break missingId;
      }

      id = R.id.layoutLoginPrompt;
      // layoutLoginPrompt is found by its own id; txtLoginToComment, further down, is a separate
      // TextView.
      View layoutLoginPrompt = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginPrompt == null) {
        break missingId;
      }

      id = R.id.layoutUnlock;
      View layoutUnlock = ViewBindings.findChildViewById(rootView, id);
      if (layoutUnlock == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.mediaButton;
      // Second search for R.id.mediaButton; it finds the view btnPlay already holds, so this null
      // check cannot fail here, but the cast to PlayerMediaButton can.
      PlayerMediaButton mediaButton = (PlayerMediaButton) ViewBindings.findChildViewById(rootView, id);
      if (mediaButton == null) {
        break missingId;
      }

      id = R.id.menuButton;
      View menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.openPageButton;
      View openPageButton = ViewBindings.findChildViewById(rootView, id);
      if (openPageButton == null) {
        break missingId;
      }

      id = R.id.playButton;
      // A different id from mediaButton, so playButton is a second PlayerMediaButton, not the one
      // btnPlay holds.
      PlayerMediaButton playButton = (PlayerMediaButton) ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playerViewClip;
      // Cast to ExoPlayer's StyledPlayerView; a view of another class under playerViewClip throws
      // ClassCastException.
      StyledPlayerView playerViewClip = (StyledPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (playerViewClip == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // A ProgressBar cast; ProgressBar subclasses such as SeekBar also pass.
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.queueButton;
      View queueButton = ViewBindings.findChildViewById(rootView, id);
      if (queueButton == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      View refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // NestedScrollView is not a ScrollView subclass, so a plain ScrollView under this id fails
      // this cast.
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.seeMoreComments;
      // seeMoreComments is cast to TextView; viewAllButton, found later, is a separate plain View.
      TextView seeMoreComments = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (seeMoreComments == null) {
        break missingId;
      }

      id = R.id.shareButton;
      View shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.sourceLabel;
      TextView sourceLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sourceLabel == null) {
        break missingId;
      }

      id = R.id.subscribersText;
      TextView subscribersText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subscribersText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Cast to androidx.appcompat.widget.Toolbar; android.widget.Toolbar is an unrelated class,
      // so one of those under this id would throw ClassCastException.
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvDownloadStatus;
      TextView tvDownloadStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadStatus == null) {
        break missingId;
      }

      id = R.id.txtChannelTitle;
      TextView txtChannelTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtChannelTitle == null) {
        break missingId;
      }

      id = R.id.txtCommentCount;
      TextView txtCommentCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCommentCount == null) {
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

      id = R.id.txtDescription;
      // Any view under txtDescription that is not a ReadMoreTextView throws ClassCastException
      // here.
      ReadMoreTextView txtDescription = (ReadMoreTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txtDuration;
      TextView txtDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDuration == null) {
        break missingId;
      }

      id = R.id.txtFollow;
      // The third follow-related view, found under R.id.txtFollow; it is neither btnFollow nor
      // followButton.
      TextView txtFollow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtFollow == null) {
        break missingId;
      }

      id = R.id.txtLoginToComment;
      TextView txtLoginToComment = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLoginToComment == null) {
        break missingId;
      }

      id = R.id.txtProgress;
      TextView txtProgress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtProgress == null) {
        break missingId;
      }

      id = R.id.txtPublishedDate;
      TextView txtPublishedDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPublishedDate == null) {
        break missingId;
      }

      id = R.id.txtShowAllEpisodes;
      TextView txtShowAllEpisodes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtShowAllEpisodes == null) {
        break missingId;
      }

      id = R.id.txtSubscribers;
      TextView txtSubscribers = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtSubscribers == null) {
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

      id = R.id.txtUnlock;
      TextView txtUnlock = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtUnlock == null) {
        break missingId;
      }

      id = R.id.userImage;
      ImageView userImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.viewAllButton;
      View viewAllButton = ViewBindings.findChildViewById(rootView, id);
      if (viewAllButton == null) {
        break missingId;
      }

      // The last lookup; once it passes, only the root cast at the return can still throw.
      id = R.id.viewSpacer;
      View viewSpacer = ViewBindings.findChildViewById(rootView, id);
      if (viewSpacer == null) {
        break missingId;
      }

      // Reached only with every child found; the CoordinatorLayout cast is the final check, and
      // btnPlay and mediaButton go in as the same object.
      return new ContentDetailBinding((CoordinatorLayout) rootView, actionButtons, actionButtonsPlaceholder, actionsContainer, appBar, badgeImage, btnDownload, btnFollow, btnPlay, cardCatalogImage, clickArea, closeButton, collapsingToolbar, commentButton, commentCount, commentInputLayout, commentRecyclerView, commentsList, creatorListView, dividerComments, downloadButton, downloadProgress, episodeRecyclerView, episodeSheetButton, errorView, followButton, frameAdView, headerBackground, headerImage, headerLayout, imageClip, imgChannel, imgPoster, imgPurchased, imgVideo, ivDownloadFile, layoutCommentInput, layoutComments, layoutCommentsDisabled, layoutContentActions, layoutCreators, layoutGenres, layoutLoginPrompt, layoutUnlock, loadingView, mediaButton, menuButton, openPageButton, playButton, playerViewClip, progressBar, queueButton, refreshButton, scrollView, seeMoreComments, shareButton, sourceLabel, subscribersText, toolbar, tvDownloadStatus, txtChannelTitle, txtCommentCount, txtCount, txtCountUnit, txtDescription, txtDuration, txtFollow, txtLoginToComment, txtProgress, txtPublishedDate, txtShowAllEpisodes, txtSubscribers, txtTitle, txtToolbarTitle, txtUnlock, userImage, viewAllButton, viewSpacer);
    }
    // Names only the first missing id in lookup order; with both appBar and viewSpacer absent, the
    // message ends in id/appBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
