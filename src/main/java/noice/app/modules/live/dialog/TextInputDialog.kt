/*
 * Shows a bottom-sheet text box for writing a comment with @mentions, and hands the text, the
 * mention map and the inserted mentions back to a caller-supplied listener. Arguments written by
 * the factory are read in onCreate, and the view is then wired in a fixed order: input, mention
 * tracking, focus, then the user suggestion list. Typing after '@' runs a paged user search
 * through SearchViewModel, and picking a result writes a Mention into the text and a MentionUser
 * into mentionMap. The listener is called when send is tapped and again from onDestroyView, with
 * different numeric codes.
 */
package noice.app.modules.live.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import noice.app.R
import unnamed.Mentionable
import noice.app.modules.podcast.model.MentionData
import noice.app.modules.podcast.model.MentionUser
import noice.app.modules.search.model.SearchResult
import noice.app.modules.search.viewmodel.SearchViewModel
import noice.app.utils.InterfaceAdapter
import noice.app.utils.PrefUtils
import noice.app.utils.mention.Mention
import noice.app.utils.mention.Mentions
import unnamed.AppUtils
import unnamed.EmojiPopup
import unnamed.ImageLoader
import unnamed.LoadMoreAdapter
import unnamed.SelectionListener
import unnamed.TextInputBinding
import unnamed.MentionUserAdapter

class TextInputDialog : BottomSheetDialogFragment(), LoadMoreAdapter.OnLoadMoreListener {
    companion object Factory {

        /**
         * All values travel in the arguments bundle, with the maps and lists as JSON. When
         * maxCharLimit is null its key is never written, so setupInput adds no length filter.
         * The listener, which a bundle can't hold, is handed in; a dialog that the system
         * recreates has none.
         */
        fun create(profileImage: String?,
                   previousText: String,
                   mentionList: HashMap<String, Any>,
                   mentinable: List<Any>?,
                   maxCharLimit: Int?,
                   onClickInterface: SelectionListener<Any>): TextInputDialog {

            val dialog = TextInputDialog()
            // The listener lives only in this field, not in the bundle, so it is lost if the
            // system recreates the fragment.
            dialog.clickListener = onClickInterface
            val bundle = Bundle()
            bundle.putString("profile_image", profileImage)
            bundle.putString("previous_text", previousText)
            bundle.putString("mention", Gson().toJson(mentionList))
            bundle.putString("MENTINABLE", Gson().toJson(mentinable))
            maxCharLimit?.let {
                bundle.putInt("max_char_limit", it)
            }
            dialog.arguments = bundle
            return dialog
        }
    }

    private var _binding: TextInputBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private var clickListener: SelectionListener<Any>? = null
    /**
     * Set in onAttach and used later by the mention builder, the adapter and the emoji popup, all
     * of which run after attach.
     */
    private lateinit var ctx: Context
    private var profileImage = ""
    private var previousText = ""
    /**
     * Gates the send button and keeps its icon in step; it is set from previousText at setup and
     * then by the text watcher.
     */
    private var hasText = false
    /**
     * Lets the keyboard-close check tell a real close apart from the keyboard hiding while the
     * fragment is paused.
     */
    private var paused = false
    private val viewModel: SearchViewModel by viewModels()
    private var adapter: MentionUserAdapter? = null
    private var query = ""
    /**
     * Zero-based page sent with each search; reset to 0 on a new query and raised by onLoadMore.
     */
    private var page = 0
    private val pageSize = 10
    private var mentions: Mentions?= null
    private var userList = arrayListOf<SearchResult>()
    /**
     * Keyed by user name; entries read from the arguments come from Gson as generic maps, while
     * picks made here are MentionUser objects.
     */
    private var mentionMap: HashMap<String, Any> = HashMap<String, Any>()
    private var mentionableList: ArrayList<Mention> = ArrayList()
    /**
     * Copies the inserted mentions into a new list on every read, giving an empty list when
     * mentions is not built yet.
     */
    val insertedMentionList: ArrayList<Mentionable> get() {
        val list = mentions?.getInsertedMentions() ?: arrayListOf()
        return list.toMutableList() as ArrayList<Mentionable>
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.BottomSheetDialogInputText
        )

