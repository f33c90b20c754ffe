/*
 * Renders one chat comment from a Message: the author's name with verified styling, mention-aware
 * text, avatar, like count, the current user's like/dislike state and a live count of replies.
 * bind fills the views, wires every click handler and registers a Firestore snapshot listener on
 * the message's replies, replacing any earlier one. Like and dislike taps change the Message's
 * actions list in place, post the model on EventBus, then find the stored document by postedTime
 * and userId and pass it to MessageAdapter.writeOwnAction. The author's menu offers delete, which
 * uses the same lookup. Every Firestore path is Comment/<radio id, or a fixed fallback
 * id>/messages.
 */
package noice.app.views

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.UserAction
import noice.app.model.ExoNotificationData
import noice.app.model.eventbus.EventMessage
import noice.app.modules.chat.MessageAdapter
import noice.app.modules.chat.model.Action
import noice.app.modules.chat.model.Message
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import androidx.core.content.ContextCompat
import unnamed.PlaybackState
import org.greenrobot.eventbus.EventBus
import com.google.firebase.firestore.CollectionReference as FirestoreCollection
import com.google.firebase.firestore.QuerySnapshot as FirestoreSnapshot
import unnamed.ImageLoader
import unnamed.SelectionListener
import unnamed.Utils
import com.google.android.gms.tasks.Task

/**
 * Inflates R.layout.comment_view into itself during construction; the two-argument constructor
 * lets it be created from XML too.
 */
