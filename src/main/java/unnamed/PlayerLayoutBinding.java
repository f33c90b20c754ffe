/*
 * Gives typed, ready-made references to the views of the player_layout resource, so callers need
 * not look them up by id. inflate builds that layout unattached, adds it to the parent only on
 * request and hands the root to bind. bind casts the root to FrameLayout and searches 67
 * descendant ids in two phases. The first 40 views go to the constructor with the root, the other
 * 27 are then written into public mutable fields, and playerToolbar is copied from toolbarPlayer.
 * The first id that finds nothing ends bind with a NullPointerException naming that id, so a
 * returned binding has every field set.
 */
package unnamed;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.button.MaterialButton;

import noice.app.R;
import noice.app.exoplayer.AdControlView;
import noice.app.exoplayer.CompanionAdView;
import noice.app.exoplayer.PlayerControllerView;
import noice.app.views.CustomToolbarView;
import noice.app.views.ErrorView;

/**
 * Implements ViewBinding only through getRoot; callers read every view directly from the public
 * fields.
 */
public final class PlayerLayoutBinding implements ViewBinding {

    /**
     * Set by bind to the root it received, cast to FrameLayout, and returned by getRoot. bind
     * passes the same reference for rootFrame, so after bind the two fields hold one view.
     */
    public final FrameLayout rootView;

    /**
     * This is the first id bind searches for, so a layout lacking it is reported under this name
     * even when other ids are missing too. A root that is not a ViewGroup also fails here, because
     * the lookup then finds nothing at all.
     */
    public final TextView adDuration;

    /**
     * Second lookup. It is typed TextView, so any TextView subclass under this id passes the cast.
     */
    public final TextView adPosition;

    /**
     * Third lookup, cast to ProgressBar. A view of another class under this id ends bind with
     * ClassCastException rather than the missing-view message.
     */
    public final ProgressBar adProgressBar;

    /**
     * Cast to AdControlView and found fourth, before the root's own class has been checked.
     */
    public final AdControlView adsControlView;

    /**
     * One of three ErrorView fields, with errorViewPlayer and backgroundLayout. Since a view
     * carries only one id, these three are always different views.
     */
    public final ErrorView adsLoader;

    /**
     * Sixth and last lookup before bind casts the root to FrameLayout.
     */
    public final ConstraintLayout adsPlayerLayout;

    /**
     * Never looked up. bind fills it with the root itself, the same instance as rootView, so the
     * root's own id plays no part in binding.
     */
    public final FrameLayout rootFrame;

    /**
     * Held as plain View, the widest type in the binding. It is the first view searched after the
     * root cast succeeds.
     */
    public final View bottomsheetLine;

    /**
     * CardView, as is purchaseLayout; the two come from separate ids.
     */
    public final CardView commentCard;

    /**
     * Cast to AppCompatImageView, so a plain ImageView under this id fails the cast, unlike
     * imgPrevBanner.
     */
    public final AppCompatImageView commentIcon;

    /**
     * Five first-phase fields share this type: adsPlayerLayout, commentLayout, contentLayout,
     * playerLayoutMain and shareLayout. Only their ids keep them apart.
     */
    public final ConstraintLayout commentLayout;

    /**
     * This CompanionAdView is found in the first phase and is therefore final. adSlotContainer and
     * sponsorImage share its type but are assigned later and stay reassignable.
     */
    public final CompanionAdView companionAdSlot;

    /**
     * Twelfth lookup. contentContainer, a FrameLayout found in the second phase, is a separate
     * view under its own id.
     */
    public final ConstraintLayout contentLayout;

    /**
     * FrameLayout from the 13th lookup. A ConstraintLayout or any other view that is not a
     * FrameLayout under this id fails the cast.
     */
    public final FrameLayout controllerLayout;

    /**
     * Read from R.id.dislike. dislikeButton reads R.id.dislikeButton in the second phase, so the
     * two are different views.
     */
    public final AppCompatImageView dislike;

    public final ErrorView errorViewPlayer;

    /**
     * Cast to NestedScrollView. A plain ScrollView under this id fails the cast, since the two
     * classes are unrelated.
     */
    public final NestedScrollView expandedPlayerScrollView;

