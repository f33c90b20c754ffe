/*
 * Shows a profile's activity feed as a paged list, seeded from fragment arguments or fetched from
 * the profile view model ten rows per page. The `activities` list is the adapter's backing store:
 * onCreate, loadActivities and updateUserActivities change it and then notify the adapter, and a
 * trailing loader row signals that another page may exist. The adapter calls onLoadMore to fetch
 * the next page, and onResume reloads page 1 unless onCreate already had rows. Item clicks become
 * EventBus navigation events, downloads, or purchase and login prompts, and the fragment listens
 * on the bus between onCreateView and onDestroyView.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.SimpleItemAnimator
import noice.app.BaseApplication
import noice.app.R
import noice.app.exoplayer.ExoplayerUtils
import noice.app.model.ExtraData
import noice.app.model.generics.BaseModel
import noice.app.model.eventbus.EventMessage
import noice.app.model.user.User
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.profile.fragment.userprofile.UserProfileViewModel
import noice.app.modules.profile.model.UserActivity
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserActivityFragment : BaseFragment(), ActionCallback {
    /**
     * Assigned in onAttach, so methods that read it, such as setupViews and showDeleteDialog, must
     * run after attachment.
     */
    lateinit var ctx: Context
    /**
     * Inflated in onCreateView, which is why updateUserActivities checks isInitialized before
     * touching views.
     */
    lateinit var binding: UserActivityBinding
    var adapter: UserActivityAdapter? = null
    var user: User? = null
    /**
     * Set by onCreate when the arguments already held rows, so the first onResume does not refetch
     * them, then cleared by that resume.
     */
    var skipNextResume: Boolean = false
    var extraData: ExtraData? = null
    var purchaseDialog: VipSubscriptionPackageNoiceFragment? = null
    var permissionRequester: PermissionRequester? = null
    private val viewModel: UserProfileViewModel by viewModels()
    /**
     * An empty id makes loadActivities return without requesting anything.
     */
    var profileUserId: String = ""
    var profileUserName: String = ""
    /**
     * setupViews hands this same instance to the adapter, so after that point it must be changed
     * in place rather than reassigned; onCreate may replace it because it runs earlier.
     */
    var activities: ArrayList<UserActivity> = ArrayList()
    /**
     * One-based page number sent to the server: reset to 1 by non-paging loads and incremented by
     * onLoadMore.
     */
    var page: Int = 1
    val permissions: ArrayList<String> = arrayListOf("android.permission.POST_NOTIFICATIONS")

    private fun reloadActivities() {
        // The error view is reset only when there are no rows, so an existing list stays in place
        // during the reload.
        if (activities.isEmpty()) {
            binding.errorView.reset()
        }
        loadActivities()
    }

    private fun setupViews() {
        // Playback events reach the adapter only while the view lifecycle is active.
        AppEvents.getPlayerEventBus().observePlaybackEventChanges(viewLifecycleOwner) { event ->
            adapter?.onPlayerEvent(event)
        }
        binding.errorView.setBackToHomeVisibility(View.GONE)
        binding.errorView.setLayoutBackground(R.color.black)
        binding.errorView.setOnReturnClick(::onReturnClick)
        binding.retryButton.setOnClickListener(::onRetryClick)
        // Dispatches first by item code (135, 155 and 137 carry a Pair whose second element is the
        // Content), then by the type of the clicked object.
        val selectionListener = object : SelectionListener<Any> {
            override fun onItemClicked(data: Any, itemCode: Int) {
                if (itemCode == 135) {
                    val pair = data as Pair<*, *>
                    val downloadTracker = BaseApplication.serviceLocatorLazy.downloadTracker
                    // Queues the download with "Profile_Screen" as its source, then rebroadcasts
                    // the same content with code 135.
                    downloadTracker.enqueueDownload(
                        null,
                        pair.second as Content,
                        "Profile_Screen"
                    )
                    EventBus.getDefault().post(EventMessage(pair.second, itemCode))
                } else if (itemCode == 155) {
                    val content = (data as Pair<*, *>).second as Content
                    // Guests are sent to the hosting HomeActivity's login dialog; logged-in users
                    // get the subscription sheet, kept in purchaseDialog.
                    if (content.isPurchaseNeeded() && fragmentManager != null) {
                        if (!PrefUtils.isLoggedIn()) {
                            (context?.let { Utils.unwrapContextBase(it) } as HomeActivity).showLoginDialog()
                        } else {
                            purchaseDialog = VipSubscriptionPackageNoiceFragment.show(
                                childFragmentManager,
                                content,
                                "Profile_Screen"
                            )
                        }
                    } else {
                        // Content that needs no purchase opens its page; a null id does nothing.
                        content.id?.let {
                            EventBus.getDefault().post(
                                OpenIndexEvent(
                                    "OPEN_CONTENT_PAGE",
                                    it,
                                    "Profile_Page",
                                    extraData = extraData
                                )
                            )
                        }
                    }
                } else if (itemCode == 137) {
                    showDeleteDialog((data as Pair<*, *>).second as Content)
                } else if (data is Content) {
                    data.id?.let {
                        EventBus.getDefault().post(
                            OpenIndexEvent(
                                "OPEN_CONTENT_PAGE",
                                it,
                                "Profile_Page",
                                extraData = extraData
                            )
                        )
                    }
                } else if (data is Channel) {
                    // The channel type picks which page opens; the audioseries and playlist events
                    // carry no extraData, and a null or unlisted type does nothing.
                    data.type?.let {
                        when (it) {
                            "podcast", "music" -> {
                                EventBus.getDefault().post(
                                    OpenIndexEvent(
                                        "OPEN_CATALOG_PAGE",
                                        data.id,
                                        "Profile_Page",
                                        extraData = extraData
                                    )
                                )
                            }
                            "radio" -> {
                                EventBus.getDefault().post(
                                    OpenIndexEvent(
                                        "OPEN_RADIO_PAGE",
                                        data.id,
                                        "Profile_Page",
                                        extraData = extraData
                                    )
                                )
                            }
                            "audiobook" -> {
                                EventBus.getDefault().post(
                                    OpenIndexEvent(
                                        "OPEN_AUDIO_BOOK_PAGE",
                                        data.id,
                                        "Profile_Page",
                                        extraData = extraData
                                    )
                                )
                            }
                            "audioseries" -> {
                                EventBus.getDefault().post(
                                    OpenIndexEvent(
                                        "OPEN_AUDIO_SERIES_PAGE",
                                        data.id,
                                        "Profile_Page"
                                    )
                                )
                            }
                            "playlist" -> {
                                EventBus.getDefault().post(
                                    OpenIndexEvent(
                                        "OPEN_PLAY_LIST_PAGE",
                                        data.id,
                                        "Profile_Page"
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        // The permission requester comes from onCreate, which always runs before onViewCreated
        // calls this method.
        adapter = UserActivityAdapter(activities, this, selectionListener, permissionRequester)
        binding.recycler.adapter = adapter
        (binding.recycler.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        val dimenPixelSize = ctx.resources.getDimensionPixelSize(R.dimen.dp16)
        binding.recycler.addItemDecoration(
            SpacingItemDecoration(
                dimenPixelSize
            )
        )
    }

    /**
     * Unlike the retry button, this resets the error view even when rows exist, before reloading.
     */
    private fun onReturnClick() {
        binding.errorView.reset()
        reloadActivities()
    }

    private fun onRetryClick(view: View) {
        reloadActivities()
    }

    /**
     * With no stored user both comparisons are false, because both fields are non-null strings.
     */
    private fun isCurrentUserProfile(): Boolean =
        profileUserId == PrefUtils.getUser()?.id || profileUserName == PrefUtils.getUser()?.userName

    /**
     * loadMore keeps the current page; otherwise page 1 is requested. After one onLoadMore the
     * options are profileUserId, page "2" and limit "10".
     */
    fun loadActivities(loadMore: Boolean = false) {
        if (profileUserId.isEmpty()) return
        if (!loadMore) {
            page = 1
        }
        val options = HashMap<String, String>()
        options["profileUserId"] = profileUserId
        options["page"] = page.toString()
        options["limit"] = "10"
        viewModel.useCases().getUserActivities.fetchActivities(options)
            .observe(viewLifecycleOwner) { resource ->
                if (resource?.status == ResourceStatus.SUCCESS) {
                    // The payload is cast unchecked to a list of UserActivity; a null body or null
                    // data is handled like an empty page.
                    val rows = (resource.data as BaseModel<*>?)?.data as List<UserActivity>?
                    if (rows?.isNotEmpty() == true) {
                        // A first page replaces the list; a later page is appended after the
                        // existing rows.
                        if (!loadMore) {
                            activities.clear()
                        }
                        activities.addAll(rows)
                        // On a later page the old loader sits between the old and new rows and is
                        // removed here. Example: 10 rows plus loader, then 4 new rows gives 14
                        // rows and no loader, since 4 is below 10.
                        activities.firstOrNull { it.isLoader }
                            ?.let { defaultLoader -> activities.remove(defaultLoader) }
                        // a full page means more items may follow, so a loader row goes last
                        if (rows.size >= 10) {
                            activities.add(UserActivity(true))
                        }
                        adapter?.notifyDataSetChanged()
                        binding.recycler.visibility = View.VISIBLE
                        binding.emptyView.visibility = View.GONE
                    } else {
                        // An empty page picks its message by whether the viewer owns the profile
                        // and whether listening time is zero; a null listening time counts as
                        // nonzero. The empty view is shown only when no rows are held at all.
                        if (isCurrentUserProfile()) {
                            if (user?.meta?.aggregations?.listeningTime == 0 && activities.isEmpty()
                            ) {
                                binding.emptyView.visibility = View.VISIBLE
                                binding.emptyTitle.text = getString(R.string.no_activities)
                                binding.emptyDescription.text =
                                    getString(R.string.not_activities_text)
                            } else if ((user?.meta?.aggregations?.listeningTime != 0)
                                && activities.isEmpty()
                            ) {
                                binding.emptyView.visibility = View.VISIBLE
                                binding.emptyTitle.text =
                                    getString(R.string.no_activities_with_likes)
                                binding.emptyDescription.text =
                                    getString(R.string.no_activities_desc_with_likes)
                            }
                        } else {
                            if (user?.meta?.aggregations?.listeningTime == 0 && activities.isEmpty()
                            ) {
                                binding.emptyView.visibility = View.VISIBLE
                                binding.emptyTitle.text = getString(R.string.new_arrival)
                                binding.emptyDescription.text =
                                    getString(R.string.i_am_new_here_so_havent_liked_or_commented)
                            } else if ((user?.meta?.aggregations?.listeningTime != 0)
                                && activities.isEmpty()
                            ) {
                                binding.emptyView.visibility = View.VISIBLE
                                binding.emptyTitle.text = getString(R.string.a_good_listener)
                                binding.emptyDescription.text =
                                    getString(R.string.havent_had_time_to_like_or_comment)
                            }
                        }
                        binding.recycler.visibility =
                            if (activities.isEmpty()) View.GONE else View.VISIBLE
                        // An empty later page drops the loader row so the list stops asking for
                        // more.
                        if (activities.isNotEmpty()) {
                            activities.firstOrNull { it.isLoader }
                                ?.let { defaultLoader -> activities.remove(defaultLoader) }
                            adapter?.notifyDataSetChanged()
                        }
                    }
                    binding.loadingView.visibility = View.GONE
                } else {
                    // A failure (the request posts no loading status) stops the loading view,
                    // hides the list and the empty view and shows the error, whose retry reloads
                    // page 1.
                    binding.loadingView.visibility = View.GONE
                    binding.recycler.visibility = View.GONE
                    binding.emptyView.visibility = View.GONE
                    binding.errorView.handleError(resource?.message)
                    return@observe
                }
                // This runs for every success, so the error view never stays visible after one.
                binding.errorView.hide()
            }
    }

    fun showDeleteDialog(content: Content) {
        // Both strings are read through ctx, so the fragment must still be attached.
        val title = ctx.getString(R.string.delete_download)
        val message = ctx.getString(R.string.delete_dowload_msg)
        AppBottomSheet.AppBottomSheetBuilder().setTitle(title).setMessage(message).setListener(
            object : SelectionListener<Boolean> {
                override fun onItemClicked(itemSelected: Boolean, itemCode: Int) {
                    // Only code 88 deletes; the download is removed by content id and code 137 is
                    // broadcast with the content.
                    if (itemCode == 88) {
                        content.id?.let { ExoplayerUtils.deleteDownload(it) }
                        EventBus.getDefault()
                            .post(EventMessage(content, 137))
                    }
                }
            }
        ).show(childFragmentManager)
    }

    fun observeMediaAction(mediaAction: MediaAction) {
        // The observer is empty; observing just runs the action, scoped to the fragment lifecycle
        // rather than the view's.
        viewModel.useCases().performAction.perform(mediaAction).observe(this) {
        }
    }

    /**
     * Updates the id but not profileUserName, so isCurrentUserProfile keeps matching by the old
     * name. Before the view exists only the user fields change.
     */
    fun updateUserActivities(userDetails: User?, userActivities: List<UserActivity>?) {
        user = userDetails
        profileUserId = userDetails?.id ?: ""
        if (::binding.isInitialized) {
            // An empty or null list shows the empty view but leaves any held rows unchanged.
            if(userActivities.isNullOrEmpty()){
                binding.emptyView.visibility = View.VISIBLE
                binding.recycler.visibility = View.GONE
            }else{
                activities.clear()
                activities.addAll(userActivities)
                page = 1
                // Same rule as paging: ten or more rows earn a loader row.
                if (activities.size >= 10) {
                    activities.add(UserActivity(true))
                }
                binding.emptyView.visibility = View.GONE
                binding.recycler.visibility = View.VISIBLE
                adapter?.notifyDataSetChanged()
            }
            binding.errorView.hide()
        }
    }

    /**
     * Advances the page before loading, so the request asks for the next page.
     */
    override fun onLoadMore() {
        page++
        val loadingIndex = activities.indexOf(UserActivity(true))
        if (loadingIndex != -1) {
            activities[loadingIndex].loading = true
            adapter?.notifyItemChanged(loadingIndex)
        }
        loadActivities(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments?.containsKey("DATA") == true) {
            // Restored rows replace the field before the adapter exists, which setupViews builds
            // later.
            activities = arguments?.getParcelableArrayList("DATA") ?: ArrayList()
        }
        // USER_DETAILS may be present yet null, since newInstance stores it even when no user was
        // given.
        if (arguments?.containsKey("USER_DETAILS") == true && arguments?.get("USER_DETAILS") != null) {
            user = arguments?.getParcelable("USER_DETAILS")
            profileUserId = user?.id ?: ""
            profileUserName = user?.userName ?: ""
        }
        if (arguments?.containsKey("EXTRA_DATA") == true) {
            extraData = arguments?.getParcelable("EXTRA_DATA")
        }
        // Any loader in the restored rows is removed, and one is appended only if they fill a
        // page.
        if (activities.isNotEmpty()) {
            activities.firstOrNull { it.isLoader }
                ?.let { defaultLoader -> activities.remove(defaultLoader) }
            if (activities.size >= 10) {
                activities.add(UserActivity(true))
            }
            skipNextResume = true
            page = 1
        }
        // Asks for the notification permission, with its dialog texts taken from resources.
        permissionRequester = PermissionRequester(
            this,
            permissions,
            getString(R.string.title_notification_permission),
            getString(R.string.description_notification_permission),
            getString(R.string.notification_permission_positive_button),
            getString(R.string.notification_permission_negative_button)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = UserActivityBinding.inflate(layoutInflater, container, false)
        // Registration here is paired with the unregister in onDestroyView, so events arrive only
        // while the view exists.
        EventBus.getDefault().register(this)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaching the adapter keeps the RecyclerView from holding it after the view is
        // destroyed.
        binding.recycler.adapter = null
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        // Code 127 updates one content item's marked state; code 130 runs the media action and
        // redraws all rows.
        if (event.eventCode == 127) {
            adapter?.updateContentMarkedState(event.data as Content)
        } else if (event.eventCode == 130) {
            observeMediaAction(event.data as MediaAction)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // After onCreate seeded rows, only the first resume is skipped; later resumes reload page
        // 1.
        if (!skipNextResume) {
            reloadActivities()
        } else {
            skipNextResume = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The initial empty state ignores profile ownership and always uses the viewer-owned
        // messages; a missing user counts as nonzero listening time.
        if (user?.meta?.aggregations?.listeningTime == 0 && activities.isEmpty()) {
            binding.emptyView.visibility = View.VISIBLE
            binding.emptyTitle.text = getString(R.string.no_activities)
            binding.emptyDescription.text = getString(R.string.not_activities_text)
        } else if ((user?.meta?.aggregations?.listeningTime != 0) && activities.isEmpty()) {
            binding.emptyView.visibility = View.VISIBLE
            binding.emptyTitle.text = getString(R.string.no_activities_with_likes)
            binding.emptyDescription.text = getString(R.string.no_activities_desc_with_likes)
        } else {
            binding.emptyView.visibility = View.GONE
        }
        // setupViews must follow, since it builds the adapter over the rows settled in onCreate.
        setupViews()
    }


    companion object {
        /**
         * Packs the user, extra data and non-empty rows into the arguments that onCreate reads
         * back.
         */
        fun newInstance(
            userDetails: User?,
            activities: List<UserActivity>?,
            extraData: ExtraData?
        ): UserActivityFragment {
            val fragment = UserActivityFragment()
            val extra = Bundle()
            extra.putParcelable("USER_DETAILS", userDetails)
            extra.putParcelable("EXTRA_DATA", extraData)
            // DATA is stored only for a non-empty list. An empty or null list therefore makes
            // onResume fetch from the server.
            if (!activities.isNullOrEmpty()) {
                extra.putParcelableArrayList("DATA", ArrayList(activities))
            }
            fragment.arguments = extra
            return fragment
        }
    }
}
