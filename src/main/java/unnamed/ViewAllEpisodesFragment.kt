/*
 * Shows a podcast channel's episodes as season tabs in a view pager, with a popup that changes the
 * filter shown in the title and passed to every season page. onCreate reads the arguments written
 * by newInstance. onViewCreated then builds the views and either uses the seasons already carried
 * by the channel or fetches the channel through the view model before building the tabs, and
 * finally logs a screen_view event. The current filter lives in selectedFilter;
 * FilterSelectListener writes it and pushes it to the season adapter. mContext is set in onAttach
 * and must exist before onCreateView inflates the binding, and the binding must exist before
 * setupViews runs.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Season
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel

class ViewAllEpisodesFragment : HiltInjectedFragment() {

    private lateinit var binding: ViewAllEpisodesBinding
    private lateinit var mContext: Context
    var channelName: String? = null
    var channelId: String? = null
    private var seasonAdapter: SeasonPagerAdapter? = null
    private var channel: Channel? = null
    private val viewModel: ChannelPodcastViewModel by viewModels()
    var fromEpisode = false
    var extraData: ExtraData? = null

    /**
     * onCreate always overwrites this with the channel's selectedFilter, or an empty string when
     * the channel or its filter is null.
     */
    private var selectedFilter = "Terbaru"

    companion object {
        public fun newInstance(
            channel: String,
            channelId: String,
            fromEpisode: Boolean = false,
            channelData: Channel?,
            extraData: ExtraData? = null
        ): ViewAllEpisodesFragment {
            // The argument keys written here must match the keys read back in onCreate.
            val fragment = ViewAllEpisodesFragment()
            val args = Bundle()
            args.putString("CHANNEL_NAME", channel)
            args.putString("CHANNEL_ID", channelId)
            args.putBoolean("FROM_EPISODE", fromEpisode)
            args.putParcelable("CHANNEL_DATA", channelData)
            args.putParcelable("EXTRA_DATA", extraData)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for inflation, building the popup and the back-click cast to AppCompatActivity, all
        // of which need an attached fragment.
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // receive arguments.
        arguments?.let {
            channelName = it.getString("CHANNEL_NAME")
            channelId = it.getString("CHANNEL_ID")
            fromEpisode = it.getBoolean("FROM_EPISODE")
            channel = it?.getParcelable("CHANNEL_DATA")
            extraData = it.getParcelable("EXTRA_DATA")
        }

        // Runs after the arguments are read, so the title and adapter start with the filter
        // carried by the passed channel.
        selectedFilter = channel?.selectedFilter ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // initialize view binding layout.
        binding = ViewAllEpisodesBinding.inflate(LayoutInflater.from(mContext), container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()

        // check for seasons.
        if (channel?.seasons.isNullOrEmpty()) {
            loadSeasons()
        } else {
            // Passes a clone rather than channel.seasons itself, because populateSeasonTabs sorts
            // the list and inserts an entry at index 0.
            populateSeasonTabs(channel?.seasons?.clone() as ArrayList<Season>)
        }

        // check from which screen episode analytic event should be logged.
        if (fromEpisode) {
            // The two events differ only in previousScreen, which depends on whether the screen
            // was opened from an episode page or a catalog page.
            val bundle = Bundle().apply {
                putString("screen_name", "Podcast_Episode_ViewAll")
                putString("previousScreen", "Podcast_Episode_Page")
                putString("catalogTitle", channelName)
                putString("catalogId", channelId)
                putString("entitySubtype", "catalog")
            }
            AnalyticsLogger.logEvent("screen_view", bundle)
        } else {
            val bundle = Bundle().apply {
                putString("screen_name", "Podcast_Episode_ViewAll")
                putString("previousScreen", "Podcast_Catalog_Page")
                putString("catalogTitle", channelName)
                putString("catalogId", channelId)
                putString("entitySubtype", "catalog")
            }
            AnalyticsLogger.logEvent("screen_view", bundle)
        }

    }

    /**
     * This method is used to initialize all the views of the fragment.
     */
    private fun setupViews() {
        binding.title.text = selectedFilter

        // set tab layout associated with view pager.
        binding.tabLayout.setTabIndicatorFullWidth(false)
        // Linked before any adapter exists, so the tabs are created later when populateSeasonTabs
        // sets the pager adapter.
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        // handle filter view layout clicks.
        binding.filterLayout.setOnClickListener { view ->
            val filterView = FilterPopupView(mContext, selectedFilter)
            filterView.setClickListener(FilterSelectListener(this))
            filterView.bind()

            val popupWindow = PopupWindow(
                filterView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
            )
            popupWindow.elevation = 8f
            popupWindow.setBackgroundDrawable(
                ContextCompat.getDrawable(mContext, R.drawable.background_shadow)
            )

            filterView.setPopup(popupWindow)
            popupWindow.animationStyle = android.R.style.Animation_Dialog
            popupWindow.setBackgroundDrawable(
                ContextCompat.getDrawable(mContext, R.drawable.transparent)
            )
            // Combined with the focusable flag passed to the constructor, the popup takes input
            // focus while it is shown.
            popupWindow.isOutsideTouchable = false
            // The x offset is measured from the anchor's left edge: for example, a filterLayout
            // whose right is 1080 px shifts the popup 980 px right and 90 px up.
            popupWindow.showAsDropDown(binding.filterLayout, (binding.filterLayout.right - 100), -90)
        }

        binding.toolbar.setToolbarTitle("Semua Episode $channelName")
        binding.toolbar.setBackClick {
            (mContext as AppCompatActivity).onBackPressed()
        }
    }

    /**
     * This method is used to load all seasons of the podcast based on
     * the [channelId] parameter.
     */
    private fun loadSeasons() {
        // The loader shows before the request, and again whenever a LOADING status arrives.
        binding.errorView.showCustomLayout(R.layout.channel_pager_loader)
        // Passed with channelId to loadChannelPodcasts as the request parameters.
        val map = hashMapOf<String, String>(
            "page" to "1",
            "limit" to "1",
            "sort" to "ASC",
            "orderBy" to "published_at",
        )
        viewModel.loadChannelPodcasts(channelId.toString(), map)
            .observe(viewLifecycleOwner) { response ->
                when (response?.status) {
                    ResourceStatus.SUCCESS -> {
                        // A SUCCESS response with null data is shown as an error rather than
                        // leaving the loader visible.
                        val data = (response?.data as BaseModel<Channel>?)?.data
                        if (data != null) {
                            // Stored before building the tabs so the adapter receives the fetched
                            // channel rather than the null or seasonless one from the arguments.
                            channel = data
                            populateSeasonTabs(data.seasons?.clone() as ArrayList<Season>?)
                            binding.errorView.hide()
                        } else {
                            binding.errorView.handleError(
                                response?.message,
                                type = "Podcast_Episode_ViewAll",
                                errorName = response?.message
                            )
                        }
                    }
                    ResourceStatus.LOADING -> {
                        binding.errorView.showCustomLayout(R.layout.channel_pager_loader)
                    }
                    else -> binding.errorView.handleError(
                        response?.message,
                        type = "Podcast_Episode_ViewAll",
                        errorName = response?.message
                    )
                }
            }
    }

    /**
     * This method is used to add seasons tabs using the view pager.
     *
     * @param seasons the list of all seasons of a podcast. This is a nullable field.
     */
    private fun populateSeasonTabs(seasons: ArrayList<Season>?) {
        // A null or empty list creates no adapter, so the pager and the tabs stay empty.
        if (!seasons.isNullOrEmpty()) {
            seasons.sortWith(SeasonNameComparator())
            // For example, seasons named S2 and S1 become S1, S2 after sorting, then Semua, S1, S2
            // with Semua (id 0) as the first tab.
            seasons.add(0, Season("Semua", 0))

            seasonAdapter = SeasonPagerAdapter(childFragmentManager, seasons, channel, extraData, selectedFilter)
            binding.viewPager.adapter = seasonAdapter
            // The size already includes the Semua entry, so three entries give a limit of 4, which
            // keeps every season page alive.
            binding.viewPager.offscreenPageLimit = seasons.size + 1
        }
    }

    /**
     * This method is used to listen to all clicks on the custom selection
     * view elements in this class.
     */
    class FilterSelectListener(private val fragment: ViewAllEpisodesFragment) : SelectionListener<String> {
        override fun onItemSelected(item: String) {
            onFilterChanged(item)
        }

        private fun onFilterChanged(data: String) {
            fragment.selectedFilter = data

            fragment.binding.title.text = fragment.selectedFilter
            // The adapter is given the new filter first, then notifyDataSetChanged makes the pager
            // rebind its pages with it.
            fragment.seasonAdapter?.updateFilter(fragment.selectedFilter)
            fragment.seasonAdapter?.notifyDataSetChanged()
        }
    }

    class SeasonNameComparator : Comparator<Season> {
        override fun compare(season: Season, otherSeasons: Season): Int {
            // compareValues orders a null name before any non-null one and compares strings
            // character by character, so "Season 10" sorts before "Season 2".
            return compareValues(season.season_name, otherSeasons.season_name)
        }
    }
}
