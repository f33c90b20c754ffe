/*
 * Describes a change to the playback queue as a parcelable PlayRequest, with the kind of change
 * named by the queueAlterRequest string and a position given by moveIndex. Builder collects
 * contents, page source and move index, and each of its action methods builds a request with a
 * fixed alteration name and calls send on it. The CREATOR reads fields in the same order that
 * writeToParcel writes them, so the two must change together. Requests made by Builder set every
 * queue flag to false and contentFetchLimit to -1.
 */
package unnamed

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import noice.app.R
import noice.app.model.ExoNotificationData
import unnamed.PlayRequest.PlaybackState

data class QueueAlterRequest(
    override val clearQueue: Boolean,
    override val addCatalogContents: Boolean,
    override var contentFetchLimit: Int,
    override val exoDataList: List<ExoNotificationData>,
    override var pageSource: String?,
    override var replaceAutomaticQueue: Boolean,
    override var playFirstItem: Boolean,
    override val playerPreState: PlaybackState,
    override val playerPostState: PlaybackState,
    override val addToManualQueue: Boolean,
    override val reason: String?,
    val queueAlterRequest: String?,
    val moveIndex: Int,
) : Parcelable, PlayRequest {

    /**
     * Rebuilds a request from a Parcel. Each read matches one write in writeToParcel, so adding or
     * reordering a field needs the same change in both.
     */
    companion object CREATOR : Parcelable.Creator<QueueAlterRequest> {

        override fun createFromParcel(parcel: Parcel): QueueAlterRequest {
            // Booleans are stored as ints, 1 for true and 0 for false. Any nonzero value reads
            // back as true.
            val clearQueue = parcel.readInt() != 0
            val addCatalogContents = parcel.readInt() != 0
            val contentFetchLimit = parcel.readInt()

            // The list is stored as a count followed by that many entries, each one read by
            // ExoNotificationData's own CREATOR. For example, a count of 2 reads two entries
            // before pageSource.
            val listSize = parcel.readInt()
            val exoDataList = ArrayList<ExoNotificationData>(listSize)
            repeat(listSize) {
                exoDataList.add(ExoNotificationData.CREATOR.createFromParcel(parcel))
            }

            val pageSource = parcel.readString()

            val replaceAutomaticQueue = parcel.readInt() != 0
            val playFirstItem = parcel.readInt() != 0

            // States are stored by enum name. A null string throws at the !!, and a name that is
            // not in PlaybackState makes valueOf throw.
            val playerPreState = PlaybackState.valueOf(parcel.readString()!!)
            val playerPostState = PlaybackState.valueOf(parcel.readString()!!)

            val addToManualQueue = parcel.readInt() != 0
            val reason = parcel.readString()
            // This value fills the queueAlterRequest field.
            val searchResultRequest = parcel.readString()
            val moveIndex = parcel.readInt()

            return QueueAlterRequest(
                clearQueue,
                addCatalogContents,
                contentFetchLimit,
                exoDataList,
                pageSource,
                replaceAutomaticQueue,
                playFirstItem,
                playerPreState,
                playerPostState,
                addToManualQueue,
                reason,
                searchResultRequest,
                moveIndex,
            )
        }

        override fun newArray(size: Int): Array<QueueAlterRequest?> = arrayOfNulls(size)
    }

    class Builder() {
        /**
         * Starts empty, so build returns null and no action method sends anything until
         * setContents supplies a non-empty list.
         */
        private var contents: List<ExoNotificationData> = mutableListOf()
        private var pageSource: String? = null
        /**
         * -1 is passed through as moveIndex when setMoveIndex is never called.
         */
        private var moveIndex: Int = -1
        /**
         * Both states stay NONE unless playQueueItem or swipeMediaPlayer sets them. Those values
         * then remain on this Builder for any later build.
         */
        private var playerPreState: PlaybackState = PlaybackState.NONE
        private var playerPostState: PlaybackState = PlaybackState.NONE

        fun setContents(contents: List<ExoNotificationData>) = apply { this.contents = contents }

        fun setPageSource(pageSource: String?) = apply { this.pageSource = pageSource }

        fun setMoveIndex(moveIndex: Int) = apply { this.moveIndex = moveIndex }

        /**
         * Returns null for empty contents. Otherwise it fills the fixed fields with false and -1,
         * takes pageSource, the states and moveIndex from the Builder, and stores alter as
         * queueAlterRequest.
         */
        fun build(alter: String, reason: String? = null): QueueAlterRequest? {
            if (contents.isEmpty()) {
                return null
            }

            return QueueAlterRequest(
                clearQueue = false,
                addCatalogContents = false,
                contentFetchLimit = -1,
                contents,
                pageSource = pageSource,
                replaceAutomaticQueue = false,
                playFirstItem = false,
                playerPreState = playerPreState,
                playerPostState = playerPostState,
                addToManualQueue = false,
                reason,
                alter,
                moveIndex,
            )
        }

        fun playQueueItem(ctx: Context) {
            // While an ad is playing the queue is left as it is and the user is told so
            if (AdManager.isAdPlaying()) {
                val message = ctx.getString(R.string.playback_will_resume_after_ad)
                AppUtils.showToast(ctx, message)
                return
            }
            // The request asks the player to pause before the queue change and to play after it.
            playerPreState =
                PlaybackState.STATE_PAUSE
            playerPostState =
                PlaybackState.STATE_PLAY
            // Sends nothing when contents are empty, because build then returns null.
            build(
                "PLAY_QUEUE_ITEM",
                "REASON_MEDIA_CHANGE"
            )?.send()
        }

        fun moveItem(ctx : Context) {
            // Uses whatever states the Builder holds and no reason. The states are NONE unless an
            // earlier play or swipe call changed them.
            build("MOVE_ITEM")?.send()
        }

        fun removeItems(ctx : Context) {
            build("REMOVE_ITEMS")?.send()
        }

        fun swipeMediaPlayer(ctx: Context) {
            // While an ad is playing the queue is left as it is and the user is told so
            if (AdManager.isAdPlaying()) {
                val message = ctx.getString(R.string.playback_will_resume_after_ad)
                AppUtils.showToast(ctx, message)
                return
            }
            // Same state pair as playQueueItem, but sent under SWIPE_MEDIA_PLAYER.
            playerPreState =
                PlaybackState.STATE_PAUSE
            playerPostState =
                PlaybackState.STATE_PLAY
            build(
                "SWIPE_MEDIA_PLAYER",
                "REASON_MEDIA_CHANGE"
            )?.send()
        }
    }

    /**
     * Writes fields in the order createFromParcel reads them, with booleans as 1 or 0 and states
     * by name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (clearQueue) 1 else 0)
        parcel.writeInt(if (addCatalogContents) 1 else 0)
        parcel.writeInt(contentFetchLimit)

        parcel.writeInt(exoDataList.size)
        // Each entry writes itself, using the same flags.
        exoDataList.forEach { it.writeToParcel(parcel, flags) }

        parcel.writeString(pageSource)

        parcel.writeInt(if (replaceAutomaticQueue) 1 else 0)
        parcel.writeInt(if (playFirstItem) 1 else 0)

        parcel.writeString(playerPreState.name)
        parcel.writeString(playerPostState.name)

        parcel.writeInt(if (addToManualQueue) 1 else 0)
        parcel.writeString(reason)
        parcel.writeString(queueAlterRequest)
        parcel.writeInt(moveIndex)
    }

    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

}
