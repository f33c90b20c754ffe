/*
 * Fills one inflated comment row from a Comment and its optional Content: the author's name and
 * avatar, the relative time, the host label, the badges, the pin state, the text with mentions,
 * the like count and the like/dislike state. bind must run before any click handler, because the
 * handlers read ctx, which only bind sets. Taps change the comment's meta in place (the
 * userActions entries and the aggregation counts). They then report numeric codes to the
 * SelectionListener passed to bind, and they post EventMessage or OpenIndexEvent objects on the
 * default EventBus. The overflow button builds a new PopupCommentMenu in a PopupWindow on each
 * tap. Its items depend on whether the current user wrote the comment or is among the content's
 * users.
 */
package noice.app.views

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import noice.app.R
import noice.app.enums.UserAction
import noice.app.model.eventbus.EventMessage
import noice.app.model.user.User
import noice.app.modules.chat.report.ReportActivity
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.model.Comment
import noice.app.modules.podcast.model.Content
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import unnamed.AppBottomSheet
import unnamed.AppUtils
import unnamed.BadgeDialog
import unnamed.ClickListenerWrapper
import androidx.core.content.ContextCompat
import unnamed.DateFormatter
import unnamed.ImageLoader
import unnamed.NetworkUtils
import unnamed.SelectionListener
import org.greenrobot.eventbus.EventBus
import unnamed.isTrue

class CommentView : FrameLayout {
    /**
     * Holds the elapsedRealtime of the last like tap that was accepted. onLikeClick drops any tap
     * that comes less than 1000 ms later. It starts at 0, so the first tap passes the check.
     */
    var lastLikeClickTime: Long = 0
    /**
     * Kept apart from the like timestamp, so a dislike tap made right after a like tap is not
     * throttled by it.
     */
    var lastDislikeClickTime: Long = 0
    /**
     * Set by initView from both constructors, so it is ready before bind uses it.
     */
    lateinit var viewHolder: ViewHolder
    /**
     * Holds the most recent badge dialog. Each tap on the creator badge or the VIP badge replaces
     * it with a new instance.
     */
    private var badgeDialog: BadgeDialog ?= null
    /**
     * Set by bind from its ctxx argument. The handlers use it for strings, colors and network
     * checks, and the pin and block sheets cast it to HomeActivity. The handlers are only attached
     * inside bind, so they never run before it is set.
     */
    lateinit var ctx: Context

