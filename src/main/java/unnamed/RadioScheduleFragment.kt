/*
 * Shows a radio channel's weekly schedule as one tab per day, with today's tab first, and offers
 * search and share actions from its toolbar. The arguments packed by create are read back in
 * onCreate. onViewCreated then takes one of two paths: it loads the channel through the view model
 * and, on success, builds the day tabs in setupDayTabs, or, when opened from the detail page, it
 * builds the tabs from PlaybackState.pendingItems. setupDayTabs writes the ordered day-to-contents
 * map into PlaybackState.pendingItems, and the tab adapter takes its keys from there. The share
 * action looks for the content airing right now and falls back to channel-level data.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import noice.app.R
import noice.app.model.ExoNotificationData
import noice.app.model.generics.BaseModel
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import java.util.Calendar
import java.util.Locale
import java.text.SimpleDateFormat
import org.greenrobot.eventbus.EventBus

class RadioScheduleFragment : BaseFragment() {

    /**
     * Set in onAttach and later cast to AppCompatActivity in onBackClicked, so the host activity
     * must be an AppCompatActivity.
     */
    private lateinit var mContext: Context
    private lateinit var binding: RadioScheduleBinding
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * viewModels() scopes this view model to the fragment, so it survives view recreation while
     * the fragment lives.
     */
    private val viewModel: ChannelPodcastViewModel by viewModels()
    private var dayAdapter: TabPagerAdapter? = null
    /**
     * Comes from the arguments, or is replaced by the loaded channel in observeChannel; every read
     * is null-safe.
     */
    private var channel: Channel? = null
    /**
     * Chooses between loading the channel and reusing PlaybackState.pendingItems in onViewCreated.
     */
    private var fromDetail: Boolean = false
    private var endTime: String? = null
    /**
     * Stays empty unless the arguments supply it; passed as-is to loadChannelPodcasts.
     */
    private var catalogId = ""

    companion object {
        /**
         * The key strings must match those read in onCreate character for character, or the value
         * is silently left at its default.
         */
        fun create(
            channel: Channel?, catalogId: String,
            fromDetail: Boolean,
            endTime: String?
        ): RadioScheduleFragment {
            val fragment = RadioScheduleFragment()

            val args = Bundle()
            args.putParcelable("catalog", channel)
            args.putBoolean("isFromDetail", fromDetail)
            args.putString("cataLogId", catalogId)
            args.putString("endTime", endTime)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Groups the channel's contents by day and sets up the day tabs, starting from today
     */
    private fun setupDayTabs() {
        // Keyed by the same three-letter lowercase day names that are matched against each
        // content's schedule days.
        val dayToList =
            HashMap<String, HashSet<Content>>()
        val schedule_mon: HashSet<Content> =
            HashSet<Content>()
        val schedule_tue: HashSet<Content> =
            HashSet<Content>()
        val schedule_wed: HashSet<Content> =
            HashSet<Content>()
        val schedule_thu: HashSet<Content> =
            HashSet<Content>()
        val schedule_fri: HashSet<Content> =
            HashSet<Content>()
        val schedule_sat: HashSet<Content> =
            HashSet<Content>()
        val schedule_sun: HashSet<Content> =
            HashSet<Content>()
        // A content with null or empty days lands in no set, and one scheduled on several days is
        // added to each matching set; HashSet drops repeats that are equal as Content.
        channel?.contents?.let {
            for (content in it) {
                if (!content.contentSchedule?.days.isNullOrEmpty()) {
                    if (content.contentSchedule?.days!!.contains("mon")) schedule_mon.add(
                        content
                    )
                    if (content.contentSchedule?.days!!.contains("tue")) schedule_tue.add(
                        content
                    )
                    if (content.contentSchedule?.days!!.contains("wed")) schedule_wed.add(
                        content
                    )
                    if (content.contentSchedule?.days!!.contains("thu")) schedule_thu.add(
                        content
                    )
                    if (content.contentSchedule?.days!!.contains("fri")) schedule_fri.add(
                        content
                    )
                    if (content.contentSchedule?.days!!.contains("sat")) schedule_sat.add(
                        content
                    )
                    if (content.contentSchedule?.days!!.contains("sun")) schedule_sun.add(
                        content
                    )
                }
            }
        }
        dayToList["mon"] = schedule_mon
        dayToList["tue"] = schedule_tue
        dayToList["wed"] = schedule_wed
        dayToList["thu"] = schedule_thu
        dayToList["fri"] = schedule_fri
        dayToList["sat"] = schedule_sat
        dayToList["sun"] = schedule_sun
        // Sunday-first order matches Calendar's SUNDAY..SATURDAY numbering, so the when below maps
        // a weekday straight to an index here.
        val days = arrayOf("sun", "mon", "tue", "wed", "thu", "fri", "sat")
        val dayToListOrdered =
            LinkedHashMap<String, HashSet<Content>>()

        // Calendar numbers the days SUNDAY=1 to SATURDAY=7, so each branch yields the value minus
        // one, and the else falls back to Sunday.
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        val dayIndex =
            when (today) {
                Calendar.SUNDAY -> 0
                Calendar.MONDAY -> 1
                Calendar.TUESDAY -> 2
                Calendar.WEDNESDAY -> 3
                Calendar.THURSDAY -> 4
                Calendar.FRIDAY -> 5
                Calendar.SATURDAY -> 6
                else -> 0
            }
        // Walk the week once, wrapping around, so today's tab comes first
        var index = dayIndex
        // Example: on Wednesday dayIndex is 3, so keys go in as wed, thu, fri, sat, sun, mon, tue;
        // after sat, index is set to -1 and the increment makes it 0. The loop stops on returning
        // to 3, giving seven entries in the LinkedHashMap's insertion order.
        do {
            val key: String = days[index]
            var list: HashSet<Content>? = dayToList[key]
            if (list == null) list = HashSet()
            dayToListOrdered[key] = list
            if (index == 6) {
                index = -1
            }
            index++
        } while (index != dayIndex)
        // Shared state: the fromDetail path of onViewCreated reads these keys instead of
        // rebuilding them.
        PlaybackState.pendingItems = dayToListOrdered

        // Tab keys follow the ordered map, so today's day is the first entry in the list.
        dayAdapter =
            TabPagerAdapter(
                childFragmentManager,
                PlaybackState.pendingItems?.keys?.toMutableList() as ArrayList<String>
            )
        binding.viewPager.adapter = dayAdapter
    }

    /**
     * Loads the channel when it was not passed in from the detail page
     */
    private fun observeChannel() {

        // The observer is bound to viewLifecycleOwner, so it stops receiving updates once the view
        // is destroyed; onReturnClicked calls this again to retry.
        viewModel.loadChannelPodcasts(catalogId)
            .observe(viewLifecycleOwner, { resource ->
                when {
                    // While loading, the error view shows the loader layout in place of an error.
                    resource?.status == ResourceStatus.LOADING
                    -> {
                        binding.errorView.showCustomLayout(R.layout.radio_fragment_loader)
                    }
                    // Success counts only when the wrapped payload is non-null; a SUCCESS with
                    // null data falls through to the error branch.
                    resource?.status == ResourceStatus.SUCCESS && (resource?.data as BaseModel<*>?)?.data != null
                    -> {
                        // Must be assigned before setupDayTabs, which reads channel.contents.
                        channel = (resource?.data as BaseModel<*>?)?.data as Channel?
                        binding.toolbar.setToolbarTitle(
                            "Jadwal ${channel?.title}"
                        )
                        setupDayTabs()
                        binding.errorView.hide()

                        // Logged only after a successful load; previousScreen here is
                        // Radio_MediaPlayer, while the detail path uses Radio_Channel_Page.
                        AnalyticsLogger.logContentEngagementEvent(
                            "radio",
                            "radio_schedule_page_opened",
                            channel?.id.toString(),
                            channel?.title.toString()
                        )
                        val params = Bundle()
                        params.putString(
                            "screen_name",
                            "Radio_Channel_Schedule"
                        )
                        params.putString(
                            "previousScreen",
                            "Radio_MediaPlayer"
                        )
                        params.putString(
                            "radioId",
                            channel?.id ?: ""
                        )
                        params.putString(
                            "radioTitle",
                            channel?.title ?: ""
                        )
                        params.putString("entitySubtype", "radio")
                        AnalyticsLogger.logEvent("screen_view", params)
                    }
                    else -> {
                        // Hides the back-to-home option; the return click set in setupViews
                        // retries the load.
                        binding.errorView.setBackToHomeVisibility(View.GONE)
                        binding.errorView.handleError(
                            resource?.message,
                            type = "Radio_Channel_Schedule",
                            errorName = resource?.message
                        )
                    }
                }
            })
    }

    /**
     * Initiates toolbar and ErrorView listeners
     */
    private fun setupViews() {
        // Runs before either data path, so the listeners and the tab-to-pager link exist before
        // any adapter is set.
        binding.tabLayout.setTabIndicatorFullWidth(false)
        binding.toolbar.setBackClick {
            onBackClicked()
        }
        binding.errorView.setOnReturnClick {
            onReturnClicked()
        }
        binding.toolbar.setSearchIconResource(R.drawable.ic_search_white)
        binding.toolbar.setSearchIconListener {
            onSearchClicked() }
        binding.toolbar.setRightIconListener {
            onShareClicked() }
        binding.viewPager.offscreenPageLimit = 1
        // With its default auto-refresh, the TabLayout follows adapter changes, so tabs appear
        // when an adapter is assigned later.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    /**
     * The cast fails at runtime if the host is not an AppCompatActivity.
     */
    private fun onBackClicked() {
        (mContext as AppCompatActivity).onBackPressed()
    }

    private fun onReturnClicked() {
        observeChannel()
    }

    private fun onSearchClicked() {
        AnalyticsLogger.logSourceEvent(
            "radio",
            "search_bar_clicked",
            "radio_channel"
        )
        // The search page is opened by whatever subscriber handles this event on the default
        // EventBus.
        EventBus.getDefault().post(OpenIndexEvent("OPEN_SEARCH_PAGE", targetPageId = "Radio_Channel_Schedule"))
    }

    private fun onShareClicked() {
        // This is the lowercased English short day name, such as "wed", compared
        // against each content's schedule days.
        val date = SimpleDateFormat("EEE", Locale.ENGLISH).format(Calendar.getInstance().time).lowercase(Locale.ENGLISH)
        // Picks the first content whose start and end times, checked by
        // DateFormatter.isTimeBetween, span now and whose days include today's name; missing times
        // are passed as empty strings. It is null if nothing matches.
        val content =
            channel?.contents?.firstOrNull { content: Content ->
                DateFormatter.isTimeBetween(
                    from = content.contentSchedule?.startTime
                        ?: "", to = content.contentSchedule?.endTime
                        ?: ""
                ) && content.contentSchedule?.days?.contains(date) == true
            }
        // Title and subtitle both start as the channel description; the title may be overwritten
        // below.
        val shareDataModel =
            ExoNotificationData(
                songUrl = "",
                title = channel?.description ?: "",
                subTitle = channel?.description ?: "",
                image = channel?.imageMeta?.size500 ?: "",
                entityType = "catalog",
                pageSource = "radio_detail",
                timeElapsed = 0,
                duration = 0,
                isPlaying = true,
                priority = 1,
                uniqueId = "",
                description = "",
                entitySubType = "radio",
                isRadio = false,
                catalogId = channel?.id ?: "",
                catalogTitle = channel?.title ?: "",
                source = channel?.source,
                displayAds = channel?.displayAds,
                prerollEnabled = channel?.prerollEnabled,
                midrollEnabled = channel?.midrollEnabled,
                displayAdsEnabled = channel?.displayAdsEnabled,
                contentNumber = null,
                isDownloadable = null,
                videoUrl = null,
                isVideoPremium = null,
                showVideo = null,
                hasVideoAccess = null,
                isSubscriptionAvailable = null,
                earlyAccessFinishDate = null

            )
        // If nothing is airing, endTime stays empty and the title stays the channel description;
        // otherwise both come from the current content.
        var endTime = ""
        if (content != null) {
            endTime = content.contentSchedule?.endTime ?: ""
            shareDataModel.title = content.title
        }
        val shareBottomSheetFragment =
            ShareBottomSheetFragment.newInstance(
                shareDataModel, true,
                endTime
            )
        // Shown on the child fragment manager, so the sheet belongs to this fragment.
        shareBottomSheetFragment.show(childFragmentManager, "share")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each field is read only when its key is present; with no arguments all fields keep their
        // defaults.
        if (arguments != null && requireArguments().containsKey("endTime")) {
            endTime = requireArguments().getString("endTime")
        }
        if (arguments != null && requireArguments().containsKey("catalog")) {
            channel = requireArguments().getParcelable<Channel>("catalog")
        }
        if (arguments != null && requireArguments().containsKey("isFromDetail")) {
            fromDetail = requireArguments().getBoolean("isFromDetail", false)
        }
        if (arguments != null && requireArguments().containsKey("cataLogId")) {
            // create always stores a non-null catalogId String under this key, which the !! relies
            // on.
            catalogId = requireArguments().getString("cataLogId")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is lateinit, so no method touching it may run before this point.
        binding = RadioScheduleBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Lifecycle callbacks from here on only log.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d("schedule - ", "destroyed called ")
    }

    override fun onPause() {
        super.onPause()
        Log.d("schedule - ", "pause called ")
    }

    override fun onStop() {
        super.onStop()
        Log.d("schedule - ", "stop called ")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Not from detail: load the channel and build the tabs once it arrives.
        if (!fromDetail) {
            observeChannel()
        } else {
            AnalyticsLogger.logContentEngagementEvent(
                "radio",
                "radio_schedule_page_opened",
                channel?.id.toString(),
                channel?.title.toString()
            )
            binding.toolbar.setToolbarTitle("Jadwal ${channel?.title}")
            // Expects PlaybackState.pendingItems to already hold the ordered day map, since this
            // path does not call setupDayTabs.
            dayAdapter = TabPagerAdapter(
                childFragmentManager,
                PlaybackState.pendingItems?.keys?.toMutableList() as ArrayList<String>
            )
            binding.viewPager.adapter = dayAdapter
            val params = Bundle()
            params.putString("screen_name", "Radio_Channel_Schedule")
            params.putString("previousScreen", "Radio_Channel_Page")
            params.putString("radioId", channel?.id ?: "")
            params.putString("radioTitle", channel?.title ?: "")
            params.putString("entitySubtype", "radio")
            AnalyticsLogger.logEvent("screen_view", params)
        }
    }
}
