/*
 * Shows the playback queue as a full-height bottom sheet. The currently playing item appears in
 * its own card, and the remaining items from ListenerRegistry2 are split into manual entries, a
 * header, and automatic entries. onCreate reads the arguments and builds queueItems; setupViews
 * binds that list to QueueAdapter and wires playing, multi-select removal, swipe and drag
 * callbacks; onEvent rebuilds everything when event code 115 arrives. Removals through the remove
 * button and drag moves are applied to queueItems, sent on through QueueAlterRequest, and logged
 * with AnalyticsLogger. The sheet dismisses itself when an ad UI starts.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import noice.app.R
import noice.app.enums.Priority.AUTOMATIC
import noice.app.enums.Priority.MANUAL
import noice.app.enums.Priority.PLAYING
import noice.app.model.AdEventCustom
import noice.app.model.ExoNotificationData
import noice.app.model.eventbus.EventMessage
import noice.app.modules.media.model.QueueData
import noice.app.modules.media.model.QueueDataHeader
import noice.app.modules.media.model.QueueDataItem
import noice.app.modules.media.model.QueueDelete
import noice.app.utils.PrefUtils

/**
 * The lifecycle order matters here: onAttach sets mContext, onCreate fills queueItems and
 * hasManualItems, onCreateView inflates binding, and onViewCreated then calls setupViews, which
 * reads all of them.
 */
class QueueFragment : BaseQueueFragment() {

    /**
     * Assigned in onCreateView; setupViews, onEvent and every listener read it, so none of them
     * may run before the view is inflated.
     */
    private lateinit var binding: QueueBinding

    /**
     * Captured in onAttach and used for the player controller lookup and for every
     * QueueAlterRequest call.
     */
    private lateinit var mContext: Context

    private lateinit var touchHelper: TouchHelperCompat

    /**
     * Taken from the "title" argument, falling back to the stored queue title; passed as the page
     * source on every QueueAlterRequest.
     */
    private var title = ""

    /**
     * Stays 1.0f unless the "speed" argument is present; setupViews applies it to playerView.
     */
    private var playbackSpeed = 1.0f

    /**
     * Read from the "source" argument and used only as previousScreen in the screen_view event.
     */
    private var source = ""

    /**
     * Set true by onItemSelected while at least one QueueData is selected. While it is true, item
     * clicks are ignored and the remove button replaces the player view; the remove button resets
     * it.
     */
    private var isAdPlaying: Boolean = false

    /**
     * Stays null until setupViews runs, which is why every call on it uses a safe call.
     */
    private var adapter: QueueAdapter? = null

    /**
     * This list is handed to the adapter and changed in place by buildQueue, the remove button and
     * onMoved, so its indices must match the adapter positions that the drag callbacks report.
     */
    private var queueItems = mutableListOf<QueueDataItem>()

    /**
     * Only buildQueue sets this, and only ever to true; setupViews reads it once, and later
     * visibility changes go through updateManualHeader.
     */
    private var hasManualItems: Boolean = false

    companion object Factory {
        /**
         * Attaches the sheet with add and commit, tagged with the class simple name; the bundle
         * keys read in onCreate are "title", "source" and "speed".
         */
        fun show(fragManager: FragmentManager, bundle: Bundle) {
            var fragment = QueueFragment()
            fragment.arguments = bundle
            fragManager.beginTransaction()
                .add(fragment, QueueFragment::class.java.simpleName)
                .commit()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments?.getString("title") != null) title =
            arguments?.getString("title") ?: ""
        if (arguments?.getString("source") != null) source =
            arguments?.getString("source") ?: ""
        if (title.isEmpty()) title = PrefUtils.getQueueTitle().toString()

        arguments?.let {
            // The speed is replaced only when the "speed" key exists, so a missing key keeps the
            // 1.0f default.
            if (it.containsKey("speed") && it.getFloat("speed") != null) {
                playbackSpeed = arguments?.getFloat("speed") ?: 1.0f
            }
        }

        // This registration is paired with the unregister in onDestroy, so onEvent can fire at any
        // time in between.
        EventBus.getDefault().register(this)
        // Runs before the view exists, so setupViews finds queueItems and hasManualItems already
        // filled.
        buildQueue()

        AnalyticsLogger.logEvent(
            "screen_view", Bundle().apply {
                putString("screen_name", "Podcast_Queue_List")
                putString("previousScreen", source)
                putString("entitySubtype", "podcast")
            }
        )
    }

