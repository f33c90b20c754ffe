/*
 * Shows a live chat's messages from a Firestore query as list rows and lets the signed-in user
 * like, dislike, reply to, or delete their own messages. FirestoreRecyclerAdapter keeps rows in
 * step with the query, and onBindViewHolder fills each CommentViewHolder. It derives the like
 * count and the user's own reaction from model.actions and attaches a snapshot listener that
 * counts replies. A like or dislike tap first changes the bound Message's Action list in place and
 * posts it on the EventBus, then finds the stored document by postedTime and userId and hands it
 * to the companion helpers, which merge the user's entry into the stored list in a transaction.
 * Deleting uses the same lookup and removes the first matching document.
 */
package noice.app.modules.chat

import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.firebase.ui.firestore.FirestoreRecyclerAdapter
import com.firebase.ui.firestore.FirestoreRecyclerOptions
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.UserAction
import noice.app.model.ExoNotificationData
import noice.app.model.eventbus.EventMessage
import noice.app.modules.chat.model.Action
import noice.app.modules.chat.model.Message
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.model.MentionUser
import noice.app.utils.PrefUtils
import noice.app.views.PopupCommentMenu
import noice.app.views.ReadMoreTextView
import unnamed.BadgeDialog
import androidx.core.content.ContextCompat
import unnamed.PlaybackState
import unnamed.DateFormatter
import org.greenrobot.eventbus.EventBus
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.ImageLoader
import unnamed.StringCodec
import unnamed.Utils
import unnamed.isTrue

/**
 * Rows follow the query passed in, deserialized as Message; as with any FirestoreRecyclerAdapter,
 * updates arrive only between the owner's startListening and stopListening calls. radioId picks
 * the collection for likes, dislikes and deletes, while radio supplies the reply-count path, the
 * reply sheet and the analytics fields.
 */
class MessageAdapter(mContext: Context, query: Query, val radioId: String?, radio: ExoNotificationData?) : FirestoreRecyclerAdapter<Message, MessageAdapter.CommentViewHolder>(FirestoreRecyclerOptions.Builder<Message>().setQuery(query, Message::class.java).build()) {

    /**
     * Used for colors, strings, popups and dialogs; it is public and mutable, so every later tap
     * uses whatever value it holds at that moment.
     */
    var context: Context = mContext
    /**
     * Holds the badge dialog most recently shown; each badge tap replaces it.
     */
    private var badgeDialog: BadgeDialog? = null
    private val radio: ExoNotificationData? = radio
    private val logTag: String = "MessageAdapter"
    /**
     * Elapsed-realtime millis of the last accepted like tap, shared by all rows; zero lets the
     * first tap through unless the device booted under a second ago.
     */
    private var lastLikeClickTime: Long = 0L
    /**
     * Same as lastLikeClickTime, but for dislike taps, so the two buttons have separate windows.
     */
    private var lastDislikeClickTime: Long = 0L

