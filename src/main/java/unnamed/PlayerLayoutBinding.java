package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;

import noice.app.R;
import noice.app.exoplayer.AdControlView;
import noice.app.exoplayer.CompanionAdView;
import noice.app.exoplayer.PlayerControllerView;
import noice.app.views.CustomToolbarView;
import noice.app.views.ErrorView;

/**
 * Holds one typed reference for each child view of the player layout. When built through bind,
 * every field is non-null and has the class declared here. The constructor does no checks of its
 * own.
 */
public final class PlayerLayoutBinding implements BindingContract {

    /**
     * When created by bind, this is the same object as rootFrame: the layout root cast to
     * FrameLayout.
     */
    public final FrameLayout rootView;

    public final TextView adDuration;

    public final TextView adPosition;

    public final ProgressBar adProgressBar;

    public final AdControlView adsControlView;

    public final ErrorView adsLoader;

    public final ConstraintLayout adsPlayerLayout;

    /**
     * Not backed by an ID lookup. bind passes the root itself here, so it duplicates rootView.
     */
    public final FrameLayout rootFrame;

    /**
     * Declared as plain View, so the layout may use any widget class under this ID.
     */
    public final View bottomsheetLine;

    public final CardView commentCard;

    public final AppCompatImageView commentIcon;

    public final ConstraintLayout commentLayout;

    public final CompanionAdView companionAdSlot;

    public final ConstraintLayout contentLayout;

    public final FrameLayout controllerLayout;

    public final AppCompatImageView dislike;

    public final ErrorView errorViewPlayer;

    public final NestedScrollView expandedPlayerScrollView;

    public final TextView headerTextPlayer;

    public final LinearLayout headingLayoutPlayer;

    public final AppCompatImageView imgArrow;

    public final ImageView imgPrevBanner;

    public final AppCompatImageView imgUser;

    public final MaterialButton learnMore;

    public final TextView like;

    public final LinearLayout likeCommentsShareBar;

    public final LinearLayout likeDislikeLayout;

    public final TextView noOfComments;

    public final AppCompatImageView noOfSharePlayer;

    public final PlayerControllerView playerControlView;

    public final PlayerControllerView playerControlViewRadio;

    public final ConstraintLayout playerLayoutMain;

    public final ViewPager2 playerViewPager;

    public final CardView purchaseLayout;

    public final RecyclerView rvQueuePlayer;

    public final ConstraintLayout shareLayout;

    public final FrameLayout swipeScrim;

    public final TextView textBukaContent;

    public final CustomToolbarView toolbarPlayer;

    public final TextView txtMessage;

    public final TextView txtName;

    public final TextView txtPreTitle;

