/*
 * Shows the user's liked content as a paged list, fetching ten items per page from
 * CollectionViewModel and switching between the list, an empty view and an error view. onCreate
 * reads the optional ExtraData, and onViewCreated runs setupViews before the first loadContents,
 * because the load observer uses the adapter that setupViews creates. Later pages are requested
 * when the adapter calls onLoadMore. Player events change the isPlaying and showLoader flags on
 * items in the contents list and refresh the matching rows.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.dashboard.collection.viewmodel.CollectionViewModel
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.model.Content
import noice.app.player.models.PlayerEvent
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.HashMap

class LikedContentFragment : LikedContentFragmentBase(), LoadMoreAdapter.OnLoadMoreListener {
    private lateinit var binding: FragmentLikedBinding
    private lateinit var adapter: LikedContentAdapter
    private lateinit var ctx: Context
    /**
     * Page number for the next request: reset to 1 for a fresh load and set by onLoadMore for
     * later pages.
     */
    private var page = 1
    /**
     * This list is passed to the adapter at construction, and updatePlayerState uses its indexes
     * as the row positions it refreshes.
     */
    private val contents = ArrayList<Content?>()
    private val viewModel: CollectionViewModel by viewModels()

    private var extraData: ExtraData? = null

    companion object {
        /**
         * The ExtraData is stored under "EXTRA_DATA", the key onCreate reads back. A null value is
         * allowed and leaves extraData null.
         */
        fun newInstance(extraData: ExtraData?): LikedContentFragment {
            val fragment = LikedContentFragment()
            val args = Bundle()
            args.putParcelable("EXTRA_DATA", extraData)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        extraData = if (arguments != null) {
            // API 33 and above use the typed getParcelable overload. Older versions use the
            // untyped call with a safe cast, which gives null if the stored value is not an
            // ExtraData.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getParcelable("EXTRA_DATA", ExtraData::class.java)
            } else {
                requireArguments().getParcelable<Parcelable>("EXTRA_DATA") as? ExtraData
            }
        } else {
            null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentLikedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        binding.errorView.resetState()
        loadContents(false)
    }

    /**
     * When loadMore is false, page 1 is requested and the result replaces the list. When it is
     * true, the page set by onLoadMore is requested and the result is appended. Each call adds a
     * new observer to the LiveData returned by fetchCollections, scoped to the view lifecycle.
     */
    private fun loadContents(loadMore: Boolean) {
        if (!loadMore)
            page = 1

        val optionsMap = HashMap<String, String>().apply {
            this["page"] = page.toString()
            this["limit"] = "10"
            this["entityType"] = "content"
            this["entitySubType"] = "podcast|audiobook|music"
        }

        viewModel.fetchCollections(optionsMap).observe(viewLifecycleOwner) {
            if (it?.status == ResourceStatus.SUCCESS) {
                val pageContents = it.data as Collection<Content?>?
                if (pageContents.isNullOrEmpty()) {
                    // An empty page shows the empty view if nothing is loaded yet or this was a
                    // fresh load. Otherwise it marks the end of the paging, so load-more is
                    // switched off and the list stays visible.
                    if (contents.isNullOrEmpty() || !loadMore) {
                        onEmptyResult()
                    } else {
                        adapter.setLoadMoreEnabled(false)
                        onLoadComplete()
                    }

                    return@observe
                }

                if (loadMore)
                    adapter.appendItems(ArrayList(pageContents))
                else
                    adapter.replaceItems(ArrayList(pageContents))

                onLoadComplete()
            } else {
                // Any status other than SUCCESS reaches this branch, including a null resource.
                showErrorMessage(it?.message)
            }
        }
    }

    /**
     * The first pass clears both flags on every item other than the event's item that was playing
     * or loading. The second pass sets flags on the event's item. For example, if A is playing and
     * "PLAY_SHOW_LOADER" arrives for B, A is cleared, B gets both flags set, and both rows are
     * refreshed. An unknown event string leaves B's flags unchanged but still refreshes its row.
     */
    private fun updatePlayerState(playerEvent: PlayerEvent) {
        //set isPlaying false and notify for the ones which are previously playing
        contents
            .filter { it != null && (it.isPlaying || it.showLoader) && it.id != playerEvent.exoData?.id }
            .forEach { modelWithState ->
                modelWithState?.isPlaying = false
                modelWithState?.showLoader = false
                val index = contents.indexOf(modelWithState)
                if (index != -1) adapter.notifyItemChanged(index)
            }

        //set isPlaying true for the one which is currently playing
        contents
            .firstOrNull { it?.id == playerEvent.exoData?.id }
            ?.let { modelWithState ->
                when (playerEvent.event) {
                    "PLAY_SHOW_LOADER" -> {
                        modelWithState.isPlaying = true
                        modelWithState.showLoader = true
                    }

                    "PAUSE_END_LOADER" -> {
                        modelWithState.isPlaying = false
                        modelWithState.showLoader = false
                    }

                    "SHOW_LOADER" -> {
                        modelWithState.showLoader = true
                    }

                    "END_LOADER" -> {
                        modelWithState.showLoader = false
                    }
                }
                val index = contents.indexOf(modelWithState)
                if (index != -1) adapter.notifyItemChanged(index)
            }
    }

    private fun onLoadComplete() {
        binding.emptyView.visibility = View.GONE
        binding.errorView.hide()
    }

    private fun onEmptyResult() {
        binding.errorView.hide()
        binding.emptyView.visibility = View.VISIBLE
    }

    private fun showErrorMessage(message: String?) {
        // Load-more is switched off here. Only the retry click set up in setupViews reloads, and
        // it starts again from page 1.
        adapter.setLoadMoreEnabled(false)
        binding.emptyView.visibility = View.GONE
        binding.errorView.handleError(
            message,
            type = "Collection_Liked_Page",
            errorName = message
        )
    }

    private fun setupViews() {
        // The observer is tied to the view lifecycle, so player updates stop when the view is
        // destroyed.
        AppEvents.instance.playerEventBus
            .observePlaybackEventChanges(viewLifecycleOwner) { updatePlayerState(it) }

        binding.toolbar.setBackClick {
            (ctx as AppCompatActivity).onBackPressed()
        }
        binding.errorView.setOnReturnClick {
            binding.errorView.resetState()
            loadContents(false)
        }

        // The adapter shares the contents list, reports paging back through this fragment's
        // onLoadMore, and sends taps to ContentClickListener.
        adapter =
            LikedContentAdapter(
                binding.likedContentRecycler,
                contents,
                this,
                selectionMode = "content",
                ContentClickListener(),
                subTitle = "Liked Content",
                subTitleHindi = "Kontent disukai",
                ctx = ctx,
                extraData
            )
        binding.likedContentRecycler.adapter = adapter

        // Adds 16dp of spacing through SpacingItemDecoration.
        with(ctx.resources.getDimensionPixelSize(R.dimen.dp16)) {
            binding.likedContentRecycler.addItemDecoration(SpacingItemDecoration(this))
        }

        binding.homeButton.setOnClickListener {
            // Inside HomeActivity this switches to the home tab; in any other activity it goes
            // back. If no AppCompatActivity is found, the click does nothing.
            AppUtils.instance.findAppCompatActivity(ctx)?.let { appCompatActivity ->
                if (appCompatActivity is HomeActivity) {
                    appCompatActivity.selectHomeTabWithDefaults()
                } else {
                    appCompatActivity.onBackPressed()
                }
            }
        }

        // Two analytics events carry the same three values under different key spellings. Missing
        // ExtraData fields are sent as "" and 0.
        val likeIndexBundle = Bundle()
        likeIndexBundle.putString("segmentName",extraData?.segmentName ?: "")
        likeIndexBundle.putInt("segmentPosition",extraData?.segmentPosition?:0)
        likeIndexBundle.putInt("entityPosition",extraData?.entityPosition?:0)

        AnalyticsLogger.logEvent("like_index_opened",likeIndexBundle)

        val bundle = Bundle()
        bundle.putString("segment name",extraData?.segmentName ?: "")
        bundle.putInt("segment position",extraData?.segmentPosition?:0)
        bundle.putInt("entity position",extraData?.entityPosition?:0)
        AnalyticsEvents.trackBundleEvent(ctx, "liked page opened", bundle)
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, recyclerView: RecyclerView) {
        // The next page is the adapter's page plus one, so a reported page 1 requests page 2. A
        // request is made only when more than 9 items are already loaded, so with 7 items
        // load-more is switched off instead.
        this.page = page + 1
        if (totalItemsCount > 9)
            loadContents(true)
        else
            adapter.setLoadMoreEnabled(false)
    }

    // Opens the content page of the selected item
    class ContentClickListener : SelectionListener<Content> {

        override fun onItemSelected(data: Content) {
            // Content without an id is ignored, so no OpenIndexEvent is posted for it.
            data.id?.let {
                EventBus.getDefault().post(
                    OpenIndexEvent(
                        "OPEN_CONTENT_PAGE",
                        it,
                        "Collection_Liked_Page",
                    )
                )
            }
        }
    }
}
