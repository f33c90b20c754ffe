/*
 * Describes a playback request as a parcelable queue of notification items, and builds one through
 * a fluent builder. Callers set skip flags, a start index, content sources and buttons on
 * PlaybackQueueBuilder, then call one of its play methods. Each play method sets state fields,
 * settles playWhenReady and calls build. build maps the first non-empty source into
 * ExoNotificationData items, computes the start index and, when it returns a queue, calls
 * notifyListeners on it. PlaybackQueue writes its fields to a Parcel in a fixed order, and its
 * creator reads them back in that same order.
 */
package unnamed

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import noice.app.R
import noice.app.enums.Priority
import noice.app.model.ExoNotificationData
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.player.models.PlayerEvent
import noice.app.views.MediaButton
import noice.app.views.PlayerMediaButton

/**
 * The PlayRequest carried to listeners; contents holds already-mapped notification items, and the
 * two PlaybackState fields hold the builder's state and playbackState.
 */
class PlaybackQueue(
    override val canSkipPrevious: Boolean,
    override val canSkipNext: Boolean,
    override var startIndex: Int,
    override val contents: MutableList<ExoNotificationData>,
    override var pageSource: String?,
    override var manual: Boolean,
    override var hasPlayed: Boolean,
    override val currentState: PlayRequest.PlaybackState,
    override val pendingState: PlayRequest.PlaybackState,
    override val playWhenReady: Boolean,
    override val reason: String?
) : PlayRequest {
    /**
     * Rebuilds a queue by reading fields in exactly the order writeToParcel writes them;
     * reordering either side shifts every later read.
     */
    class BottomSheetCreator : Parcelable.Creator<PlaybackQueue> {
        override fun createFromParcel(parcel: Parcel): PlaybackQueue {
            // Booleans travel as ints, where any non-zero value reads as true.
            val canSkipPrevious = parcel.readInt() != 0
            val canSkipNext = parcel.readInt() != 0
            val startIndex = parcel.readInt()
            // The count written before the items tells the loop how many items to read, and an
            // empty queue reads as zero items.
            val contentsSize = parcel.readInt()
            val list = ArrayList<ExoNotificationData>(contentsSize)
            for (i in 0 until contentsSize) {
                val data = ExoNotificationData.CREATOR.createFromParcel(parcel)
                list.add(data)
            }
            val pageSource = parcel.readString()
            val manual = parcel.readInt() != 0
            val hasPlayed = parcel.readInt() != 0
            // States travel by enum name; a name that is null or unknown makes this read throw
            // instead of returning a queue.
            val currentState = PlayRequest.PlaybackState.valueOf(parcel.readString()!!)
            val pendingState = PlayRequest.PlaybackState.valueOf(parcel.readString()!!)
            val playWhenReady = parcel.readInt() != 0
            val reason = parcel.readString()
            return PlaybackQueue(
                canSkipPrevious,
                canSkipNext,
                startIndex,
                list,
                pageSource,
                manual,
                hasPlayed,
                currentState,
                pendingState,
                playWhenReady,
                reason
            )
        }

        override fun newArray(size: Int): Array<PlaybackQueue?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlaybackQueue> = BottomSheetCreator()
    }

    /**
     * Zero marks that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {

        out.writeInt(if (canSkipPrevious) 1 else 0)
        out.writeInt(if (canSkipNext) 1 else 0)
        out.writeInt(startIndex)

        // The size prefix must come before the items so that createFromParcel can size its loop.
        out.writeInt(contents.size)
        contents.forEach {
            it.writeToParcel(out, flags)
        }

        out.writeString(pageSource)
        out.writeInt(if (manual) 1 else 0)
        out.writeInt(if (hasPlayed) 1 else 0)
        out.writeString(currentState.name)
        out.writeString(pendingState.name)
        out.writeInt(if (playWhenReady) 1 else 0)
        out.writeString(reason)
    }

    /**
     * Collects request settings across calls; the play methods are the only way its build result
     * reaches listeners.
     */
    class PlaybackQueueBuilder {
        private var canSkipPrevious: Boolean = false
        private var canSkipNext: Boolean = false
        /**
         * -1 means no index was requested, so computeStartIndex falls back to the app limit.
         */
        private var startIndex: Int = -1
        private var contents = mutableListOf<Content>()
        private var homeContents = mutableListOf<HomeContent>()
        private var liveRoom: LiveRoom? = null
        private var extraData: ExtraData? = null
        private var channel: Channel? = null
        private var pageSource: String? = null
        /**
         * Null means unset: playMedia turns it to true, and initPlayWhenReady turns any other
         * unset value to false.
         */
        private var playWhenReady: Boolean? = null
        private var isManual = false
        private var hasPlayed = false
        private var playerButton: PlayerMediaButton? = null
        private var mediaButton: MediaButton? = null
        /**
         * Becomes the queue's currentState, while playbackState becomes its pendingState.
         */
        private var state: PlayRequest.PlaybackState = PlayRequest.PlaybackState.NONE
        private var playbackState: PlayRequest.PlaybackState = PlayRequest.PlaybackState.NONE


        fun setCanSkipPrevious(canSkipPrevious: Boolean): PlaybackQueueBuilder {
            this.canSkipPrevious = canSkipPrevious
            return this
        }


        fun setCanSkipNext(canSkipNext: Boolean): PlaybackQueueBuilder {
            this.canSkipNext = canSkipNext
            return this
        }


        fun setStartIndex(startIndex: Int): PlaybackQueueBuilder {
            this.startIndex = startIndex
            return this
        }


        /**
         * The list is stored by reference, so build's catalog assignment changes the caller's own
         * items.
         */
        fun setContents(contents: MutableList<Content>): PlaybackQueueBuilder {
            this.contents = contents
            return this
        }

        /** A read-only list is queued as a copy. */
        @JvmName("setContentList")
        fun setContents(contents: List<Content>): PlaybackQueueBuilder = setContents(contents.toMutableList())

        fun setHomeContents(homeContents: MutableList<HomeContent>): PlaybackQueueBuilder {
            this.homeContents = homeContents
            return this
        }

        fun setExtraData(extraData: ExtraData?): PlaybackQueueBuilder {
            this.extraData = extraData
            return this
        }

        fun setLiveRoom(liveRoom: LiveRoom?): PlaybackQueueBuilder {
            this.liveRoom = liveRoom
            return this
        }

        fun setChannel(channel: Channel?): PlaybackQueueBuilder {
            this.channel = channel
            return this
        }

        fun setMediaButton(mediaButton: MediaButton?): PlaybackQueueBuilder {
            this.mediaButton = mediaButton
            return this
        }

        fun setPlayerButton(playerButton: PlayerMediaButton?): PlaybackQueueBuilder {
            this.playerButton = playerButton
            return this
        }

        fun setPlayWhenReady(playWhenReady: Boolean): PlaybackQueueBuilder {
            this.playWhenReady = playWhenReady
            return this
        }

        fun setPageSource(pageSource: String?): PlaybackQueueBuilder {
            this.pageSource = pageSource
            return this
        }

        /**
         * Marks both buttons as playing before building, and only fills playWhenReady with true
         * when the caller left it unset.
         */
        fun playMedia(ctx: Context) {
            this.playerButton?.handleEvent(PlayerEvent("PLAY"))
            this.mediaButton?.handleEvent(PlayerEvent("PLAY"))
            this.state = PlayRequest.PlaybackState.STATE_PAUSE
            this.playbackState = PlayRequest.PlaybackState.STATE_PLAY
            this.hasPlayed = true
            if (playWhenReady == null) {
                playWhenReady = true
            }
            initPlayWhenReady()
            build(priority = Priority.AUTOMATIC, "REASON_MEDIA_CHANGE")?.notifyListeners()
        }

        /**
         * Built with PLAYING priority, so a queue is produced and sent even when no item maps.
         */
        fun playOrPause(ctx: Context, play: Boolean, reason: String? = null) {
            this.state = if (play) PlayRequest.PlaybackState.STATE_PLAY_WHEN_READY
            else PlayRequest.PlaybackState.STATE_PAUSE

            this.playbackState = PlayRequest.PlaybackState.NONE
            initPlayWhenReady()
            build(priority = Priority.PLAYING, reason ?: "REASON_MEDIA_BUTTON_CLICK")?.notifyListeners()
        }

        /**
         * Without a network the user gets a message and nothing is built or sent.
         */
        fun playManual(ctx: Context) {
            if (!NetworkUtils.isNetworkAvailable(ctx)) {
                val message = ctx.getString(R.string.this_action_requires_internet)
                AppUtils.showMessage(ctx, message)
                return
            }
            this.isManual = true
            initPlayWhenReady()
            build(priority = Priority.MANUAL, null)?.notifyListeners()
        }

        fun play(ctx: Context) {
            initPlayWhenReady()
            build(priority = Priority.AUTOMATIC, null)?.notifyListeners()
        }

        /**
         * Returns the builder so that it can sit inside a setter chain.
         */
        fun trackSource(s: String?): PlaybackQueueBuilder {
            AppUtils.saveTrimmedValue(s)
            return this
        }

        fun initPlayWhenReady() {
            if (playWhenReady == null) {
                playWhenReady = false
            }
        }

        /**
         * Only one source is used, in this order: contents, then homeContents, then liveRoom.
         * Items the mapper returns as null are dropped.
         */
        fun build(priority: Priority, reason: String?): PlaybackQueue? {

            val notifyContents = mutableListOf<ExoNotificationData>()

            if (contents.isNotEmpty()) {
                contents.forEach {
                    // Fills a missing catalog from the channel but keeps any catalog already set
                    // on the item.
                    if (channel != null && it.catalog == null) {
                        it.catalog = this@PlaybackQueueBuilder.channel
                    }
                    MediaItemMapper.contentToNotificationData(
                        it, priority.type, "content", pageSource.toString(), this@PlaybackQueueBuilder.extraData
                    )?.let { exo ->
                        exo.startType = priority.type
                        notifyContents.add(exo)
                    }
                }
            } else if (homeContents.isNotEmpty()) {
                homeContents.forEach {
                    if (channel != null && it.catalog == null) {
                        it.catalog = this@PlaybackQueueBuilder.channel
                    }
                    MediaItemMapper.homeContentToNotificationData(
                        it, Priority.AUTOMATIC.type, this@PlaybackQueueBuilder.pageSource, this@PlaybackQueueBuilder.extraData
                    )?.let { exo ->
                        exo.startType = Priority.AUTOMATIC.type
                        notifyContents.add(exo)
                    }
                }
            } else if (liveRoom != null) {
                liveRoom?.let {room ->
                    MediaItemMapper.liveRoomToNotificationData(
                        room, Priority.AUTOMATIC.type, "content", this@PlaybackQueueBuilder.pageSource.toString(), this@PlaybackQueueBuilder.extraData
                    )?.let { exo ->
                        exo.startType = Priority.MANUAL.type
                        notifyContents.add(exo)
                    }
                }
            }

            // A request that maps nothing is dropped unless it is a PLAYING play or pause, which
            // may carry an empty list.
            if (notifyContents.isEmpty() && priority != Priority.PLAYING) {
                return null
            }

            return PlaybackQueue(
                canSkipPrevious = canSkipPrevious,
                canSkipNext = canSkipNext,
                startIndex = computeStartIndex(),
                contents = notifyContents,
                pageSource = pageSource,
                manual = playWhenReady ?: false,
                hasPlayed = hasPlayed,
                currentState = state,
                pendingState = playbackState,
                playWhenReady = isManual,
                reason = reason
            )
        }

        // Caps the requested index by the app's limit and shifts it back by the extra contents
        fun computeStartIndex(): Int {
            // Example: if the app limit were 10, with startIndex 4 and 3 contents, index is 4,
            // then 4 - 2 = 2.
            if (!canSkipNext) return 0
            var index = AppUtils.getMaxStartIndex()

            // A requested index above the limit is ignored, and the limit is kept as the index.
            if (startIndex != -1 && startIndex <= index) {
                index = startIndex
            }

            if (contents.isNotEmpty()) {
                index -= contents.size - 1
            }

            // Clamps to zero, because more contents than index would otherwise give a negative
            // start.
            return if (index < 0) 0 else index
        }
    }
}
