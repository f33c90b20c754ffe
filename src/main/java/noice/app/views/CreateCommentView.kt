/*
 * Provides a comment input that looks up users to mention and records the mentions chosen, for the
 * host to read when sending. The Mentions helper reports query text to onQueryReceived, which
 * starts a paged user search; results fill a MentionUserAdapter, the suggestions listener shows or
 * hides its list, and the adapter asks for later pages through onLoadMore. Picking a result, or
 * replying to a message or comment, inserts a mention through the helper and stores its user in
 * mentionMap, keyed by user name. setupUserList must run first, since adapter and rvUser stay null
 * until then and search results and visibility changes are dropped.
 */
package noice.app.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.chat.model.Message
import noice.app.modules.podcast.model.Comment
import noice.app.modules.podcast.model.MentionData
import noice.app.modules.podcast.model.MentionUser
import noice.app.modules.search.model.SearchResult
import noice.app.rest.ApiError
import noice.app.utils.PrefUtils
import noice.app.utils.mention.Mention
import noice.app.utils.mention.Mentions
import unnamed.ApiCallback
import unnamed.ClickListenerWrapper
import unnamed.CreateCommentViewBinding
import unnamed.ImageLoader
import unnamed.LoadMoreAdapter
import unnamed.MentionUserAdapter
import unnamed.QueryListener
import unnamed.RemoveMentionListener
import unnamed.SelectionListener
import unnamed.SuggestionsListener
import org.greenrobot.eventbus.EventBus

/**
 * Implements OnLoadMoreListener so the adapter built in setupUserList can call back into
 * onLoadMore when its list needs another page.
 */
class CreateCommentView : FrameLayout, LoadMoreAdapter.OnLoadMoreListener {

    private lateinit var ctx: Context
    private lateinit var binding: CreateCommentViewBinding
    /**
     * Zero-based page of the current search, reset to 0 for each new query and advanced only by
     * onLoadMore.
     */
    private var page = 0
    private lateinit var mentions: Mentions
    private var adapter: MentionUserAdapter? = null
    private var rvUser: RecyclerView? = null
    /**
     * Handed to the adapter as its starting list; it is empty at that point.
     */
    private var searchResults: ArrayList<SearchResult> = ArrayList()
    private var source = ""
    private var previousScreen = ""
    private val limit = 10
    /**
     * Last query sent to search, kept so a repeat of it does not restart paging and so onLoadMore
     * can fetch more of it.
     */
    private var query = ""
    /**
     * Holds the mentioned users keyed by user name without the '@'. Entries are dropped again when
     * the helper reports a removed mention with a matching key.
     */
    private var mentionMap = HashMap<String, MentionUser>()


    /**
     * This is the only constructor, the one layout inflation calls, so initView runs for every
     * instance.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        ctx = context
        binding =
            CreateCommentViewBinding.inflate(LayoutInflater.from(context), this, true)
        binding.commentEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // An empty text, including one emptied by deletion, leaves the submit button both
            // unselected and unclickable.
            override fun afterTextChanged(s: Editable) {
                binding.submitButton.isSelected = s.isNotEmpty()

                binding.submitButton.isClickable = s.isNotEmpty()

            }
        })
        mentions = Mentions.Builder(context, binding.commentEditText)
            .suggestionsListener(object : SuggestionsListener {
                override fun displaySuggestions(display: Boolean) {
                    if (display) {
                        rvUser?.visibility = View.VISIBLE
                    } else {
                        rvUser?.visibility = View.GONE
                    }
                }
            })
            .removeMentionListener(object : RemoveMentionListener {
                override fun onRemoveMention(
                    mentionList: MutableList<Mention>, deletedMention: String
                ) {
                    if (mentionMap.containsKey(deletedMention)) {
                        mentionMap.remove(deletedMention)
                    }
                }
            }).queryListener(object : QueryListener {
                override fun onQueryReceived(query: String) {
                    // The comparison ignores case, so a change from "An" to "an" keeps the current
                    // results and page.
                    if (!this@CreateCommentView.query.equals(query, true)) {
                        this@CreateCommentView.query = query
                        // The page is reset and the list cleared before the search so a new
                        // query's results replace, rather than follow, the old ones.
                        page = 0
                        adapter?.clearItems()
                        search(this@CreateCommentView.query)
                    }
                }


            }).build()
    }

    /**
     * Builds one user-name search for the given page and limit, then either fills the list or
     * turns load-more off. isLoadMore picks append over replace.
     */
    private fun search(key: CharSequence, isLoadMore: Boolean = false) {
        val params = HashMap<String, String>()
        params["limit"] = limit.toString()
        params["page"] = page.toString()
        params["q"] = key.toString()
        params["filters"] = "user"
        params["field"] = "name"
        BaseApplication.executeApiCall(
            { BaseApplication.getApiClient().getSearchApi().search(PrefUtils.getToken(), params) },
            object : ApiCallback<BaseModel<List<SearchResult>>> {

                override fun onSuccess(result: BaseModel<List<SearchResult>>, isModelNullable: Boolean) {
                    if (!result.data.isNullOrEmpty()) {
                        // A load-more appends page results after the ones shown; a first page
                        // replaces whatever the list held.
                        if (isLoadMore) adapter?.appendItems(
                            ArrayList(result.data ?: ArrayList())
                        ) else adapter?.replaceItems(
                            ArrayList(result.data ?: ArrayList())
                        )
                        EventBus.getDefault()
                            .post(EventMessage(true, 156))
                    } else {
                        // An empty reply always ends load-more; event 157 is posted only when the
                        // list is empty or this was a first-page search, not when a later page
                        // merely runs out.
                        if (adapter?.getDataSize() == 0 || !isLoadMore) {
                            adapter?.setLoadMoreEnabled(false)
                            EventBus.getDefault()
                                .post(EventMessage(true, 157))
                        } else adapter?.setLoadMoreEnabled(false)
                    }
                }

                // API and network errors leave the list and paging state as they were.
                override fun onApiError(error: ApiError) {}

                override fun onError(err: Throwable) {}
            }
        )
    }

