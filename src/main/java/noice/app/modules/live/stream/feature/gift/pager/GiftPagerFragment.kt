/*
 * Loads one type of gift for a room page by page through GiftPagerViewModel and shows it in a
 * RecyclerView. onViewCreated sets up the list, starts collecting the view model's events and the
 * activity-wide shared events, and then requests page 1. Each loaded batch is mapped to view
 * states with a selected flag and handed to the adapter, and reaching the end of the list calls
 * onLoadMore for the next page. Item clicks, and the first item of the auto-select page, go out
 * through the callbacks from newInstance.
 */
package noice.app.modules.live.stream.feature.gift.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import noice.app.R
import noice.app.modules.live.model.gift.Gift
import noice.app.modules.live.model.gift.viewstate.GiftItemViewState
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.live.stream.feature.gift.common.GiftSharedViewModel
import unnamed.BaseFragment
import unnamed.LoadMoreAdapter
import unnamed.GiftItemAdapter
import unnamed.GiftPagerBinding
import unnamed.SpacingItemDecoration
import unnamed.buildPagingParams
import unnamed.collectFlowInViewLifecycle
import unnamed.isBelowBound
import unnamed.setVisibleOrGone

/**
 * roomId, type and autoSelectFirst are kept in the arguments Bundle, so a page that the system
 * recreates reads them again. The callbacks, which a Bundle can't hold, are handed in by newInstance;
 * a recreated page has none, and the sheet's pager builds its shown pages anew (its save is off).
 */
class GiftPagerFragment : BaseFragment(), LoadMoreAdapter.OnLoadMoreListener {
    companion object {
        fun newInstance(
            roomId: String,
            type: String,
            autoSelectFirst: Boolean,
            onItemDefault: (GiftItemViewState, Int) -> Unit,
            onItemSelected: (GiftItemViewState, Int) -> Unit
        ): GiftPagerFragment {
            return GiftPagerFragment().apply {
                arguments = Bundle().apply {
                    putString("ROOM_ID", roomId)
                    putString("TYPE", type)
                    putBoolean("AUTO_SELECT_FIRST", autoSelectFirst)
                }
                this.onItemDefault = onItemDefault
                this.onItemSelected = onItemSelected
            }
        }
    }

    /**
     * With no arguments the room id reads as an empty string and type as null, and loadGifts
     * receives both as they are.
     */
    private val roomId: String get() = arguments?.getString("ROOM_ID").orEmpty()
    private val type: String? get() = arguments?.getString("TYPE")
    private val autoSelectFirst: Boolean get() = arguments?.getBoolean("AUTO_SELECT_FIRST") ?: false
    /**
     * These no-op defaults mean a page built without newInstance reports nothing.
     */
    private var onItemDefault: (GiftItemViewState, Int) -> Unit = { _, _ -> }
    private var onItemSelected: (GiftItemViewState, Int) -> Unit = { _, _ -> }

    @Inject
    lateinit var manager: LiveStreamManager

    private val pagerViewModel: GiftPagerViewModel by viewModels()
    private val sharedViewModel: GiftSharedViewModel by activityViewModels()

    private var _binding: GiftPagerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    /**
     * One-based page number: loadPage resets it to 1 for a fresh load, and onLoadMore sets it to
     * the page after the one the adapter reports.
     */
    private var page: Int = 1
    private val pageSize: Int = 20

    private var adapter: GiftItemAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = GiftPagerBinding.inflate(inflater, container, false)
        binding.viewState = pagerViewModel.viewState
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        observePagerEvents()
        observeSharedEvents()

        // The first request is not a load-more, so it starts again at page 1.
        loadPage(false)
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        // For example, when the adapter reports page 1, the next request asks for page 2.
        this.page = page + 1
        // Only request another page while the server reports more items than are loaded
        if (pagerViewModel.viewState.totalApiMetaCount.isBelowBound(totalItemsCount, pageSize)) {
            loadPage(true)
        } else {
            // When the check fails, the adapter stops asking for more pages.
            adapter?.setLoadMoreEnabled(false)
        }
    }

    fun loadPage(isLoadMore: Boolean) {
        if (!isLoadMore) page = 1
        pagerViewModel.loadGifts(roomId, type, buildPagingParams(page, pageSize), isLoadMore)
    }

    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            addItemDecoration(
                SpacingItemDecoration(requireContext().resources.getDimensionPixelSize(R.dimen.dp8))
            )
            // The adapter is given the view model's items list, and clicks look up their positions
            // in that same list.
            adapter = GiftItemAdapter(
                recyclerView = this,
                items = pagerViewModel.viewState.items,
                onLoadMoreListener = this@GiftPagerFragment,
                itemLayoutResId = R.layout.item_gift,
                listener = object : GiftItemAdapter.OnItemClickListener<GiftItemViewState> {
                    override fun onItemClick(item: GiftItemViewState) {
                        // indexOf matches by equals and returns the first match, or -1 when the
                        // item is not in the list.
                        val position =
                            pagerViewModel.viewState.items.indexOf(item)
                        onItemSelected(item, position)
                    }
                }
            ).also { giftItemAdapter ->
                this@GiftPagerFragment.adapter = giftItemAdapter
            }
        }
    }

    private fun observePagerEvents() {
        collectFlowInViewLifecycle(pagerViewModel.events) { event ->
            when (event) {
                is GiftPagerViewModel.Event.GiftLoadMoreData -> {
                    showGifts(event.loadMore, event.data)
                    binding.loadingView.setVisibleOrGone(false)
                }

                is GiftPagerViewModel.Event.Error -> {
                    // Only a failed first load shows the loading view; a failed load-more leaves
                    // the list as it is.
                    binding.loadingView.apply { if (!event.loadMore) setVisibleOrGone(true) }
                }
            }
        }
    }

    fun observeSharedEvents() {
        collectFlowInViewLifecycle(sharedViewModel.events) { event ->
            when (event) {
                is GiftSharedViewModel.Event.GiftItemSelected -> {
                    // A selection made on any page arrives through the activity-scoped shared view
                    // model, so the other pages of the sheet receive it as well.
                    pagerViewModel.updateSelection(event.item)
                }
            }
        }
    }

    private fun showGifts(isLoadMore: Boolean, items: List<Gift>?) {
        // A null or empty batch leaves the list unchanged.
        if (!items.isNullOrEmpty()) {
            val displayItems = items.map {
                it.toViewState().apply {
                    // The view model decides each item's selected flag from the whole batch, the
                    // manager and whether this is the auto-select page.
                    this.selected = pagerViewModel.isSameGiftSelected(
                        selectedGift = this,
                        giftList = items,
                        manager = manager,
                        isDefaultSelectedPage = autoSelectFirst
                    )
                }
            }
            adapter?.updateItems(isLoadMore, displayItems)
            // This fires on every fresh load of the auto-select page and reports the first item at
            // position 0; load-more batches never trigger it.
            if (autoSelectFirst && !isLoadMore && displayItems.isNotEmpty()) {
                onItemDefault(displayItems[0], 0)
            }
        }
    }
}