    /**
     * Both constructors end in initView, so the layout is inflated and viewHolder is ready whether
     * the view is created in code or from XML.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    fun initView(context: Context) {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Inflating with this view as the root attaches the comment_view children directly to this
        // FrameLayout. That lets ViewHolder(this) find them by id.
        inflate(context, R.layout.comment_view, this)

        // The holder wraps this view so each child is looked up by id only once, and later binds
        // reuse the lookups.
        viewHolder = ViewHolder(this)
    }

    /**
     * Each visual field is set on both branches of its condition, so the same view can be rebound
     * to another comment without keeping state from the last one. showLihatComment lets the caller
     * hide the replies link even when replies exist. rootView is only passed on to the report
     * handler as a snackbar anchor.
     */
    fun bind(
        comment: Comment, content: Content?,
        eventListener: SelectionListener<in Comment>, showLihatComment: Boolean = true,
        ctxx : Context, rootView: View? = null
    ) {
        // Stored first, because the string lookups below and every click handler read ctx.
        this.ctx = ctxx

        // Without a creation date the comment is shown as just posted by the current user
        if (comment.createdAt.isNullOrEmpty() || (comment.createdAt == "now")) {
            // With no creation date, or a creation date of "now", the header is taken from the
            // current user's profile. A missing userName falls back to the display name.
            if (PrefUtils.currentUser()?.userName.isNullOrEmpty()) {
                viewHolder.userName.text = PrefUtils.currentUser()?.displayName
            } else if (PrefUtils.currentUser()?.userName?.length!! > 13 && comment.type == "reply") {
                // Reply names longer than 13 characters are cut to 11 and get a leading "@" and
                // two dots. For example, the 14-character "abcdefghijklmn" becomes
                // "@abcdefghijk..". Shorter names and top-level comments get no "@".
                viewHolder.userName.text =
                    "@${PrefUtils.currentUser()?.userName!!.substring(0, 11)}.."
            } else {
                viewHolder.userName.text = comment.user?.userName

            }
            // The "now" text has no separator dot, unlike the dated branch below.
            viewHolder.txtTime.text = ctx.getString(R.string.now)
            // The avatar uses the current user's small image, with ic_user_profile as the
            // placeholder and the original image as the further URL argument.
            ImageLoader.loadUrl(
                viewHolder.userProfileImage,
                PrefUtils.currentUser()?.smallImage,
                true,
                R.drawable.ic_user_profile, PrefUtils.currentUser()?.originalImage
            )
        } else {

            if (comment.user?.userName.isNullOrEmpty()) {
                viewHolder.userName.text = PrefUtils.currentUser()?.displayName
            } else if (comment.user?.userName?.length!! > 13 && comment.type == "reply") {
                // The same 13/11 truncation rule as above, applied here to the comment author's
                // own userName.
                viewHolder.userName.text =
                    "@${comment.user?.userName!!.substring(0, 11)}.."
            } else {
                viewHolder.userName.text = comment.user?.userName

            }
            // Dated comments show the separator dot followed by the short relative time from
            // DateFormatter.timeAgoShort.
            viewHolder.txtTime.text = " · ${DateFormatter.timeAgoShort(comment.createdAt)}"
            ImageLoader.loadUrl(
                viewHolder.userProfileImage,
                comment.user?.smallImage,
                true,
                R.drawable.ic_user_profile,
                comment.user?.originalImage
            )
        }
        // The replies link shows only when at least one reply exists and the caller allows it. Its
        // text gets the count appended, so 3 replies gives the lihat_comment string followed by "
        // (3)".
        if (comment.replyCount > 0 && showLihatComment) {
            viewHolder.lihatKomen.visibility = View.VISIBLE
            viewHolder.lihatKomen.text =
                ctx.getText(R.string.lihat_comment).toString() + " (${comment.replyCount})"
        } else {
            viewHolder.lihatKomen.visibility = View.GONE
        }

        // A probe User is built from the author's id string and matched against content.users. The
        // matching uses whatever User's equality compares. With no author, the probe's id string
        // is "null".
        val user = User(comment.user?.id.toString())
        // When content or its users list is null, the index falls back to 0. The block below is
        // then skipped, so that 0 is never used for a lookup. A -1 from indexOf is likewise never
        // used, because contains is checked first.
        val index = content?.users?.indexOf(user) ?: 0
        if (content != null && content.users != null && content.users!!.contains(
                user
            )
        ) {
            viewHolder.txtHost.visibility = VISIBLE
            (content.users!![index] ?: user).apply {
                // The role is re-cased as first letter upper and the rest lower, using the root
                // locale. For example, "HOST" becomes "Host".
                val userType =
                    this.userType?.substring(0, 1)?.uppercase(Locale.ROOT)+this.userType?.substring(1)?.lowercase(Locale.ROOT)
                viewHolder.txtHost.text = userType

            }

        } else {
            viewHolder.txtHost.visibility = View.GONE
        }
        // The overflow menu is hidden for ad-free users and for users who are not logged in.
        viewHolder.commentMenu.visibility = if (PrefUtils.isAdFree() || !PrefUtils.isLoggedIn()) View.GONE else View.VISIBLE
        viewHolder.lihatKomen.setOnClickListener {
            onViewRepliesClick(
                comment,
                content,
                it
            )
        }
        // Reply taps go through ClickListenerWrapper tagged "comment" and then on to
        // onCommentClick.
        viewHolder.txtReply.setOnClickListener(
            ClickListenerWrapper(
                { onCommentClick(comment, content) }, "comment"
            )
        )

        // This check must stay after the host block: an unverified author never shows the host
        // label, even if the block above made it visible.
        if (comment.user?.isVerified == true) {
            viewHolder.verifiedBadge.visibility = View.VISIBLE
        } else {
            viewHolder.verifiedBadge.visibility = View.GONE
            viewHolder.txtHost.visibility = View.GONE
        }

        // An active creator profile shows a badge. nPlusBadge picks the N+ icon over the
        // noicemaker icon, and a null value counts as false.
        if (comment.user?.creatorProfile?.isActive.isTrue()) {
            val isNPlus = comment.user?.creatorProfile?.nPlusBadge ?: false
            if (isNPlus) {
                viewHolder.noicemakerBadge.setImageResource(R.drawable.ic_n_plus_badge)
            } else {
                viewHolder.noicemakerBadge.setImageResource(R.drawable.ic_noicemaker_badge)
            }
            viewHolder.noicemakerBadge.visibility = View.VISIBLE
        } else {
            viewHolder.noicemakerBadge.visibility = View.GONE
        }
        viewHolder.vipBadge.visibility =
            if (comment.user?.isSubscribed == true) View.VISIBLE else View.GONE

        // Badge listeners are attached every time. Badges that are GONE receive no taps, so only
        // visible badges open a dialog.
        viewHolder.noicemakerBadge.setOnClickListener {
            onCreatorBadgeClick(comment, it)
        }
        viewHolder.vipBadge.setOnClickListener {
            onVipBadgeClick(it)
        }
        // The pinned label follows comment.pinned. The "pinned by" name appears only when the
        // pinning user's userName is known, prefixed with " @".
        if (comment.pinned == true) {
            viewHolder.pinnedText.visibility = View.VISIBLE
            if (comment.pinnedByUser?.userName != null) {
                viewHolder.pinnedBy.visibility = View.VISIBLE
                viewHolder.pinnedBy.text = " @${comment.pinnedByUser?.userName}"

            } else {
                viewHolder.pinnedBy.visibility = View.GONE
            }
        } else {
            viewHolder.pinnedText.visibility = View.GONE
            viewHolder.pinnedBy.visibility = View.GONE
        }
        // The popup is rebuilt on each tap, using the arguments captured from this bind.
        viewHolder.commentMenu.setOnClickListener(
            ClickListenerWrapper(
                { buildCommentMenu(content, comment, viewHolder.commentMenu, eventListener, rootView, ctxx) }, "comment"
            )
        )

        viewHolder.comment.setMentionList(comment.mentions)
        viewHolder.comment.setText(comment.message)


        // A like count shows only when it is 1 or more, formatted by AppUtils.formatCount. A zero
        // or missing count leaves the text blank.
        if (comment.meta?.aggregations?.likes != null) {
            val likesCount = comment.meta?.aggregations?.likes ?: 0
            if (likesCount >= 1) {
                viewHolder.txtLike.text = AppUtils.formatCount(likesCount)
            } else
                viewHolder.txtLike.text = ""
        } else {
            viewHolder.txtLike.text = ""
        }

        // The dislike count is never shown, so its text is always cleared.
        viewHolder.txtDisLike.text = ""
        // These are the first LIKE entry and the first DISLIKE entry in meta.userActions. The
        // toggle handlers receive the same two objects.
        val likeUserAction = comment.meta?.userActions?.firstOrNull {
            it.action == UserAction.LIKE.action
        }
        val dislikeUserAction = comment.meta?.userActions?.firstOrNull { it.action == UserAction.DISLIKE.action }
        when {
            // A like entry takes priority. When both entries exist, only the like decides the
            // state and the dislike is shown unselected. An actionValue of 0.0 means unselected
            // and white; any other value means selected and dull_yellow.
            likeUserAction != null -> {
                if (likeUserAction.actionValue == 0.0) {
                    viewHolder.txtLike.isSelected = false
                    viewHolder.txtLike.setTextColor(
                        ContextCompat.getColor(ctx, R.color.white)
                    )
                } else {
                    viewHolder.txtLike.isSelected = true
                    viewHolder.txtLike.setTextColor(
                        ContextCompat.getColor(ctx, R.color.dull_yellow)
                    )
                }
                viewHolder.txtDisLike.isSelected = false
                viewHolder.txtDisLike.setTextColor(
                    ContextCompat.getColor(ctx, R.color.white)
                )
            }

            // Reached only when there is no like entry. The same 0.0 rule applies, and the like
            // side is reset to unselected.
            dislikeUserAction != null -> {
                if (dislikeUserAction.actionValue == 0.0) {
                    viewHolder.txtDisLike.isSelected = false
                    viewHolder.txtDisLike.setTextColor(
                        ContextCompat.getColor(ctx, R.color.white)
                    )
                } else {
                    viewHolder.txtDisLike.isSelected = true
                    viewHolder.txtDisLike.setTextColor(
                        ContextCompat.getColor(ctx, R.color.dull_yellow)
                    )
                }
                viewHolder.txtLike.isSelected = false
                viewHolder.txtLike.setTextColor(
                    ContextCompat.getColor(ctx, R.color.white)
                )
            }
            else -> {
                // With no entry for either action, both buttons are white and unselected.
                viewHolder.txtDisLike.setTextColor(
                    ContextCompat.getColor(ctx, R.color.white)
                )
                viewHolder.txtLike.setTextColor(
                    ContextCompat.getColor(ctx, R.color.white)
                )
                viewHolder.txtLike.isSelected = false
                viewHolder.txtDisLike.isSelected = false
            }
        }
        // The handlers capture the two entries found above. After a tap changes meta, bind has to
        // run again before the next tap sees the new entries.
        viewHolder.txtLike.setOnClickListener(
            ClickListenerWrapper(
                { onLikeClick(likeUserAction, comment, dislikeUserAction, content, eventListener) }, "comment"
            )
        )
        viewHolder.txtDisLike.setOnClickListener(
            ClickListenerWrapper(
                {
                    onDislikeClick(
                        dislikeUserAction,
                        comment,
                        likeUserAction,
                        content,
                        eventListener
                    )
                }, "comment"
            )
        )
        // Tapping the avatar or the name opens the author's page. Tapping the "pinned by" text
        // opens the pinning user's page instead.
        viewHolder.userProfileImage.setOnClickListener {
            openUserPage(comment)
        }
        viewHolder.userName.setOnClickListener {
            openUserPage(comment)
        }
        viewHolder.pinnedBy.setOnClickListener {
            openUserPage(comment, true)
        }

    }