    fun addMentionFromMessage(comment: Message) {
        if (!comment.userName.isNullOrEmpty() && comment.userName != PrefUtils.getUser()?.userName) {
            val mention = Mention()
            binding.commentEditText.setText("@${comment.userName}")
            binding.commentEditText.setSelection("@${comment.userName}".length)
            mention.mentionName = "@${comment.userName}"
            mention.mentionOffset = 0
            mention.mentionEnd = binding.commentEditText.text.toString().length
            mention.mentionLength = mention.mentionName?.length ?: 0
            mentions.insertMention(mention)
            // mentionEnd is read again after insertMention, from the trimmed text at that point,
            // and that value is what setMention receives.
            mention.mentionEnd = binding.commentEditText.text.toString().trim().length
            mentions.setMention(mention)
            val mentionUser = MentionUser(
                comment.userId.toString(),
                mention.mentionOffset,
            )
            mentionUser.data = MentionData(comment.name, comment.userName)
            // A name already in the map keeps its first entry; a new name is accepted while the
            // map holds ten or fewer entries.
            if (!mentionMap.containsKey(comment.userName) && mentionMap.size <= 10)
                mentionMap[comment.userName ?: ""] = mentionUser
        }
    }

    /**
     * Works like addMentionFromMessage but reads the name, id and displayName from the comment's
     * user.
     */
    fun addMentionFromComment(comment: Comment) {
        if (!comment.user?.userName.isNullOrEmpty() && comment.user?.userName != PrefUtils.getUser()?.userName) {
            val mention = Mention()
            binding.commentEditText.setText("@${comment.user?.userName}")
            binding.commentEditText.setSelection("@${comment.user?.userName}".length)
            mention.mentionName = "@${comment.user?.userName}"
            mention.mentionOffset = 0
            mention.mentionEnd = binding.commentEditText.text.toString().length
            mention.mentionLength = mention.mentionName?.length ?: 0
            mentions.insertMention(mention)
            mention.mentionEnd = binding.commentEditText.text.toString().trim().length
            mentions.setMention(mention)
            val mentionUser = MentionUser(
                comment.user?.id.toString(),
                mention.mentionOffset,
            )
            mentionUser.data = MentionData(comment.user?.displayName, comment.user?.userName)
            if (!mentionMap.containsKey(comment.user?.userName) && mentionMap.size <= 10)
                mentionMap[comment.user?.userName ?: ""] = mentionUser
        }
    }

    fun clearMentions() {
        // Swaps in a new map rather than emptying the old one, so a map already returned by
        // getMentionList keeps its entries. The input text and the helper's mentions are left
        // untouched.
        mentionMap = HashMap()

    }

