/*
 * Renders one user-activity entry, a like or follow of some entity, inside a card and lets the
 * viewer follow or unfollow that entity from the card. The constructor calls initView, which
 * inflates the layout and builds a holder that keeps the child views. bindUserAction then fills
 * those views from a UserActionModel and installs the follow-button handler. The handler and
 * updateFollowState share one piece of state, the actionValue of the first entry in
 * entity.meta.userActions. The handler writes a new MediaAction there, adjusts the follower count,
 * redraws the button and posts the action on the default EventBus.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.enums.UserAction
import noice.app.model.eventbus.EventMessage
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.modules.profile.model.UserActionModel
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus

class UserActionView : FrameLayout {
    lateinit var ctx: Context
    lateinit var viewHolder: UserActionViewHolder

    /**
     * Wraps the whole FrameLayout rather than an adapter row, so each child view is looked up once
     * in initView and then reused by every bind.
     */
    class UserActionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val profileImage = itemView.findViewById<ImageView>(R.id.userProfileImage)
        val displayName = itemView.findViewById<TextView>(R.id.userDisplayName)
        val userName = itemView.findViewById<TextView>(R.id.userName)
        val activityTime = itemView.findViewById<TextView>(R.id.activityTime)
        val activity = itemView.findViewById<TextView>(R.id.activity)
        val coverImage = itemView.findViewById<ImageView>(R.id.coverImageSmall)
        val artistName = itemView.findViewById<TextView>(R.id.artistName)
        val followers = itemView.findViewById<TextView>(R.id.noOfFollowers)
        val followButton = itemView.findViewById<TextView>(R.id.followBtn)
        val likes = itemView.findViewById<TextView>(R.id.likes)
        val dislikes = itemView.findViewById<TextView>(R.id.disLikes)
        val comments = itemView.findViewById<TextView>(R.id.comments)
        val replies = itemView.findViewById<TextView>(R.id.noOfReplies)
        val followLayout = itemView.findViewById<ConstraintLayout>(R.id.followLayout)
        val errorLayout = itemView.findViewById<ConstraintLayout>(R.id.activity_error)
        val errorMessage = itemView.findViewById<TextView>(R.id.text_activity_error_message)
        val imageLayout = itemView.findViewById<CardView>(R.id.imgLayout)

        /**
         * Nullable because a dialog exists only while one is shown; onDetachedFromWindow dismisses
         * it and resets the field to null.
         */
        var bottomSheetDialog: PodcastCommentDialog? = null
    }

    /**
     * Only a context constructor is declared, so the view is built in code and sizes itself
     * through initView.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    /**
     * Order matters here. ctx is lateinit and must be set before any bind reads it, and inflate
     * must add the children before the holder's findViewById calls run, or every holder field
     * would be null. MATCH_PARENT width and WRAP_CONTENT height let the card fill its parent's
     * width and grow with its content.
     */
    fun initView(context: Context) {
        ctx = context
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        inflate(ctx, R.layout.user_action_view, this)
        viewHolder = UserActionViewHolder(this)
    }

    /**
     * Fills every view from the model on each call, so a rebind replaces the earlier listeners and
     * texts. notificationPermissionHelper may be null, in which case following skips the
     * permission check.
     */
    fun bindUserAction(userActionModel: UserActionModel, onClickInterface: SelectionListener<Any>, notificationPermissionHelper: NotificationPermissionHelper?) {
        // Falls back to the model-level entityType so that the "audiobook" width check below and
        // the MediaAction type field have a value.
        if (userActionModel.entity?.type == null) {
            userActionModel.entity?.type = userActionModel.entityType
        }
        // Tapping the entity row hands the entity to the listener with position -1; see
        // dispatchEntityClick.
        viewHolder.followLayout.setOnClickListener(ClickListenerWrapper({
            dispatchEntityClick(userActionModel, onClickInterface)
        }))

        viewHolder.displayName.text = userActionModel.user?.displayName
        if (!userActionModel.user?.userName.isNullOrEmpty()) {
            viewHolder.userName.visibility = View.VISIBLE
            // Names longer than 11 characters are cut to their first 9 plus "..". For example
            // "abcdefghijkl" (12) shows as "@abcdefghi..", while an 11-character name is shown
            // whole.
            if (userActionModel.user?.userName != null && userActionModel.user?.userName!!.length > 11) {
                viewHolder.userName.text = "@${(userActionModel.user?.userName?.substring(0, 9)) + ".."}"
            } else {
                viewHolder.userName.text = "@${userActionModel.user?.userName}"
            }
        } else {
            viewHolder.userName.visibility = View.GONE
        }
        // Both branches set the end drawable, so a rebound view never keeps the badge from a
        // verified user.
        if (userActionModel.user?.isVerified == true) {
            viewHolder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified_tag, 0)
        } else {
            viewHolder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        ImageLoader.loadUrl(viewHolder.profileImage, userActionModel.user?.smallImage,
            circleCrop = true, placeholderResourceId = R.drawable.ic_user_profile, placeHolderUrl = userActionModel.user?.originalImage)
        viewHolder.activityTime.text = DateFormatter.timeAgoFromIso(userActionModel.createdAt)
        // Any action other than LIKE is labelled with the follow text.
        viewHolder.activity.text = if (userActionModel.action == UserAction.LIKE.action) ctx.getString(
            R.string.like_colon
        ) else ctx.getString(
            R.string.follow_colon
        )
        // Runs before the null-entity check so the button state is reset even when the row shows
        // the error layout instead.
        updateFollowState(userActionModel)
        // A null entity means nothing else in this method touches the entity views, because the
        // apply block below is skipped.
        if (userActionModel.entity == null) {
            viewHolder.followLayout.visibility = View.GONE
            viewHolder.errorLayout.visibility = View.VISIBLE
            viewHolder.errorMessage.text = ctx.getString(R.string.konten_ini_udah_diambil_alien)
        } else {
            viewHolder.followLayout.visibility = View.VISIBLE
            viewHolder.errorLayout.visibility = View.GONE
        }
        userActionModel.entity?.apply {
            ImageLoader.loadUrl(viewHolder.coverImage, imageMeta?.size300, placeHolderUrl = imageMeta?.size500)
            viewHolder.artistName.text = title

            // This check uses entity.type, filled in above, while the follow button below branches
            // on entitySubType. An audiobook gets the narrower 30dp cover and channel names
            // instead of a subscriber count.
            if (type == "audiobook") {
                viewHolder.imageLayout.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp30)
                viewHolder.followers.text = AppUtils.getChannelUserNames(this)
            } else {
                // When followers is null the label is not written, so it keeps whatever text it
                // already had.
                if (meta?.aggregations?.followers != null) {
                    viewHolder.followers.text = ctx.getString(
                        R.string.s_subscribers, AppUtils.formatCompactCount(
                            meta?.aggregations?.followers ?: 0
                        )
                    )
                }
                viewHolder.imageLayout.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp40)
            }

            viewHolder.followButton.setOnClickListener {
                // The login dialog appears only when the user is a guest or logged out and also
                // has no guest id; a guest with a guest id goes on to follow. The `as` cast
                // requires the host activity to be a HomeActivity.
                if ((PrefUtils.isGuestUser() || !PrefUtils.isLoggedIn()) && PrefUtils.getGuestId()
                        .isNullOrEmpty()
                ) {
                    LoginDialogHelper.showLoginDialog(Utils.getActivityContext(ctx) as HomeActivity)
                } else {
                    if (!NetworkUtils.isNetworkAvailable(
                            ctx
                        )
                    ) {
                        val msg = ctx.getString(R.string.this_action_requires_internet)
                        AppUtils.showMessage(ctx, msg); return@setOnClickListener
                    }
                    // The current state is read from the first stored user action. A null list, an
                    // empty list or a null value all count as 0.0, which means not followed.
                    val actionValue = if (userActionModel.entity?.meta?.userActions.isNullOrEmpty()
                            .not()
                    ) (userActionModel.entity?.meta?.userActions?.get(
                        0
                    )?.actionValue ?: 0.0) else 0.0
                    // like starts at 0.0 and action at "", so any path that does not set them
                    // sends an unfollow value and an empty action to the logger.
                    var like = 0.0
                    var action = ""
                    // Kotlin's nullable equals returns false for a null subtype, so a missing
                    // entitySubType falls through to the general catalog branch.
                    if (userActionModel.entitySubType.equals("radio")) {
                        if (actionValue != 0.0) {
                        } else {
                            val bundle = Bundle()
                            bundle.putString("radio title", userActionModel.entity?.title ?: "")
                            bundle.putString("radio id", userActionModel.entity?.id ?: "")
                            AnalyticsEvents.trackBundleEvent(
                                ctx, "radio favorited", bundle
                            )
                            like = 1.0
                        }
                    } else if (userActionModel.entitySubType.equals("audiobook")) {
                        if (actionValue != 0.0) {
                            action = "removed_from_collection"
                        } else {
                            val bundle = Bundle()
                            bundle.putString("vertical", userActionModel.entitySubType)
                            bundle.putString("catalog title", userActionModel.entity?.title ?: "")
                            bundle.putString("catalog id", userActionModel.entity?.id ?: "")
                            bundle.putStringArrayList(
                                "genre",
                                ArrayList(genres?.map { it.name ?: "" } ?: emptyList())
                            )
                            bundle.putString("catalog source", userActionModel.entity?.source ?: "")
                            bundle.putString(
                                "image url",
                                userActionModel.entity?.imageMeta?.size300 ?: ""
                            )
                            AnalyticsEvents.trackBundleEvent(
                                ctx, "catalog followed", bundle
                            )
                            like = 1.0
                            action = "added_in_collection"
                        }
                    } else {
                        // Example: with actionValue 1.0 this branch logs "catalog unfollowed",
                        // like stays 0.0 and the follower count below drops by one.
                        if (actionValue != 0.0) {
                            val bundle = Bundle()
                            bundle.putString("vertical", userActionModel.entitySubType ?: "")
                            bundle.putString("catalog title", userActionModel.entity?.title ?: "")
                            bundle.putString("catalog id", userActionModel.entity?.id ?: "")
                            bundle.putStringArrayList(
                                "genre",
                                ArrayList(genres?.map { it.name ?: "" } ?: emptyList())
                            )
                            bundle.putString("catalog source", userActionModel.entity?.source ?: "")
                            AnalyticsEvents.trackBundleEvent(
                                ctx, "catalog unfollowed", bundle
                            )
                            action = "catalog_unfollowed"
                        } else {
                            // On Android 13+ following needs the notification permission first
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && notificationPermissionHelper != null) {
                                // Returning here means the tap does nothing more than ask for
                                // permission; the user must tap again after granting it.
                                if (!notificationPermissionHelper.isPermissionGranted()) {
                                    notificationPermissionHelper.requestPermission(); return@setOnClickListener
                                }
                            }
                            val bundle = Bundle()
                            bundle.putString("vertical", userActionModel.entitySubType ?: "")
                            bundle.putString("catalog title", userActionModel.entity?.title ?: "")
                            bundle.putString("catalog id", userActionModel.entity?.id ?: "")
                            bundle.putStringArrayList(
                                "genre",
                                ArrayList(genres?.map { it.name ?: "" } ?: emptyList())
                            )
                            bundle.putString("catalog source", userActionModel.entity?.source ?: "")
                            bundle.putString(
                                "image url",
                                userActionModel.entity?.imageMeta?.size300 ?: ""
                            )
                            AnalyticsEvents.trackBundleEvent(
                                ctx, "catalog followed", bundle
                            )
                            like = 1.0
                            action = "catalog_followed"
                        }
                    }

                    // Logged for every branch after the state is decided, including radio, which
                    // passes an empty action.
                    AnalyticsLogger.logCatalogViewEvent(
                        "catalog", action, userActionModel.entity?.id, this@apply.title ?: "", "user_activity"
                    )
                    val mediaAction: MediaAction

                    // Logged-in users are identified by their user id and everyone else by the
                    // guest id. Otherwise both actions are identical, with like as the new action
                    // value.
                    if (PrefUtils.isLoggedIn()) {
                        mediaAction = MediaAction(
                            UserAction.FOLLOW.action,
                            like,
                            userActionModel.entity?.id,
                            "catalog",
                            PrefUtils.getUser()?.id.toString(),
                            userActionModel.entity?.type,
                            null
                        )
                    } else {
                        mediaAction = MediaAction(
                            UserAction.FOLLOW.action, like, userActionModel.entity?.id, "catalog", PrefUtils.getGuestId(), userActionModel.entity?.type, null
                        )
                    }
                    // Replaces the whole list with just this action, so the next tap reads it back
                    // at index 0 and toggles. For example, 0.0 becomes 1.0 and shows as followed,
                    // and the following tap sees 1.0 and sends 0.0.
                    if (userActionModel.entity?.meta == null) {
                        userActionModel.entity?.meta = Community().apply {
                            userActions = arrayListOf(mediaAction)
                        }
                    } else {
                        userActionModel.entity?.meta?.userActions = arrayListOf(mediaAction)
                    }

                    // The ?. chain means no count is written when aggregations is null. A
                    // decrement only happens while the count is above zero, so it never goes
                    // negative.
                    var followers = userActionModel.entity?.meta?.aggregations?.followers ?: 0

                    if (mediaAction.actionValue == 1.0) {
                        userActionModel.entity?.meta?.aggregations?.followers = followers + 1
                    } else {
                        if (followers > 0) {
                            userActionModel.entity?.meta?.aggregations?.followers = followers - 1
                        }
                    }
                    userActionModel.entity = userActionModel.entity
                    // Redraws only the button; the subscriber-count label set earlier keeps its
                    // old number until the next bind.
                    updateFollowState(userActionModel)
                    // The model was changed in place above, so subscribers of the default EventBus
                    // receive the same MediaAction that now sits in the entity's meta.
                    EventBus.getDefault().post(EventMessage(mediaAction, 130))
                }
            }

            // These counts are set whenever the entity is non-null, while the replies label below
            // is hidden entirely when there are no comments.
            viewHolder.likes.text = meta?.aggregations?.likes.toString()
            viewHolder.dislikes.text = meta?.aggregations?.dislikes.toString()
            viewHolder.comments.text = meta?.aggregations?.comments.toString()
            if ((meta?.aggregations?.comments ?: 0) > 0) {
                viewHolder.replies.text =
                    ctx.getString(R.string.int_reply, meta?.aggregations?.comments)
                viewHolder.replies.visibility = View.VISIBLE
            } else {
                viewHolder.replies.visibility = View.GONE
            }
        }
    }

    /**
     * Only an actionValue of exactly 1.0 counts as followed; 0.0, an empty list or any other
     * number shows the unfollowed state. The subtype then chooses the wording and icon: radio uses
     * favorite, audiobook uses save, and anything else, including a null subtype, uses subscribe.
     * The followed state also marks the button selected and dims its text colour; the unfollowed
     * state reverses both, so a rebound view never keeps stale styling.
     */
    fun updateFollowState(userActionModel: UserActionModel) {
        val actionValue =
            if (userActionModel.entity?.meta?.userActions?.isNotEmpty() == true) (
                userActionModel.entity?.meta?.userActions?.get(
                    0
                )?.actionValue ?: 0.0
            ) else 0.0
        if (actionValue == 1.0) {
            viewHolder.followButton.setTextColor(ContextCompat.getColor(ctx, R.color.white50))
            viewHolder.followButton.isSelected = true
            if (userActionModel.entitySubType.equals("radio")) {
                viewHolder.followButton.text = ctx.getString(R.string.favorited)
                viewHolder.followButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_heart_selected,
                    0,
                    0,
                    0
                )
            } else if (userActionModel.entitySubType.equals("audiobook")) {
                viewHolder.followButton.text = ctx.getString(R.string.saved)
                viewHolder.followButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_bookmark_grey_filled_14dp,
                    0,
                    0,
                    0
                )
            } else {
                viewHolder.followButton.text = ctx.getString(R.string.subscribed)
                viewHolder.followButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_following,
                    0,
                    0,
                    0
                )
            }
        } else {
            viewHolder.followButton.setTextColor(ContextCompat.getColor(ctx, R.color.white))
            viewHolder.followButton.isSelected = false
            if (userActionModel.entitySubType.equals("radio")) {
                viewHolder.followButton.text = ctx.getString(R.string.favorite)
                viewHolder.followButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_heart_white,
                    0,
                    0,
                    0
                )
            } else if (userActionModel.entitySubType.equals("audiobook")) {
                viewHolder.followButton.text = ctx.getString(R.string.save)
                viewHolder.followButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_bookmark_white_14dp,
                    0,
                    0,
                    0
                )
            } else {
                viewHolder.followButton.text = ctx.getString(R.string.subscribe)
                viewHolder.followButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_follower_plus,
                    0,
                    0,
                    0
                )
            }
        }
    }

    /**
     * Dismisses any dialog held by the holder so it does not outlive the view, and clears the
     * reference so the dialog is not kept alive.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewHolder.bottomSheetDialog?.dismiss()
        viewHolder.bottomSheetDialog = null
    }

    companion object {
        /**
         * Does nothing when the entity is null. The -1 is passed as the position because this view
         * is not tied to an adapter index.
         */
        private fun dispatchEntityClick(
            userActionModel: UserActionModel,
            onClickInterface: SelectionListener<Any>
        ) {
            userActionModel.entity?.let { onClickInterface.onItemClicked(it, -1) }
        }
    }
}