    /**
     * bind does not check that this view sits inside headingLayoutPlayer or in any particular
     * place. It only checks that the view lies somewhere below the root.
     */
    public final TextView headerTextPlayer;

    /**
     * LinearLayout, as are likeCommentsShareBar, likeDislikeLayout and the later hintLayout; any
     * LinearLayout subclass passes the cast.
     */
    public final LinearLayout headingLayoutPlayer;

    public final AppCompatImageView imgArrow;

    /**
     * The only field typed plain ImageView, so any ImageView subclass under R.id.imgPrevBanner,
     * AppCompatImageView included, passes the cast.
     */
    public final ImageView imgPrevBanner;

    /**
     * Read from R.id.imgUser. userImage is a different view, found later under its own id.
     */
    public final AppCompatImageView imgUser;

    /**
     * MaterialButton, as is actionButton. A plain Button under this id fails the cast.
     */
    public final MaterialButton learnMore;

    /**
     * Typed TextView, while likeButton and dislike are AppCompatImageView. bind's casts hold each
     * field to its type, so changing the widget class in the layout means changing the field type
     * and its cast together.
     */
    public final TextView like;

    /**
     * likeDislikeLayout, searched next, has the same type but its own id.
     */
    public final LinearLayout likeCommentsShareBar;

    public final LinearLayout likeDislikeLayout;

    /**
     * Read from R.id.noOfComments. commentCount comes from its own id in the second phase and is a
     * different view.
     */
    public final TextView noOfComments;

    /**
     * Cast to AppCompatImageView. This 27th lookup is the last one before the two
     * PlayerControllerView searches.
     */
    public final AppCompatImageView noOfSharePlayer;

    /**
     * playerControlViewRadio and radioControlView share this type. Swapping any two of their ids
     * in the layout therefore passes bind unnoticed.
     */
    public final PlayerControllerView playerControlView;

    public final PlayerControllerView playerControlViewRadio;

    /**
     * bind uses the FrameLayout root, not this view, for rootView and getRoot.
     */
    public final ConstraintLayout playerLayoutMain;

    /**
     * ViewPager2 from the 31st lookup; it is the only paging view in the binding.
     */
    public final ViewPager2 playerViewPager;

    /**
     * Second CardView field, 32nd lookup. A MaterialCardView passes the cast, since it extends
     * CardView.
     */
    public final CardView purchaseLayout;

    /**
     * bind only finds this RecyclerView and sets nothing on it.
     */
    public final RecyclerView rvQueuePlayer;

    /**
     * ConstraintLayout from the 34th lookup. noOfSharePlayer is found separately and need not lie
     * inside it.
     */
    public final ConstraintLayout shareLayout;

    public final FrameLayout swipeScrim;

    public final TextView textBukaContent;

    /**
     * Found by id in the first phase; after bind, playerToolbar holds this same instance.
     */
    public final CustomToolbarView toolbarPlayer;

    /**
     * txtMessage, txtName and txtPreTitle close the first phase in that order, as the 38th to 40th
     * lookups.
     */
    public final TextView txtMessage;

    public final TextView txtName;

    /**
     * Last id of the first phase. bind calls the constructor only after it is found, so no binding
     * object is created while any of the first 40 ids is missing.
     */
    public final TextView txtPreTitle;

