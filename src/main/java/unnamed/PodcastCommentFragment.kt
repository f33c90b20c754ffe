/*
 * A bottom-sheet dialog that lists, pages, posts, pins, likes and deletes comments for one entity
 * whose id, content and source come from the fragment arguments. onCreate reads the arguments and
 * registers with EventBus. onViewCreated builds the list, then either loads the content or goes
 * straight to showContentState, which fetches the first page. That page may come after a
 * separately fetched comment that is pinned to the top. The `comments` list is handed to
 * CommentAdapter, and this class also indexes and edits it directly, notifying the adapter by
 * position. EventBus messages from other screens update, remove or mark rows by numeric event
 * code.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.internal.LinkedTreeMap
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import noice.app.R
import noice.app.enums.UserAction
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.chat.block.BlockUserRequest
import noice.app.modules.chat.model.PinComment
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.media.model.Community
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.podcast.model.Comment
import noice.app.modules.podcast.model.CommentRequest
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.modules.profile.fragment.userprofile.UserProfileViewModel
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PodcastCommentDialog : BaseBottomSheetDialogFragment(), LoadMoreAdapter.OnLoadMoreListener {

    /**
     * Assigned in onCreateView; any use before the view is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: PodcastCommentBinding
    /**
     * Stored in onAttach so it is available before onCreate and throughout the view's life.
     */
    private lateinit var ctx: Context
    /**
     * Compared to "Comment_notification" to choose the first-load path, and searched for "Player"
     * to pick the analytics previous screen.
     */
    private var source: String = ""
    /**
     * One-based page number sent to the API; reset to 1 for every fetch that is not a load-more.
     */
    private var page = 1
    /**
     * Set to "" in onCreate when the argument is missing, so later toString() calls never see
     * null.
     */
    private var entityId: String? = null
    /**
     * Id fetched on its own by loadAlteredComment and sent as excludeId while excludeAltered is
     * true.
     */
    private var alteredCommentId = ""
    /**
     * The same list instance is passed to the adapter in setupViews, so the positions found here
     * are used for notifyItem* calls.
     */
    private var comments = arrayListOf<Comment?>()
    private var adapter: CommentAdapter? = null
    /**
     * Becomes true only on the notification path, and then stays true, so every later fetch sends
     * excludeId.
     */
    private var excludeAltered = false
    /**
     * When set, it is placed at index 0 of every first-page result.
     */
    private var alteredComment : Comment? = null
    /**
     * Lazily built request body; see pinOrUnpinComment for when it is rebuilt.
     */
    private lateinit var pinUnpinComment : PinComment
    /**
     * Both view models are scoped to this fragment, not to the host activity.
     */
    private val channelViewModel: ChannelPodcastViewModel by viewModels()
    val profileViewModel: UserProfileViewModel by viewModels()

    /**
     * Comes from the arguments, or is loaded by loadContent when the argument is absent; reset to
     * null on login change.
     */
    private var content: Content? = null

    /**
     * ctx is captured here, before onCreate, because onCreate and everything after it rely on it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment lifetime and unregistered in onDestroy; events can
        // therefore arrive in any state between those calls.
        EventBus.getDefault().register(this)
        setStyle(STYLE_NORMAL, R.style.BottomSheetKeyboardParent)
        entityId = arguments?.getString("ENTITY_ID") ?: ""
        source = arguments?.getString("SOURCE")?:""
        // API 33 and above use the typed getParcelable. Older versions read an untyped Parcelable
        // and cast it with as?, so a non-Content value gives null and triggers loadContent.
        content = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("ENTITY", Content::class.java)
        } else {
            arguments?.getParcelable<Parcelable>("ENTITY") as? Content
        }

        alteredCommentId = arguments?.getString("ALTERED_COMMENT_ID")?:""
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The bottom sheet's frame exists only once the dialog is shown, so its behaviour is
        // configured from the show listener.
        dialog.setOnShowListener { setupBottomSheet(it) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PodcastCommentBinding.inflate(inflater, container, false)

        // triggering analytics for views
        val previousScreen : String = if(source.contains("Player",true))
            "Podcast_Media_Player"
        else
            "Podcast_Episode_Page"
        // Any catalog type other than "podcast" is treated as an audiobook chapter, including the
        // case where content is still null.
        val screenName : String = if(content?.catalog?.type == "podcast")
            "Podcast_Episode_Comments"
        else
            "Audiobook_Chapter_Comments"
        // Missing content fields are sent as empty strings rather than omitted.
        val bundleViewedEvent = Bundle().apply {
            putString("screen_name", screenName)
            putString("previousScreen", previousScreen)
            putString("catalogTitle", content?.catalog?.title ?: "")
            putString("catalogId", content?.catalog?.id ?: "")
            putString("contentTitle", content?.title ?: "")
            putString("contentId", content?.id ?: "")
            putString("entitySubtype", content?.catalog?.type?:"")
        }
        AnalyticsLogger.logEvent("screen_view",bundleViewedEvent)


        // rvUser is the list of mentionable users; its visibility against the comment list is
        // switched by event codes 156 and 157.
        binding.createCommentView.setupUserList(
            source = "Podcast_Episode_Comments",
            previousScreen = "Podcast_Episode_Comments",
            rvUser = binding.rvUser,
        )

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run first because it creates the adapter that the fetches below fill;
        // with a null adapter, results would be dropped silently.
        setupViews()
        binding.errorView.reset()
        // Without content, loadContent fetches it and then calls showContentState itself.
        if (content == null)
            loadContent()
        else
            showContentState()
    }


    private fun setupViews() {
        // When offline, the failed-load layout and retry button are shown, but the list, listeners
        // and adapter are still built so that a retry can fill them.
        if (!NetworkUtils.isConnected(ctx)) {
            AppUtils.showSnackbar(binding, ctx.getString(R.string.this_action_requires_internet))
            binding.failedLoadLayout.visibility = View.VISIBLE
            binding.retryButton.visibility = View.VISIBLE
            binding.failedLoadTitle.text = ctx.getString(R.string.failed_to_load_chat)
            binding.failedLoadSubtitle.text = ctx.getString(R.string.lets_try_again_2)
            binding.failedLoadTitle.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable
                    .ic_failed_load_chat, 0, 0
            )
        } else {
            binding.failedLoadLayout.visibility = View.GONE
            binding.retryButton.visibility = View.GONE
        }
        PrefUtils.getSortFilter()?.let { binding.sortText.text = it }
        binding.commentRecyclerView.layoutManager = CustomLLManager(ctx, RecyclerView.VERTICAL, false)
        // Row actions are routed by code: 102 deletes, 195 blocks the author, 142 and 143 like and
        // dislike, 203 and 204 pin and unpin. Any other code is ignored.
        val commentListener = object : SelectionListener<Comment> {
            override fun onItemClicked(data: Comment, actionType: Int) {
                when (actionType) {
                    102 ->
                        data.id?.let { deleteComment(it) }

                    // A user without an id is blocked with an empty id string.
                    195 ->
                        data.user?.let { blockUser(it.id ?: "") }

                    // logEvent is true here, unlike the EventBus path, so taps in this dialog are
                    // tracked and events from elsewhere are not.
                    142 ->
                        updateLikeState(UserAction.LIKE.action, data, true)

                    143 ->
                        updateLikeState(UserAction.DISLIKE.action, data, true)

                    203, 204 ->
                        pinOrUnpinComment(actionType, data)

                }
            }
        }
        adapter = CommentAdapter(binding.commentRecyclerView, comments, this, content, commentListener, ctx, binding.commentLayout)
        // Without an item animator, notifyItemChanged redraws a row in place with no change
        // animation.
        binding.commentRecyclerView.itemAnimator = null
        binding.commentRecyclerView.adapter = adapter
        binding.createCommentView.setOnCommentClick { onSendClick() }
        binding.errorView.setOnReturnClick { onErrorRetry() }
        val user = PrefUtils.getUser()
        binding.createCommentView.loadProfileImage(user?.smallImage, user?.originalImage)
        binding.closeButton.setOnClickListener { onCloseClick() }
        binding.retryButton.setOnClickListener { onReloadClick() }
        binding.loginToComment.setOnClickListener { onLoginClick() }

        // Falls back to the "popular" string when no sort preference has been stored.
        if(PrefUtils.getSortFilter() != null) {
            binding.sortText.text = PrefUtils.getSortFilter()
        } else {
            binding.sortText.text = ctx.getString(R.string.popular)
        }

        binding.sortLayout.setOnClickListener { showSortMenu() }

        binding.banInfoButton.setOnClickListener{
            showBanDialog()
        }
    }

    private fun onSendClick() {
        // Empty input is ignored. When offline, the method returns before the input is cleared, so
        // the typed text is kept.
        if (binding.createCommentView.text.isNotEmpty()) {
            if (!NetworkUtils.isConnected(ctx)) {
                AppUtils.showSnackbar(binding, ctx.getString(R.string.this_action_requires_internet))
                return
            }
            sendComment(binding.createCommentView.text.toString())
            // The input is cleared right after sending; sendComment restores the text on failure
            // if the box is still empty.
            binding.createCommentView.setText("")
        }
    }

    private fun onErrorRetry() {
        binding.errorView.reset()
        // Always reloads from page 1 in replace mode.
        fetchComments(false, false)
    }

    private fun onCloseClick() {
        dismiss()
    }

    private fun onReloadClick() {
        fetchComments(false, false)
    }

    private fun onLoginClick() {
        val dialogData = ExperimentUtils.getLoginDialogData("login-on-comment")
        // The context must be a HomeActivity; the cast throws ClassCastException for any other
        // host.
        LoginDialogHelper.showLoginDialog(
            ctx as HomeActivity,
            data = dialogData
        )
    }

    private fun showSortMenu() {
        // "Terdahulu" is the default selection passed to the menu when nothing is stored.
        var defaultSort = PrefUtils.getSortFilter()?: "Terdahulu"

        val sortMenuView = SortMenuView(ctx, defaultSort)
        sortMenuView.setSecondMenuOptionText(ctx.getString(R.string.popular))
        sortMenuView.setClickListener(object : SelectionListener<String> {
            override fun onItemSelected(data: String) {
                // Only "Terbaru" is stored as is; any other choice is stored as the popular
                // string. For example, picking "Terdahulu" stores popular, and fetchComments then
                // sends sort=popular.
                if(data != "Terbaru") {
                    PrefUtils.setSortFilter(ctx.getString(R.string.popular))
                } else {
                    PrefUtils.setSortFilter(data)
                }

                binding.sortText.text = PrefUtils.getSortFilter()
                binding.errorView.reset()
                // A new sort reloads from page 1 and replaces the list.
                fetchComments(false, false)
            }
        })
        sortMenuView.bind()

        // The final true makes the popup focusable, so it takes touch and key input while open.
        val popupWindow = PopupWindow(
            sortMenuView,
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT, true
        )

        popupWindow.apply {
            elevation = 8f
            setBackgroundDrawable(ContextCompat.getDrawable(ctx, R.drawable.background_shadow))
        }

        sortMenuView.setPopup(popupWindow)
        popupWindow.animationStyle = android.R.style.Animation_Dialog
        // This replaces the shadow drawable set a few lines above, so the transparent drawable is
        // the one in effect.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(ctx, R.drawable.transparent))
        popupWindow.isOutsideTouchable = false
        // The offsets are in pixels from the anchor's bottom-left. For example, with
        // sortLayout.right at 900 the popup is shifted 800 px right and 90 px up.
        popupWindow.showAsDropDown(binding.sortLayout, binding.sortLayout.right - 100, -90)
    }

    private fun showBanDialog(){
        UserBanDialog.newInstance().show(childFragmentManager, "CommentBanDialog")
    }

    private fun setupBottomSheet(di: DialogInterface?) {
        // The frame is looked up by the Material bottom sheet id, and the method returns quietly
        // if it is not found.
        val bottomSheet = (di as BottomSheetDialog)
            .findViewById<FrameLayout>(R.id.design_bottom_sheet)
        bottomSheet ?: return
        val parent = bottomSheet.parent as CoordinatorLayout
        BottomSheetBehavior.from(bottomSheet).apply {
            // With isHideable false, dragging down stops at the peek height instead of dismissing
            // the sheet.
            isHideable = false
            peekHeight = AppUtils.getPeekHeight(ctx)
        }
        // Relayout is requested on the coordinator's parent so the new peek height takes effect.
        parent.parent.requestLayout()
    }

    /**
     * addDislikeAction ends up as the user action that matches operation: the DISLIKE entry for
     * "dislike", the LIKE entry for "like", and null for anything else. When logEvent is true that
     * entry is tracked; a missing one (a comment without meta) is not.
     */
    fun updateLikeState(operation: String, comment: Comment, logEvent: Boolean) {
        val addLikeAction = if (operation == "like")
            comment.meta?.userActions?.find { it.action == UserAction.LIKE.action }
        else null
        val addDislikeAction = if (operation == "dislike")
            comment.meta?.userActions?.find { it.action == UserAction.DISLIKE.action }
        else addLikeAction

        // The comment is located with indexOf. A miss gives -1, and the row update below is then
        // skipped.
        val position = comments.indexOf(comment)
        // indexOf matches by equals. An equal but different instance, such as one delivered by an
        // event, replaces the stored entry before the row is redrawn.
        if (position != -1) {
            comments[position] = comment
            adapter?.notifyItemChanged(position)
        }
        // Only when logEvent is true are the content event and the view-model action tracked.
        if (logEvent) {
            AnalyticsLogger.logContentEvent(
                vertical = "comment",
                contentId = comment.id,
                classId = entityId,
                contentEvent = operation,
                sessionID = "podcast"
            )
            addDislikeAction?.let { channelViewModel.trackMediaAction(it) }
        }
    }

    /**
     * actionType 203 pins and 204 unpins. The request body is rebuilt only for items of type
     * "comment"; other types send whichever body was built last, or build one if none exists yet.
     */
    fun pinOrUnpinComment(actionType: Int, comment: Comment){
        if(comment.type == "comment" || !::pinUnpinComment.isInitialized){
            pinUnpinComment = PinComment(message = comment.message.toString(), pinned = actionType == 203)
        }

        // The observer is bound to the view lifecycle, so results arriving after the view is
        // destroyed are not delivered.
        channelViewModel.pinComment(comment.id.toString(),pinUnpinComment).observe(viewLifecycleOwner){ response ->
            if (response?.status == ResourceStatus.SUCCESS){
                // On success the local flag follows the action: 203 sets it to true and 204 to
                // false, and the row is redrawn.
                comment.pinned = actionType == 203
                val position = comments.indexOf(comment)
                if (position != -1) {
                    comments[position] = comment
                    adapter?.notifyItemChanged(position)
                }
                AppUtils.showSnackbar(binding, if (actionType == 203) ctx.getString(
                    R.string.pin_comment_success
                ) else ctx.getString(R.string.unpin_comment_success))
            }else{
                // On failure the local flag keeps its state from before the action, but the row is
                // not redrawn.
                comment.pinned = actionType == 204
                // A non-empty server message takes precedence over the local pin or unpin failure
                // string.
                val message = response?.message.takeUnless { it.isNullOrEmpty() }
                    ?: if (actionType == 203) ctx.getString(
                        R.string.pin_comment_failed
                    ) else ctx.getString(
                        R.string.unpin_comment_failed
                    )
                AppUtils.showSnackbar(binding, message.toString())
            }
        }
    }

    fun sendComment(message: String) {
        // The comment is inserted at index 0 before the request is sent. This placeholder has no
        // id and is replaced when the success path refetches page 1, or removed if posting fails.
        addLocalComment(message)
        // The placeholder is captured by reference, because index 0 may hold a different comment
        // by the time the response arrives.
        val localComment = comments[0]
        AppUtils.hideKeyboardForView(binding.createCommentView)
        val mentions = binding.createCommentView.getMentionList()
        channelViewModel.postComment(CommentRequest("comment", message, entityId, mentions))
            .observe(viewLifecycleOwner) {
                // Runs on every emission, including LOADING, so the mentions are cleared as soon
                // as the first status arrives.
                binding.createCommentView.clearMentions()
                if (it?.status == ResourceStatus.SUCCESS) {
                    // The response data is read as a Gson map. A missing "id" gives null, which
                    // toString turns into "null" in the analytics below.
                    val commentData = (it.data as LinkedTreeMap<*, *>)
                    val commentId = commentData["id"]
                    // Code 103 with entityId tells other subscribers that a comment was added to
                    // this entity.
                    EventBus.getDefault().post(EventMessage(entityId, 103))

                    //comment put analytics
                    AnalyticsLogger.logCommentEvent(
                        vertical = "podcast",
                        eventName = "comment_added",
                        id = content?.id?:"",
                        title = content?.title?:"",
                        sourceType = source,
                        commentId = commentId.toString(),
                        catalogTitle = content?.catalog?.title?:"",
                        catalogId = content?.catalog?.id?:"")

                    // Uses device local time with Locale.ROOT, so the digits do not vary with the
                    // user's locale.
                    val timeStamp : String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(Date())

                    val commentAddedBundle = Bundle().apply {
                        putString("vertical", content?.catalogType ?: content?.catalog?.type ?: "")
                        putString("catalog title", content?.catalogTitle ?: content?.catalog?.title ?: "")
                        putString("content title", content?.title ?: "")
                        putString("catalog id", content?.catalogId ?: content?.catalog?.id ?: "")
                        putString("content id", content?.id ?: "")
                        // Genres without a name are sent as empty strings; a missing catalog gives
                        // an empty list.
                        putStringArrayList("genre", ArrayList(content?.catalog?.genres?.map { it.name ?: "" } ?: emptyList()))
                        putString("catalog source", content?.source ?: content?.catalog?.source ?: "")
                        putString("created at", timeStamp)
                        putString("comment id", commentId.toString())
                    }

                    AnalyticsEvents.trackBundleEvent(ctx, "content comment added", commentAddedBundle)
                    // Refetching page 1 replaces the placeholder with server data. The scroll is
                    // posted so it runs after the adapter's update is laid out.
                    fetchComments(false, false)
                    binding.commentRecyclerView.post { binding.commentRecyclerView.scrollToPosition(0) }
                } else if (it?.status != ResourceStatus.LOADING) {
                    // Compared by identity so that only the placeholder object is removed,
                    // wherever it has moved in the list.
                    val index = comments.indexOfFirst { c -> c === localComment }
                    if (index != -1) {
                        comments.removeAt(index)
                        adapter?.notifyItemRemoved(index)
                    }
                    if (comments.isEmpty()) {
                        showErrorState()
                    }
                    // The message is put back only if the user has not typed something new
                    // meanwhile.
                    if (binding.createCommentView.text.isEmpty()) {
                        binding.createCommentView.setText(message)
                    }
                    AppUtils.showSnackbar(binding, it?.message ?: ctx.getString(R.string.something_is_wrong))
                }

            }
    }

    fun showContentState() {
        // Returns without any UI change when content is null.
        content ?: return
        val isCommentDisabled = content?.commentsDisabled == true
        // Disabled comments hide the list, the input and the login prompt, and show only the
        // disabled notice.
        if (isCommentDisabled) {
            binding.emptyView.visibility = View.GONE
            binding.commentRecyclerView.visibility = View.GONE
            binding.loginToComment.visibility = View.GONE
            setActionsVisibility(View.GONE)
            binding.commentsDisabledLayout.container.visibility = View.VISIBLE
        } else {
            // From a notification, the referenced comment is fetched first, and loadAlteredComment
            // then starts the list fetch.
            if (source == "Comment_notification") {
                excludeAltered = true
                updateLoginState()
                loadAlteredComment()
            } else {
                updateLoginState()
                fetchComments(false, false)
            }
        }
    }

    fun showErrorState() {
        // Hides the error view and shows the empty view.
        binding.errorView.hide()
        binding.emptyView.visibility = View.VISIBLE
    }

    /**
     * Builds an id-less placeholder with an empty Community meta and the literal createdAt "now",
     * so the new comment appears before the server answers.
     */
    fun addLocalComment(msg: String) {
        binding.emptyView.visibility = View.GONE
        binding.commentRecyclerView.visibility = View.VISIBLE
        val comment = Comment()
        comment.mentions = binding.createCommentView.getMentionList()
        comment.meta = Community()
        comment.createdAt = "now"
        comment.message = msg
        comment.user = PrefUtils.getUser()
        comments.add(0, comment)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Fetches pages of 10. For example, onLoadMore(1, 10, …) sets page to 2 and calls this with
     * isLoadMore true, which requests page=2 and appends the result.
     */
    fun fetchComments(isLoadMore: Boolean = false, isCommentDeleted: Boolean = false) {
        if (!isLoadMore) {
            page = 1
        }
        val hashMap = hashMapOf<String, String>()
        hashMap["page"] = page.toString()
        hashMap["limit"] = "10"
        // Only the stored "Terbaru" maps to latest; anything else, including no stored value,
        // sends popular.
        hashMap["sort"] = if (PrefUtils.getSortFilter() == "Terbaru") "latest" else "popular"

        if (excludeAltered) {
            hashMap["excludeId"] = alteredCommentId
        }

        // The observer is bound to the fragment lifecycle, so every call adds an observer on the
        // LiveData returned for that call.
        channelViewModel.loadEntityDetails(entityId.toString(), hashMap).observe(this) {
            if (it?.status == ResourceStatus.SUCCESS) {
                val newComments = it.data as Collection<Comment>?
                if (!newComments.isNullOrEmpty()) {
                    binding.failedLoadLayout.visibility = View.GONE
                    if (isLoadMore) {
                        adapter?.appendItems(newComments.toMutableList() as ArrayList<Comment>)
                    } else {
                        val commentList = newComments.toMutableList() as ArrayList<Comment>
                        // On a first-page load the separately fetched comment is put back at the
                        // top, since excludeId kept it out of the server page.
                        alteredComment?.let {
                            commentList.add(0, it)
                        }
                        adapter?.replaceItems(commentList)
                    }
                    hideLoadingIndicator()
                    // loadAlteredComment passes true when the referenced comment could not be
                    // fetched, so the "deleted" snackbar appears alongside the rest of the list.
                    if (isCommentDeleted) {
                        AppUtils.showSnackbar(
                            view = binding.root,
                            message = ctx.getString(R.string.comment_deleted)
                        )
                    }
                } else if (comments.isNotEmpty() && isLoadMore) {
                    adapter?.setLoadMoreEnabled(false)
                    hideLoadingIndicator()
                } else if (alteredComment != null) {
                    val commentList = arrayListOf<Comment>(alteredComment!!)
                    adapter?.replaceItems(commentList)
                    hideLoadingIndicator()
                } else {
                    showErrorState()
                }
            } else if (comments.isEmpty()) {
                adapter?.setLoadMoreEnabled(false)
                showErrorState()
            } else {
                adapter?.setLoadMoreEnabled(false)
                hideLoadingIndicator()
            }
        }
    }

    fun loadContent() {
        // The second argument to loadEpisode is passed as true on every call here.
        channelViewModel.loadEpisode(entityId.toString(), true).observe(this) {
            // LOADING emissions are skipped, so only a final result changes the UI.
            if (it?.status == ResourceStatus.LOADING)
                return@observe
            if (it?.status == ResourceStatus.SUCCESS && it.data != null) {
                // The episode arrives wrapped in a BaseModel, whose data field holds the Content.
                content = (it.data as BaseModel<*>).data as Content?
                adapter?.updateContent(content)
                showContentState()
            } else {
                // Failure, including a SUCCESS with null data, shows the empty view and hides the
                // list, the input and the login prompt.
                binding.emptyView.visibility = View.VISIBLE
                binding.errorView.hide()
                binding.commentRecyclerView.visibility = View.GONE
                binding.createCommentView.visibility = View.GONE
                binding.loginToComment.visibility = View.GONE
                binding.commentInputDivider.visibility = View.GONE
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Added through a plain transaction commit; commit() throws IllegalStateException if the
        // manager's state is already saved.
        manager.beginTransaction().add(this, tag).commit()
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        // The stored page is one past the listener's page, so the next fetch requests the
        // following page.
        this.page = page + 1
        // More than 9 items means at least one full page of 10 has loaded. For example, 7 items
        // means the last page is already in, so paging is disabled.
        if (totalItemsCount > 9) {
            fetchComments(true, false)
        } else {
            adapter?.setLoadMoreEnabled(false)
        }
    }

    fun loadAlteredComment() {
        // Either outcome ends in a first-page fetch. On failure alteredComment is cleared and the
        // fetch is told to show the deleted message.
        channelViewModel.fetchComment(alteredCommentId).observe(this) { resource ->
            if (resource?.status == ResourceStatus.SUCCESS && resource.data != null) {
                alteredComment = resource.data as Comment
                fetchComments(false, false)
            } else {
                alteredComment = null
                fetchComments(false, true)
            }
        }
    }

    fun updateLoginState() {
        // Logged out: the login prompt is shown with its first five characters coloured, and the
        // input and ban notice are hidden.
        if (!PrefUtils.isLoggedIn) {
            val addCommentText = getString(R.string.login_to_comment)
            val spannableString = SpannableString(addCommentText)
            val colorSpan =
                ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.dull_yellow))
            spannableString.setSpan(colorSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.loginToComment.text = spannableString
            binding.banLayout.visibility = View.GONE
            binding.loginToComment.visibility = View.VISIBLE
            setActionsVisibility(View.GONE)
        } else {
            // A missing user or ban level counts as 0, meaning not banned.
            val banLevel = PrefUtils.getUser()?.banLevel?:0
            // Any ban level above 0 hides the input and shows the ban notice instead.
            if(banLevel > 0){
                setActionsVisibility(View.GONE)
                binding.loginToComment.visibility = View.GONE
                binding.banLayout.visibility = View.VISIBLE
            } else {
                // Content that needs a purchase hides the input without showing the login prompt
                // or the ban notice.
                if(content?.isPurchaseNeeded() == true){
                    setActionsVisibility(View.GONE)
                    binding.loginToComment.visibility = View.GONE
                    binding.banLayout.visibility = View.GONE
                } else {
                    setActionsVisibility(View.VISIBLE)
                    binding.loginToComment.visibility = View.GONE
                    binding.banLayout.visibility = View.GONE
                }

            }
        }
    }

    /**
     * The divider and the input are always shown or hidden together.
     */
    fun setActionsVisibility(vis: Int) {
        binding.commentInputDivider.visibility = vis
        binding.createCommentView.visibility = vis
    }

    /**
     * Blocking only reports the result in a snackbar; the list itself is left unchanged.
     */
    private fun blockUser(userId: String) {
        val blockUserRequest = BlockUserRequest(
            userId = userId,
            block = true
        )
        profileViewModel.useCases().blockUser.blockUser(blockUserRequest).observe(this) { resource ->
            if (resource?.status == ResourceStatus.SUCCESS) {
                AppUtils.showSnackbar(binding, getString(R.string.msg_user_block))
            } else {
                val message = resource?.message ?: getString(R.string.something_is_wrong)
                AppUtils.showSnackbar(binding, message)
            }
        }
    }

    /**
     * On success the row is removed locally, the empty state is shown if nothing is left, and code
     * 153 is broadcast with entityId and the comment's id.
     */
    private fun deleteComment(commentId: String) {
        channelViewModel.deleteCommentApi(commentId).observe(this) { resource ->
            if (resource?.status == ResourceStatus.SUCCESS) {
                // The adapter removes the row by id, and comments is checked afterwards to decide
                // whether the empty state is needed.
                adapter?.removeComment(commentId)
                if (comments.isEmpty()) {
                    showErrorState()
                }
                EventBus.getDefault().post(
                    EventMessage(entityId, 153, secondData = commentId)
                )
            }
        }
    }

    /**
     * Matched by equals, so an updated copy from another screen replaces the stored entry and its
     * row is redrawn.
     */
    fun refreshComment(parentComment: Comment) {
        val position = comments.indexOf(parentComment)
        if (position > -1) {
            comments[position] = parentComment
            adapter?.notifyItemChanged(position)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(event: LoginChangeEvent) {
        // Clearing content forces loadContent, which reruns showContentState and so refreshes both
        // the login controls and the list.
        binding.errorView.reset()
        content = null
        loadContent()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenEvent(event: OpenIndexEvent) {
        // This handler and onOpenProfile both receive every OpenIndexEvent, and each dismisses
        // only for its own event id.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage) {
        when (event.eventCode) {
            // Updates arriving through the bus are not tracked again, because logEvent is false.
            144 -> updateLikeState(
                UserAction.LIKE.action,
                event.data as Comment, false
            )
            145 -> updateLikeState(
                UserAction.DISLIKE.action,
                event.data as Comment, false
            )

            // Codes 177 and 178 both replace the matching comment and redraw its row.
            177, 178 -> refreshComment(
                event.data as Comment
            )

            153 -> {
                // event.data is read as a comment id and matched by equals against a Comment built
                // from that id alone.
                val commentId = (event.data as String)
                val comment = Comment(commentId)
                val position = comments.indexOf(comment)
                if (position > -1) {
                    comments.remove(comment)
                    adapter?.notifyItemRemoved(position)
                }
            }

            176 -> {
                // data is the comment id and secondData the report type; only "post" and "user"
                // change anything.
                val id = event.data as String
                val type = event.secondData as String
                val index = adapter?.dataSet?.indexOf(Comment(id = id))?:-1

                if (index != -1) {
                    val comment = adapter?.dataSet?.get(index) as Comment?
                    if (type == "post") {
                        comment?.let { it ->
                            if (it.meta == null) {
                                it.meta = Community()
                            }
                            it.meta?.isReported = true
                            adapter?.dataSet?.set(index, it)
                        }
                        adapter?.notifyItemChanged(index)
                    } else if (type == "user") {
                        comment?.let {
                            if (it.user?.meta == null) {
                                it.user?.meta = Community()
                            }
                            it.user?.meta?.isReported = true
                            adapter?.dataSet?.set(index, it)
                        }
                        adapter?.notifyItemChanged(index)
                    }
                }
            }

            156 -> {
                // Codes 156 and 157 are mirror images: true for 156 shows the user list, while
                // true for 157 shows the comment list.
                if (event.data as Boolean) {
                    binding.rvUser.visibility = View.VISIBLE
                    binding.commentListContainer.visibility = View.GONE
                } else {
                    binding.rvUser.visibility = View.GONE
                    binding.commentListContainer.visibility = View.VISIBLE
                }
            }

            157 -> {
                if (event.data as Boolean) {
                    binding.rvUser.visibility = View.GONE
                    binding.commentListContainer.visibility = View.VISIBLE
                } else {
                    binding.rvUser.visibility = View.VISIBLE
                    binding.commentListContainer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Hides both the empty view and the error view once rows are shown.
     */
    private fun hideLoadingIndicator() {
        binding.emptyView.visibility = View.GONE
        binding.errorView.hide()
    }

    companion object {
        /**
         * The argument keys must match those read in onCreate. source and alteredCommentId default
         * to "", which keeps the normal non-notification path.
         */
        fun create(
            entityId: String,
            podcast: Content?,
            source: String = "",
            alteredCommentId: String = ""
        ): PodcastCommentDialog {
            val podcastCommentFragment = PodcastCommentDialog()
            val args = Bundle()
            args.putString("ENTITY_ID", entityId)
            args.putParcelable("ENTITY", podcast)
            args.putString("SOURCE",source)
            args.putString("ALTERED_COMMENT_ID", alteredCommentId)
            podcastCommentFragment.arguments = args
            return podcastCommentFragment
        }
    }
}
