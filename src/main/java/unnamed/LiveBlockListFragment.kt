/*
 * Shows the blocked users of one live room in a paged list, lets the user search them locally and
 * unblock them after a confirmation dialog. Setup starts in onViewCreated: views and the adapter
 * are built, view model events are collected, then page 1 is requested. Each fetch result comes
 * back as an event, is turned into item view states and is pushed both into the bound state list
 * and the adapter. Typed search text is debounced and matched against a saved copy of the full
 * list, and scrolling to the end asks for the next page.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.enums.Moderate
import noice.app.modules.live.model.block.LiveBlockItemViewState
import noice.app.modules.live.model.block.ModeratedUser
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.live.viewmodel.LiveBlockListViewModel
import noice.app.modules.live.viewmodel.LiveBlockListViewModel.Event
import java.util.Locale

class LiveBlockListFragment : LiveBlockListFragmentBase(), LoadMoreAdapter.OnLoadMoreListener {
    /**
     * Nulled in onDestroyView, so every use goes through a safe call and a late callback simply
     * does nothing.
     */
    private var binding: FragmentLiveBlockBinding? = null
    private val viewModel: LiveBlockListViewModel by viewModels()
    /**
     * Set in onAttach and used by the toolbar back click; being lateinit, reading it before attach
     * throws.
     */
    private lateinit var ctx: Context
    private var roomId = ""
    private var adapter: BlockUserAdapter? = null
    /**
     * One-based page sent to the server: reset to 1 by a fresh fetch and set to currentPage + 1 by
     * onLoadMore.
     */
    private var page = 1
    private val searchDebounce = Debouncer()
    /**
     * Full unfiltered list saved on the first search. Null means no copy has been taken yet; it is
     * dropped on a fresh load, grown on load-more and shrinks when a user is unblocked.
     */
    private var unfilteredItems: List<LiveBlockItemViewState>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        roomId = args?.getString(ROOM_ID)
            ?: ""
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentLiveBlockBinding.inflate(inflater, container, false)
        binding?.viewModel = viewModel
        binding?.state = viewModel.state
        return binding?.root
    }

    override fun onDestroyView() {
        // Drops a pending debounced search so it cannot fire after the view is gone.
        searchDebounce.handler.removeCallbacks(searchDebounce)
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only here, after the binding exists, because setup reads and writes views
        // through it.
        loadInitialData()
    }

    private fun setupViews() {
        binding?.run {
            // The adapter starts from the view model's existing items when there are any, so a
            // recreated view shows the list again without waiting for the fetch.
            adapter = BlockUserAdapter(
                rvBlock,
                this@LiveBlockListFragment.viewModel.state.items ?: arrayListOf(),
                this@LiveBlockListFragment.viewModel,
                this@LiveBlockListFragment,
                layoutId = R.layout.live_block_user_item
            )
            rvBlock.adapter = adapter
        }
        binding?.toolbar?.setBackClick {
            (Utils.unwrapContextBase(ctx) as AppCompatActivity).onBackPressed()
        }
        binding?.etSearch?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Clearing the text does not restore the saved copy; it empties the adapter and
                // refetches page 1, whose render also discards the saved copy.
                if (s.isNullOrEmpty()) {
                    binding?.imgSearch?.setVisibleOrGone(true)
                    binding?.imgClear?.visibility = View.GONE
                    adapter?.dataSet?.clear()
                    fetchBlockList(false)
                } else {
                    binding?.imgSearch?.setVisibleOrGone(false)
                    binding?.imgClear?.visibility = View.VISIBLE
                    // The search itself runs from the debouncer callback once three characters are typed
                    if (s.length >= 3) {
                        // Only input of three or more characters schedules a search: typing "ab"
                        // just swaps the icons, "abc" posts the debouncer.
                        searchDebounce.lastInputTime = System.currentTimeMillis()
                        searchDebounce.run {
                            handler.postDelayed(
                                this,
                                delay
                            )
                        }
                        adapter?.run {
                            // The empty message is set only while the adapter shows nothing. The
                            // term is trimmed, so three spaces give an empty term and the title
                            // message, while "xyz" gives the not-found message.
                            if (itemCount == 0) {
                                val searchTerm = binding?.etSearch?.text.toString().trim()
                                val emptyMessage = if (searchTerm.isEmpty()) {
                                    R.string.empty_blocked_users_title
                                } else {
                                    R.string.nggak_ketemu_nih
                                }
                                binding?.emptyState?.setMessage(
                                    getString(
                                        emptyMessage,
                                        searchTerm
                                    )
                                )
                            }
                        }
                    }
                }
            }
        })

        // Filtering runs here, from the debounced callback, and only when it reports non-empty
        // input.
        searchDebounce.setListener { notEmpty ->
            if (notEmpty) {
                val search = binding?.etSearch?.text.toString().trim()
                filterBlockList(search)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Collection runs in the view lifecycle scope, so it stops with the view and restarts on the
     * next view creation.
     */
    private fun collectEvents() = viewLifecycleOwner.lifecycleScope.launch {
        viewModel.events.collect {
            when (it) {
                is Event.BlockListFetched -> if (it.error?.isNotEmpty() == true) {
                    binding?.root?.let { rootView ->
                        Utils.showSnackbar(rootView, it.error)
                    }
                } else {
                    renderBlockList(it.loadMore, it.blockList)
                }

                is Event.ModerateUser -> if (it.success) {
                    // After a successful moderation the item leaves the adapter and the saved
                    // copy, and the state list is pointed at the adapter's own data set so both
                    // stay the same list.
                    adapter?.removeItem(it.item)
                    it.item?.let { item -> unfilteredItems = unfilteredItems?.minus(item) }
                    viewModel.state.items = adapter?.dataSet
                } else {
                    it.error?.run {
                        if (isNotEmpty()) {
                            binding?.root?.let { rootView ->
                                Utils.showSnackbar(rootView, it.error)
                            }
                        }
                    }
                }

                is Event.ListChanged -> {
                    // Forces the bound state to re-evaluate and applies the binding at once
                    // instead of on the next frame.
                    viewModel.state.notifyChange()
                    binding?.executePendingBindings()
                }

                is Event.UnblockUserPrompt -> {
                    val username = it.item.item?.user?.userName
                    context?.run {
                        // The unblock request is sent only from the positive button; cancelling
                        // leaves the list as it is.
                        DialogUtils.showConfirmationDialog(
                            this@run,
                            title = getString(R.string.unblock) + " $username?",
                            message = getString(R.string.username_unblock_description, username),
                            negativeText = getString(R.string.batal),
                            positiveText = getString(R.string.yes_unblock),
                            positiveClick = {
                                viewModel.unblockUser(it.item)
                            }
                        )
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * setupViews must run before the fetch so the adapter and listeners exist when the result
     * event arrives.
     */
    private fun loadInitialData() = lifecycleScope.launch {
        setupViews()
        collectEvents()
        fetchBlockList(false)
    }

    /**
     * A fresh fetch always asks for page 1. The limit of 20 matches the page size passed to the
     * bound check in onLoadMore.
     */
    private fun fetchBlockList(loadMore: Boolean) {
        if (!loadMore) page = 1
        val baseFilter: HashMap<String, String> = HashMap()
        baseFilter["status"] = Moderate.BLOCKED.action
        baseFilter["page"] = page.toString()
        baseFilter["limit"] = "20"
        viewModel.loadBlockList(roomId, baseFilter, loadMore)
    }

    private fun renderBlockList(loadMore: Boolean, data: List<ModeratedUser>?) {
        // A null or empty result changes nothing: no list, adapter or saved copy is touched.
        data?.takeIf { it.isNotEmpty() }?.run {
            val newItems = this.map {
                LiveBlockItemViewState(
                    it,
                    viewModel,
                    roomId,
                    Moderation(
                        it.user?.id,
                        Moderate.BLOCKED.action,
                        it.id
                    )
                )
            }
            if (loadMore) {
                // Load-more appends to the existing state list and to the saved copy. If no copy
                // was taken yet it stays null and is built from the state list on the next search.
                binding?.state?.items = binding?.state?.items?.apply {
                    addAll(newItems)
                }
                unfilteredItems = unfilteredItems?.plus(newItems)
            } else {
                // A fresh load makes any saved copy stale, so it is dropped and taken again on the
                // next search.
                unfilteredItems = null
                binding?.state?.items = arrayListOf<LiveBlockItemViewState>().apply {
                    addAll(newItems)
                }
            }
            adapter?.updateItems(loadMore, newItems)
        }
    }

    private fun filterBlockList(search: String) {
        val result = arrayListOf<LiveBlockItemViewState>()
        // The copy must be taken before this method replaces the state list with the matches.
        if (unfilteredItems == null) unfilteredItems = viewModel.state.items?.toList()
        unfilteredItems?.forEach {
            // Case-insensitive substring match on the user name, then on the display name:
            // searching "ALI" matches the user name "malik".
            var searchMatched = it?.item?.user?.userName?.lowercase(Locale.getDefault())?.contains(
                search.lowercase(Locale.getDefault())
            ) == true

            if (!searchMatched) {
                searchMatched = it?.item?.user?.displayName?.lowercase(Locale.getDefault())?.contains(
                    search.lowercase(Locale.getDefault())
                ) == true
            }

            if (searchMatched) {
                result.add(it)
            }
        }

        // The state list is replaced by the matches only; the next filter still runs over the
        // full list kept aside.
        binding?.state?.items = if (result.isEmpty()) {
            arrayListOf()
        } else {
            arrayListOf<LiveBlockItemViewState>().apply {
                addAll(result)
            }
        }

        // Passing false makes the adapter replace its contents with the matches rather than append
        // them.
        adapter?.updateItems(false, result)
    }

    companion object {
        /**
         * The same key is written in newInstance and read in onCreate.
         */
        private const val ROOM_ID = " ROOM_ID"

        /**
         * Builds the fragment with its room id in the arguments, where onCreate reads it.
         */
        fun newInstance(roomId: String): LiveBlockListFragment {
            val fragment = LiveBlockListFragment()
            val args = Bundle().apply {
                putString(ROOM_ID, roomId)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onLoadMore(
        currentPage: Int,
        totalItemsCount: Int,
        view: RecyclerView
    ) {
        // A page reported as 1 by the adapter makes the next request ask for page 2.
        page = currentPage + 1
        val hasMore = viewModel.state.totalApiMetaCount.isBelowBound(
            totalItemsCount,
            20
        )
        // When the bound check fails, load-more is turned off in the adapter, so no more page
        // requests follow.
        if (hasMore) {
            fetchBlockList(true)
        } else {
            adapter?.setLoadMoreEnabled(false)
        }
    }
}