    /**
     * Three guards run in order. Offline shows a snackbar. Logged out stops playback and records
     * nothing. A repeat tap within a second is ignored. After the guards, the like state is
     * toggled in meta, an analytics event is logged, and the listener and EventBus are notified.
     */
    private fun onLikeClick(
        likeUserAction: MediaAction?,
        comment: Comment,
        dislikeUserAction: MediaAction?,
        content: Content?,
        eventListener: SelectionListener<in Comment>
    ) {
        if (!NetworkUtils.isOnline(ctx)) {
            AppUtils.showSnackbar(this, ctx.getString(R.string.this_action_requires_internet))
            return
        }
        if (!PrefUtils.isLoggedIn()) {
            // For a logged-out user, the only effect of the tap is stopping playback through the
            // player controller, if there is one.
            AppUtils.getPlayerController(ctx)?.stopPlayback()
            return
        }
        // Ignore repeated taps within a second
        if (SystemClock.elapsedRealtime() - lastLikeClickTime < 1000) {
            return
        }
        lastLikeClickTime = SystemClock.elapsedRealtime()
        when {
            // An existing like entry is replaced by a copy with its value flipped. For example,
            // with 5 likes and a value of 1.0, the new entry has 0.0 and the count becomes 4. A
            // missing count is treated as 1 before the decrement, so it becomes 0 rather than -1.
            likeUserAction != null -> {
                comment.meta?.userActions?.remove(likeUserAction)
                val actionValue = if (likeUserAction.actionValue == 0.0) 1.0 else 0.0
                comment.meta?.userActions?.add(
                    MediaAction(
                        action = UserAction.LIKE.action,
                        actionValue = actionValue,
                        entityId = comment.id,
                        entitySubType = "post",
                        userId = PrefUtils.currentUser()?.id.toString(),
                        entityType = comment.type,
                        createdAt = null
                    )
                )
                if (actionValue == 1.0) {
                    comment.meta?.aggregations?.apply {
                        likes =
                            (comment.meta?.aggregations?.likes ?: 0) + 1
                    }
                } else {
                    comment.meta?.aggregations?.apply {
                        likes =
                            (comment.meta?.aggregations?.likes ?: 1) - 1
                    }
                }

            }
            // Switching from a dislike removes that entry and decrements dislikes, but only if the
            // dislike was active (1.0). It then adds an active like. For example, 2 likes and 1
            // active dislike become 3 likes and 0 dislikes.
            dislikeUserAction != null -> {
                comment.meta?.userActions?.remove(dislikeUserAction)
                if (dislikeUserAction.actionValue == 1.0) {
                    comment.meta?.aggregations?.apply {
                        dislikes =
                            (comment.meta?.aggregations?.dislikes ?: 1) - 1
                    }
                }

                // When meta.userActions is null, a new list is made and assigned back below. If
                // meta itself is null, that assignment is skipped and the list is dropped.
                val userActions = comment.meta?.userActions ?: ArrayList()
                userActions.add(
                    MediaAction(
                        action = UserAction.LIKE.action,
                        actionValue = 1.0,
                        entityId = comment.id,
                        entitySubType = "post",
                        userId = PrefUtils.currentUser()?.id.toString(),
                        entityType = comment.type,
                        createdAt = null
                    )
                )
                comment.meta?.userActions = userActions
                comment.meta?.aggregations?.apply {
                    likes =
                        (comment.meta?.aggregations?.likes ?: 0) + 1
                }
            }
            else -> {
                // A first reaction adds an active like entry and raises the like count by one.
                val userActions = comment.meta?.userActions ?: ArrayList()
                userActions.add(
                    MediaAction(
                        action = UserAction.LIKE.action,
                        actionValue = 1.0,
                        entityId = comment.id,
                        entitySubType = "post",
                        userId = PrefUtils.currentUser()?.id.toString(),
                        entityType = comment.type,
                        createdAt = null
                    )
                )
                comment.meta?.userActions = userActions
                comment.meta?.aggregations?.apply {
                    likes =
                        (comment.meta?.aggregations?.likes ?: 0) + 1
                }
            }
        }


        // The event is always tagged with the "media_player" source. Content fields that are
        // missing are sent as empty strings.
        AnalyticsLogger.logCommentEvent(
            content?.entitySubType,
            "comment_liked",
            content?.id ?: "",
            content?.title ?: "",
            "media_player",
            "${comment.id}",
            content?.catalog?.title ?: "",
            content?.catalog?.id ?: ""
        )
        // Both notifications carry the comment as already changed above: the listener gets code
        // 142 and the EventBus message gets code 144.
        eventListener.onItemClicked(comment, 142)
        EventBus.getDefault().post(EventMessage(comment,144))

    }

