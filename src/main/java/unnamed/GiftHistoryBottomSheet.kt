/*
 * A bottom sheet that pages through the gift history of one room. After the view is created it
 * waits 300 ms, attaches the adapter, starts collecting the view model's LoadMoreData events and
 * requests page 1. Each event's data is filtered to GiftHistory, wrapped in item view states and
 * given to the adapter, which appends or replaces according to the event's load-more flag. When
 * the adapter reaches the end it calls onLoadMore, which moves to the next page and fetches again,
 * or turns load-more off. Tapping an item opens the sender's user page and closes the sheet.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.gift.history.GiftHistory
import noice.app.modules.live.model.gift.history.viewstate.GiftHistoryItemViewState
import noice.app.modules.live.stream.LiveStreamManager

class GiftHistoryBottomSheet : BaseBottomSheetDialogFragment(),
    LoadMoreAdapter.OnLoadMoreListener {

    companion object {
        /** roomId: Room id */
        fun newInstance(roomId: String): GiftHistoryBottomSheet {
            return GiftHistoryBottomSheet().apply {
                arguments = Bundle().apply { putString("ROOM_ID", roomId) }
            }
        }
    }

    /**
     * Falls back to an empty string when the argument is missing.
     */
    private val roomId: String get() = arguments?.getString("ROOM_ID").orEmpty()

    private var binding: GiftHistoryBinding? = null
    private var adapter: GiftHistoryAdapter? = null

    @Inject
    lateinit var viewModelFactory: GiftHistoryViewModel.AssistedFactory

    @Inject
    lateinit var manager: LiveStreamManager

    /**
     * Built lazily on first access, with the live stream state read from the manager at that
     * moment, so both injected fields must already be set.
     */
    private val viewModel: GiftHistoryViewModel by viewModels {
        GiftHistoryViewModel.provideFactory(viewModelFactory, manager.getStateFlow().value)
    }

    private var page: Int = 1
    private var pageSize: Int = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = GiftHistoryBinding.inflate(inflater, container, false)
        binding?.setViewState(viewModel.viewState)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Later coroutine steps reach the binding through safe calls, so they do nothing once the
        // view is gone.
        binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startDelayedLoad()
    }


    /**
     * Creates the gift history adapter and attaches it to the list.
     */
    private fun bindAdapter() {
        binding?.let { binding ->
            adapter = GiftHistoryAdapter(
                binding.recyclerview, viewModel.viewState.items, this,
                R.layout.item_gift_history,
                object : GiftHistoryAdapter.OnItemClickListener<GiftHistoryItemViewState> {
                    override fun onItemClick(item: GiftHistoryItemViewState) {
                        // A missing sender id is passed on as an empty string.
                        LiveTrigger.openUserPage(item.item?.sender?.id ?: "", "GiftHistory")

                        dialog?.dismiss()

                    }
                }
            )



            binding.recyclerview.adapter = adapter
        }
    }

    private fun collectGifts() = lifecycleScope.launch {
        // Runs in its own coroutine, so startDelayedLoad goes straight on to the first fetch while
        // this keeps collecting.
        viewModel.sharedEvents.collect {
            when (it) {

                is GiftHistoryViewModel.LoadMoreEvent.LoadMoreData -> {
                    submitItems(it.loadMore, it.data?.filterIsInstance<GiftHistory>())
                }
            }
        }
    }

    private fun startDelayedLoad() = lifecycleScope.launch {

        // lifecycleScope follows the fragment, not its view, so these steps can run after
        // onDestroyView, when binding is null.
        delay(300L)
        bindAdapter()
        // The collector is started before the first fetch so that the fetch's result has a
        // listener.
        collectGifts()
        fetchGifts(false)
    }


    private fun fetchGifts(isLoadMore: Boolean) {
        // A fresh load resets to page 1, while a load-more keeps the page set in onLoadMore.
        page = if (!isLoadMore) 1 else page
        viewModel.loadGiftHistory(
            roomId,
            HashMap<String, Any?>(buildPagingParams(page, pageSize)),
            isLoadMore
        )
    }


    private fun submitItems(isLoadMore: Boolean, users: List<GiftHistory>?) {
        // A null or empty result leaves the list as it is, so a load-more that finds no further
        // items removes nothing.
        if (!users.isNullOrEmpty()) {
            adapter?.updateItems(isLoadMore, users.let { users ->
                users.map {
                    GiftHistoryItemViewState(
                        initItem = it
                    )
                }
            })
        }
    }


    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        // The adapter's page is advanced by one: a report of page 1 asks for page 2.
        this.page = page + 1
        // isBelowBound weighs the API total against the loaded count and pageSize. When it fails,
        // load-more is switched off so the adapter stops calling back.
        if (viewModel.viewState.totalApiMetaCount.isBelowBound(totalItemsCount, pageSize)) {
            fetchGifts(true)
        } else adapter?.setLoadMoreEnabled(false)

    }
}