    // The player sheet's further views (player_layout.xml). bind looks them up after the views above and,
    // like those, fails on the first one missing.
    public MaterialButton actionButton;
    /**
     * Assigned only by bind, after construction. A binding built by calling the constructor
     * directly leaves this field and the other non-final fields null.
     */
    public FrameLayout adSlot;
    /**
     * CompanionAdView, like companionAdSlot and sponsorImage. Because it is public and non-final,
     * any caller can replace the reference after bind.
     */
    public CompanionAdView adSlotContainer;
    /**
     * Cast to ErrorView, the third field of that type. A view of another class under this id
     * throws ClassCastException instead of the missing-view message.
     */
    public ErrorView backgroundLayout;
    /**
     * bottomSheetPlayer, searched next, is a CoordinatorLayout with its own id. bind checks the
     * nesting of neither.
     */
    public FrameLayout bottomSheetLayout;
    /**
     * The only CoordinatorLayout field; sixth lookup of the second phase.
     */
    public CoordinatorLayout bottomSheetPlayer;
    /**
     * One of eight second-phase AppCompatImageView fields, chatButton through userImage. A plain
     * ImageView under any of their ids fails the cast.
     */
    public AppCompatImageView chatButton;
    /**
     * ConstraintLayout, as is chatView; the two have separate ids and so are separate views.
     */
    public ConstraintLayout chatLayout;
    public TextView chatText;
    public ConstraintLayout chatView;
    /**
     * commentIcon, from the first phase, is a different view under its own id.
     */
    public AppCompatImageView commentButton;
    /**
     * Distinct from noOfComments, which is found in the first phase under its own id.
     */
    public TextView commentCount;
    public FrameLayout contentContainer;
    public AppCompatImageView dislikeButton;
    public AppCompatImageView hideBannerButton;
    /**
     * The only LinearLayout among the second-phase fields.
     */
    public LinearLayout hintLayout;
    /**
     * Read from R.id.likeButton, a different id from the one behind like, so the two fields never
     * share a view.
     */
    public AppCompatImageView likeButton;
    public AppCompatImageView moreButton;
    public AppCompatImageView nextButton;
    /**
     * Not searched for by id, so it has no missing-view check of its own. bind copies
     * toolbarPlayer into it, making it non-null whenever bind returns.
     */
    public CustomToolbarView playerToolbar;
    /**
     * First of three StyledPlayerView fields, followed by secondaryPlayerView and
     * tertiaryPlayerView in lookup order. Because the ids differ, the three are always separate
     * views.
     */
    public StyledPlayerView playerView;
    /**
     * Same type as playerControlView and playerControlViewRadio, but found in the second phase and
     * so reassignable.
     */
    public PlayerControllerView radioControlView;
    public StyledPlayerView secondaryPlayerView;
    /**
     * Typed TextView, so any TextView subclass, a Button included, satisfies the cast.
     */
    public TextView speedButton;
    public CompanionAdView sponsorImage;
    /**
     * Last StyledPlayerView searched; all three must be present for bind to return.
     */
    public StyledPlayerView tertiaryPlayerView;
    public AppCompatImageView userImage;
    /**
     * Last id bind searches for; once it is found, bind returns the binding.
     */
    public TextView userName;

