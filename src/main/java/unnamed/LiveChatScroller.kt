/*
 * Drives scrolling of a live-stream chat list. It gives the RecyclerView a bottom-stacked vertical
 * layout and an adapter over the chat list in streamManager's state, watches scroll changes, and
 * handles chat events collected from a SharedFlow for the view's lifecycle. streamManager must be
 * set before ChatViewAttacher.attach runs, because setup reads its state at once. A target message
 * marks where the user left the bottom, and scroll and pre-draw checks report unseen counts
 * through onAction. Reaching the top requests older messages and remembers an anchor message and
 * pixel offset, which are restored when RestoreScrollAnchor arrives.
 */
package unnamed

import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.layoutmanagers.CustomLLManager
import noice.app.modules.live.model.message.LiveMessage
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.live.stream.common.Action
import noice.app.modules.live.stream.player.LiveStreamViewModel
import noice.app.modules.live.stream.player.components.sub.ChatItemAdapter

class LiveChatScroller {

    /**
     * Null until bind runs, so every use goes through a safe call.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var streamManager: LiveStreamManager

    private var onAction: ((Action) -> Unit)? = null

    /**
     * The newest message that existed when the user scrolled away from the bottom; null means the
     * user is following the latest message.
     */
    private var targetMessage: LiveMessage? = null
    /**
     * True from the older-messages request until RestoreScrollAnchor arrives, so no second fetch
     * starts meanwhile.
     */
    private var restoring = false

    /**
     * Pixel top of the first visible row when older messages were requested, so that row can be
     * put back at the same height.
     */
    private var anchorOffset: Int = 0
    private var anchorTimetoken: Long? = null

    /**
     * Runs in the owner's lifecycleScope, so collection stops when that lifecycle is destroyed;
     * collectLatest cancels any handler still running when a newer event arrives.
     */
    private fun launchCollector(
        chatEventFlow: SharedFlow<LiveStreamViewModel.ChatEvent>,
        viewLifecycleOwner: LifecycleOwner
    ) {
        viewLifecycleOwner.lifecycleScope.launch {
            chatEventFlow.collectLatest { event ->
                when (event) {

                    // The pre-draw check is registered first and runs only at the next draw; the
                    // top index is reported only when a row is visible, since -1 means there is
                    // none.
                    LiveStreamViewModel.ChatEvent.ReportTopIndex -> {
                        createPostScrollHandle()

                        val first = recyclerView.firstVisiblePosition().orZero()
                        if (first.isIntMinusOne().not()) {
                            onAction?.invoke(Action.ChatTopItemIndex(first))
                        }
                    }
                    LiveStreamViewModel.ChatEvent.ScrollToLatest -> scrollToLatest()

                    // Older messages are prepended, so the anchor's index shifts. Example: the
                    // anchor is at index 0 with offset -12, and 50 older messages arrive; it is
                    // found at index 50 and scrolled to with offset -12, so the view does not
                    // jump.
                    LiveStreamViewModel.ChatEvent.RestoreScrollAnchor -> {
                        val messages = streamManager.stateFlow.value.chatsObservable

                        val newIndex = messages
                            .indexOfFirst { it.timetoken == anchorTimetoken }

                        // Cleared even when the anchor is no longer in the list, so that later
                        // scrolls can request older messages again.
                        restoring = false

                        if (newIndex.isIntMinusOne().not()) {
                            val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager

                            layoutManager?.scrollToPositionWithOffset(
                                newIndex,
                                anchorOffset
                            )
                        }

                        anchorTimetoken = null
                    }
                }
            }
        }
    }

    /**
     * Jumps to the newest message and clears the unseen state, both locally and through onAction.
     */
    private fun scrollToLatest() {
        val chats = streamManager.stateFlow.value.chatsObservable
        val lastIndex = chats.lastIndex
        scrollToIndex(lastIndex)
        targetMessage = null
        onAction?.invoke(Action.UnseenChats(false, 0))
    }

    private fun scrollToIndex(index: Int) {
        val chats = streamManager.stateFlow.value.chatsObservable
        // Ignores empty lists and indexes past the end; on an empty list lastIndex is -1.
        if (chats.isNotEmpty() && chats.lastIndex >= index) {
            recyclerView?.scrollToPosition(index)
        }
    }

