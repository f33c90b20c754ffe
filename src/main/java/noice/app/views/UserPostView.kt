/*
 * Shows one user activity post as a self-inflated card: author name, handle, verified tag,
 * relative time, avatar, message with mentions and an attached episode. bind fills the card from a
 * UserPostModel. When the post has no entity it shows the error layout and sets no episode, menu
 * or play handlers. Taps on the card's episode, play button and menu go to the companion
 * functions. Those functions queue or toggle playback through PlaybackQueue and PlaybackState, log
 * analytics, or open a report popup that can start ReportActivity.
 */
package noice.app.views

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.eventbus.EventMessage
import noice.app.modules.chat.report.ReportActivity
import noice.app.modules.podcast.model.Content
import noice.app.modules.profile.model.UserPostModel
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.ClickListenerWrapper
import unnamed.DateFormatter
import unnamed.ImageLoader
import unnamed.NetworkUtils
import unnamed.PlaybackQueue
import unnamed.PlaybackState
import unnamed.SelectionListener
import org.greenrobot.eventbus.EventBus

/**
 * The view sizes itself to match the parent's width and to wrap its content's height, and it holds
 * one PostViewHolder over its own inflated layout.
 */
class UserPostView(context: Context) : FrameLayout(context) {
    lateinit var ctx: Context