    /**
     * Rebuilds queueItems as the manual items, then one header, then the automatic items. For
     * example, a registry of PLAYING p, MANUAL m1, AUTOMATIC a1, AUTOMATIC a2 gives QueueData(m1),
     * QueueDataHeader(from a1), QueueData(a1), QueueData(a2). The PLAYING item is left out of the
     * list and shown in the now playing card instead.
     */
    private fun buildQueue() {
        // With an empty registry, queueItems and hasManualItems keep whatever they held before.
        if (ListenerRegistry2.items.isNotEmpty()) {
            // Clearing first keeps repeated calls from onEvent from appending duplicates.
            queueItems.clear()
            val manualQueueData =
                ListenerRegistry2.items.filter { it.priority == MANUAL.type
                }
            if (manualQueueData.isNotEmpty()) {
                hasManualItems = true
                for (data in manualQueueData) {
                    queueItems.add(QueueData(data))
                }
            }

            val autoQueueData =
                ListenerRegistry2.items.filter { it.priority == AUTOMATIC.type }
            if (autoQueueData.isNotEmpty()) {
                // The title is stored only when automatic items exist, which makes it the fallback
                // for the next opening in onCreate.
                PrefUtils.setQueueTitle(title)
                // The header model copies the catalog title, page source and access and ad flags
                // from the first automatic item; its first two strings are left empty.
                val headerModel = ExoNotificationData(
                    "", "", autoQueueData[0].catalogTitle, null, null, null,
                    autoQueueData[0].pageSource, null, null, false, 0, null,
                    source = null,
                    displayAds = autoQueueData[0].displayAds,
                    contentNumber = autoQueueData[0].contentNumber,
                    isPremium = autoQueueData[0].isPremium,
                    hasPurchased = autoQueueData[0].hasPurchased,
                    isDownloadable = autoQueueData[0].isDownloadable,
                    videoUrl = autoQueueData[0].videoUrl,
                    isVideoPremium = autoQueueData[0].isVideoPremium,
                    showVideo = autoQueueData[0].showVideo,
                    hasVideoAccess = autoQueueData[0].hasVideoAccess,
                    prerollEnabled = autoQueueData[0].prerollEnabled,
                    midrollEnabled = autoQueueData[0].midrollEnabled,
                    isSubscriptionAvailable = autoQueueData[0].isSubscriptionAvailable,
                    totalCuePoints = autoQueueData[0].totalCuePoints,
                    displayAdsEnabled = autoQueueData[0].displayAdsEnabled,
                    earlyAccessFinishDate = autoQueueData[0].earlyAccessFinishDate
                )
                // The header sits directly above the automatic items, so the sections are manual,
                // header, automatic; onMoved decides an item's new priority from the item above
                // it, which relies on this layout.
                queueItems.add(QueueDataHeader(headerModel))

                for (data in autoQueueData) {
                    queueItems.add(QueueData(data))
                }
            }
        }
    }

    /**
     * Recomputes the manual header's visibility from queueItems after a removal, move or rebuild,
     * so the header hides once no MANUAL item is left.
     */
    private fun updateManualHeader() {
        val hasManual = queueItems.any { it.mediaSource.priority == MANUAL.type }
        if (hasManual) {
            binding.manualHeader.visibility = View.VISIBLE
        } else {
            binding.manualHeader.visibility = View.GONE
        }
    }