    /**
     * Builds the suggestion adapter on the given list and attaches it there; it must run before
     * search results or picks can reach the screen.
     */
    fun setupUserList(source: String, previousScreen: String, rvUser: RecyclerView) {
        this.source = source
        this.previousScreen = previousScreen
        this.rvUser = rvUser

        adapter = MentionUserAdapter(
            rvUser,
            this,
            ctx,
            searchResults,
            "",
            "",
            object : SelectionListener<SearchResult> {
                override fun onItemSelected(data: SearchResult) {
                    // The mention's start is found from the '@' nearest the cursor. For "hi @an"
                    // with the cursor at 6, the '@' at 3 gives distance 3, so mentionOffset is 6 -
                    // 3 = 3. With no '@' the distance stays equal to the cursor and the offset is
                    // 0.
                    var selection = binding.commentEditText.selectionStart
                    val charArray =
                        binding.commentEditText.text.toString().toCharArray().toList()

                    var minfound = selection
                    for ((index, ch) in charArray.withIndex()) {
                        if (ch.toString().contains("@")) {
                            var offset: Int
                            if (selection > index)
                                offset = selection - index
                            else
                                offset = index - selection
                            if (offset < minfound) {
                                minfound = offset
                                // Logic to deal with the closest @ symbol
                            }
                        }
                    }
                    val mention = Mention()
                    mention.mentionName = "@${data.user?.userName}"
                    mention.mentionOffset =
                        selection - minfound
                    mention.mentionEnd = binding.commentEditText.text.toString().length
                    mention.mentionLength = mention.mentionName?.length ?: 0
                    mentions.insertMention(mention)
                    mention.mentionEnd = binding.commentEditText.text.toString().trim().length
                    mentions.setMention(mention)
                    val mentionUser = MentionUser(
                        data.user?.id.toString(),
                        mention.mentionOffset,
                    )
                    mentionUser.data = MentionData(data.user?.displayName, data.user?.userName)
                    if (!mentionMap.containsKey(data.user?.userName) && mentionMap.size <= 10)
                        mentionMap[data.user?.userName ?: ""] = mentionUser

                    // The list is hidden right after a pick, whatever the helper reports next.
                    rvUser.visibility = View.GONE

                }
            }
        )
        rvUser.adapter = adapter
    }


    fun getMentionList(): HashMap<String, MentionUser> {
        // Returns the live map, not a copy, so later picks and removals show up in a reference
        // already held.
        return mentionMap
    }

    fun getText(): String {
        return binding.commentEditText.text.toString()
    }

    fun setText(text: String) {
        binding.commentEditText.setText(text)
    }

    fun loadProfileImage(imageUrl: String?, originalUrl: String?) {
        // Shows ic_user_profile when the image cannot be loaded; both URLs are passed through
        // unchanged.
        ImageLoader.loadImage(
            binding.userProfileImage,
            imageUrl,
            true,
            R.drawable.ic_user_profile,
            originalUrl
        )
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        // Only a count that is a whole multiple of limit (10) requests the next page, for example
        // page 0 with 10 items fetches page 1. Any other count turns load-more off.
        if (totalItemsCount > 0 && totalItemsCount % limit == 0) {
            this.page = page + 1
            search(this.query, true)
        } else {
            adapter?.setLoadMoreEnabled(false)
        }
    }

    fun setOnCommentClick(onClick: Runnable) {
        // The Runnable is wrapped, so taps reach it through ClickListenerWrapper, not directly.
        binding.submitButton.setOnClickListener(ClickListenerWrapper(onClick::run))
    }

    // Property forms and the other names the sheets call the members above by.
    @get:JvmName("textValue")
    @set:JvmName("setTextValue")
    var text: String
        get() = getText()
        set(value) = setText(value)

    /**
     * Renamed on the JVM because the default getter name would collide with getMentionList; the
     * same holds for text with getText and setText above.
     */
    @get:JvmName("mentionListValue")
    val mentionList: HashMap<String, MentionUser>
        get() = getMentionList()

    /**
     * Shorter name for setupUserList, with the same ordering need.
     */
    fun setup(source: String, previousScreen: String, rvUser: RecyclerView) =
        setupUserList(source, previousScreen, rvUser)

    /**
     * Shorter name for loadProfileImage with the same arguments.
     */
    fun setProfileImages(imageUrl: String?, originalUrl: String?) = loadProfileImage(imageUrl, originalUrl)

    /** The comment being replied to: its author is mentioned at the start of the input. */
    fun setParent(comment: Comment) = addMentionFromComment(comment)

    /** Sending is over: the submit button takes taps again. */
    fun hideLoading() {
        // Nothing in this view disables the button, so this undoes a disable made by the caller.
        binding.submitButton.isEnabled = true
    }
}