    /**
     * Mirrors onLikeClick for the dislike action, using the same guards, its own one-second
     * throttle and the same three cases, with the roles of like and dislike swapped.
     */
    private fun onDislikeClick(
        dislikeUserAction: MediaAction?,
        comment: Comment,
        likeUserAction: MediaAction?,
        content: Content?,
        eventListener: SelectionListener<in Comment>
    ) {
        if (!NetworkUtils.isOnline(ctx)) {
            AppUtils.showSnackbar(this, ctx.getString(R.string.this_action_requires_internet))
            return
        }
        if (!PrefUtils.isLoggedIn()) {
            AppUtils.getPlayerController(ctx)?.stopPlayback()
            return
        }
        // Ignore repeated taps within a second
        if (SystemClock.elapsedRealtime() - lastDislikeClickTime < 1000) {
            return
        }
        lastDislikeClickTime = SystemClock.elapsedRealtime()
        when {
            dislikeUserAction != null -> {
                comment.meta?.userActions?.remove(dislikeUserAction)
                // The existing dislike is flipped. 0.0 becomes 1.0 and adds one to dislikes; 1.0
                // becomes 0.0 and removes one, with a missing count treated as 1.
                val actionValue = if (dislikeUserAction.actionValue == 0.0) 1.0 else 0.0
                val userActions = comment.meta?.userActions ?: ArrayList()
                userActions.add(
                    MediaAction(
                        action = UserAction.DISLIKE.action,
                        actionValue = actionValue,
                        entityId = comment.id,
                        entitySubType = "post",
                        userId = PrefUtils.currentUser()?.id.toString(),
                        entityType = comment.type,
                        createdAt = null
                    )
                )
                comment.meta?.userActions = userActions
                if (actionValue == 1.0) {
                    comment.meta?.aggregations?.apply {
                        dislikes =
                            (comment.meta?.aggregations?.dislikes ?: 0) + 1
                    }
                } else {
                    comment.meta?.aggregations?.apply {
                        dislikes =
                            (comment.meta?.aggregations?.dislikes ?: 1) - 1
                    }
                }

            }
            // Switching from a like lowers likes only if that like was active. It then adds an
            // active dislike and raises dislikes by one.
            likeUserAction != null -> {
                comment.meta?.userActions?.remove(likeUserAction)
                if (likeUserAction.actionValue == 1.0) {
                    comment.meta?.aggregations?.apply {
                        likes =
                            (comment.meta?.aggregations?.likes ?: 1) - 1
                    }
                }
                val userActions = comment.meta?.userActions ?: ArrayList()
                userActions.add(
                    MediaAction(
                        action = UserAction.DISLIKE.action,
                        actionValue = 1.0,
                        entityId = comment.id,
                        entitySubType = "post",
                        userId = PrefUtils.currentUser()?.id.toString(),
                        entityType = comment.type,
                        createdAt = null
                    )
                )
                comment.meta?.userActions = userActions
                comment.meta?.aggregations?.apply {
                    dislikes =
                        (comment.meta?.aggregations?.dislikes ?: 0) + 1
                }
            }
            else -> {
                // A first reaction adds an active dislike entry and raises the dislike count by
                // one.
                val userActions = comment.meta?.userActions ?: ArrayList()
                userActions.add(
                    MediaAction(
                        action = UserAction.DISLIKE.action,
                        actionValue = 1.0,
                        entityId = comment.id,
                        entitySubType = "post",
                        userId = PrefUtils.currentUser()?.id.toString(),
                        entityType = comment.type,
                        createdAt = null
                    )
                )
                comment.meta?.userActions = userActions
                comment.meta?.aggregations?.apply {
                    dislikes =
                        (comment.meta?.aggregations?.dislikes ?: 0) + 1
                }
            }
        }


        AnalyticsLogger.logCommentEvent(
            content?.entitySubType,
            "comment_disliked",
            content?.id ?: "",
            content?.title ?: "",
            "media_player",
            "${comment.id}",
            content?.catalog?.title ?: "",
            content?.catalog?.id ?: ""
        )

        // The listener gets code 143 and the EventBus message gets code 145, both after the local
        // counts have changed.
        eventListener.onItemClicked(comment, 143)
        EventBus.getDefault().post(EventMessage(comment,145))

    }