class ChatView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    private val TAG = "ChatView"

    private lateinit var ctx: Context
    /**
     * Wraps this view in a RecyclerView.ViewHolder only to hold the child lookups; it is assigned
     * in init, so it is ready as soon as the constructor returns.
     */
    lateinit var viewHolder: ViewHolder
    /**
     * Times are SystemClock.elapsedRealtime values of the last accepted tap; starting at 0 lets
     * the first tap through once the device has been up for more than a second.
     */
    private var lastLikeTime: Long = 0
    private var lastDislikeTime: Long = 0
    /**
     * At most one registration is held; bind removes it before adding a new one.
     */
    private var replyCountListener: ListenerRegistration? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        ctx = context
        // Full width and wrap-content height; a parent that adds this view with its own params
        // replaces these.
        this.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // Passing this as root attaches the inflated children directly to this FrameLayout.
        View.inflate(context, R.layout.comment_view, this)
        viewHolder = ViewHolder(this)
    }

    /**
     * Turns a PopupWindow size into a measure spec: WRAP_CONTENT becomes UNSPECIFIED so the
     * content picks its own height, and anything else is EXACTLY that size, e.g. a width of 492 px
     * gives EXACTLY 492.
     */
    private fun Int.toMeasureSpec(): Int {
        val mode = if (this == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View.MeasureSpec.UNSPECIFIED
        } else {
            View.MeasureSpec.EXACTLY
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(this), mode)
    }

    /**
     * Meant to be called again for every message shown, so each branch below resets both the
     * selected and unselected look rather than only setting one.
     */
    fun bind(model: Message, radio: ExoNotificationData?, eventListener: SelectionListener<*>, showLihatComment: Boolean) {

        viewHolder.userNameView.text = "@${model.userName}"

        // isVerified is nullable; null is styled the same as false.
        if (model.isVerified == true) {
            viewHolder.userNameView.setTextColor(ContextCompat.getColor(ctx, R.color.light_blue))
            viewHolder.userNameView.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.ic_verified_tag, 0
            )
        } else {
            viewHolder.userNameView.setTextColor(ContextCompat.getColor(ctx, R.color.medium_grey))
            viewHolder.userNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        val commentsRef =
            PlaybackState.firestore.collection("Comment")
                .document(radio?.id ?: "Noice")
                .collection("messages")

        // Replies are documents whose parentId equals this message's id; only their number is
        // used.
        val query = commentsRef.whereEqualTo("parentId", model.id)
            .orderBy("postedTime")

        // Removing first stops a reused view from stacking listeners that would write another
        // message's reply count into this view.
        replyCountListener?.remove()
        replyCountListener = query.addSnapshotListener { snapshot, e ->
            updateCommentCount(snapshot, e)
        }


        // A null mentions map is replaced by an empty one before the text is set.
        viewHolder.commentText.setMentionList(model.mentions?:HashMap())
        viewHolder.commentText.setText(model.chatText)

        ImageLoader.loadImage(
            viewHolder.profileImage,
            model.smallUserImage, true, R.drawable.ic_user_profile, model.userImage
        )

        // The delete menu is shown only when the message's userId equals the current user's id.
        if (model.userId == PrefUtils.getUser()?.id) {
            viewHolder.menuButton.visibility = View.VISIBLE
        } else {
            viewHolder.menuButton.visibility = View.GONE
        }

        // Counts LIKE entries from any user whose value is exactly 1.0; entries toggled to 0.0
        // stay in the list but are not counted, e.g. three LIKE entries with one at 0.0 show
        // formatCount(2).
        val likeAction = model.actions?.filter {
            it.action == UserAction.LIKE.action && it.actionValue == 1.0
        }

        // The current user's own LIKE entry, whatever its value, so a toggled-off like is still
        // found here.
        val userLikeAction = model.actions?.firstOrNull {
            it.action == UserAction.LIKE.action && it.userId == PrefUtils.getUser()?.id
        }

        val userDisLkeAction = model.actions?.firstOrNull {
            it.action == UserAction.DISLIKE.action && it.userId == PrefUtils.getUser()?.id
        }

        // No likes shows blank text instead of a zero.
        if (likeAction != null && likeAction.isNotEmpty()) {
            viewHolder.likeView.text = AppUtils.formatCount(likeAction.size)

        } else {
            viewHolder.likeView.text = ""

        }
        // The dislike count is never shown; its text is always cleared.
        viewHolder.dislikeView.text = ""

        // A LIKE entry by the user takes precedence over a DISLIKE entry; the matching button is
        // selected and dull yellow unless its value is 0.0, and the other button is reset to white
        // and unselected.
        when {
            userLikeAction != null -> {
                if (userLikeAction.actionValue == 0.0) {
                    viewHolder.likeView.isSelected = false
                    viewHolder.likeView.setTextColor(ContextCompat.getColor(BaseApplication.application, R.color.white))
                } else {
                    viewHolder.likeView.isSelected = true
                    viewHolder.likeView.setTextColor(ContextCompat.getColor(BaseApplication.application, R.color.dull_yellow))
                }
                viewHolder.dislikeView.isSelected = false
                viewHolder.dislikeView.setTextColor(ContextCompat.getColor(BaseApplication.application, R.color.white))
            }
            userDisLkeAction != null -> {
                if (userDisLkeAction.actionValue == 0.0)  {
                    viewHolder.dislikeView.isSelected = false
                    viewHolder.dislikeView.setTextColor(ContextCompat.getColor(BaseApplication.application, R.color.white))
                } else {
                    viewHolder.dislikeView.isSelected = true
                    viewHolder.dislikeView.setTextColor(ContextCompat.getColor(BaseApplication.application, R.color.dull_yellow))
                }
                viewHolder.likeView.isSelected = false
                viewHolder.likeView.setTextColor(ContextCompat.getColor(BaseApplication.application, R.color.white))
            }
            else -> {
                viewHolder.dislikeView.setTextColor(ContextCompat.getColor(BaseApplication.application, R.color.white))
                viewHolder.likeView.setTextColor(ContextCompat.getColor(BaseApplication.application, R.color.white))
                viewHolder.likeView.isSelected = false
                viewHolder.dislikeView.isSelected = false
            }
        }

        // Listeners are replaced on each bind and capture this model plus the Action objects found
        // above, so taps change those same objects.
        viewHolder.profileImage.setOnClickListener {
            openUserPage(model, it)
        }
        // Tapping the name goes through the avatar's click so both open the same page.
        viewHolder.userNameView.setOnClickListener {
            onAvatarClick(it)
        }

        viewHolder.likeView.setOnClickListener {
            onLikeClick(userLikeAction, model, userDisLkeAction, radio, it)
        }
        viewHolder.dislikeView.setOnClickListener {
            onDislikeClick(userDisLkeAction, model, userLikeAction, radio, it)

        }
        viewHolder.menuButton.setOnClickListener {
            showPopupMenu(it, model, radio)
        }

    }

    /**
     * The content is measured before showing because its measured width is zero until then;
     * xOffset = 50 - width puts the menu's right edge 50 px right of the anchor's left edge, e.g.
     * a width of 492 gives -442.
     */
    private fun showPopupMenu(anchorView: View, model: Message, radio: ExoNotificationData?) {
        val contentView = PopupCommentMenu(ctx)
        val width = ctx.resources.getDimensionPixelSize(R.dimen.dp164)
        val popup = PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        contentView.setClickListener {
            deleteComment(radio, model, popup)
        }
        contentView.measure(popup.width.toMeasureSpec(), popup.height.toMeasureSpec())
        val xOffset = 50 - popup.contentView.measuredWidth
        popup.showAsDropDown(anchorView, xOffset, 0)
    }

    /**
     * The message is located by the postedTime and userId pair; the popup is dismissed at once
     * without waiting for the lookup.
     */
    private fun deleteComment(radio: ExoNotificationData?, model: Message, popup: PopupWindow) {
        val query =
            PlaybackState.firestore.collection("Comment")
                .document(radio?.id ?: "Noice")
                .collection("messages")

        query.whereEqualTo("postedTime", model.postedTime).whereEqualTo("userId", model.userId)
            .get().addOnCompleteListener { task ->
                onDeleteQueryComplete(query, task, radio)
            }
        popup.dismiss()
    }

    /**
     * The analytics event is logged once the lookup succeeds, even with zero matches, and does not
     * wait on the delete's own task; null radio fields become empty strings.
     */
    private fun onDeleteQueryComplete(
        itemsRef: FirestoreCollection,
        task: Task<FirestoreSnapshot>,
        radio: ExoNotificationData?
    ) {
        if (task.isSuccessful && task.result != null) {
            // Only the first matching message is deleted
            for (document in task.result!!) {
                itemsRef.document(document.id).delete()
                break
            }
            AnalyticsLogger.logRadioEvent(
                radio?.catalogId,
                "live_chat_deleted",
                radio?.catalogTitle ?: "",
                radio?.id ?: "",
                radio?.title ?: "",
                ""
            )
        } else {
            Log.d(TAG, "Error getting documents: ", task.exception)
        }
    }

    /**
     * Runs on every snapshot; the error argument is not read and a null snapshot leaves the label
     * as it was. For 3 replies the label becomes the lihat_comment text followed by " (3)".
     */
    private fun updateCommentCount(snapshot: FirestoreSnapshot?, e: FirebaseFirestoreException?) {
        if (snapshot != null && snapshot.documents != null) {
            if (snapshot.documents.size > 0) {
                viewHolder.showCommentsView.visibility = View.VISIBLE
                val text = ctx.getText(R.string.lihat_comment).toString() + " (${snapshot.documents.size})"
                viewHolder.showCommentsView.text = text
            } else  {
                viewHolder.showCommentsView.visibility = View.GONE
            }
        }

    }

    /**
     * Like onLikeClick with the roles swapped: an existing dislike is toggled, an existing like is
     * turned into a dislike, otherwise a new DISLIKE entry is appended.
     */
    private fun onDislikeClick(
        userDisLkeAction: Action?,
        model: Message,
        userLikeAction: Action?,
        radio: ExoNotificationData?,
        it: View,
    ) {
        // Without a login only the login dialog is shown, if a host activity can be found, and
        // nothing is changed.
        if (PrefUtils.isLoggedIn().not()) {
            Utils.getLoginDialogHost(ctx)?.let { activity ->
                activity.showLoginDialog()
            }
            return
        }
        // Ignore taps within a second of the previous one
        if (SystemClock.elapsedRealtime() - this@ChatView.lastDislikeTime < 1000) {
            return
        }
        // The time is recorded only after the login and one-second checks pass, so rejected taps
        // do not extend the wait.
        this@ChatView.lastDislikeTime = SystemClock.elapsedRealtime()
        when {
            userDisLkeAction != null -> {
                // Toggles between 1.0 and 0.0, e.g. 1.0 becomes 0.0, un-disliking while keeping
                // the entry in the list.
                userDisLkeAction.actionValue = if (userDisLkeAction.actionValue == 0.0)  1.0 else 0.0
                val index = model.actions?.indexOf(userDisLkeAction) ?: 0
                model.actions?.set(index, userDisLkeAction)
            }
            // Reusing the like entry as a dislike keeps one entry per user instead of adding a
            // second.
            userLikeAction != null -> {
                userLikeAction.action = UserAction.DISLIKE.action
                userLikeAction.actionValue = 1.0
                val index = model.actions?.indexOf(userLikeAction) ?: 0
                model.actions?.set (index, userLikeAction)
            }

            else -> {
                // The new entry takes the current user's id, image and display name, wall-clock
                // time and value 1.0.
                val dislikeAction = Action(PrefUtils.getUser()?.id,
                        PrefUtils.getUser()?.originalImage,
                        PrefUtils.getUser()?.displayName,
                        System.currentTimeMillis(),
                        1.0,
                        UserAction.DISLIKE.action)
                // Makes sure a list exists before appending, so a message with no actions gets
                // one.
                model.actions = model.actions ?: ArrayList()
                val actions = model.actions ?: ArrayList()
                actions.add(dislikeAction)
                model.actions = actions
            }
        }

        // The changed model is posted with code 147 before the stored copy is written; this view's
        // own buttons change only when bind runs again.
        EventBus.getDefault().post(EventMessage(model, 147))

        val query =
            PlaybackState.firestore.collection("Comment")
                .document(radio?.id ?: "Noice")
                .collection("messages")
        // Same postedTime and userId lookup as in deleteComment, and only the first match is
        // written.
        query.whereEqualTo("postedTime", model.postedTime).whereEqualTo("userId", model.userId)
            .get().addOnCompleteListener { task ->

                if (task.isSuccessful && task.result != null) {
                    for (document in task.result!!) {
                        // Only the user's own entry goes into the stored actions, in a
                        // transaction, so reactions others gave meanwhile stay.
                        MessageAdapter.writeOwnAction(query, document.id, model)
                        break
                    }
                } else {
                    Log.d(TAG, "Error getting documents: ", task.exception)
                }
            }
    }

    private fun onAvatarClick(it: View) {
        viewHolder.profileImage.performClick()
    }

    /**
     * Only posts an OpenIndexEvent carrying the author's id and the "LiveChat" source; this view
     * does no navigation itself.
     */
    private fun openUserPage(
        item: Message,
        it: View
    ) {
        val data = OpenIndexEvent(
            "OPEN_USER_PAGE",
            item.userId,
            "LiveChat"
        )
        EventBus.getDefault().post(data)
    }

    /**
     * Three cases: the user's like is toggled, an existing dislike is turned into a like, or a new
     * LIKE entry with value 1.0 is appended.
     */
    private fun onLikeClick(
        userLikeAction: Action?,
        model: Message,
        userDisLkeAction: Action?,
        radio: ExoNotificationData?,
        it: View,
    ) {
        if (PrefUtils.isLoggedIn().not()) {
            Utils.getLoginDialogHost(ctx)?.let { activity ->
                activity.showLoginDialog()
            }

            return
        }

        // Ignore taps within a second of the previous one
        if (SystemClock.elapsedRealtime() - this@ChatView.lastLikeTime < 1000) {
            return
        }

        this@ChatView.lastLikeTime = SystemClock.elapsedRealtime()
        when {
            userLikeAction != null -> {
                // Toggles between 1.0 and 0.0, so a second accepted tap removes the like without
                // removing the entry.
                userLikeAction.actionValue = if (userLikeAction.actionValue == 0.0)  1.0 else 0.0
                val index = model.actions?.indexOf(userLikeAction) ?: 0
                model.actions?.set(index, userLikeAction)
            }
            userDisLkeAction != null -> {
                // Converts the user's dislike into a like with value 1.0, keeping a single entry
                // per user.
                userDisLkeAction.action = UserAction.LIKE.action
                userDisLkeAction.actionValue = 1.0
                val index = model.actions?.indexOf(userDisLkeAction) ?: 0
                model.actions?.set(index, userDisLkeAction)
            }
            else -> {
                val likeAction = Action(PrefUtils.getUser()?.id,
                        PrefUtils.getUser()?.originalImage,
                        PrefUtils.getUser()?.displayName,
                        System.currentTimeMillis(),
                        1.0,
                        UserAction.LIKE.action)
                model.actions = model.actions
                // If the message had no actions, a new list is created here and assigned back to
                // the model below.
                val actions = model.actions ?: ArrayList()
                actions.add(likeAction)
                model.actions = actions
            }
        }

        // Posted with code 147 before the network write, as in onDislikeClick.
        EventBus.getDefault().post(EventMessage(model, 147))

        val query =
            PlaybackState.firestore.collection("Comment")
                .document(radio?.id ?: "Noice")
                .collection("messages")
        // Looks up the stored message by postedTime and userId and writes the user's action to the
        // first match only.
        query.whereEqualTo("postedTime", model.postedTime).whereEqualTo("userId", model.userId)
            .get().addOnCompleteListener { task ->

                if (task.isSuccessful && task.result != null) {
                    for (document in task.result!!) {
                        MessageAdapter.writeOwnAction(query, document.id, model)
                        break
                    }
                } else {
                    Log.d(TAG, "Error getting documents: ", task.exception)
                }
            }
    }

    /**
     * Holds the child views of comment_view looked up once, so bind and the click handlers do not
     * search the tree again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val profileImage: ImageView = view.findViewById(R.id.userProfileImage)
        val menuButton: ImageView = view.findViewById(R.id.commentMenu)
        val userNameView: TextView = view.findViewById(R.id.userName)
        val timeView: TextView = view.findViewById(R.id.txtTime)
        val commentText: ReadMoreTextView = view.findViewById(R.id.comment)
        val likeView: TextView = view.findViewById(R.id.txtLike)
        val dislikeView: TextView = view.findViewById(R.id.txtDisLike)
        val showCommentsView: TextView = view.findViewById(R.id.lihat_komen)
    }

}