    /**
     * Looks up each child once at construction so that bind can reach them directly; it is built
     * over this FrameLayout, not inside a RecyclerView adapter.
     */
    class PostViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val menuButton: ImageView = view.findViewById(R.id.commentMenu)
        val profileImage: ImageView = view.findViewById(R.id.userProfileImage)
        val displayName: TextView = view.findViewById(R.id.userDisplayName)
        val userName: TextView = view.findViewById(R.id.userName)
        val activityTime: TextView = view.findViewById(R.id.activityTime)
        val commentText: ReadMoreTextView = view.findViewById(R.id.comment)
        val episodeView: EpisodeView = view.findViewById(R.id.episodeView)
        val errorLayout:ConstraintLayout = view.findViewById(R.id.activity_error)
    }
    lateinit var viewHolder: PostViewHolder

    init {
        setup(context)
    }

    /**
     * Inflation must come before PostViewHolder is built, because its findViewById lookups only
     * find children that are already attached to this view.
     */
    fun setup(context: Context) {
        this.ctx = context
        layoutParams = LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        inflate(context, R.layout.user_post_view, this)
        viewHolder = PostViewHolder(this)
    }

    fun bind(userPostModel: UserPostModel, onClickInterface: SelectionListener<Pair<Content, String>>) {

        // Sets the error layout and the episode view to opposite visibilities, so exactly one of
        // them shows for each bind.
        if (userPostModel.entity != null)
        {
            viewHolder.errorLayout.visibility = View.GONE
            viewHolder.episodeView.visibility = View.VISIBLE
        }else{
            viewHolder.episodeView.visibility = View.GONE
            viewHolder.errorLayout.visibility = View.VISIBLE
        }

        userPostModel.entity?.let{content->
            viewHolder.episodeView.setClickListener(onClickInterface)
            viewHolder.episodeView.bindPlaylistContent(content,"user_activity")
            val callbackResult = {
                queueContent(content, this)
            }

            // A tap on the episode body queues the content manually through queueContent; the play
            // button below uses a separate path.
            viewHolder.episodeView.viewHolder.mainLayout.setOnClickListener(ClickListenerWrapper(callbackResult,
                "user post"))

            // The report menu shows only to a logged-in user looking at someone else's post. If
            // both ids are null they compare equal and the menu stays hidden.
            if(PrefUtils.isLoggedIn()) {
                val currentUserId = PrefUtils.currentUser()?.id
                val postUserId = userPostModel.user?.id
                if (postUserId != currentUserId) {
                    viewHolder.menuButton.visibility = View.VISIBLE
                } else {
                    viewHolder.menuButton.visibility = View.GONE
                }
            } else {
                viewHolder.menuButton.visibility = View.GONE
            }

            val anchorView = viewHolder.menuButton
            val callback = {
                showReportMenu(this as UserPostView, anchorView, userPostModel)
            }

            viewHolder.menuButton.setOnClickListener(ClickListenerWrapper(callback,
                "user post"))

            // The play button either toggles the current playback or starts a new queue; see
            // onContentClick.
            viewHolder.episodeView.viewHolder.playButtonLayout.setOnClickListener { view ->
                onContentClick(content, this, view)
            }
        }

        viewHolder.displayName.text = userPostModel.user?.displayName

        // Handles longer than 11 characters are cut to 9 characters plus "..". For example,
        // "abcdefghijkl" (12 characters) shows as "@abcdefghi..", while an 11-character handle
        // shows whole.
        if (!userPostModel.user?.userName.isNullOrEmpty()) {
            viewHolder.userName.visibility = View.VISIBLE
            if (userPostModel.user?.userName!!.length>11){
                val limitedUserName = "${userPostModel.user?.userName?.substring(0,9)}.."
                viewHolder.userName.text = "@$limitedUserName"
            } else {
                viewHolder.userName.text = "@${userPostModel.user?.userName}"
            }
        } else {
            viewHolder.userName.visibility = View.GONE
        }

        // The drawable is cleared in the else branch so that an unverified user never keeps a tag
        // that was set by an earlier bind.
        if (userPostModel.user?.isVerified==true){
            viewHolder.userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified_tag, 0)
        }else{
            viewHolder.userName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
        }

        viewHolder.activityTime.text = DateFormatter.timeAgoFromIso(userPostModel.createdAt)

        // The avatar loads the small image into a circle, uses fallbackUrl with the original
        // image, and shows the profile placeholder.
        ImageLoader.loadImage(
            viewHolder.profileImage, userPostModel.user?.smallImage,
            isCircleImage = true, placeholder = R.drawable.ic_user_profile,
            fallbackUrl = userPostModel.user?.originalImage
        )
        viewHolder.commentText.setMentionList(userPostModel.mentions)
        viewHolder.commentText.setText(userPostModel.message)

    }

    // WRAP_CONTENT is measured unconstrained, any other size exactly
    fun measureSpec(size: Int): Int {
        val mode = if (size == LinearLayout.LayoutParams.WRAP_CONTENT) {
            MeasureSpec.UNSPECIFIED
        } else {
            MeasureSpec.EXACTLY
        }
        // For example, a popup width of 492 px gives an EXACTLY spec of 492, while a WRAP_CONTENT
        // height gives an UNSPECIFIED spec.
        return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(size), mode)
    }

    companion object{

        /**
         * Builds a one-item "report" popup 164dp wide; the fourth PopupWindow argument makes it
         * focusable.
         */
        fun showReportMenu(view: UserPostView, anchor: ImageView, userPostModel: UserPostModel) {

            val popupMenuLayout = PopupCommentMenu(view.ctx)
            val width = view.ctx.resources.getDimensionPixelSize(R.dimen.dp164)
            val mPopup = PopupWindow(popupMenuLayout, width, LinearLayout.LayoutParams.WRAP_CONTENT, true)

                popupMenuLayout.setMenuItemText(view.context.getString(R.string.report))
                popupMenuLayout.setFirstMenuImage(R.drawable.ic_report)

            val callback = {
                reportPost(view, userPostModel, mPopup)
            }

            popupMenuLayout.setOnClickListener(ClickListenerWrapper(callback))

            // The content is measured before it is shown so that its measuredWidth is known. An x
            // offset of 50 minus that width shifts the popup left of the anchor. For example, a
            // width of 492 gives an offset of -442.
            popupMenuLayout.measure(view.measureSpec(mPopup.width), view.measureSpec(mPopup.height))
            mPopup.showAsDropDown(anchor, (50 - mPopup.contentView.measuredWidth), 0)
        }

        /**
         * When offline, a toast appears and the function returns before dismiss, so the popup
         * stays open. Every other path closes the popup.
         */
        private fun reportPost(view: UserPostView, userPostModel: UserPostModel, mPopup: PopupWindow){
            if(!NetworkUtils.isNetworkAvailable(view.ctx)){
                AppUtils.showToast(view.ctx, view.ctx.getString(R.string.this_action_requires_internet))
                return
            } else {
                // An already-reported post gets a snackbar on the root view, or a toast when there
                // is no root. Otherwise ReportActivity opens with the post id and the entity type
                // "post".
                if (userPostModel.meta?.isReported==true){
                    val root: View? = view.rootView
                    if(root!=null){
                        AppUtils.showSnackBar(root, view.context.getString(R.string.msg_reported_comment))
                    } else AppUtils.showToast(view.ctx, view.context.getString(R.string.msg_reported_comment))
                } else {
                    val intent = Intent(view.context, ReportActivity::class.java)
                    intent.putExtra("ENTITY_ID", userPostModel.id)
                    intent.putExtra("ENTITY_TYPE", "post")
                    view.context.startActivity(intent)
                }
            }
            mPopup.dismiss()
        }

        /**
         * If this content is already the active playback, the tap only acts on it: it posts event
         * code 158 on EventBus when a purchase is needed, otherwise it flips play and pause based
         * on whether the player is playing.
         */
        private fun onContentClick(content: Content, view: UserPostView, index: View) {
            if (PlaybackState.playbackId==content.id){
                if(content.isPurchaseNeeded()){
                    EventBus.getDefault().post(EventMessage(content, 158))
                }else{
                    if(AppUtils.getPlayerController(view.ctx)?.isPlaying() == true){
                        PlaybackQueue.PlaybackQueueBuilder().playOrPause(view.ctx, false)
                    }else {
                        PlaybackQueue.PlaybackQueueBuilder().playOrPause(view.ctx, true)
                    }
                }
            }else {
                // Any other content clears the current playback state and then starts a fresh
                // single-item queue.
                PlaybackState.clearPlayback()
                PlaybackQueue.PlaybackQueueBuilder()
                    .setContents(contents = mutableListOf(content))
                    .setPageSource("playlist")
                    .trackSource("${content.catalog?.title}")
                    .setCanSkipNext(true)
                    .setStartIndex(20)
                    .playMedia(view.ctx)

                // Logs an automatic-queue event in which a missing elapsed time or duration is
                // sent as "0" and a missing catalog or title is sent as an empty string.
                AnalyticsLogger.logContentEvent(
                    content.catalog?.type ?: "",
                    content.id ?: "",
                    content.id,
                    "content_queued_auto",
                    "user_activity",
                    "${content.meta?.timeElapsed?:0}",
                    "${content.duration?: 0}",
                    "",
                    content.catalog?.title ?: "",
                    content.title ?: ""
                )
            }
        }

        /**
         * Unlike onContentClick, this function does not clear the playback state or check the
         * current playback. It queues the content through playManual and logs a manual-queue
         * event.
         */
        private fun queueContent(content: Content, view: UserPostView) {
            PlaybackQueue.PlaybackQueueBuilder()
                .setContents(contents = mutableListOf(content))
                .setPageSource("playlist")
                .playManual(view.ctx)

            AnalyticsLogger.logContentEvent(
                content.catalog?.type ?: "",
                content.id ?: "",
                content.id,
                "content_queued_manual",
                "user_activity",
                "${content.meta?.timeElapsed?:0}",
                "${content.duration?: 0}",
                "",
                content.catalog?.title ?: "",
                content.title ?: ""
            )
        }
    }

}
