/*
 * Shows the user's listening history as a paged list that CollectionViewModel fetches under the
 * "contentPause" key, ten items per page. loadPage fills the shared items list through
 * LikedContentAdapter. It replaces the rows for page one and appends the later pages that
 * onLoadMore requests. Player events from AppEvents rewrite the playing and loader flags on those
 * same items. A bottom-sheet confirmation clears the history through observeContentPause, and
 * tapping a row posts an OpenIndexEvent on EventBus.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.dashboard.collection.viewmodel.CollectionViewModel
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.model.Content
import noice.app.player.models.PlayerEvent
import org.greenrobot.eventbus.EventBus

/**
 * Acts as its own load-more listener, so the adapter's load-more callbacks arrive at onLoadMore.
 */
class HistoryFragment : HistoryFragmentBase(),
    LoadMoreAdapter.OnLoadMoreListener {

    private lateinit var binding: FragmentHistoryBinding
    private val viewModel by viewModels<CollectionViewModel>()
    private lateinit var adapter: LikedContentAdapter
    /**
     * The same list is handed to the adapter and read by loadPage and updatePlayingState; nothing
     * in this file adds to it directly.
     */
    private val items = ArrayList<Content?>()
    /**
     * Next page to request; loadPage resets it to 1 for a fresh load, and onLoadMore sets it for
     * later pages.
     */
    private var page = 1
    private var source = "content"
    /**
     * Kept from onAttach because setupViews reads resources from it and casts it to
     * AppCompatActivity for the back button.
     */
    private lateinit var ctx: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = FragmentHistoryBinding.inflate(inflater, container, false).let {
        // Stored before the root is returned, since every later view method reads binding.
        binding = it
        it.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run first because it creates the lateinit adapter that loadPage's
        // observer writes to.
        setupViews()
        binding.errorView.resetState()
        loadPage(false)
        val bundle = Bundle()
        bundle.putString("screen_name", "Collection_History")
        bundle.putString("previousScreen", "Collection_Page")
        AnalyticsLogger.logEvent("screen_view", bundle)
    }

    private fun setupViews() {
        // Tied to viewLifecycleOwner, so player updates stop reaching this list once the view is
        // destroyed.
        AppEvents.playerEventBus.observePlaybackEventChanges(viewLifecycleOwner) { event ->
            updatePlayingState(event)
        }
        adapter = LikedContentAdapter(binding.historyContentRecycler, items, this, source, object :
            SelectionListener<Content> {
            override fun onItemSelected(item: Content) {
                onContentClick(item)
            }
        }, "History", "Histori", ctx)
        binding.historyContentRecycler.adapter = adapter

        val spacingInPixels = ctx.resources.getDimensionPixelSize(R.dimen.dp16)
        binding.historyContentRecycler.addItemDecoration(SpacingItemDecoration(spacingInPixels))

        // Requires the host to be an AppCompatActivity; any other Context fails this cast.
        binding.toolbar.setBackClick {
            (ctx as AppCompatActivity).onBackPressed()
        }

        // Retrying clears the error state and reloads from page 1, replacing any rows.
        binding.errorView.setOnReturnClick {
            binding.errorView.resetState()
            loadPage(false)
        }

        binding.toolbar.setRightTextListener {
            AppBottomSheet.AppBottomSheetBuilder().setTitle(getString(R.string.delete_history)).setMessage(
                getString(
                    R.string.delete_history_msg
                )
            )
                .setListener(object : SelectionListener<Boolean> {
                    override fun onItemClicked(item: Boolean, result: Int) {
                        when (result) {
                            // Only result code 88 clears history; every other result does nothing.
                            88 -> {
                                binding.errorView.resetState()
                                observeContentPause()
                            }
                            else -> {
                            }
                        }
                    }
                })
                .show(childFragmentManager)
        }
    }

    fun observeContentPause() {
        // On success the adapter is emptied and showLoading runs, which also hides the toolbar's
        // right text that opens this sheet. Any other status only hides the loading and error
        // views.
        viewModel.searchCollections("contentPause").observe(this) { response ->
            when (response?.status) {
                ResourceStatus.SUCCESS -> {
                    adapter.replaceItems(arrayListOf())
                    showLoading()
                }
                else -> {
                    hideLoading()
                }
            }
        }
    }

    private fun loadPage(loadMore: Boolean) {
        if (!loadMore) {
            page = 1
        }
        // Page size is fixed at 10, which matches onLoadMore's threshold of more than 9 items.
        val qmap = hashMapOf(
            "page" to "$page",
            "limit" to "10"
        )
        viewModel.searchFilteredCollections(qmap, "contentPause").observe(viewLifecycleOwner) {
            when (it?.status) {
                ResourceStatus.SUCCESS -> {
                    // A result that is not a List becomes null here and is handled as an empty
                    // page.
                    val data = it.data as? List<Content>
                    if (!data.isNullOrEmpty()) {
                        if (loadMore) {
                            adapter.appendItems(ArrayList(data))
                        } else {
                            adapter.replaceItems(ArrayList(data))
                        }
                        hideLoading()
                    } else if (items.isNotEmpty() && loadMore) {
                        adapter.setLoadMoreEnabled(false)
                        hideLoading()
                    } else {
                        showLoading()
                    }
                }
                else -> {
                    showErrorMessage(it?.message)
                }
            }
        }
    }

    private fun onContentClick(content: Content) {
        // Content without an id is ignored; otherwise the open request is tagged
        // "Collection_History".
        content.id?.let {
            EventBus.getDefault().post(
                OpenIndexEvent(
                    "OPEN_CONTENT_PAGE",
                    it, "Collection_History"
                )
            )
        }
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        // The callback's page is one behind the page to fetch, so a report of page 1 requests page
        // 2.
        this.page = page + 1
        // More than 9 items means at least one full page of 10 has loaded. With 7 items, for
        // example, the list is already complete, so load-more is disabled instead.
        if (totalItemsCount > 9) {
            loadPage(true)
        } else {
            adapter.setLoadMoreEnabled(false)
        }
    }

    private fun showErrorMessage(message: String?) {
        // Load-more is switched off and the loading view hidden before the error view takes over.
        adapter.setLoadMoreEnabled(false)
        binding.loadingView.isVisible = false
        binding.errorView.handleError(message, type = "Collection_History", errorName = message)
    }

    private fun hideLoading() {
        binding.loadingView.isVisible = false
        binding.errorView.hide()
    }

    private fun showLoading() {
        binding.errorView.hide()
        binding.loadingView.isVisible = true
        // Hides the toolbar's right text, which setupViews uses as the delete-history trigger.
        binding.toolbar.setRightTextVisibility(View.GONE)
    }

    /**
     * Fungsi untuk mengupdate event state dari podcast
     */

    private fun updatePlayingState(playerEvent: PlayerEvent) {
        // First pass: each non-null item still marked playing or loading whose id differs from the
        // player's current item is reset and redrawn. Only rows for the current item can stay
        // active.
        items.filter {
            it != null && (it.isPlaying || it.showLoader)
                    && it.id != playerEvent.exoData?.id
        }
            .forEach { pauseItem ->
                pauseItem?.isPlaying = false
                pauseItem?.showLoader = false
                // The position is looked up in items because filter returns a new list whose
                // indexes differ.
                val idx = items.indexOf(pauseItem)
                if (idx != -1) {
                    adapter.notifyItemChanged(idx)
                }
            }
        items.find { a -> a?.id == playerEvent.exoData?.id }
            ?.let { item ->
                when (playerEvent.event) {
                    "PLAY_SHOW_LOADER", "PAUSE_END_LOADER" -> {
                        // PLAY_SHOW_LOADER sets both flags true and PAUSE_END_LOADER sets both
                        // false; SHOW_LOADER and END_LOADER change only showLoader.
                        item.isPlaying = playerEvent.event == "PLAY_SHOW_LOADER"
                        item.showLoader = playerEvent.event == "PLAY_SHOW_LOADER"
                    }

                    "SHOW_LOADER", "END_LOADER" -> {
                        item.showLoader = playerEvent.event == "SHOW_LOADER"
                    }
                }
                // The matched row is redrawn even when the event is none of the four names and no
                // flag changed.
                val idx = items.indexOf(item)
                if (idx != -1) {
                    adapter.notifyItemChanged(idx)
                }
            }
    }
}