        profileImage = arguments?.getString("profile_image", "") ?: ""

        previousText = arguments?.getString("previous_text", "") ?: ""

        val mention = arguments?.getString("mention", "") ?: ""
        val mentinable = arguments?.getString("MENTINABLE", "") ?: ""

        // The map is only replaced when the argument has content; otherwise it stays the empty map
        // from its declaration.
        if(mention.isNotEmpty()){
            val type = object : TypeToken<HashMap<String?, Any?>?>() {}.type
            mentionMap = Gson().fromJson(mention, type)
        }

        // An empty list serialises to "[]", which is skipped here. A null list is written by Gson
        // as null, and fromJson then returns null, which the check below handles.
        if (mentinable.isNotEmpty() && mentinable != "[]") {
            val type = object : TypeToken<ArrayList<Mentionable>>() {}.type
            val gsonBuilder = GsonBuilder()
            gsonBuilder.registerTypeAdapter(type, InterfaceAdapter())
            val gson = gsonBuilder.create()
            val data = gson.fromJson<ArrayList<Mention>>(mentinable, object : TypeToken<ArrayList<Mention?>?>() {}.type)
            if (data != null) {
                mentionableList.clear()
                for (mentionable in data) mentionableList.add(mentionable)
            }
        }


    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // The sheet view exists only once the dialog is shown, so it is looked up in the show
        // listener; dragging is turned off so the sheet cannot be swiped away.
        dialog.setOnShowListener {
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                behavior.setDraggable(false)
                behavior.setState(3)
            }
        }
        return dialog
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = TextInputBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onPause() {
        super.onPause()
        paused = true
    }
    override fun onResume() {
        super.onResume()
        paused = false
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupInput()
        setupMentions()
        // Focus is requested after the filters and watcher are in place, so the keyboard opens on
        // a fully wired field.
        binding.editTextComment.requestFocus()
        setupUserList()
    }
    private fun setupInput() {
        if (previousText.isNotEmpty()) {
            binding.editTextComment.setText(previousText)
            hasText = true
            binding.imgSend.setImageResource(R.drawable.ic_send_active)
        }

        arguments?.let {
            if (it.containsKey("max_char_limit")) {
                val maxCharLimit = it.getInt("max_char_limit")
                // Adds the length filter to the existing filters instead of replacing them, so any
                // filters set by the layout stay active.
                binding.editTextComment.filters = binding.editTextComment.filters + InputFilter.LengthFilter(
                    maxCharLimit
                )
            }
        }

        binding.editTextComment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    hasText = if (editable.isEmpty()) {
                        binding.imgSend.setImageResource(R.drawable.ic_send)
                        false
                    } else {
                        binding.imgSend.setImageResource(R.drawable.ic_send_active)
                        true
                    }
                }
            }
        })

        var isKeyboardVisible = false
        // The dialog closes only after the keyboard has been seen open and then closes; a layout
        // pass before the keyboard appears does nothing. While paused the dialog stays open.
        binding.editTextComment.viewTreeObserver.addOnGlobalLayoutListener {
            val view = binding.editTextComment.rootView
            if (isKeyboardOpen(view)) {
                isKeyboardVisible = true
            } else if (isKeyboardVisible) {
                if (!paused) dismissAllowingStateLoss()
            }
        }
        binding.imgSend.setOnClickListener { view ->
             if (hasText){
                 // Disabled at once so a second tap cannot send again before the dismiss takes
                 // effect.
                 view.setEnabled(false)
                 view.setClickable(false)
                 // The text is trimmed before sending; onDestroyView will call the listener again
                 // with the same text and a different code.
                 clickListener?.onMentionsLoaded(binding.editTextComment.text.toString().trim(), 189, mentionMap, insertedMentionList)
                 dismissAllowingStateLoss()
             }
        }

        binding.imgEmoji.setOnClickListener { toggleEmojiKeyboard() }
        ImageLoader.loadImage(
            binding.imgProfile,
            PrefUtils.currentUser()?.smallImage,
            true,
            R.drawable.ic_user_profile,
            PrefUtils.currentUser()?.originalImage
        )
    }
    private fun setupMentions() {
        mentions = Mentions.Builder(ctx, binding.editTextComment)
            .suggestionsListener {
                // The flag from the mention helper shows or hides the suggestion list and its
                // divider together.
                if (it) {
                    binding.rvUser.visibility = View.VISIBLE
                    binding.dividerUser.visibility = View.VISIBLE
                } else {
                    binding.rvUser.visibility = View.GONE
                    binding.dividerUser.visibility = View.GONE
                }
            }
            .removeMentionListener { mentionSpans, removedString ->
                if(mentionMap.containsKey(removedString)) {
                    mentionMap.remove(removedString)
                }
            }
            .queryListener {
                // Compared ignoring case, so retyping the same query in another case starts no new
                // search.
                if (query.equals(it, true)) {
                    return@queryListener
                }
                query = it
                // A new query always starts at page 0 with the old results cleared before the
                // search runs.
                page = 0
                adapter?.clearItems()
                searchUsers(query)
            }
            .build()

            mentions?.setMentionableList(mentionableList)
    }

    private fun searchUsers(q: CharSequence, append: Boolean = false) {
        viewModel.searchWithOptions(
            HashMap<String, String>().apply {
                put("limit", pageSize.toString())
                put("page", page.toString())
                put("q", q.toString())
                // Restricts the search to users, matched by name.
                put("filters", "user")
                put("field", "name")
            }
        ).observe(viewLifecycleOwner, { resource ->
            val list = resource.data as List<SearchResult>?
            if (list.isNullOrEmpty()) {
                // The empty message appears for a fresh search with no hits or when the list is
                // empty. An empty later page only stops load-more, so earlier results stay
                // visible.
                if (adapter?.itemCount == 0 || !append) {
                    adapter?.setLoadMoreEnabled(false)
                    binding.rvUser.visibility = View.GONE
                    binding.layoutEmpty.visibility = View.VISIBLE
                    binding.txtEmpty.text = getString(
                        R.string.search_empty_message,
                        q
                    )
                } else {
                    adapter?.setLoadMoreEnabled(false)
                }
            } else {
                if (append) {
                    // The results are wrapped in a new ArrayList before they reach the adapter.
                    adapter?.appendItems(ArrayList(list))
                } else {
                    adapter?.replaceItems(ArrayList(list))
                }
                binding.rvUser.visibility = View.VISIBLE
                binding.dividerUser.visibility = View.VISIBLE
                binding.layoutEmpty.visibility = View.GONE
            }
        })
    }

    private fun setupUserList() {
         // The list starts from the empty userList and is filled only by searchUsers.
         adapter = MentionUserAdapter(
            binding.rvUser,
            this,
            ctx,
            userList,
            "Live Chat",
            "Live Detail",
            object : SelectionListener<SearchResult> {
                override fun onItemSelected(data: SearchResult) {
                    val selectionStart = binding.editTextComment.selectionStart
                    val chars = binding.editTextComment.text.toString().trim().toCharArray().toList()
                    // For text "hi @jo" with the cursor at 6, the '@' at index 3 gives dist 3, so
                    // closest becomes 3. With no '@' at all, closest stays at selectionStart and
                    // the offset below is 0.
                    var closest = selectionStart
                    // Distance from the cursor to the nearest '@' in the trimmed text
                    for (index in 0 until chars.size) {
                        if (chars[index].toString().contains("@")) {
                            val dist = if (selectionStart > index) selectionStart - index else index - selectionStart
                            if (dist < closest) {
                                closest = dist
                            }
                        }
                    }

                    val mention = Mention()
                    mention.mentionName = "@${data.user?.userName}"
                    // This equals the index of the nearest '@' before the cursor. In the example
                    // above, the offset is 6 - 3 = 3.
                    val mentionOffset: Int = selectionStart - closest
                    mention.mentionOffset = mentionOffset
                    // The end is set again after insertMention, from the text with trailing space
                    // dropped, so setMention sees the text as it stands after insertion.
                    mention.mentionEnd = binding.editTextComment.text.toString().length
                    mention.mentionLength = mention.mentionName?.length ?: 0
                    mentions?.insertMention(mention)
                    mention.mentionEnd = binding.editTextComment.text.toString().trimEnd().length
                    mentions?.setMention(mention)


                    // With a null user the id becomes the text "null" and the map key an empty
                    // string.
                    val user = MentionUser(data.user?.id.toString(), mention.mentionOffset)
                    val mData = MentionData(data.user?.displayName, data.user?.userName)
                    user.data = mData

                    // A name already in the map is not added again. New names are added while the
                    // map holds 10 or fewer, so it can reach 11 entries.
                    if (!mentionMap.containsKey(data.user?.userName) && mentionMap.size <= 10){
                        mentionMap[data.user?.userName ?: ""] = user
                    }

                    // The list is hidden right after a pick; the suggestions listener shows it
                    // again when the helper reports suggestions.
                    binding.rvUser.visibility = View.GONE
                }
            })
        binding.rvUser.adapter = adapter
    }

    // Treats a gap of more than 100dp below the visible frame as an open soft keyboard
    fun isKeyboardOpen(view: View): Boolean {
        val rect = Rect()
        // For example, at density 2.75 the gap must exceed 275 pixels before the keyboard counts
        // as open.
        view.getWindowVisibleDisplayFrame(rect)
        val displayMetrics: DisplayMetrics = view.resources.displayMetrics
        return view.bottom - rect.bottom > 100 * displayMetrics.density
    }

    override fun onDestroyView() {
        // Runs before binding is cleared because it reads the text field. It fires on every
        // teardown of the view, including a close caused by the keyboard.
        clickListener?.onMentionsLoaded(binding.editTextComment.text.toString().trim(), 186, mentionMap, insertedMentionList)
        super.onDestroyView()
        _binding = null
    }
    override fun onLoadMore(page: Int, total: Int, recyclerView: RecyclerView) {
        // A full page of 10 means more results may exist, so the next page is requested and
        // appended. For example, 10 results on page 0 load page 1, while 7 results stop further
        // loading.
        if (total == pageSize) {
            this.page = page + 1
            searchUsers(query, true)
        } else {
            adapter?.setLoadMoreEnabled(false)
        }
    }

    private fun toggleEmojiKeyboard() {
        // The three colours are picked by dark mode, and a new popup is built on each tap.
        val colorIcon = if (AppUtils.isDarkMode(ctx)) "#707070" else "#495C66"
        val backgroundColor = if (AppUtils.isDarkMode(ctx)) "#0F1116" else "#DCE1E2"
        val backgroundSoftColor = if (AppUtils.isDarkMode(ctx)) "#1e222c" else "#E6EBEF"

        val popup = EmojiPopup(
            ctx,
            binding.root,
            binding.editTextComment,
            binding.imgEmoji,
            colorIcon,
            backgroundColor,
            backgroundSoftColor
        )

        popup.setIcons(R.drawable.ic_keyboard, R.drawable.ic_smileys)
        popup.setListener(object : EmojiPopup.Listener {
            override fun onOpened() {
                // Both callbacks only write a log line.
                Log.e("Keyboard", "open")
            }

            override fun onClosed() {
                Log.e("Keyboard", "close")
            }
        })
        popup.show()
    }
}