    /**
     * Only stores its 42 arguments, with no lookups or null checks, so a null passed here stays
     * null. The 28 non-final fields are not parameters and stay null until something assigns them;
     * bind does this right after calling the constructor.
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

    
    /**
     * Returns the root bind received. For inflate, that is the newly inflated layout, not the
     * parent.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Every failure bind can raise also applies here. A null parent works only with attachToParent
     * false, since addView is then skipped; with true, addView throws NullPointerException.
     */
    public static PlayerLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attaching, because with true LayoutInflater.inflate
        // returns the parent instead of the new layout, and bind would then cast and search the
        // parent. A non-null parent still supplies the layout params for the inflated root.
        View root = inflater.inflate(R.layout.player_layout, parent, false);
        if (attachToParent) {
            // addView keeps the layout params the inflater already derived from parent.
            parent.addView(root);
        }
        // Attaching happens before binding. If a view is missing, the exception comes after the
        // layout is already inside parent.
        return bind(root);
    }

    /**
     * Accepts any view tree, inflated here or elsewhere, whose root is a FrameLayout and which
     * holds every id below. ViewBindings.findChildViewById searches below the root, not the root
     * itself, and for a duplicated id returns the first match it meets. Each search starts from
     * the root, so moving a view deeper or into another container does not affect bind as long as
     * its id and class stay the same.
     */
    public static PlayerLayoutBinding bind(View rootView) {
        // Set before each search and read only by the final throw, so the exception names exactly
        // the id whose search found nothing.
        int id;
        // Both ways out of this block lead to the throw. First-phase failures fall out of their
        // nested ifs to the break at the end; second-phase failures break straight out. Only a
        // complete binding returns from inside the block.
        missingId: {
            // Within each phase the ids are tried in alphabetical order of field name, and the
            // first miss is the one reported. For example, with adPosition and like both absent,
            // only adPosition is named.
            id = R.id.adDuration;
            TextView adDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (adDuration != null) {
                id = R.id.adPosition;
                TextView adPosition = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (adPosition != null) {
                    id = R.id.adProgressBar;
                    ProgressBar adProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                    if (adProgressBar != null) {
                        id = R.id.adsControlView;
                        AdControlView adsControlView = (AdControlView) ViewBindings.findChildViewById(rootView, id);
                        if (adsControlView != null) {
                            id = R.id.adsLoader;
                            ErrorView adsLoader = (ErrorView) ViewBindings.findChildViewById(rootView, id);
                            if (adsLoader != null) {
                                id = R.id.adsPlayerLayout;
                                ConstraintLayout adsPlayerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                if (adsPlayerLayout != null) {
                                    // The root is cast rather than looked up, and only after six
                                    // lookups have passed, so a root that is not a FrameLayout
                                    // surfaces here as ClassCastException. This one reference
                                    // later fills both rootView and rootFrame.
                                    FrameLayout rootFrame = (FrameLayout) rootView;
                                    id = R.id.bottomsheetLine;
                                    // No cast on this result, so the check fails only if no view
                                    // carries the id.
                                    View bottomsheetLine = ViewBindings.findChildViewById(rootView, id);
                                    if (bottomsheetLine != null) {
                                        id = R.id.commentCard;
                                        CardView commentCard = (CardView) ViewBindings.findChildViewById(rootView, id);
                                        if (commentCard != null) {
                                            id = R.id.commentIcon;
                                            AppCompatImageView commentIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (commentIcon != null) {
                                                id = R.id.commentLayout;
                                                ConstraintLayout commentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (commentLayout != null) {
                                                    id = R.id.companionAdSlot;
                                                    CompanionAdView companionAdSlot = (CompanionAdView) ViewBindings.findChildViewById(rootView, id);
                                                    if (companionAdSlot != null) {
                                                        id = R.id.contentLayout;
                                                        ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (contentLayout != null) {
                                                            id = R.id.controllerLayout;
                                                            FrameLayout controllerLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (controllerLayout != null) {
                                                                id = R.id.dislike;
                                                                AppCompatImageView dislike = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                                if (dislike != null) {
                                                                    id = R.id.errorViewPlayer;
                                                                    ErrorView errorViewPlayer = (ErrorView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (errorViewPlayer != null) {
                                                                        id = R.id.expandedPlayerScrollView;
                                                                        NestedScrollView expandedPlayerScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (expandedPlayerScrollView != null) {
                                                                            id = R.id.headerTextPlayer;
                                                                            TextView headerTextPlayer = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (headerTextPlayer != null) {
                                                                                id = R.id.headingLayoutPlayer;
                                                                                LinearLayout headingLayoutPlayer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                if (headingLayoutPlayer != null) {
                                                                                    id = R.id.imgArrow;
                                                                                    AppCompatImageView imgArrow = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (imgArrow != null) {
                                                                                        id = R.id.imgPrevBanner;
                                                                                        ImageView imgPrevBanner = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (imgPrevBanner != null) {
                                                                                            id = R.id.imgUser;
                                                                                            AppCompatImageView imgUser = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (imgUser != null) {
                                                                                                id = R.id.learnMore;
                                                                                                MaterialButton learnMore = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (learnMore != null) {
                                                                                                    id = R.id.like;
                                                                                                    TextView like = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (like != null) {
                                                                                                        id = R.id.likeCommentsShareBar;
                                                                                                        LinearLayout likeCommentsShareBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (likeCommentsShareBar != null) {
                                                                                                            id = R.id.likeDislikeLayout;
                                                                                                            LinearLayout likeDislikeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (likeDislikeLayout != null) {
                                                                                                                id = R.id.noOfComments;
                                                                                                                TextView noOfComments = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (noOfComments != null) {
                                                                                                                    id = R.id.noOfSharePlayer;
                                                                                                                    AppCompatImageView noOfSharePlayer = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (noOfSharePlayer != null) {
                                                                                                                        id = R.id.playerControlView;
                                                                                                                        PlayerControllerView playerControlView = (PlayerControllerView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (playerControlView != null) {
                                                                                                                            id = R.id.playerControlViewRadio;
                                                                                                                            PlayerControllerView playerControlViewRadio = (PlayerControllerView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (playerControlViewRadio != null) {
                                                                                                                                id = R.id.playerLayoutMain;
                                                                                                                                ConstraintLayout playerLayoutMain = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (playerLayoutMain != null) {
                                                                                                                                    id = R.id.playerViewPager;
                                                                                                                                    ViewPager2 playerViewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (playerViewPager != null) {
                                                                                                                                        id = R.id.purchaseLayout;
                                                                                                                                        CardView purchaseLayout = (CardView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (purchaseLayout != null) {
                                                                                                                                            id = R.id.rvQueuePlayer;
                                                                                                                                            RecyclerView rvQueuePlayer = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (rvQueuePlayer != null) {
                                                                                                                                                id = R.id.shareLayout;
                                                                                                                                                ConstraintLayout shareLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (shareLayout != null) {
                                                                                                                                                    id = R.id.swipeScrim;
                                                                                                                                                    FrameLayout swipeScrim = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (swipeScrim != null) {
                                                                                                                                                        id = R.id.textBukaContent;
                                                                                                                                                        TextView textBukaContent = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (textBukaContent != null) {
                                                                                                                                                            id = R.id.toolbarPlayer;
                                                                                                                                                            CustomToolbarView toolbarPlayer = (CustomToolbarView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (toolbarPlayer != null) {
                                                                                                                                                                id = R.id.txtMessage;
                                                                                                                                                                TextView txtMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (txtMessage != null) {
                                                                                                                                                                    id = R.id.txtName;
                                                                                                                                                                    TextView txtName = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                    if (txtName != null) {
                                                                                                                                                                        id = R.id.txtPreTitle;
                                                                                                                                                                        TextView txtPreTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (txtPreTitle != null) {
                                                                                                                                                                            // All 40 first-phase views are non-null here. The
                                                                                                                                                                            // root goes in twice, as rootView and rootFrame.
                                                                                                                                                                            // From this point a binding object exists, but if a
                                                                                                                                                                            // later lookup fails it is dropped with the
                                                                                                                                                                            // exception and never returned.
                                                                                                                                                                            PlayerLayoutBinding binding = new PlayerLayoutBinding(rootFrame, adDuration, adPosition, adProgressBar, adsControlView, adsLoader, adsPlayerLayout, rootFrame, bottomsheetLine, commentCard, commentIcon, commentLayout, companionAdSlot, contentLayout, controllerLayout, dislike, errorViewPlayer, expandedPlayerScrollView, headerTextPlayer, headingLayoutPlayer, imgArrow, imgPrevBanner, imgUser, learnMore, like, likeCommentsShareBar, likeDislikeLayout, noOfComments, noOfSharePlayer, playerControlView, playerControlViewRadio, playerLayoutMain, playerViewPager, purchaseLayout, rvQueuePlayer, shareLayout, swipeScrim, textBukaContent, toolbarPlayer, txtMessage, txtName, txtPreTitle);
                                                                                                                                                                            // Second phase: each result is written into a public
                                                                                                                                                                            // field of the new binding and checked right after.
                                                                                                                                                                            // A null jumps by break missingId past the return to
                                                                                                                                                                            // the throw, with id still holding this lookup's id.
                                                                                                                                                                            id = R.id.actionButton;
                                                                                                                                                                            binding.actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            // The same pattern repeats for every second-phase
                                                                                                                                                                            // id. After the first null, the remaining ids are
                                                                                                                                                                            // not searched, and fields already written stay on
                                                                                                                                                                            // the discarded object.
                                                                                                                                                                            if (binding.actionButton == null) break missingId;
                                                                                                                                                                            id = R.id.adSlot;
                                                                                                                                                                            binding.adSlot = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.adSlot == null) break missingId;
                                                                                                                                                                            id = R.id.adSlotContainer;
                                                                                                                                                                            binding.adSlotContainer = (CompanionAdView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.adSlotContainer == null) break missingId;
                                                                                                                                                                            id = R.id.backgroundLayout;
                                                                                                                                                                            binding.backgroundLayout = (ErrorView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.backgroundLayout == null) break missingId;
                                                                                                                                                                            id = R.id.bottomSheetLayout;
                                                                                                                                                                            binding.bottomSheetLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.bottomSheetLayout == null) break missingId;
                                                                                                                                                                            id = R.id.bottomSheetPlayer;
                                                                                                                                                                            binding.bottomSheetPlayer = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.bottomSheetPlayer == null) break missingId;
                                                                                                                                                                            id = R.id.chatButton;
                                                                                                                                                                            binding.chatButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.chatButton == null) break missingId;
                                                                                                                                                                            id = R.id.chatLayout;
                                                                                                                                                                            binding.chatLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.chatLayout == null) break missingId;
                                                                                                                                                                            id = R.id.chatText;
                                                                                                                                                                            binding.chatText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.chatText == null) break missingId;
                                                                                                                                                                            id = R.id.chatView;
                                                                                                                                                                            binding.chatView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.chatView == null) break missingId;
                                                                                                                                                                            id = R.id.commentButton;
                                                                                                                                                                            binding.commentButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.commentButton == null) break missingId;
                                                                                                                                                                            id = R.id.commentCount;
                                                                                                                                                                            binding.commentCount = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.commentCount == null) break missingId;
                                                                                                                                                                            id = R.id.contentContainer;
                                                                                                                                                                            binding.contentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.contentContainer == null) break missingId;
                                                                                                                                                                            id = R.id.dislikeButton;
                                                                                                                                                                            binding.dislikeButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.dislikeButton == null) break missingId;
                                                                                                                                                                            id = R.id.hideBannerButton;
                                                                                                                                                                            binding.hideBannerButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.hideBannerButton == null) break missingId;
                                                                                                                                                                            id = R.id.hintLayout;
                                                                                                                                                                            binding.hintLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.hintLayout == null) break missingId;
                                                                                                                                                                            id = R.id.likeButton;
                                                                                                                                                                            binding.likeButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.likeButton == null) break missingId;
                                                                                                                                                                            id = R.id.moreButton;
                                                                                                                                                                            binding.moreButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.moreButton == null) break missingId;
                                                                                                                                                                            id = R.id.nextButton;
                                                                                                                                                                            binding.nextButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.nextButton == null) break missingId;
                                                                                                                                                                            // The player's one toolbar, which BasePlayerActivity reads under both names.
                                                                                                                                                                            binding.playerToolbar = binding.toolbarPlayer;
                                                                                                                                                                            // Searching resumes in alphabetical order:
                                                                                                                                                                            // playerView, then radioControlView, then the
                                                                                                                                                                            // remaining six ids through userName.
                                                                                                                                                                            id = R.id.playerView;
                                                                                                                                                                            binding.playerView = (StyledPlayerView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.playerView == null) break missingId;
                                                                                                                                                                            id = R.id.radioControlView;
                                                                                                                                                                            binding.radioControlView = (PlayerControllerView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.radioControlView == null) break missingId;
                                                                                                                                                                            id = R.id.secondaryPlayerView;
                                                                                                                                                                            binding.secondaryPlayerView = (StyledPlayerView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.secondaryPlayerView == null) break missingId;
                                                                                                                                                                            id = R.id.speedButton;
                                                                                                                                                                            binding.speedButton = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.speedButton == null) break missingId;
                                                                                                                                                                            id = R.id.sponsorImage;
                                                                                                                                                                            binding.sponsorImage = (CompanionAdView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.sponsorImage == null) break missingId;
                                                                                                                                                                            id = R.id.tertiaryPlayerView;
                                                                                                                                                                            binding.tertiaryPlayerView = (StyledPlayerView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.tertiaryPlayerView == null) break missingId;
                                                                                                                                                                            id = R.id.userImage;
                                                                                                                                                                            binding.userImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.userImage == null) break missingId;
                                                                                                                                                                            id = R.id.userName;
                                                                                                                                                                            binding.userName = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (binding.userName == null) break missingId;
                                                                                                                                                                            // Reached only when all 67 searches found a view, so
                                                                                                                                                                            // every field of the returned binding, final or not,
                                                                                                                                                                            // is non-null.
                                                                                                                                                                            return binding;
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
            // Every failed first-phase check arrives here after falling out of the nested ifs, and
            // leaving here keeps id at the failed lookup's value.
            break missingId;
        }
        // Resources.getResourceName turns the int id into its full name, package:id/entry; a
        // missing adPosition, for example, ends the message with :id/adPosition. Every id earlier
        // in the lookup order was found, and the ids after it were not yet checked.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