    /**
     * The sheet closes when the ad UI starts; isAdded keeps it from dismissing a fragment that is
     * no longer attached, and the state-loss variant still works after state is saved.
     */
    private fun handleAdEvent(adEvent: AdEventCustom) {
        if (adEvent.uiEventId == AdEventCustom.START_UI) {
            if (isAdded) {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Wires the player view, ad observer, adapter, remove button and drag handling; call it only
     * after binding and queueItems are ready.
     */
    private fun setupViews() {
        (AppUtils.getPlayerController(mContext) as? PlayerHost)?.onServiceEvent("START_SERVICE",
            object : ServiceCallback {
                // The control view is attached only once the START_SERVICE callback reports back.
                // If the controller is not a PlayerHost, nothing is attached.
                override fun onResult(result: Any?) {
                    (AppUtils.getPlayerController(mContext) as? PlayerHost)?.getPlayerHost()?.attachPlayerControlView(binding.playerView)
                }
            })
        // The observer is tied to viewLifecycleOwner, so ad events stop reaching handleAdEvent
        // when the view is destroyed.
        AppEvents.getPlayerEventBus().observeAdEvents(viewLifecycleOwner) { adEvent ->
            handleAdEvent(adEvent)
        }
        binding.playerView.visibility = View.VISIBLE
        //Force crop
        binding.nowPlaying.thumbnail.clipToOutline = true

        val qLayoutManager = LinearLayoutManager(context)

        binding.toolbar.setToolbarTitle("Daftar Antrean")
        binding.rvQueue.setHasFixedSize(true)
        binding.rvQueue.layoutManager = qLayoutManager
        binding.toolbar.setBackClick { dismiss() }

        // This only shows the header; updateManualHeader handles hiding it later.
        if (hasManualItems) {
            binding.manualHeader.visibility = View.VISIBLE
        }

        // The PLAYING item is never in queueItems, so it is looked up separately for the card.
        val currentlyPlaying =
            ListenerRegistry2.items.find { it.priority == PLAYING.type }
        // Both indicators are hidden even when an item is playing; showNowPlaying only fills in
        // the text and thumbnail.
        binding.nowPlaying.playingIndicator.visibility = View.GONE
        binding.nowPlaying.playingBadge.visibility = View.GONE
        if (currentlyPlaying != null) showNowPlaying(currentlyPlaying)

        binding.playerView.setPlaybackSpeed(playbackSpeed)

        adapter =
            QueueAdapter(R.layout.queue_item, selectionListener = object : SelectionListener<QueueDataItem> {
                override fun onItemSelected(data: QueueDataItem) {
                    // Recomputed from scratch on every selection change: the flag ends true if any
                    // QueueData is still selected, so clearing the last selection brings the
                    // player view back.
                    isAdPlaying = false
                    queueItems.forEach {
                        if (it is QueueData && it.isSelected) {
                            isAdPlaying = true
                            return@forEach
                        }
                    }
                    if (isAdPlaying) {
                        binding.removeButton.visibility = View.VISIBLE
                        binding.playerView.visibility = View.GONE
                    } else {
                        binding.removeButton.visibility = View.GONE
                        binding.playerView.visibility = View.VISIBLE
                    }
                }
            }, queueItemClickListener = object : QueueItemClickListener {
                override fun onItemClick(item: QueueDataItem, position: Int) {
                    // While playback is paused, a click only shows a snackbar and changes nothing.
                    if (PlaybackState.isPaused) {
                        AppUtils.showSnackbar(
                            binding, getString(R.string.playback_will_resume_after_ad)
                        )
                        return
                    }
                    // Clicks play an item only when nothing is selected and the remove button is
                    // hidden.
                    if (!isAdPlaying) {
                        if (binding.removeButton.visibility == View.VISIBLE) return
                        val queueData = mutableListOf<QueueData>()
                        when (item) {
                            is QueueData -> {
                                queueItems.forEach {
                                    if (it is QueueData) {
                                        queueData.add(it)
                                    }
                                }
                                // Only the clicked item's media source is sent, with title as the
                                // page source.
                                QueueAlterRequest.Builder()
                                    .setContents(listOf(item.mediaSource))
                                    .setPageSource(title)
                                    .playQueueItem(mContext)
                            }
                        }
                        updateManualHeader()
                    }
                }
            })

        // The data is set before the adapter is attached to rvQueue further down.
        adapter?.setData(queueItems)

        //Delete selected item
        binding.removeButton.setOnClickListener {
            // Collects every selected QueueData. The media sources go to the remove request, the
            // entries are removed locally, and id and title pairs, with null values turned into
            // empty strings, go to analytics.
            val contents = mutableListOf<ExoNotificationData>()
            val delArray = mutableListOf<QueueDelete>()
            val selectedRemovedItems = mutableListOf<QueueDataItem>()

            queueItems.forEach {
                when (it) {
                    is QueueData -> {
                        if (it.isSelected) {
                            contents.add(it.mediaSource)
                            selectedRemovedItems.add(it)
                            delArray.add(
                                QueueDelete(
                                    it.mediaSource.id.orEmpty(), it.mediaSource.title.orEmpty()
                                )
                            )
                        }
                    }
                }
            }

            // The local list and adapter are updated and the selection UI is reset before the
            // remove request is sent.
            queueItems.removeAll(selectedRemovedItems.toList())
            adapter?.setData(queueItems)
            adapter?.notifyDataSetChanged()
            binding.removeButton.visibility = View.GONE
            binding.playerView.visibility = View.VISIBLE
            isAdPlaying = false
            updateManualHeader()

            QueueAlterRequest.Builder().setPageSource(title).setContents(contents)
                .removeItems(mContext)

            AnalyticsLogger.analytics
                .logEvent(
                    "remove_from_queue", Bundle().apply {
                        putParcelableArrayList("content_list", ArrayList(delArray))
                    }
                )
        }
        binding.rvQueue.adapter = adapter

        // Long-press dragging is off, while left and right swipes and up and down drag flags are
        // set; swipes arrive in onRemoved and moves in onMoved.
        touchHelper = TouchHelperCompat.Builder(binding.rvQueue).setLongPressDragEnabled(false)
            .setItemViewSwipeEnabled(true)
            .setSwipeFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
            .setDragFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN).build()
        adapter?.setMoveListener(object : DraggableAdapter.MoveListener<QueueDataItem> {
            // This callback only logs analytics and leaves queueItems unchanged. The cast assumes
            // the removed item is a QueueData.
            override fun onRemoved(item: QueueDataItem, from: Int, to: Int) {
                Log.d("queue - ", "Queue removed from position $from ")
                val queueItem = queueItems.filterIsInstance<QueueData>().find {
                    it.uniqueId == (item as QueueData).uniqueId
                } as? QueueData
                val mediaSource = queueItem?.mediaSource
                AnalyticsLogger.logContentEvent(
                    vertical = mediaSource?.entitySubType.orEmpty(),
                    contentId = mediaSource?.id.orEmpty(),
                    classId = mediaSource?.catalogId,
                    contentEvent = "remove_from_queue",
                    sessionID = "queue",
                    activeTimeMS = mediaSource?.timeElapsed?.toString() ?: "0",
                    contentDurationMS = mediaSource?.duration?.toString() ?: "0",
                    parentType = "",
                    parentTitle = mediaSource?.catalogTitle.orEmpty(),
                    contentTitle = mediaSource?.title.orEmpty()
                )
            }

            // Moves the item within queueItems, sets its priority from its new neighbour, and
            // sends the new index. For example, with m1, header, a1, a2, dragging a2 from 3 to 1
            // removes it to give m1, header, a1; the item above index 1 is m1, which is MANUAL, so
            // a2 becomes MANUAL. The list becomes m1, a2, header, a1 and the move index is 1.
            override fun onMoved(item: QueueDataItem, from: Int, to: Int) {
                Log.d("queue - ", "Queue moved from position $from to $to")

                // Both positions must be valid for the list before the removal; otherwise nothing
                // changes and the adapter is not refreshed.
                if (from < queueItems.size && to < queueItems.size) {
                    val itemToMove = item.mediaSource

                    // Removing first means to indexes the list without the moved item, which is
                    // why the item above is queueItems[to - 1].
                    queueItems.removeAt(from)

                    // Dropping at the top always makes the item MANUAL.
                    if (to == 0) {
                        itemToMove.priority = MANUAL.type
                        queueItems.add(to, item)

                        val queueItem = queueItems.filterIsInstance<QueueData>().find {
                            it.uniqueId == (item as QueueData).uniqueId
                        } as? QueueData

                        // The move index counts only QueueData entries, so the header is skipped;
                        // in the example, a2 at list index 1 has move index 1.
                        queueItem?.let { queueData ->
                            queueData.mediaSource?.let { contentSource ->
                                QueueAlterRequest.Builder().setPageSource(title)
                                    .setMoveIndex(
                                        queueItems.filterIsInstance<QueueData>().indexOf(queueItem)
                                    )
                                    .setContents(listOf(contentSource)).moveItem(mContext)
                            }
                        }
                        val mediaSource = queueItem?.mediaSource
                        AnalyticsLogger.logContentEvent(
                            vertical = mediaSource?.entitySubType.orEmpty(),
                            contentId = mediaSource?.id.orEmpty(),
                            classId = mediaSource?.catalogId,
                            contentEvent = "content_queued_manual",
                            sessionID = "queue",
                            activeTimeMS = mediaSource?.timeElapsed?.toString() ?: "0",
                            contentDurationMS = mediaSource?.duration?.toString() ?: "0",
                            parentType = "",
                            parentTitle = mediaSource?.catalogTitle.orEmpty(),
                            contentTitle = mediaSource?.title.orEmpty()
                        )
                    } else {
                        // Guards the to - 1 lookup below when the removal has emptied the list.
                        if (queueItems.isEmpty()) return
                        val currentItemAbove = queueItems[to - 1]

                        // Dropping directly under the header places the item first among the
                        // automatic items.
                        if (currentItemAbove.type == QueueDataItem.QueueItemType.HEADER) {
                            itemToMove.priority = AUTOMATIC.type
                            if (to > queueItems.size) return
                            queueItems.add(to, item)
                            val queueItem = queueItems.filterIsInstance<QueueData>().find {
                                it.uniqueId == (item as QueueData).uniqueId
                            } as? QueueData
                            queueItem?.let { queueData ->
                                queueData.mediaSource?.let { contentSource ->
                                    QueueAlterRequest.Builder().setPageSource(title)
                                        .setMoveIndex(
                                            queueItems.filterIsInstance<QueueData>()
                                                .indexOf(queueItem)
                                        )
                                        .setContents(listOf(contentSource)).moveItem(mContext)
                                }
                            }
                            val mediaSource = queueItem?.mediaSource
                            AnalyticsLogger.logContentEvent(
                                vertical = mediaSource?.entitySubType.orEmpty(),
                                contentId = mediaSource?.id.orEmpty(),
                                classId = mediaSource?.catalogId,
                                contentEvent = "content_queued_automatic",
                                sessionID = "queue",
                                activeTimeMS = mediaSource?.timeElapsed?.toString() ?: "0",
                                contentDurationMS = mediaSource?.duration?.toString() ?: "0",
                                parentType = "",
                                parentTitle = mediaSource?.catalogTitle.orEmpty(),
                                contentTitle = mediaSource?.title.orEmpty()
                            )
                        } else if (currentItemAbove.mediaSource.priority == AUTOMATIC.type) {
                            // Under an automatic item, the moved item joins the automatic section.
                            itemToMove.priority = AUTOMATIC.type

                            queueItems.add(to, item)
                            val queueItem = queueItems.filterIsInstance<QueueData>().find {
                                it.uniqueId == (item as QueueData).uniqueId
                            } as? QueueData

                            queueItem?.let { queueData ->
                                queueData.mediaSource?.let { contentSource ->
                                    QueueAlterRequest.Builder().setPageSource(title)
                                        .setMoveIndex(
                                            queueItems.filterIsInstance<QueueData>()
                                                .indexOf(queueItem)
                                        )
                                        .setContents(listOf(contentSource)).moveItem(mContext)
                                }
                            }
                            val mediaSource = queueItem?.mediaSource
                            AnalyticsLogger.logContentEvent(
                                vertical = mediaSource?.entitySubType.orEmpty(),
                                contentId = mediaSource?.id.orEmpty(),
                                classId = mediaSource?.catalogId,
                                contentEvent = "content_queued_automatic",
                                sessionID = "queue",
                                activeTimeMS = mediaSource?.timeElapsed?.toString() ?: "0",
                                contentDurationMS = mediaSource?.duration?.toString() ?: "0",
                                parentType = "",
                                parentTitle = mediaSource?.catalogTitle.orEmpty(),
                                contentTitle = mediaSource?.title.orEmpty()
                            )
                        } else if (currentItemAbove.mediaSource.priority == MANUAL.type) {
                            // Under a manual item, the moved item joins the manual section.
                            itemToMove.priority = MANUAL.type
                            queueItems.add(to, item)
                            val queueItem = queueItems.filterIsInstance<QueueData>().find {
                                it.uniqueId == (item as QueueData).uniqueId
                            } as? QueueData

                            queueItem?.let { queueData ->
                                queueData.mediaSource?.let { contentSource ->
                                    QueueAlterRequest.Builder().setPageSource(title)
                                        .setMoveIndex(
                                            queueItems.filterIsInstance<QueueData>()
                                                .indexOf(queueItem)
                                        )
                                        .setContents(listOf(contentSource)).moveItem(mContext)
                                }
                            }
                            val mediaSource = queueItem?.mediaSource
                            AnalyticsLogger.logContentEvent(
                                vertical = mediaSource?.entitySubType.orEmpty(),
                                contentId = mediaSource?.id.orEmpty(),
                                classId = mediaSource?.catalogId,
                                contentEvent = "content_queued_manual",
                                sessionID = "queue",
                                activeTimeMS = mediaSource?.timeElapsed?.toString() ?: "0",
                                contentDurationMS = mediaSource?.duration?.toString() ?: "0",
                                parentType = "",
                                parentTitle = mediaSource?.catalogTitle.orEmpty(),
                                contentTitle = mediaSource?.title.orEmpty()
                            )
                        }
                    }
                    // The whole list is redrawn after any accepted move, because the priority of
                    // the moved item and the header visibility may have changed.
                    adapter?.notifyDataSetChanged()
                    updateManualHeader()
                }
            }
        })
    }

    /**
     * Fills the now playing card's label, titles and thumbnail, using the default thumbnail
     * drawable as the placeholder.
     */
    private fun showNowPlaying(current: ExoNotificationData) {
        binding.currentlyPlayingLabel.text = context?.getString(R.string.currently_playing)
        binding.nowPlaying.titleText.text = current.title.toString()
        binding.nowPlaying.catalogTitleText.text = current.catalogTitle.toString()

        ImageLoader.loadImage(
            binding.nowPlaying.thumbnail,
            current.image,
            false,
            R.drawable.ic_thumb_default,
            current.image
        )
    }

    /**
     * The sheet opens expanded and cannot be dragged, so it closes only through the back click, a
     * dismiss call or the ad handler.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), this.theme)
        dialog.behavior.isDraggable = false
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    /**
     * Only inflates binding; the wiring happens in onViewCreated, after this returns.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = QueueBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Unregistering here pairs with the registration in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so it can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        // Only event code 115 triggers a rebuild; any other code is ignored.
        if (event.eventCode == 115) {
            // Repeats the setup steps for data: rebuild the list, refresh the adapter, refresh the
            // now playing card, then update the header.
            buildQueue()
            adapter?.setData(queueItems)
            adapter?.notifyDataSetChanged()

            val currentlyPlaying =
                ListenerRegistry2.items.find { it.priority == PLAYING.type }
            binding.nowPlaying.playingIndicator.visibility = View.GONE
            binding.nowPlaying.playingBadge.visibility = View.GONE
            if (currentlyPlaying != null) showNowPlaying(currentlyPlaying)
            updateManualHeader()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are wired only after onCreateView has assigned binding.
        setupViews()
    }

    override fun onStart() {
        super.onStart()
        // Stretches the sheet's parent container to full height; if the parent is not a ViewGroup,
        // the height is left unchanged.
        val view = requireView().parent as? ViewGroup ?: return
        view.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