    /**
     * Posts an OpenIndexEvent with "OPEN_USER_PAGE" and the "Comment" source. The id is the
     * pinning user's when isPinned is true, otherwise the author's, and it is passed on even when
     * null.
     */
    fun openUserPage(comment: Comment,isPinned: Boolean = false) {
        if (isPinned){
            EventBus.getDefault().post(
                OpenIndexEvent(
                    "OPEN_USER_PAGE",
                    comment.pinnedByUser?.id, "Comment"
                )
            )
        }else{
            EventBus.getDefault().post(
                OpenIndexEvent(
                    "OPEN_USER_PAGE",
                    comment.user?.id, "Comment"
                )
            )
        }

    }

    /**
     * After an offline check, the tap is posted as an EventMessage with the content. A top-level
     * comment (type "comment") gets code 159. Any other type, such as a reply, gets code 161.
     */
    private fun onCommentClick(comment: Comment, content: Content?) {
        if (!NetworkUtils.isOnline(ctx)) {
            AppUtils.showSnackbar(this, ctx.getString(R.string.this_action_requires_internet))
            return
        }
        if (comment.type == "comment") {
            EventBus.getDefault().post(EventMessage(comment, 159, "Comment",content))
        } else {
            EventBus.getDefault().post(EventMessage(comment, 161, "Comment",content))
        }
    }