    /**
     * Stores each argument as given, with no null or type checks. Any caller other than bind must
     * supply every view itself.
     */
    public PlayerLayoutBinding(FrameLayout rootView, TextView adDuration, TextView adPosition, ProgressBar adProgressBar, AdControlView adsControlView, ErrorView adsLoader, ConstraintLayout adsPlayerLayout, FrameLayout rootFrame, View bottomsheetLine, CardView commentCard, AppCompatImageView commentIcon, ConstraintLayout commentLayout, CompanionAdView companionAdSlot, ConstraintLayout contentLayout, FrameLayout controllerLayout, AppCompatImageView dislike, ErrorView errorViewPlayer, NestedScrollView expandedPlayerScrollView, TextView headerTextPlayer, LinearLayout headingLayoutPlayer, AppCompatImageView imgArrow, ImageView imgPrevBanner, AppCompatImageView imgUser, MaterialButton learnMore, TextView like, LinearLayout likeCommentsShareBar, LinearLayout likeDislikeLayout, TextView noOfComments, AppCompatImageView noOfSharePlayer, PlayerControllerView playerControlView, PlayerControllerView playerControlViewRadio, ConstraintLayout playerLayoutMain, ViewPager2 playerViewPager, CardView purchaseLayout, RecyclerView rvQueuePlayer, ConstraintLayout shareLayout, FrameLayout swipeScrim, TextView textBukaContent, CustomToolbarView toolbarPlayer, TextView txtMessage, TextView txtName, TextView txtPreTitle) {
        this.rootView = rootView;
        this.adDuration = adDuration;
        this.adPosition = adPosition;
        this.adProgressBar = adProgressBar;
        this.adsControlView = adsControlView;
        this.adsLoader = adsLoader;
        this.adsPlayerLayout = adsPlayerLayout;
        this.rootFrame = rootFrame;
        this.bottomsheetLine = bottomsheetLine;
        this.commentCard = commentCard;
        this.commentIcon = commentIcon;
        this.commentLayout = commentLayout;
        this.companionAdSlot = companionAdSlot;
        this.contentLayout = contentLayout;
        this.controllerLayout = controllerLayout;
        this.dislike = dislike;
        this.errorViewPlayer = errorViewPlayer;
        this.expandedPlayerScrollView = expandedPlayerScrollView;
        this.headerTextPlayer = headerTextPlayer;
        this.headingLayoutPlayer = headingLayoutPlayer;
        this.imgArrow = imgArrow;
        this.imgPrevBanner = imgPrevBanner;
        this.imgUser = imgUser;
        this.learnMore = learnMore;
        this.like = like;
        this.likeCommentsShareBar = likeCommentsShareBar;
        this.likeDislikeLayout = likeDislikeLayout;
        this.noOfComments = noOfComments;
        this.noOfSharePlayer = noOfSharePlayer;
        this.playerControlView = playerControlView;
        this.playerControlViewRadio = playerControlViewRadio;
        this.playerLayoutMain = playerLayoutMain;
        this.playerViewPager = playerViewPager;
        this.purchaseLayout = purchaseLayout;
        this.rvQueuePlayer = rvQueuePlayer;
        this.shareLayout = shareLayout;
        this.swipeScrim = swipeScrim;
        this.textBukaContent = textBukaContent;
        this.toolbarPlayer = toolbarPlayer;
        this.txtMessage = txtMessage;
        this.txtName = txtName;
        this.txtPreTitle = txtPreTitle;
    }

    
    @Override
    public FrameLayout getRoot() {
        // Returns the same instance as rootFrame.
        return rootView;
    }