    companion object {
        /**
         * Completion handler for the lookup query in actionDislike; task holds the documents
         * matching postedTime and userId.
         */
        fun updateDislikeDocument(itemsRef: CollectionReference, model: Message, adapter: MessageAdapter, task: Task<QuerySnapshot?>) {
            if (task.isSuccessful && task.result != null) {
                // Only the first matching document gets the user's reaction, and any other matches
                // are left as they are. On failure the result is only logged, and the local change
                // stays.
                for (document in task.result!!) {
                    writeOwnAction(itemsRef, document.id, model)
                    break
                }
            } else Log.d(adapter.logTag, "Error getting documents: ", task.exception)
        }

        /**
         * Puts the signed-in user's entry of model.actions into the stored message's actions, in a
         * transaction over the stored list, so reactions other users gave meanwhile stay.
         */
        fun writeOwnAction(itemsRef: CollectionReference, documentId: String, model: Message) {
            val ref = itemsRef.document(documentId)
            // Returns without writing when no entry in model.actions has the signed-in user's id.
            val own = model.actions?.firstOrNull { it.userId == PrefUtils.getUser()?.id } ?: return
            // Firestore may rerun this block if the document changes before commit, so the stored
            // list is read inside it each time. Example: stored entries for users A and B, own is
            // B's new LIKE: B's map is replaced by own and A's stays; had B been absent, own would
            // be appended at the end.
            PlaybackState.firestore.runTransaction { transaction ->
                val actions = (transaction.get(ref).get("actions") as? List<*>).orEmpty()
                    .map { if ((it as? Map<*, *>)?.get("userId") == own.userId) own else it }
                // own is in the list only if an entry was replaced; otherwise it is added, so the
                // user gets an entry even when the stored list had none or no actions field.
                transaction.update(ref, "actions", if (own in actions) actions else actions + own)
            }
        }

        /**
         * Completion handler for actionLike's lookup; like updateDislikeDocument, it writes the
         * user's entry into the first match only and logs on failure.
         */
        fun updateLikeDocument(itemsRef: CollectionReference, model: Message, adapter: MessageAdapter, task: Task<QuerySnapshot?>) {
            if (task.isSuccessful && task.result != null) {
                for (document in task.result!!) {
                    writeOwnAction(itemsRef, document.id, model)
                    break
                }
            } else {
                Log.d(adapter.logTag, "Error getting documents: ", task.exception)
            }
        }

        /**
         * Completion handler for deleteCommentClick; deletes only the first document matching
         * postedTime and userId.
         */
        fun deleteCommentDocument(itemsRef: CollectionReference, adapter: MessageAdapter, task: Task<QuerySnapshot?>) {
            if (task.isSuccessful && task.result != null) {
                for (document in task.result!!) {
                    itemsRef.document(document.id).delete()
                    break
                }
                // The event is logged whenever the query succeeds, including when it matched
                // nothing; missing radio fields become empty strings.
                AnalyticsLogger.logRadioEvent(
                    adapter.radio?.catalogId,
                    "live_chat_deleted",
                    adapter.radio?.catalogTitle ?: "",
                    adapter.radio?.id ?: "",
                    adapter.radio?.title ?: "",
                    ""
                )
            } else {
                Log.d(adapter.logTag, "Error getting documents: ", task.exception)
            }
        }

        /**
         * Snapshot callback for a row's reply query: shows the label with the reply count, or
         * hides it when there are none. Example: 3 replies give the lihat_comment string followed
         * by " (3)". e is not read, and a null snapshot leaves the label as it was.
         */
        fun updateViewCommentsLabel(holder: CommentViewHolder, adapter: MessageAdapter, qu: QuerySnapshot?, e: FirebaseFirestoreException?) {
            if (qu != null && qu.documents != null) {
                if (qu.documents.size > 0) {
                    holder.viewCommentsLabel.visibility = View.VISIBLE
                    val text = adapter.context.getText(R.string.lihat_comment)
                    holder.viewCommentsLabel.text = "$text (${qu.documents.size})"
                } else {
                    holder.viewCommentsLabel.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Inflates comment_view without attaching it, since RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return CommentViewHolder(layoutInflater.inflate(R.layout.comment_view, parent, false))
    }

    /**
     * Runs for each row shown and again on query updates, and holders are recycled between
     * messages, so each view state is set on every branch rather than only when it differs from
     * the default.
     */
    override fun onBindViewHolder(holder: CommentViewHolder, position: Int, model: Message) {
        holder.userName.text = "@${model.userName}"
        // The time is shown relative to now, after a middle dot that separates it from the user
        // name.
        holder.timeText.text = " · ${DateFormatter.timeAgoFromMillis(model.timestamp?.time)}"

        if (model.isVerified == true) {
            holder.userName.setTextColor(ContextCompat.getColor(context, R.color.light_blue))
            holder.verifiedBadge.visibility = View.VISIBLE
        } else {
            holder.userName.setTextColor(ContextCompat.getColor(context, R.color.medium_grey))
            holder.verifiedBadge.visibility = View.GONE
        }
        // The creator badge uses the N-plus image when nPlusBadge is true, else the creator image;
        // the same flag picks the dialog type on tap.
        if (model.isCreator.isTrue()) {
            if (model.nPlusBadge.isTrue()) {
                holder.noicemakerBadge.setImageResource(R.drawable.ic_n_plus_badge)
            } else {
                holder.noicemakerBadge.setImageResource(R.drawable.ic_noicemaker_badge)
            }
            holder.noicemakerBadge.visibility = View.VISIBLE
        } else {
            holder.noicemakerBadge.visibility = View.GONE
        }

        if (model.isSubscribed.isTrue()) holder.vipBadge.visibility = View.VISIBLE
        else holder.vipBadge.visibility = View.GONE

        // Both badge taps unwrap the context to its base and show a BadgeDialog under one tag; the
        // cast throws if that base is not an AppCompatActivity.
        holder.noicemakerBadge.setOnClickListener { view ->
            val type = if (model.nPlusBadge.isTrue()) "N_PLUS" else "POD_CASTER"
            badgeDialog = BadgeDialog.newInstance(type)
            badgeDialog?.show((AppUtils.unwrapContextBase(context) as AppCompatActivity).supportFragmentManager, "NoiceMakerBadgeDialog")
        }
        holder.vipBadge.setOnClickListener { view ->
            badgeDialog = BadgeDialog.newInstance("VIP_BADGE")
            badgeDialog?.show((AppUtils.unwrapContextBase(context) as AppCompatActivity).supportFragmentManager, "NoiceMakerBadgeDialog")
        }

        // Comparing the normalized text with boundText skips resetting the mentions and text when
        // a rebind carries the same text, leaving the view as it is.
        val text: String = StringCodec.normalize(model.chatText)
        if (holder.boundText != text) {
            holder.boundText = text
            // Mentions are set before the text, and an empty map is used when the message has
            // none.
            holder.commentText.setMentionList(model.mentions ?: HashMap<String, MentionUser>())
            holder.commentText.setText(model.chatText)
        }

        ImageLoader.loadUrl(holder.userProfileImage, model.smallUserImage, true, R.drawable.ic_user_profile, model.userImage)

        // The menu leading to delete is shown only on the signed-in user's own messages.
        if (model.userId == PrefUtils.getUser()?.id) holder.commentMenu.visibility = View.VISIBLE
        else holder.commentMenu.visibility = View.GONE

        // likes counts every user's active LIKE (actionValue 1.0), while like and dislike are the
        // signed-in user's own entries, found by action type. Example: actions [A LIKE 1.0, B LIKE
        // 0.0, me DISLIKE 1.0] give a count of 1, like null and dislike set.
        val likes: ArrayList<Action>? = model.actions?.filter { actions -> actions.action == UserAction.LIKE.action && actions.actionValue == 1.0 }?.toCollection(ArrayList())
        val like: Action? = model.actions?.firstOrNull { actions -> actions.action == UserAction.LIKE.action && actions.userId == PrefUtils.getUser()?.id }
        val dislike: Action? = model.actions?.firstOrNull { actions -> actions.action == UserAction.DISLIKE.action && actions.userId == PrefUtils.getUser()?.id }

        // Only the like count is shown; the dislike text is always cleared.
        if (!likes.isNullOrEmpty()) holder.likeText.text = AppUtils.formatCount(likes.size) else holder.likeText.text = ""
        holder.dislikeText.text = ""
        // An own like is checked before an own dislike; actionValue 0.0 means the reaction was
        // withdrawn, so that view is unselected and white. With no own entry both views are reset,
        // since the holder may still show a previous message's state.
        if (like != null) {
            if (like.actionValue == 0.0) {
                holder.likeText.isSelected = false
                holder.likeText.setTextColor(ContextCompat.getColor(BaseApplication.getApplication(), R.color.white))
            } else {
                holder.likeText.isSelected = true
                holder.likeText.setTextColor(ContextCompat.getColor(BaseApplication.getApplication(), R.color.dull_yellow))
            }
            holder.dislikeText.isSelected = false
            holder.dislikeText.setTextColor(ContextCompat.getColor(BaseApplication.getApplication(), R.color.white))
        } else if (dislike != null) {
            if (dislike.actionValue == 0.0) {
                holder.dislikeText.isSelected = false
                holder.dislikeText.setTextColor(ContextCompat.getColor(BaseApplication.getApplication(), R.color.white))
            } else {
                holder.dislikeText.isSelected = true
                holder.dislikeText.setTextColor(ContextCompat.getColor(BaseApplication.getApplication(), R.color.dull_yellow))
            }
            holder.likeText.isSelected = false
            holder.likeText.setTextColor(ContextCompat.getColor(BaseApplication.getApplication(), R.color.white))
        } else {
            holder.dislikeText.setTextColor(ContextCompat.getColor(BaseApplication.getApplication(), R.color.white))
            holder.likeText.setTextColor(ContextCompat.getColor(BaseApplication.getApplication(), R.color.white))
            holder.likeText.isSelected = false
            holder.dislikeText.isSelected = false
        }

        // Listeners capture this bind's model, like and dislike, and are replaced on every bind.
        holder.userProfileImage.setOnClickListener { view -> openUserPage(model, view) }
        // Tapping the name forwards to the profile image, so both open the user page.
        holder.userName.setOnClickListener { view -> holder.userProfileImage.performClick() }
        holder.likeText.setOnClickListener { view -> actionLike(model, like, dislike, view) }
        holder.dislikeText.setOnClickListener { view -> actionDislike(model, like, dislike, view) }
        holder.commentMenu.setOnClickListener { view -> showCommentMenu(model, view) }
        holder.replyText.setOnClickListener { view -> actionReply(model, view) }
        // Replies are messages in the same collection whose parentId is this message's id; this
        // path uses radio?.id, not radioId, with the same fixed fallback id.
        val path = PlaybackState.firestore.collection("Comment").document(radio?.id ?: "Noice").collection("messages")
        val query: Query = path.whereEqualTo("parentId", model.id).orderBy("postedTime")
        // The previous listener is removed first, since a recycled holder would otherwise keep
        // writing another message's reply count into this label.
        holder.repliesListener?.remove()
        holder.repliesListener = query.addSnapshotListener { qu, e -> updateViewCommentsLabel(holder, this, qu, e) }
        holder.viewCommentsLabel.setOnClickListener { view -> viewRepliesLabel(model, view) }
    }

    /**
     * Requires a signed-in user; otherwise only the login dialog opens. Taps within 1000 ms of the
     * last accepted like tap on any row are dropped: after an accepted tap at 5000, a tap at 5600
     * is ignored and one at 6000 is accepted.
     */
    private fun actionLike(model: Message, like: Action?, dislike: Action?, view: View) {
        if (!PrefUtils.isLoggedIn()) {
            Utils.getLoginDialogHost(context)?.showLoginDialog()
            return
        }
        if (SystemClock.elapsedRealtime() - lastLikeClickTime < 1000) return
        lastLikeClickTime = SystemClock.elapsedRealtime()

        val newLike: Action?
        var position = 0
        // Three cases: toggling the own like between 1.0 and 0.0, turning the own dislike into an
        // active like by mutating that same Action, or appending a new active like. Each changes
        // model.actions in place, so the event below and writeOwnAction see the new state.
        if (like != null) {
            newLike = like
            newLike.actionValue = if (newLike.actionValue != 0.0) 0.0 else 1.0
            position = model.actions?.indexOf(like) ?: position
            model.actions?.set(position, newLike)
        } else {
            if (dislike != null) {
                newLike = dislike
                newLike.action = UserAction.LIKE.action
                newLike.actionValue = 1.0
                position = model.actions?.indexOf(dislike) ?: position
                model.actions?.set(position, newLike)
            } else {
                // A new entry carries the user's id, image and display name, the current
                // wall-clock time and value 1.0.
                newLike = Action(
                    PrefUtils.getUser()?.id,
                    PrefUtils.getUser()?.originalImage,
                    PrefUtils.getUser()?.displayName,
                    System.currentTimeMillis(),
                    1.0,
                    UserAction.LIKE.action
                )
                model.actions = model.actions
                val actions: ArrayList<Action> = model.actions ?: ArrayList()
                actions.add(newLike)
                model.actions = actions
            }
        }
        // The changed model is posted with code 147 before the server lookup, so subscribers see
        // the change even if the write later fails.
        EventBus.getDefault().post(EventMessage(model, 147))
        val itemsRef = PlaybackState.firestore.collection("Comment").document(radioId ?: "Noice").collection("messages")
        // The stored document is found by postedTime and userId, not by the message id. Only the
        // first match is updated.
        val query = itemsRef.whereEqualTo("postedTime", model.postedTime).whereEqualTo("userId", model.userId)
        // The write runs in updateLikeDocument once the lookup completes, after this method has
        // returned.
        query.get().addOnCompleteListener { a -> updateLikeDocument(itemsRef, model, this, a) }
    }

    /**
     * Mirrors actionLike with like and dislike swapped: same login check, its own 1000 ms window
     * in lastDislikeClickTime, same in-place change and lookup, finished by updateDislikeDocument.
     */
    private fun actionDislike(model: Message, like: Action?, dislike: Action?, view: View) {
        if (!PrefUtils.isLoggedIn()) {
            Utils.getLoginDialogHost(context)?.showLoginDialog()
            return
        }
        if (SystemClock.elapsedRealtime() - lastDislikeClickTime < 1000) return
        lastDislikeClickTime = SystemClock.elapsedRealtime()
        var newDislike: Action?
        var position = 0
        if (dislike != null) {
            newDislike = dislike
            newDislike.actionValue = if (newDislike.actionValue != 0.0) 0.0 else 1.0
            position = model.actions?.indexOf(dislike) ?: position
            model.actions?.set(position, newDislike)
        } else {
            if (like != null) {
                newDislike = like
                newDislike.action = UserAction.DISLIKE.action
                newDislike.actionValue = 1.0
                position = model.actions?.indexOf(like) ?: position
                model.actions?.set(position, newDislike)
            } else {
                newDislike = Action(
                    PrefUtils.getUser()?.id,
                    PrefUtils.getUser()?.originalImage,
                    PrefUtils.getUser()?.displayName,
                    System.currentTimeMillis(),
                    1.0,
                    UserAction.DISLIKE.action
                )
                model.actions = model.actions ?: ArrayList()
                val actions: ArrayList<Action> = model.actions ?: ArrayList()
                actions.add(newDislike)
                model.actions = actions
            }
        }
        EventBus.getDefault().post(EventMessage(model, 147))
        val itemsRef = PlaybackState.firestore.collection("Comment").document(radioId ?: "Noice").collection("messages")
        val query = itemsRef.whereEqualTo("postedTime", model.postedTime).whereEqualTo("userId", model.userId)
        query.get().addOnCompleteListener { a -> updateDislikeDocument(itemsRef, model, this, a) }
    }

    /**
     * viewRepliesLabel and actionReply open the same sheet for this message and differ only in the
     * boolean passed; context must itself be a HomeActivity or the cast throws.
     */
    private fun viewRepliesLabel(model: Message, view: View) {
        RadioLiveChatSheet.newInstance(radio, model, false).show((context as HomeActivity).supportFragmentManager, "ReplyDialog")
    }

    private fun actionReply(model: Message, view: View) {
        RadioLiveChatSheet.newInstance(radio, model, true).show((context as HomeActivity).supportFragmentManager, "ReplyDialog")
    }

    /**
     * The local name context here is the PopupCommentMenu view, hiding the adapter field; it
     * becomes the popup's content, as wide as the dp164 dimension, with wrapped height.
     */
    private fun showCommentMenu(model: Message, view: View) {
        val context = PopupCommentMenu(context)
        val popupWindow = PopupWindow(context, context.resources.getDimensionPixelSize(R.dimen.dp164), ViewGroup.LayoutParams.WRAP_CONTENT, true)
        context.setClickListener { deleteCommentClick(model, popupWindow) }

        // The menu is measured before showing because its measured width sets the x offset: with a
        // width of 400 px the offset is -350, placing the popup's right edge 50 px right of the
        // anchor's left edge.
        context.measure(toMeasureSpec(popupWindow.width), toMeasureSpec(popupWindow.height))
        popupWindow.showAsDropDown(view, 50 - popupWindow.contentView.measuredWidth, 0)
    }

    /**
     * Turns a PopupWindow size into a MeasureSpec: WRAP_CONTENT becomes UNSPECIFIED so the view
     * picks its own height, and any other value becomes an EXACTLY spec of that size.
     */
    fun toMeasureSpec(i: Int): Int {
        val mode: Int = if (i == ViewGroup.LayoutParams.WRAP_CONTENT) View.MeasureSpec.UNSPECIFIED else View.MeasureSpec.EXACTLY
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(i), mode)
    }

    /**
     * Starts the lookup and dismisses the popup at once, without waiting; the delete runs in
     * deleteCommentDocument, and the adapter's query drops the row once it lands.
     */
    private fun deleteCommentClick(model: Message, popupWindow: PopupWindow) {
        val itemsRef = PlaybackState.firestore.collection("Comment").document(radioId ?: "Noice").collection("messages")
        val query = itemsRef.whereEqualTo("postedTime", model.postedTime).whereEqualTo("userId", model.userId)
        query.get().addOnCompleteListener { a -> deleteCommentDocument(itemsRef, this, a) }
        popupWindow.dismiss()
    }

    /**
     * Asks whoever handles OpenIndexEvent on the EventBus to open the author's page, marked as
     * coming from LiveChat.
     */
    private fun openUserPage(model: Message, view: View) {
        EventBus.getDefault().post(OpenIndexEvent("OPEN_USER_PAGE", model.userId, "LiveChat"))
    }

    /**
     * Looks up every row view once; creation fails if comment_view lacks any of these ids.
     */
    inner class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView!!) {

        var commentText: ReadMoreTextView = itemView.findViewById(R.id.comment)!!
        val noicemakerBadge: ImageView = itemView.findViewById(R.id.noicemakerBadge)!!
        val vipBadge: ImageView = itemView.findViewById(R.id.vipBadge)!!
        val verifiedBadge: ImageView = itemView.findViewById(R.id.verifiedBadge)!!
        var userName: TextView = itemView.findViewById(R.id.userName)
        val timeText: TextView = itemView.findViewById(R.id.txtTime)!!
        var commentMenu: ImageView = itemView.findViewById(R.id.commentMenu)!!
        var userProfileImage: ImageView = itemView.findViewById(R.id.userProfileImage)
        val likeText: TextView = itemView.findViewById(R.id.txtLike)!!
        val dislikeText: TextView = itemView.findViewById(R.id.txtDisLike)!!
        val replyText: TextView = itemView.findViewById(R.id.txtReply)!!
        val viewCommentsLabel: TextView = itemView.findViewById(R.id.lihat_komen)!!

        // Normalized chat text last bound, so unchanged comments are not re-rendered
        var boundText = ""

        // Reply-count listener for the message currently bound to this holder
        var repliesListener: ListenerRegistration? = null
    }
}