    /**
     * Builds a new focusable PopupWindow of dp180 width and wrapped height around a
     * PopupCommentMenu, and anchors it to the menu button.
     */
    private fun buildCommentMenu(
        content: Content?,
        comment: Comment,
        targetView: ImageView,
        eventListener: SelectionListener<in Comment>,rootView: View?,
        ctxx : Context
    ) {
        val menu = PopupCommentMenu(ctx)
        val popup =
            PopupWindow(
                menu,
                ctx.resources.getDimensionPixelSize(R.dimen.dp180),
                WindowManager.LayoutParams.WRAP_CONTENT, true
            )

        // The pin option appears only on top-level comments, and only when the current user is
        // among content.users by User equality. Its label reads unpin or pin depending on the
        // current state.
        if (content?.users != null && content.users!!.contains(PrefUtils.currentUser()) && comment.type=="comment") {

            if (comment.pinned == true){
                menu.setPinCommentText(context.getString(R.string.unpin))
            }else {
                menu.setPinCommentText(context.getString(R.string.pin))
            }
            menu.viewHolder?.pinComment?.setOnClickListener {
                onPinMenuClick(comment,this,eventListener,popup,it)
            }

        }else{
            menu.hidePinComment()
        }

        // On the current user's own comment, the menu keeps its default items and the click
        // listener deletes. On anyone else's comment, the two items are relabeled and re-iconed as
        // report and block.
        if (comment.user?.id == PrefUtils.currentUser()?.id) {
            menu.setClickListener {
                onDeleteMenuClick(popup, content, comment, eventListener)
            }
        } else {

            menu.setMenuItemText(context.getString(R.string.report_comment))
            menu.setSecMenuItemText(context.getString(R.string.block_user))
            menu.setFirstMenuImage(R.drawable.ic_report)
            menu.setSecMenuImage(R.drawable.ic_report_comment)

            menu.viewHolder?.secMenu?.setOnClickListener(ClickListenerWrapper({
                onBlockUserClick(
                    comment,
                    eventListener,popup
                )
            }))
            menu.viewHolder?.firstMenu?.setOnClickListener(ClickListenerWrapper({
                onReportMenuClick(
                    comment,rootView,ctxx,popup
                )
            }))
        }
        // The content is measured before showing the popup, so measuredWidth is known for the
        // offset. WRAP_CONTENT measures unspecified, and the fixed width measures exactly.
        menu.measure(
            toMeasureSpec(popup.width),
            toMeasureSpec(popup.height)
        )
        // An x offset of 50 minus the popup width moves the popup left, so its right edge sits 50
        // px right of the anchor's left edge. For example, a width of 480 px gives an offset of
        // -430.
        popup.showAsDropDown(
            targetView,
            50 - popup.contentView.measuredWidth,
            0
        )

    }