    /**
     * Resolves every required child of rootView by ID and wraps them in one binding. rootView must
     * be a FrameLayout. If any ID is missing, this throws NullPointerException naming the first
     * missing ID in the order below. If a view has the wrong class for its cast, this throws
     * ClassCastException. It never returns a partly filled binding.
     */
    public static PlayerLayoutBinding bind(View rootView) {
        // Always holds the ID of the most recent lookup, so on failure it names the view that was
        // not found.
        int id;
        // Labeled block: every failed null check falls through to the single break below, so all
        // views share one error path instead of each having its own throw.
        missingId: {
            // Setting id before each lookup is what keeps the error message accurate. A lookup
            // added without updating id would report the previous view's ID.
            id = R.id.adDuration;
            // Lookups run in a fixed order and stop at the first null, so only that view is
            // reported even when later ones are missing too.
            TextView adDuration = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (adDuration != null) {
                id = R.id.adPosition;
                TextView adPosition = (TextView) ViewFinder.findChildViewById(rootView, id);
                if (adPosition != null) {
                    id = R.id.adProgressBar;
                    ProgressBar adProgressBar = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
                    if (adProgressBar != null) {
                        id = R.id.adsControlView;
                        AdControlView adsControlView = (AdControlView) ViewFinder.findChildViewById(rootView, id);
                        if (adsControlView != null) {
                            id = R.id.adsLoader;
                            // Cast to ErrorView, the same class as errorViewPlayer. Any other
                            // widget class under this ID throws ClassCastException.
                            ErrorView adsLoader = (ErrorView) ViewFinder.findChildViewById(rootView, id);
                            if (adsLoader != null) {
                                id = R.id.adsPlayerLayout;
                                ConstraintLayout adsPlayerLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                if (adsPlayerLayout != null) {
                                    // The root is cast, not looked up, and only after the first
                                    // six lookups succeed. A non-FrameLayout root that also lacks
                                    // adDuration fails with NullPointerException, not
                                    // ClassCastException.
                                    FrameLayout rootFrame = (FrameLayout) rootView;
                                    id = R.id.bottomsheetLine;
                                    // There is no cast here, so any widget class under this ID is
                                    // accepted and the lookup fails only when the view is absent.
                                    View bottomsheetLine = ViewFinder.findChildViewById(rootView, id);
                                    if (bottomsheetLine != null) {
                                        id = R.id.commentCard;
                                        CardView commentCard = (CardView) ViewFinder.findChildViewById(rootView, id);
                                        if (commentCard != null) {
                                            id = R.id.commentIcon;
                                            AppCompatImageView commentIcon = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                            if (commentIcon != null) {
                                                id = R.id.commentLayout;
                                                ConstraintLayout commentLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                if (commentLayout != null) {
                                                    id = R.id.companionAdSlot;
                                                    CompanionAdView companionAdSlot = (CompanionAdView) ViewFinder.findChildViewById(rootView, id);
                                                    if (companionAdSlot != null) {
                                                        id = R.id.contentLayout;
                                                        ConstraintLayout contentLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                        if (contentLayout != null) {
                                                            id = R.id.controllerLayout;
                                                            FrameLayout controllerLayout = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                                                            if (controllerLayout != null) {
                                                                id = R.id.dislike;
                                                                AppCompatImageView dislike = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                                if (dislike != null) {
                                                                    id = R.id.errorViewPlayer;
                                                                    ErrorView errorViewPlayer = (ErrorView) ViewFinder.findChildViewById(rootView, id);
                                                                    if (errorViewPlayer != null) {
                                                                        id = R.id.expandedPlayerScrollView;
                                                                        NestedScrollView expandedPlayerScrollView = (NestedScrollView) ViewFinder.findChildViewById(rootView, id);
                                                                        if (expandedPlayerScrollView != null) {
                                                                            id = R.id.headerTextPlayer;
                                                                            TextView headerTextPlayer = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                            if (headerTextPlayer != null) {
                                                                                id = R.id.headingLayoutPlayer;
                                                                                LinearLayout headingLayoutPlayer = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                if (headingLayoutPlayer != null) {
                                                                                    id = R.id.imgArrow;
                                                                                    AppCompatImageView imgArrow = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                    if (imgArrow != null) {
                                                                                        id = R.id.imgPrevBanner;
                                                                                        // Cast to plain ImageView, unlike the other images,
                                                                                        // which need AppCompatImageView. Any ImageView
                                                                                        // subclass passes here.
                                                                                        ImageView imgPrevBanner = (ImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                        if (imgPrevBanner != null) {
                                                                                            id = R.id.imgUser;
                                                                                            AppCompatImageView imgUser = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                            if (imgUser != null) {
                                                                                                id = R.id.learnMore;
                                                                                                // Requires a MaterialButton under this ID. A
                                                                                                // framework Button alone fails the cast.
                                                                                                MaterialButton learnMore = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
                                                                                                if (learnMore != null) {
                                                                                                    id = R.id.like;
                                                                                                    TextView like = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                    if (like != null) {
                                                                                                        id = R.id.likeCommentsShareBar;
                                                                                                        LinearLayout likeCommentsShareBar = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                        if (likeCommentsShareBar != null) {
                                                                                                            id = R.id.likeDislikeLayout;
                                                                                                            LinearLayout likeDislikeLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                            if (likeDislikeLayout != null) {
                                                                                                                id = R.id.noOfComments;
                                                                                                                TextView noOfComments = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                if (noOfComments != null) {
                                                                                                                    id = R.id.noOfSharePlayer;
                                                                                                                    AppCompatImageView noOfSharePlayer = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                    if (noOfSharePlayer != null) {
                                                                                                                        id = R.id.playerControlView;
                                                                                                                        // playerControlView and playerControlViewRadio share
                                                                                                                        // a class and differ only by ID, so swapping the two
                                                                                                                        // IDs would still cast without error. Both must be
                                                                                                                        // present.
                                                                                                                        PlayerControllerView playerControlView = (PlayerControllerView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                        if (playerControlView != null) {
                                                                                                                            id = R.id.playerControlViewRadio;
                                                                                                                            PlayerControllerView playerControlViewRadio = (PlayerControllerView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                            if (playerControlViewRadio != null) {
                                                                                                                                id = R.id.playerLayoutMain;
                                                                                                                                ConstraintLayout playerLayoutMain = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                if (playerLayoutMain != null) {
                                                                                                                                    id = R.id.playerViewPager;
                                                                                                                                    ViewPager2 playerViewPager = (ViewPager2) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                    if (playerViewPager != null) {
                                                                                                                                        id = R.id.purchaseLayout;
                                                                                                                                        CardView purchaseLayout = (CardView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                        if (purchaseLayout != null) {
                                                                                                                                            id = R.id.rvQueuePlayer;
                                                                                                                                            RecyclerView rvQueuePlayer = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                            if (rvQueuePlayer != null) {
                                                                                                                                                id = R.id.shareLayout;
                                                                                                                                                ConstraintLayout shareLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                if (shareLayout != null) {
                                                                                                                                                    id = R.id.swipeScrim;
                                                                                                                                                    FrameLayout swipeScrim = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                    if (swipeScrim != null) {
                                                                                                                                                        id = R.id.textBukaContent;
                                                                                                                                                        TextView textBukaContent = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                        if (textBukaContent != null) {
                                                                                                                                                            id = R.id.toolbarPlayer;
                                                                                                                                                            CustomToolbarView toolbarPlayer = (CustomToolbarView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                            if (toolbarPlayer != null) {
                                                                                                                                                                id = R.id.txtMessage;
                                                                                                                                                                TextView txtMessage = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                                if (txtMessage != null) {
                                                                                                                                                                    id = R.id.txtName;
                                                                                                                                                                    TextView txtName = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                                    if (txtName != null) {
                                                                                                                                                                        id = R.id.txtPreTitle;
                                                                                                                                                                        TextView txtPreTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                                                                                                                                        if (txtPreTitle != null) {
                                                                                                                                                                            // Reached only when every lookup returned a view.
                                                                                                                                                                            // rootFrame is passed twice and fills both rootView
                                                                                                                                                                            // and rootFrame.
                                                                                                                                                                            return new PlayerLayoutBinding(rootFrame, adDuration, adPosition, adProgressBar, adsControlView, adsLoader, adsPlayerLayout, rootFrame, bottomsheetLine, commentCard, commentIcon, commentLayout, companionAdSlot, contentLayout, controllerLayout, dislike, errorViewPlayer, expandedPlayerScrollView, headerTextPlayer, headingLayoutPlayer, imgArrow, imgPrevBanner, imgUser, learnMore, like, likeCommentsShareBar, likeDislikeLayout, noOfComments, noOfSharePlayer, playerControlView, playerControlViewRadio, playerLayoutMain, playerViewPager, purchaseLayout, rvQueuePlayer, shareLayout, swipeScrim, textBukaContent, toolbarPlayer, txtMessage, txtName, txtPreTitle);
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only after some check above failed, and id then holds the ID of the view
            // that was null.
            break missingId;
        }
        // getResourceName turns the numeric ID into its "package:id/name" form, for example
        // "<package>:id/adDuration". Throwing here means callers never get a binding with null
        // fields.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