    /**
     * Triggers the check for scrolling
     * and recyclerview is at the bottom
     * this will scroll it for you and reset the targetMessage
     * to null
     */
    @Synchronized
    private fun createPostScrollHandle() : OneShotPreDrawListener? {

        val view = recyclerView ?: return null

        // Runs once, just before the next draw, so it sees the chats as laid out. With no target
        // it jumps to the newest; if the last chat is visible it scrolls to the latest; otherwise
        // it reports the messages after the target. Example: lastIndex 29 and the target at 24
        // give 5 unseen.
        return OneShotPreDrawListener.add(view) {

            val chats = streamManager.stateFlow.value.chatsObservable
            if (chats.isNotEmpty()) {
                val target = targetMessage
                if (target == null) {
                    onAction?.invoke(Action.UnseenChats(false, 0))
                    scrollToIndex(chats.lastIndex)
                } else {
                    val lastChatIndex = chats.lastIndex
                    val listView = recyclerView
                    val isBottom = listView != null && lastChatIndex == listView.lastVisiblePosition()
                    if (isBottom) {
                        scrollToLatest()
                    } else {
                        val unseenCount = (lastChatIndex - chats.indexOfMessage(target))
                        if (unseenCount.isPositive()) {
                            onAction?.invoke(Action.UnseenChats(true, unseenCount))
                        }
                    }
                }
            }
        }
    }

    /**
     * Called on every scroll-state change, so the guards below keep it to one request at a time. A
     * request is made only when row 0 is visible and the list is not empty. It stores that
     * message's timetoken and its view's top offset as the anchor.
     */
    @Synchronized
    private fun updateAnchor(recyclerView: RecyclerView) {

        val messages = streamManager.stateFlow.value.chatsObservable

        // prevent spam logic
        if (restoring ||
            streamManager.stateFlow.value.isChatPaginating ||
            streamManager.stateFlow.value.isChatReachedEnd ||
            messages.size.isGreaterOrEqual(175)
        ) return

        val firstVisible = recyclerView.firstVisiblePosition()

        if (firstVisible.isZero() && messages.isNotEmpty()) {

            val lastTimetoken = messages.getOrNull(firstVisible)?.timetoken?.orZeroLong()
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
            val view = layoutManager?.findViewByPosition(firstVisible)
            val offset = view?.top

            if (lastTimetoken != null) {
                restoring = true
                anchorOffset = offset.orZero()
                anchorTimetoken = lastTimetoken
                onAction?.invoke(Action.FetchOlderChatMessages(lastTimetoken.orZeroLong()))
            }
        }
    }

    /**
     * The adapter is built over the chat list present at setup. stackFromEnd fills the list from
     * the bottom, so the newest messages show first.
     */
    private fun setupRecyclerView() {
        val messages = streamManager.stateFlow.value.chatsObservable
        val adapter = ChatItemAdapter(
            items = messages
        )
        recyclerView?.apply {
            val linearLayoutManager = CustomLLManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
            linearLayoutManager.stackFromEnd = true
            layoutManager = linearLayoutManager
            val itemOffset = context.resources.getDimensionPixelSize(R.dimen.dp4)
            addItemDecoration(
                SpacingItemDecoration(
                    spacing = itemOffset
                )
            )
            this.adapter = adapter
        }
        // The anchor check runs first on each scroll-state change, then target tracking. Example:
        // with lastVisible 20 and lastIndex 25 and no target, message 25 becomes the target; once
        // a later scroll shows it, the target is cleared and zero unseen is reported.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                updateAnchor(recyclerView)
                val lastVisible = recyclerView.lastVisiblePosition()
                val messages = streamManager.stateFlow.value.chatsObservable

                if (lastVisible.isIntMinusOne()) {
                    return
                }
                val target = targetMessage
                if (target == null) {
                    if (messages.lastIndex > lastVisible) {
                        targetMessage = messages.last()
                    }
                } else {
                    val lastVisibleIndex = recyclerView.lastVisiblePosition()
                    val index = messages.indexOfMessage(target)
                    if (lastVisibleIndex.isGreaterOrEqual(index)) {
                        targetMessage = null
                        onAction?.invoke(Action.UnseenChats(false, 0))
                    }
                }
            }
        })
    }

    private fun bind(
        recyclerView: RecyclerView,
        viewLifecycleOwner: LifecycleOwner,
        chatEventFlow: SharedFlow<LiveStreamViewModel.ChatEvent>,
        onAction: ((Action) -> Unit)
    ) {
        // Both fields must be set before setup and collection start, because the scroll listener
        // and event handlers read them.
        this.recyclerView = recyclerView
        this.onAction = onAction
        setupRecyclerView()
        launchCollector(
            chatEventFlow = chatEventFlow,
            viewLifecycleOwner = viewLifecycleOwner
        )
    }

    /**
     * An inner class, so it can reach the private bind; it is the only way in from outside.
     */
    inner class ChatViewAttacher {
        fun attach(
            recyclerView: RecyclerView,
            viewLifecycleOwner: LifecycleOwner,
            chatEventFlow: SharedFlow<LiveStreamViewModel.ChatEvent>,
            onAction: ((Action) -> Unit)
        ) {
            bind(
                recyclerView = recyclerView,
                viewLifecycleOwner = viewLifecycleOwner,
                chatEventFlow = chatEventFlow,
                onAction = onAction
            )
        }
    }
}