    /**
     * Unpinning first asks for confirmation in a bottom sheet shown on HomeActivity's fragment
     * manager, so ctx must be a HomeActivity there. Pinning happens at once: pinned is set locally
     * and code 203 is sent. The popup is dismissed in both cases.
     */
    private fun onPinMenuClick(comment: Comment, commentView: CommentView, eventListener: SelectionListener<in Comment>, popup: PopupWindow, it: View) {
        if (comment.pinned == true){
            AppBottomSheet.AppBottomSheetBuilder()
                .setTitle(ctx.getString(R.string.want_to_unpin_comment))
                .setMessage(ctx.getString(R.string.after_this_pinned_comment_will_be_moved_below))
                .setPositiveButtonText(ctx.getString(R.string.yes))
                .setListener(UnpinListener(comment,eventListener))
                .show((ctx as HomeActivity).supportFragmentManager)
        }else {
            comment.pinned = true
            eventListener.onItemClicked(comment, 203)
        }
        popup.dismiss()

    }

    /**
     * A comment already marked as reported only shows a snackbar, anchored to rootView when given
     * and otherwise shown through the context. Any other comment opens ReportActivity with its id
     * and the entity type "post", started from this view's context.
     */
    private fun onReportMenuClick(comment: Comment,rootView: View?,contxt : Context, popup: PopupWindow) {
        if (comment.meta?.isReported == true) {
            if (rootView != null){
                AppUtils.showSnackbar(rootView, context.getString(R.string.msg_reported_comment))
            }else{
                AppUtils.showSnackbar(contxt, context.getString(R.string.msg_reported_comment))
            }
        } else {
            context.startActivity(Intent(context, ReportActivity::class.java).apply {
                putExtra("ENTITY_ID", comment.id)
                putExtra("ENTITY_TYPE", "post")
            })

        }
        popup.dismiss()
    }

    /**
     * When offline, the snackbar shows and the popup stays open. Otherwise the popup closes, the
     * deletion is logged without a catalog id, and code 102 is sent with no confirmation step
     * here.
     */
    private fun onDeleteMenuClick(
        popup: PopupWindow, content: Content?, comment: Comment, eventListener: SelectionListener<in Comment>
    ) {
        if (!NetworkUtils.isOnline(ctx)) {
            AppUtils.showSnackbar(this, ctx.getString(R.string.this_action_requires_internet))
            return
        }
        popup.dismiss()
        AnalyticsLogger.logCommentEvent(
            content?.entitySubType ?: "",
            "comment_deleted",
            content?.id ?: "",
            content?.title ?: "",
            "media_player",
            "${comment.id}",
            content?.catalog?.title ?: ""

        )
        eventListener.onItemClicked(comment, 102)
    }

    /**
     * Opens a confirmation sheet naming the author in both the title and the message.
     * BlockUserListener sends code 195 on confirmation. The popup is dismissed right after the
     * sheet is shown.
     */
    private fun onBlockUserClick(
        comment: Comment, eventListener: SelectionListener<in Comment>,popup: PopupWindow
    ) {
        AppBottomSheet.AppBottomSheetBuilder()
            .setTitle(context.getString(R.string.block_username, "${comment.user?.userName}"))
            .setMessage(
                context.getString(
                    R.string.username_block_user_dialog_title,
                    "${comment.user?.userName}"
                )
            )
            .setPositiveButtonText(ctx.getString(R.string.yes_block))
            .setNegativeButtonText(ctx.getString(R.string.not))
            .setListener(BlockUserListener(eventListener, comment))
            .show((ctx as HomeActivity).supportFragmentManager)
        popup.dismiss()
    }

