/*
 * Shows one parent comment in a bottom sheet with its replies below it, and lets the user post,
 * like, dislike, delete, report and block through list callbacks and EventBus messages. onCreate
 * reads the arguments that Factory.newInstance stored. onViewCreated then builds the list and
 * either fetches the parent comment by id or binds the one that was passed in. bindComment and
 * showContentState use the loaded Content, the login state and the ban state to decide whether the
 * list and input are shown, and they start loadComments. The comments list is passed to the
 * adapter, receives local placeholders from postComment, and is searched by index in several
 * handlers.
 */
package unnamed

import com.google.gson.internal.LinkedTreeMap
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import noice.app.R
import noice.app.enums.UserAction
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.chat.block.BlockUserRequest
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.podcast.model.Comment
import noice.app.modules.podcast.model.CommentRequest
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.modules.profile.fragment.userprofile.UserProfileViewModel
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentSheetFragment : BaseBottomSheetFragment() {
    /**
     * Set in onCreateView. The EventBus subscribers are registered earlier, in onCreate, and touch
     * binding directly, so they expect the view to exist when an event arrives.
     */
    private lateinit var binding: CommentSheetBinding
    private val channelPodcastViewModel: ChannelPodcastViewModel by viewModels()
    /**
     * Assigned in onAttach. onProfileClick casts it to HomeActivity, which throws
     * ClassCastException under any other host.
     */
    private lateinit var ctx: Context
    /**
     * Used only by fetchParentComment, when no Comment was passed in the arguments.
     */
    private var parentCommentId: String? = null
    private var parentComment: Comment? = null
    /**
     * A null value makes bindComment load it through loadParentComment. onLoginChangedEvent clears
     * it on purpose to force a reload.
     */
    private var content: Content? = null
    /**
     * Read only to choose the previousScreen value logged in onCreateView.
     */
    private var source: String = ""
    /**
     * When true, showContentState sets parentComment as the target of the comment input.
     */
    private var isReply: Boolean = false
    private var adapter: CommentAdapter? = null
    private val comments = ArrayList<Comment?>()
    /**
     * Sent as the "page" request parameter. It is reset to 1 whenever loadComments runs without
     * loadMore.
     */
    private var page = 1

    companion object Factory {
        /**
         * Stores each argument under the key that onCreate reads back. If a key is renamed here
         * but not there, onCreate silently gets null, "" or false.
         */
        fun newInstance(
            parentCommentId: String,
            comment: Comment?,
            content: Content?,
            source: String,
            isReply: Boolean
        ): CommentSheetFragment {
            val fragment = CommentSheetFragment()
            val bundle = Bundle()
            bundle.putString("PARENT_COMMENT_ID", parentCommentId)
            bundle.putParcelable("COMMENT", comment)
            bundle.putString("SOURCE", source)
            bundle.putParcelable("CONTENT", content)
            bundle.putBoolean("IS_REPLY", isReply)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Used only by blockUser.
     */
    private val userProfileViewModel: UserProfileViewModel by viewModels()

    private fun onProfileClick() {
        LoginDialogHelper.showLoginDialog(ctx as HomeActivity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(event: LoginChangeEvent) {
        binding.errorView.hideError()
        content = null
        loadParentComment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so the subscribers stay live for the
        // whole fragment lifetime and not only while the view exists.
        EventBus.getDefault().register(this)
        setStyle(STYLE_NORMAL, R.style.BottomSheetKeyboardParent)

        parentCommentId = arguments?.getString("PARENT_COMMENT_ID")
        parentComment = arguments?.let {
            // API 33 adds the typed getParcelable. Older versions use the untyped call with a safe
            // cast, so a stored value of another type gives null instead of throwing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("COMMENT", Comment::class.java)
            } else {
                it.getParcelable<Parcelable>("COMMENT") as? Comment
            }
        }
        // A missing SOURCE becomes "" and a missing IS_REPLY becomes false.
        source = arguments?.getString("SOURCE") ?: ""
        isReply = arguments?.getBoolean("IS_REPLY", false) ?: false
        content = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("CONTENT", Content::class.java)
            } else {
                it.getParcelable<Parcelable>("CONTENT") as? Content
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CommentSheetBinding.inflate(inflater, container, false)
        // The match ignores case: a source of "MiniPlayer" gives Podcast_Media_Player, while any
        // other value, "" included, gives Podcast_Episode_Page.
        val lastScreenName = if (source.contains("Player", ignoreCase = true)) {
            "Podcast_Media_Player"
        } else {
            "Podcast_Episode_Page"
        }
        // A null content, or any catalog type other than "podcast", logs
        // Audiobook_Chapter_Comments.
        val screenName =
            if (content?.catalog?.type == "podcast") "Podcast_Episode_Comments" else "Audiobook_Chapter_Comments"
        AnalyticsLogger.logEvent(
            "screen_view", Bundle().apply {
                putString("screen_name", screenName)
                putString("previousScreen", lastScreenName)
                // Each field that is missing from content is logged as an empty string rather than
                // left out.
                putString(
                    "catalogTitle",
                    content.let { it?.catalog?.title } ?: ""
                )
                putString(
                    "catalogId",
                    content.let { it?.catalog?.id } ?: ""
                )
                putString(
                    "contentTitle",
                    content.let { it?.title } ?: ""
                )
                putString(
                    "contentId",
                    content.let { it?.id } ?: ""
                )
                putString(
                    "entitySubtype",
                    content.let { it?.catalog?.type } ?: ""
                )
            })
        // Attaches the rvUser list to the input. Its visibility is later switched by the 156 and
        // 157 events.
        binding.createCommentView.setupUserList(
            "Podcast_Episode_Comments",
            "Podcast_Episode_Comments",
            binding.rvUser
        )
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage) {
        // Codes 144 and 145 re-render the liked or disliked comment with isApiCall false, so
        // nothing is logged or tracked. isReply keeps its default of true.
        if (event.eventCode == 144) {
            performCommentAction(
                UserAction.LIKE.action,
                (event.data) as Comment,
                isApiCall = false
            )
        } else if (event.eventCode == 145) {
            performCommentAction(
                UserAction.DISLIKE.action,
                (event.data) as Comment,
                isApiCall = false
            )
        } else if (event.eventCode == 156) {
            // For 156, true shows rvUser and hides the empty-comments view; false only hides
            // rvUser.
            if (event.data as Boolean) {
                binding.rvUser.visibility = View.VISIBLE
                binding.commentsEmpty.visibility = View.GONE
            } else {
                binding.rvUser.visibility = View.GONE
            }
        } else if (event.eventCode == 157) {
            // Code 157 is the inverse of 156: true hides rvUser, and false shows it and hides the
            // empty-comments view.
            if (event.data as Boolean) {
                binding.rvUser.visibility = View.GONE
            } else {
                binding.rvUser.visibility = View.VISIBLE
                binding.commentsEmpty.visibility = View.GONE
            }
        } else if (event.eventCode == 161) {
            val data = event.data as Comment
            // Code 161 makes the given comment the parent of the next comment typed in the input.
            binding.createCommentView.setParent(data)
        } else if (event.eventCode == 176) {
            // Code 176 marks a row as reported. data holds the id and secondData holds "post" or
            // "user".
            val targetId = event.data as String
            val targetType = event.secondData as String
            if (targetType == "post") {
                // The row is found with indexOf on a Comment built from targetId, so a match
                // depends on Comment.equals. A result of -1 leaves the list unchanged.
                val position = adapter?.dataSet?.indexOf(Comment(targetId)) ?: -1
                if (position != -1) {
                    val item = adapter?.dataSet?.get(position) as Comment?
                    if (item?.meta == null) {
                        // A missing meta gets a fresh Community, so the isReported flag has
                        // somewhere to be stored.
                        item?.meta = Community()
                    }
                    item?.meta?.isReported = true
                    adapter?.dataSet?.set(position, item)
                    adapter?.notifyItemChanged(position)
                }
            } else if (targetType == "user") {
                // A user report looks the row up with the same targetId as a post report, then
                // marks the author's meta instead of the comment's.
                val position = adapter?.dataSet?.indexOf(Comment(targetId)) ?: -1
                if (position != -1) {
                    val item = adapter?.dataSet?.get(position) as Comment?
                    if (item?.user?.meta == null) {
                        // When the comment has no user, the safe calls set nothing, but the row is
                        // still re-set and notified.
                        item?.user?.meta = Community()
                    }
                    item?.user?.meta?.isReported = true
                    adapter?.dataSet?.set(position, item)
                    adapter?.notifyItemChanged(position)
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenEvent(event: OpenIndexEvent) {
        // onOpenEvent and onOpenProfile take the same event type, so every OpenIndexEvent reaches
        // both, and either of the two ids dismisses the sheet.
        if (event.eventId == "OPEN_USER_PAGE") {
            dismiss()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenProfile(event: OpenIndexEvent) {
        if (event.eventId == "OPEN_USER_PAGE_WITH_USER_NAME") {
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener fires on every layout pass, so the peek height keeps following the content
        // as rows are added or removed.
        view.viewTreeObserver.addOnGlobalLayoutListener {
            adjustBottomSheetHeight()
        }

        // This must run before the branch below. It creates the adapter that loadComments and
        // loadParentComment reach through adapter?., and if it ran later those calls would skip
        // the list.
        setupCommentList()
        binding.errorView.hideError()

        // Without a Comment argument, fetchParentComment loads one by parentCommentId and then
        // calls bindComment itself.
        if (parentComment == null) {
            fetchParentComment()
        } else {
            bindComment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    // Adds the sheet with a plain transaction that tolerates state loss
    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    private fun showBanDialog() {
        // Shown through childFragmentManager, so the dialog belongs to this sheet.
        val dialog = UserBanDialog.newInstance()
        dialog.show(childFragmentManager, "CommentBanDialog")
    }

    // Makes the collapsed sheet as tall as its content
    private fun adjustBottomSheetHeight() {
        // The cast requires the dialog to be a BottomSheetDialog. design_bottom_sheet is the
        // container id that Material's bottom sheet uses.
        val bottomSheet = (dialog as BottomSheetDialog).findViewById<FrameLayout>(
            R.id.design_bottom_sheet
        )
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            // For example, a container measured at 900 px gets a 900 px peek, so the collapsed
            // state shows all of it.
            behavior.peekHeight = it.height
        }
    }


    /**
     * With content already set, it goes straight to showContentState. Otherwise loadParentComment
     * fetches content, and its success path calls showContentState. In both cases the parent row
     * is bound and the first page is requested.
     */
    fun bindComment() {
        if (content == null) {
            loadParentComment()
        } else {
            showContentState()
        }
        bindParentView(parentComment)
        loadComments(false)
    }

    /**
     * The listener's position argument carries an action code rather than a row index: 142 is
     * like, 143 is dislike, and 102 goes to loadReplies.
     */
    fun bindParentView(comment: Comment?) {
        if (comment != null) {
            binding.commentView.bind(comment, content, object : SelectionListener<Comment> {

                override fun onItemClicked(data: Comment, position: Int) {
                    when (position) {
                        142 -> {
                            performCommentAction(
                                UserAction.LIKE.action,
                                data, isApiCall = true, isReply = false
                            )

                        }

                        143 -> {
                            performCommentAction(
                                UserAction.DISLIKE.action,
                                data, isApiCall = true, isReply = false
                            )
                        }

                        102 -> {
                            // With isReply false, a successful loadReplies posts event 153 with
                            // the parent id and dismisses the sheet.
                            data.id?.let { loadReplies(it, false) }
                        }
                    }
                }
            }, false, ctx)
        }
        // Runs even when comment is null, so the parent row never shows its reply button.
        binding.commentView.viewHolder.txtReply.visibility = View.GONE
    }

    private fun loadParentComment() {
        // Requests by parentComment's parentId. A null id is turned into text by toString before
        // it is sent.
        channelPodcastViewModel.loadEpisode(parentComment?.parentId.toString(), true)
            .observe(this) {
                // LOADING emissions are skipped, so only the final result changes the views.
                if (it?.status == ResourceStatus.LOADING) {
                    return@observe
                }
                if (it?.status == ResourceStatus.SUCCESS && it.data != null) {
                    // The payload is wrapped in BaseModel and its data is cast to Content. The
                    // adapter receives the new content before showContentState decides what is
                    // shown.
                    content = (it.data as BaseModel<*>).data as Content?
                    adapter?.updateContent(content)
                    showContentState()
                } else {
                    // Any other outcome hides the list, the input, the login prompt and the error
                    // view, leaving only the parent row visible.
                    binding.errorView.hide()
                    binding.commentRecyclerView.visibility = View.GONE
                    binding.loginPrompt.visibility = View.GONE
                    setListVisibility(View.GONE)
                }
            }
    }

    private fun fetchParentComment() {
        channelPodcastViewModel.fetchComment(parentCommentId.toString())
            .observe(this) {
                // On success the fetched comment becomes parentComment and bindComment runs.
                // Otherwise parentErrorView is shown.
                if (it?.status == ResourceStatus.SUCCESS && it.data != null) {
                    parentComment = it.data as Comment?
                    bindComment()
                } else {
                    binding.parentErrorView.visibility = View.VISIBLE
                }
            }
    }


    /**
     * Fetches the comments under parentComment's id for the current page, up to 200 at a time.
     */
    fun loadComments(loadMore: Boolean) {
        if (!loadMore) {
            page = 1
        }
        val requestParams = hashMapOf<String, String>()
        requestParams["page"] = page.toString()
        requestParams["limit"] = 200.toString()
        channelPodcastViewModel.loadEntityDetails(parentComment?.id.toString(), requestParams)
            .observe(this) {
                if (it?.status == ResourceStatus.SUCCESS) {
                    // A non-empty result is appended on loadMore and replaces the list otherwise.
                    // Either way the error view is hidden.
                    if ((it.data as Collection<*>?)?.isNotEmpty() == true) {
                        if (loadMore) {
                            adapter?.appendItems(ArrayList(it.data as Collection<Comment>))
                        } else {
                            adapter?.replaceItems(ArrayList(it.data as Collection<Comment>))
                        }
                        hideErrorView()
                    } else {
                        // An empty page on loadMore, when comments already holds items, switches
                        // load-more off. Both branches hide the error view.
                        if (comments.isNotEmpty() && loadMore) {
                            adapter?.setLoadMoreEnabled(false)
                            hideErrorView()
                        } else {
                            hideErrorView()
                        }
                    }
                } else {
                    // A failure switches load-more off and lets errorView show the message. Its
                    // retry action goes through onErrorRetry.
                    adapter?.setLoadMoreEnabled(false)
                    binding.errorView.handleError(it?.message)
                }
            }
    }


    private fun setListVisibility(visibility: Int) {
        // The list container and the input are always shown or hidden together.
        binding.commentListContainer.visibility = visibility
        binding.createCommentView.visibility = visibility
    }

    private fun updateCommentInputState() {
        // The checks run in order: signed out, then banned, then purchase needed; only a
        // signed-in, unbanned user with access sees the list and input.
        if (!PrefUtils.isLoggedIn()) {
            val loginPrompt = getString(R.string.login_to_comment)
            val spannableString = SpannableString(loginPrompt)
            val clickableSpan = ForegroundColorSpan(
                ContextCompat.getColor(ctx, R.color.dull_yellow)
            )
            // Colors the first five characters of the prompt. setSpan throws
            // IndexOutOfBoundsException if the login_to_comment string is shorter than five
            // characters.
            spannableString.setSpan(clickableSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.loginPrompt.text = spannableString
            binding.loginPrompt.visibility = View.VISIBLE
            setListVisibility(View.GONE)
        } else {
            // A missing current user counts as ban level 0. Any level above 0 hides the list and
            // shows bannedMessage.
            if ((PrefUtils.currentUser()?.banLevel ?: 0) > 0) {
                setListVisibility(View.GONE)
                binding.loginPrompt.visibility = View.GONE
                binding.bannedMessage.visibility = View.VISIBLE
            } else if (content?.isPurchaseNeeded() == true) {
                setListVisibility(View.GONE)
                binding.loginPrompt.visibility = View.GONE
            } else {
                setListVisibility(View.VISIBLE)
                binding.loginPrompt.visibility = View.GONE
            }
        }
    }

    private fun setupCommentList() {
        // The adapter is built over the comments list, and the same action codes as the parent row
        // are routed through clickComment.
        binding.commentRecyclerView.layoutManager = CustomLLManager(ctx, RecyclerView.VERTICAL, false)
        adapter = CommentAdapter(
            binding.commentRecyclerView,
            comments,
            null,
            content,
            object : SelectionListener<Comment> {

                override fun onItemClicked(data: Comment, action: Int) {
                    clickComment(data, action)
                }

                fun clickComment(data: Comment, action: Int) {
                    when (action) {
                        142 -> performCommentAction(
                            UserAction.LIKE.action,
                            data, isApiCall = true
                        )

                        143 -> performCommentAction(
                            UserAction.DISLIKE.action,
                            data, isApiCall = true
                        )

                        102 -> {
                            // With isReply left at its default of true, a successful loadReplies
                            // removes the row and lowers the parent's replyCount.
                            data.id?.let { loadReplies(it) }
                        }
                        195 -> {
                            // Code 195 blocks the comment's author. A null user id is sent as "".
                            data.user?.let { blockUser(it.id ?: "") }
                        }
                    }
                }
            },
            ctx,
            binding.commentContainer
        )
        // With no item animator, the notifyItemChanged calls redraw rows in place without the
        // default change animation.
        binding.commentRecyclerView.itemAnimator = null
        binding.commentRecyclerView.adapter = adapter
        binding.createCommentView.setOnCommentClick {
            onCommentSubmit()
        }
        binding.errorView.setOnReturnClick { onErrorRetry() }
        binding.createCommentView.setProfileImages(
            PrefUtils.currentUser()?.smallImage,
            PrefUtils.currentUser()?.originalImage
        )
        binding.closeButton.setOnClickListener { onCloseClick() }
        binding.loginPrompt.setOnClickListener { onProfileClick() }
        binding.banButton.setOnClickListener { showBanDialog() }
    }

    private fun onCommentSubmit() {
        // Blank input is ignored. The field is cleared right after postComment starts, and
        // postComment's failure path puts the text back.
        if (binding.createCommentView.getText().isNotEmpty()) {
            postComment(binding.createCommentView.getText())
            binding.createCommentView.setText("")
        }
    }


    private fun onErrorRetry() {
        // The error is hidden before reloading the first page.
        binding.errorView.hideError()
        loadComments(false)
    }

    private fun onCloseClick() {
        dismiss()
    }

    fun performCommentAction(
        action: String,
        comment: Comment,
        isApiCall: Boolean = false,
        isReply: Boolean = true
    ) {
        // Only "like" and "dislike" find a matching MediaAction in the comment's meta.userActions;
        // any other action leaves it null.
        var mediaAction: MediaAction? = null
        if (action == "like") {
            mediaAction = comment.meta?.userActions?.find { it.action == UserAction.LIKE.action }
        }
        if (action == "dislike") {
            mediaAction = comment.meta?.userActions?.find { it.action == UserAction.DISLIKE.action }
        }
        // A reply is matched in comments by equals; one that is not there (indexOf -1) updates no
        // row.
        if (isReply && comment.type == "reply") {
            // A reply is swapped into its row. Any other comment, or a call with isReply false,
            // re-binds the parent view with it.
            val targetIndex = comments.indexOf(comment)
            if (targetIndex != -1) {
                comments[targetIndex] = comment
                adapter?.notifyItemChanged(targetIndex)
            }
        } else {
            bindParentView(comment)
        }
        if (isApiCall) {
            // Logged only for user clicks, never for the 144 and 145 events, which pass isApiCall
            // false.
            AnalyticsLogger.logContentEvent(
                "comment",
                comment.id,
                content?.id,
                action,
                "podcast"
            )
            // With isApiCall, the action is tracked only when it is "like" or "dislike" and the
            // comment carries that entry in meta.userActions.
            mediaAction?.let { channelPodcastViewModel.trackMediaAction(it).observe(this) {} }
        }
    }


    /**
     * Adds a local placeholder first so the text shows at once. The request then posts it as a
     * "reply" to parentComment with the mentions from the input. The result is observed with
     * viewLifecycleOwner, so updates stop once the view is destroyed.
     */
    private fun postComment(comment: String) {
        addLocalComment(comment)
        AppUtils.hideKeyboardForView(binding.createCommentView)
        val mentions = binding.createCommentView.mentionList
        channelPodcastViewModel.postComment(
            CommentRequest(
                "reply",
                comment,
                parentComment?.id,
                mentions
            )
        ).observe(viewLifecycleOwner) {
            // Called for every emission, LOADING included, before the status is checked.
            binding.createCommentView.hideLoading()
            if (it?.status == ResourceStatus.SUCCESS) {
                // The response body is an untyped Gson map, so the id is read by key. A missing
                // key becomes the text "null" in the logged values.
                val data = it.data as LinkedTreeMap<*, *>
                val commentId = data["id"]
                AnalyticsLogger.logCommentEvent(
                    "podcast", "comment_added",
                    content.let { it?.id } ?: "",
                    content.let { it?.title } ?: "",
                    "media_player", commentId.toString(),
                    content.let { it?.catalog?.title } ?: "",
                    content.let { it?.catalog?.id } ?: ""
                )
                // Formats the current time in 24-hour form. Locale.ROOT keeps the digits and
                // separators the same on every device locale.
                val createdAt = SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.ROOT
                ).format(Date())
                AnalyticsEvents.trackBundleEvent(
                    ctx,
                    "content comment added",
                    Bundle().apply {
                        putString(
                            "vertical",
                            content?.catalogType ?: content?.catalog?.type ?: ""
                        )
                        putString(
                            "catalog title",
                            content?.catalogTitle ?: content?.catalog?.title ?: ""
                        )
                        putString(
                            "content title",
                            content.let { it?.title } ?: ""
                        )
                        putString(
                            "catalog id",
                            content?.catalogId ?: content?.catalog?.id ?: ""
                        )
                        putString(
                            "content id",
                            content.let { it?.id } ?: ""
                        )
                        putStringArrayList(
                            "genre",
                            ArrayList(
                                content.let { it?.catalog?.genres?.map { g -> g.name ?: "" } }
                                    ?: ArrayList())
                        )
                        putString(
                            "catalog source",
                            content?.source ?: content?.catalog?.source ?: ""
                        )
                        putString("created at", createdAt ?: "")
                        putString("comment id", commentId.toString())
                    })
                // Reloading page 1 replaces the list, placeholder included, with what the server
                // returns.
                loadComments(false)
                // The count goes from 3 to 4, or from null to 1, and the updated parent is posted
                // with code 178.
                parentComment?.replyCount = (parentComment?.replyCount ?: 0) + 1
                EventBus.getDefault()
                    .post(
                        EventMessage(
                            parentComment,
                            178
                        )
                    )
                // Posting to the view queue lets the scroll run after the reloaded rows are laid
                // out.
                binding.commentRecyclerView.post {
                    scrollToLast()
                }
            } else if (it?.status != ResourceStatus.LOADING) {
                // On failure, finds the most recent placeholder with no id, a createdAt of "now"
                // and the same message, as built by addLocalComment. With identical placeholders
                // only the last is removed, and the text goes back into the input.
                val index = comments.indexOfLast { c -> c?.id == null && c?.createdAt == "now" && c.message == comment }
                if (index != -1) {
                    comments.removeAt(index)
                    adapter?.notifyItemRemoved(index)
                }
                binding.createCommentView.setText(comment)
            }
        }
    }

    private fun scrollToLast() {
        // Targets the index of the last entry in comments.
        binding.commentRecyclerView.smoothScrollToPosition(comments.size - 1)
    }

    fun loadReplies(commentId: String, isReply: Boolean = true) {
        // Sends commentId to deleteCommentApi. Only a SUCCESS status acts; any other status leaves
        // the sheet unchanged.
        channelPodcastViewModel.deleteCommentApi(commentId)
            .observe(this) {
                if (it.status == ResourceStatus.SUCCESS) {
                    if (isReply) {
                        // Removes the row through the adapter and hides the error view once
                        // comments is empty. The count goes from 4 to 3, or from null to -1, and
                        // is posted with code 177.
                        adapter?.removeComment(commentId)
                        if (comments.isEmpty()) {
                            hideErrorView()
                        }
                        parentComment?.replyCount = (parentComment?.replyCount ?: 0) - 1
                        EventBus.getDefault().post(
                            EventMessage(
                                parentComment,
                                177
                            )
                        )
                    } else {
                        // Posts only the parent's id, with code 153, then closes the sheet.
                        EventBus.getDefault().post(
                            EventMessage(
                                parentComment?.id,
                                153
                            )
                        )
                        dismiss()
                    }
                }
            }
    }

    private fun blockUser(userId: String) {
        // The request pairs userId with true. A snackbar reports success, the server message, or a
        // generic error when that message is null.
        userProfileViewModel.useCases().blockUser.blockUser(
            BlockUserRequest(
                userId, true
            )

        ).observe(this) {
            if (it?.status == ResourceStatus.SUCCESS) {
                AppUtils.showSnackbar(
                    binding,
                    getString(R.string.msg_user_block)
                )
            } else {
                AppUtils.showSnackbar(
                    binding,
                    it.message ?: getString(R.string.something_is_wrong)
                )
            }
        }
    }

    private fun hideErrorView() {
        binding.errorView.hide()
    }

    private fun showContentState() {
        // Disabled comments hide the list, input and login prompt and show the disabled layout. No
        // comments are loaded in that case.
        val isDisabled = content?.commentsDisabled == true
        if (isDisabled) {
            binding.commentRecyclerView.visibility = View.GONE
            binding.loginPrompt.visibility = View.GONE
            setListVisibility(View.GONE)
            binding.commentsDisabledLayout.root.visibility = View.VISIBLE
        } else {
            // Applies the login, ban and purchase rules, then requests the first page.
            updateCommentInputState()
            loadComments(false)
            if (isReply) {
                // A sheet opened for a reply targets the input at parentComment.
                parentComment?.let { binding.createCommentView.setParent(it) }
            }
        }


    }

    private fun addLocalComment(comment: String) {
        // Shows the list again in case loadParentComment or showContentState had hidden it.
        binding.commentRecyclerView.visibility = View.VISIBLE
        val commentObj = Comment(
        ).apply {
            mentions = binding.createCommentView.mentionList
            meta = Community()
            createdAt = "now"
            message = comment
            user = PrefUtils.currentUser()
        }
        comments.add(commentObj)
        // The new entry is always the last one, so its index is the list size minus one.
        adapter?.notifyItemInserted(comments.size - 1)
    }
}