    /**
     * The badge type is "N_PLUS" when nPlusBadge is set and "POD_CASTER" otherwise. The dialog is
     * shown on the activity unwrapped from ctx, which must be an AppCompatActivity.
     */
    private fun onCreatorBadgeClick(
        comment: Comment,
        it: View
    ) {
        val isNPlus = comment.user?.creatorProfile?.nPlusBadge ?: false
        val badgeType = if (isNPlus) "N_PLUS" else  "POD_CASTER"

        badgeDialog = BadgeDialog.newInstance(badgeType)
        badgeDialog?.show(
            (AppUtils.unwrapContextBase(ctx) as AppCompatActivity).supportFragmentManager, "NoiceMakerBadgeDialog"
        )
    }
    /**
     * Shows the "VIP_BADGE" dialog, using the same tag and activity lookup as the creator badge.
     */
    private fun onVipBadgeClick(
        it: View
    ) {
        badgeDialog = BadgeDialog.newInstance("VIP_BADGE")
        badgeDialog?.show(
            (AppUtils.unwrapContextBase(ctx) as AppCompatActivity).supportFragmentManager, "NoiceMakerBadgeDialog"
        )
    }
    private fun onViewRepliesClick(comment: Comment, content: Content?, it: View) {
        EventBus.getDefault().post(EventMessage(comment, 160, "Comment",content))
    }

    /**
     * Every id must exist in comment_view. Otherwise findViewById returns null and assigning it to
     * a non-null property throws while the holder is built.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userProfileImage: ImageView = itemView.findViewById(R.id.userProfileImage)
        val commentMenu: ImageView = itemView.findViewById(R.id.commentMenu)
        val noicemakerBadge: ImageView = itemView.findViewById(R.id.noicemakerBadge)
        val vipBadge: ImageView = itemView.findViewById(R.id.vipBadge)
        val verifiedBadge: ImageView = itemView.findViewById(R.id.verifiedBadge)
        val userName: TextView = itemView.findViewById(R.id.userName)
        val txtTime: TextView = itemView.findViewById(R.id.txtTime)
        val txtHost: TextView = itemView.findViewById(R.id.txtHost)
        /**
         * A ReadMoreTextView, which is why bind can set a mention list on it before the text.
         */
        val comment: ReadMoreTextView = itemView.findViewById(R.id.comment)
        val txtLike: TextView = itemView.findViewById(R.id.txtLike)
        val txtDisLike: TextView = itemView.findViewById(R.id.txtDisLike)
        val lihatKomen: TextView = itemView.findViewById(R.id.lihat_komen)
        val txtReply: TextView = itemView.findViewById(R.id.txtReply)
        val pinnedBy: TextView = itemView.findViewById(R.id.pinnedBy)
        val pinnedText: TextView = itemView.findViewById(R.id.pinnedText)
    }

    /**
     * WRAP_CONTENT becomes an UNSPECIFIED spec. Any other size, such as the dp180 width in pixels,
     * becomes an EXACTLY spec of that size.
     */
    fun toMeasureSpec(size: Int): Int {
        val mode = if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View.MeasureSpec.UNSPECIFIED
        } else {
            View.MeasureSpec.EXACTLY
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), mode)
    }
    /**
     * Acts only on request code 88 and ignores the positive flag. It then clears pinned locally
     * and sends code 204 to the wrapped listener.
     */
    class UnpinListener(
        private val comment: Comment,
        private val listener: SelectionListener<in Comment>
    ) : SelectionListener<Boolean> {
        override fun onItemClicked(positive: Boolean, requestCode: Int) {
            if ((requestCode == 88)) {
                comment.pinned = false
                listener.onItemClicked(comment, 204)

            }
        }
    }

    /**
     * Acts only on request code 88 and ignores the positive flag. It then sends code 195 with the
     * comment to the wrapped listener.
     */
    class BlockUserListener(
        private val listener: SelectionListener<in Comment>,
        private val comment: Comment
    ) : SelectionListener<Boolean> {
        override fun onItemClicked(positive: Boolean, requestCode: Int) {
            if (requestCode == 88) {
                listener.onItemClicked(comment, 195)
            }
        }
    }
}
